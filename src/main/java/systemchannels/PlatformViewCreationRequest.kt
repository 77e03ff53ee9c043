/*
 * Describes a request to create a platform view, with its params kept as raw encoded bytes.
 */
package systemchannels

import java.nio.ByteBuffer

class PlatformViewCreationRequest(
    val viewId: Int,
    val viewType: String,
    val direction: Int,
    val params: ByteBuffer?
)

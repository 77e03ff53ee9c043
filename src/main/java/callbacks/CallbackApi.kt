/*
 * Pairs a binary messenger with a channel-name suffix, both exposed to Java as fields.
 */
package callbacks

import messaging.BinaryMessenger

class CallbackApi(@JvmField val messenger: BinaryMessenger, @JvmField val channelSuffix: String)

/*
 * Wraps a JSONObject as the data that a remote config carries.
 */
package tracking

import org.json.JSONObject

class RemoteConfigData(@JvmField val json: JSONObject)

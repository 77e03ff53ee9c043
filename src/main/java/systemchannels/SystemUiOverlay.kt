/*
 * Names the two overlay groups, top and bottom, as enum constants.
 */
package systemchannels

enum class SystemUiOverlay {
    TOP_OVERLAYS,
    BOTTOM_OVERLAYS
}

/*
 * Zoom actions whose string code is identical to the constant's name.
 */
package cn.obviza.obviza_app.enums

enum class ZoomEnums(val code: String) {
    ZOOM_IN("ZOOM_IN"),
    ZOOM_OUT("ZOOM_OUT"),
    ZOOM_CANCEL("ZOOM_CANCEL")
}

/*
 * Click-target codes skip "3"; COMMENT and FEATURES codes become the click type in the like
 * requests.
 */
package cn.obviza.obviza_app.enums

enum class ClickTypeEnum(val code: String) {
    PANORAMA("0"),
    COMMENT("1"),
    REPLY("2"),
    FEATURES("4"),
    HOTSPOT("5")
}

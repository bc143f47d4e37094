/*
 * Each constant maps to a fixed string code; the code, not the ordinal, identifies it.
 */
package cn.obviza.obviza_app.enums

// 点击状态（0：浏览；1：点赞；2：踩）
enum class ClickStateEnum(val code: String) {
    SCAN_COUNT("0"),
    LIKE("1"),
    DISLIKE("2"),
}

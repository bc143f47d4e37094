/*
 * Comment-type codes skip "1", and FEATURES is "2" here but "4" in ClickTypeEnum.
 */
package cn.obviza.obviza_app.enums

// 评论的类型（0：全景；2：特色推荐；3：热点；4：城市特色）
enum class CommentTypeEnum(val code: String) {
    PANORAMA("0"),
    FEATURES("2"),
    HOTSPOT("3"),
    CITY_FEATURES("4")
}

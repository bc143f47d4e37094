/*
 * Feature categories keyed by string codes that start at "1", not "0".
 */
package cn.obviza.obviza_app.enums

// 特色类型
enum class FeaturesTypeEnum(val code: String) {
    FOOD("1"),
    ATTRACTIONS("2"),
    SHOW("3")
}

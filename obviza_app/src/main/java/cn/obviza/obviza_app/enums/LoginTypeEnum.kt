/*
 * Six sign-in methods keyed by string codes, with "0" marking account registration.
 */
package cn.obviza.obviza_app.enums

// 登录方式
enum class LoginTypeEnum(val code: String) {
    REGISTER("0"),
    GOOGLE("1"),
    FACEBOOK("2"),
    WECHAT("3"),
    WEIBO("4"),
    OTHER("5");
}

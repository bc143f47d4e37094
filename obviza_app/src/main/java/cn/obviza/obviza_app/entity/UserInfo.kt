/*
 * Holds nickname, avatar, nullable email, source, and isLogin, which defaults to false.
 */
package cn.obviza.obviza_app.entity

class UserInfo(var nickname: String,
               var avatar: String,
               var email: String?,
               var source: String,
               var isLogin: Boolean = false)

/*
 * Holds a nickname and avatar, either of which may be null.
 */
package cn.obviza.obviza_app.entity

class UpdateNickname(var nickname: String?,
                     var avatar: String?)

/*
 * Pairs a non-null account string with a non-null password string.
 */
package cn.obviza.obviza_app.entity

class UserInfoLogin(var account: String, var password: String)

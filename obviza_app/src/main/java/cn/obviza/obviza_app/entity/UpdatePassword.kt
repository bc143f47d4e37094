/*
 * Pairs the old and new password strings; neither may be null.
 */
package cn.obviza.obviza_app.entity

class UpdatePassword(var oldPassword: String,
                     var newPassword: String)

/*
 * Groups optional email, name and headPortrait with required platformUuid and source, all set by
 * one constructor.
 */
package cn.obviza.obviza_app.entity

class OtherLoginParam {
    var email: String? = null
    var name: String? = null
    var headPortrait: String? = null
    /**
     * These two have no initializer, so the constructor must assign them.
     */
    var platformUuid: String
    var source: String

    constructor(email: String?, name: String?, headPortrait: String?, platformUuid: String, source: String) {
        this.email = email
        this.name = name
        this.headPortrait = headPortrait
        this.platformUuid = platformUuid
        this.source = source
    }
}

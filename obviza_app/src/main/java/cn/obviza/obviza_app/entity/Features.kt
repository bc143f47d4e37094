/*
 * Groups a linkId, name, description and list of file strings.
 */
package cn.obviza.obviza_app.entity

class Features(
    var linkId: Int,
    var name:String,
    var description: String,
    var file: List<String>
)

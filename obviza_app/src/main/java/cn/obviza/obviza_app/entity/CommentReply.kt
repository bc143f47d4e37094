package cn.obviza.obviza_app.entity

//==========回复==================================
class CommentReply (
    var linkId: Int,
    var id: Int,
    var userId: Int,
    var name: String,
    var headPortrait: String,
    var comment: String,
    var praise: Int,
    var replyUserId: Int,
    var replyUserName: String,
    var replyUserHeadPortrait: String,
    var dateCreate: String,
    var clickState: String

)

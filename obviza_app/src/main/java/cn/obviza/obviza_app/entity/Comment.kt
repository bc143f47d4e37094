package cn.obviza.obviza_app.entity

//评论
class Comment(
    var id: Int = 0,
    var linkId:Int = 0,
    var name: String = "", //名字
    var headPortrait: String = "", //头像
    var comment: String = "", //评论内容
    var praise: Int = 0, //点赞
    var dateCreate: String = "", // 日期
    var clickState: String = "1", //是否点赞
    var replyCount: Int = 0,
    var reply: List<CommentReply> = emptyList()

)

package cn.obviza.obviza_app.entity

/**
 * 评论、回复、点赞 请求实体
 */
class CommentLikeParam(
    var linkId:Int,
    var clickState:String,
    var type:String
)

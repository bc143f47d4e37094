package cn.obviza.obviza_app.entity

/**
 * 评论、回复、详情 请求实体
 */
class CommentQueryParam(
    var linkId: Int,
    var type:String = "0",
    var commentId:Int?=null,
    var pageNum:Int =1,
    var pageSize:Int =10,
    var ishot: String = ""
)

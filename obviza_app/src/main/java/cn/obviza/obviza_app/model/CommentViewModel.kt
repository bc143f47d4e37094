/*
 * Sends comment traffic through HttpUtil: a paged comment query, likes or dislikes on a chosen
 * target, and new comments and replies. Each request method builds its parameters and returns
 * HttpUtil's ApiResult as is, without checking its code, so callers must inspect the result. Two
 * lazily created LiveData fields hold the selected comment and a close flag for observers of this
 * ViewModel.
 */
package cn.obviza.obviza_app.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import cn.obviza.obviza_app.entity.ApiResult
import cn.obviza.obviza_app.entity.Comment
import cn.obviza.obviza_app.entity.CommentLikeParam
import cn.obviza.obviza_app.entity.CommentQueryParam
import cn.obviza.obviza_app.enums.ClickTypeEnum
import cn.obviza.obviza_app.utils.HttpUtil

/**
 * 1. 获取评论
 * 2. 点赞、踩
 * 3. 提交评论
 * 4. 回复评论
 */
class CommentViewModel : ViewModel() {
    private val logTag = "CommentViewModel"

    // 当前选中的评论
    val currentComment: MutableLiveData<Comment> by lazy {
        MutableLiveData<Comment>()
    }

    // 是否需要关闭弹框
    val needClose: MutableLiveData<Boolean> by lazy {
        MutableLiveData<Boolean>()
    }

    /**
     * 获取评论列表
     */
    fun getComments(params: CommentQueryParam): ApiResult {
        // Parameters go as an ordered list of pairs, including "ishot", rather than a map.
        val list = listOf(
            "linkId" to params.linkId,
            "type" to params.type,
            "commentId" to params.commentId,
            "pageNum" to params.pageNum,
            "pageSize" to params.pageSize,
            "ishot" to params.ishot
        )
        return HttpUtil.get("/api/commentInfo", list)
    }

    /**
     * 点赞评论、踩评论
     */
    fun likeComment(linkId: Int, clickState: String): ApiResult {
        // The click type is fixed to ClickTypeEnum.COMMENT, so this always targets a comment
        // ("1").
        val commentParams = CommentLikeParam(linkId, clickState, ClickTypeEnum.COMMENT.code)
        return HttpUtil.post("/api/clickInfo", commentParams)
    }

    /**
     * 按类型点赞、踩
     * type: 1 - 点赞评论; 5 - 点赞热点; 等
     */
    fun likeInfo(linkId: Int, clickState: String, type: String): ApiResult {
        // Unlike likeComment, the caller supplies the target type, e.g. ClickTypeEnum.HOTSPOT.code
        // "5" for a hotspot.
        val commentParams = CommentLikeParam(linkId, clickState, type)
        return HttpUtil.post("/api/clickInfo", commentParams)
    }

    /**
     * 提交主评论
     */
    fun submitComment(linkId: Int, comment: String, type: String): ApiResult {
        val params = mapOf<String, Any?>(
            "linkId" to linkId,
            "comment" to comment,
            "type" to type
        )
        return HttpUtil.post("/api/addComment", params)
    }

    /**
     * 提交回复
     */
    fun submitReply(
        linkId: Int,
        reply: String,
        type: String,
        infoId: Int,
        isReply: String
    ): ApiResult {
        // A reply adds infoId and isReply to the linkId and type that a top-level comment sends.
        val params = mapOf<String, Any?>(
            "linkId" to linkId,
            "reply" to reply,
            "type" to type,
            "infoId" to infoId,
            "isReply" to isReply
        )
        return HttpUtil.post("/api/addReply", params)
    }


}

/*
 * Shows a paged list of comments for one city and comment type, and lets the user post comments
 * and replies, like comments and open a comment's replies. onCreate reads cityId and commentType
 * from the arguments set by newInstance and takes the CommentViewModel scoped to the parent
 * fragment; that model's currentComment is copied into the row at currentCommentIndex. loadComment
 * restarts at page 1 and replaces the list, while loadMoreComment appends pages of 10, and
 * currentPage always holds the next page to fetch. Every server call runs on Dispatchers.IO inside
 * lifecycleScope, and its result is applied back on the main thread. onCreateView must bind the
 * views before loadComment uses them.
 */
package cn.obviza.obviza_app.ui

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import cn.obviza.obviza_app.R
import cn.obviza.obviza_app.adapter.CommentsAdapter
import cn.obviza.obviza_app.components.PrimaryCommentInput
import cn.obviza.obviza_app.components.SimpleCommentInput
import cn.obviza.obviza_app.entity.Comment
import cn.obviza.obviza_app.entity.CommentQueryParam
import cn.obviza.obviza_app.enums.CommentTypeEnum
import cn.obviza.obviza_app.model.CommentViewModel
import cn.obviza.obviza_app.utils.NavigatorUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

private const val ARG_PARAM1 = "cityId"
private const val ARG_COMMENT_TYPE = "commentType"

class CommentsFragment : Fragment() {

    private lateinit var commentViewModel: CommentViewModel
    private lateinit var commentsAdapter: CommentsAdapter
    private lateinit var commentListRecyclerView: RecyclerView
    private lateinit var errorMessage: TextView
    private lateinit var loadingAnimate: View
    /**
     * Stays null until onCreate reads the arguments, and the later cityId!! calls throw if it is
     * still null, so the fragment must be built through newInstance; a missing key would read as
     * 0.
     */
    private var cityId: Int? = null
    private var rankByHot: Boolean = false
    /**
     * Defaults to the PANORAMA code when no type is passed.
     */
    private var commentType: String = CommentTypeEnum.PANORAMA.code
    var commentsList: MutableList<Comment> = mutableListOf()

    /**
     * The next page to request. loadComment resets it to 1 and raises it to 2 after a non-empty
     * first page; loadMoreComment raises it only when a full page of 10 arrives.
     */
    private var currentPage: Int = 1
    /**
     * The row that the observer in onCreate updates. It is set when the reply icon or "show more"
     * is tapped, and reset to 0 by loadComment.
     */
    private var currentCommentIndex: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            cityId = it.getInt("cityId")
            commentType = it.getString("commentType") ?: CommentTypeEnum.PANORAMA.code
        }
        // Scoped to the parent fragment, so requireParentFragment throws unless this fragment is
        // hosted as a child, and fragments under the same parent share one model instance.
        commentViewModel = ViewModelProvider(requireParentFragment())[CommentViewModel::class.java]
        Log.d("commentFragment", "fragment: ${this.requireParentFragment().tag}")
        val commentObserver = Observer<Comment> { comment ->
            Log.d("commentFragment", "observer: ${comment.comment}, ${comment.clickState}")
            // Before the first load, or right after loadComment clears the list, index 0 does not
            // exist, so updates are dropped instead of throwing.
            if (commentsList.isEmpty()) return@Observer
            commentsList[currentCommentIndex].clickState = comment.clickState
            commentsList[currentCommentIndex].praise = comment.praise
            commentsList[currentCommentIndex].replyCount = comment.replyCount
            commentsList[currentCommentIndex].reply = comment.reply
            commentsAdapter.notifyItemChanged(currentCommentIndex)
        }
        // Observed with the fragment itself as lifecycle owner, so the observer lives as long as
        // the fragment rather than its view.
        commentViewModel.currentComment.observe(this, commentObserver)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_comments, container, false).also {
            val commentInput = it.findViewById<SimpleCommentInput>(R.id.comments_simple_input)
            commentInput.setCommentSubmitMethod(object : SimpleCommentInput.SimpleCommentInputSubmit {
                // The request runs in a coroutine, so the method returns false at once and the
                // outcome is handled later. On success the list is reloaded from page 1 so the new
                // comment shows up; the dialog's loading state is stopped on both outcomes.
                override fun commentSubmit(comment: String, inputDialog: PrimaryCommentInput?): Boolean {
                    inputDialog?.startLoading()
                    lifecycleScope.launch {
                        val commentResult = withContext(Dispatchers.IO) {
                            commentViewModel.submitComment(cityId!!, comment, commentType)
                        }
                        if (commentResult.code == 200) {
                            Toast.makeText(context, resources.getString(R.string.save_success), Toast.LENGTH_SHORT).show()
                            inputDialog?.dismiss()
                            currentPage = 1
                            loadComment()
                        } else {
                            Toast.makeText(context, resources.getString(R.string.save_failed), Toast.LENGTH_SHORT).show()
                        }
                        inputDialog?.stopLoading()
                    }
                    return false
                }
            })
            commentListRecyclerView = it.findViewById(R.id.comments_list_recycler_view)
            (commentListRecyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            commentsAdapter = CommentsAdapter()
            commentsAdapter.addChildClickViewIds(R.id.comments_reply_show_more, R.id.comments_item_like_icon, R.id.comments_item_comment_icon)
            commentsAdapter.setOnItemChildClickListener(object : OnItemChildClickListener {
                override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                    when (view.id) {
                        R.id.comments_item_comment_icon -> {
                            // Opens the input as a reply to this comment's author, with a submit
                            // handler bound to the comment id, and records the row so that later
                            // reply counts are written back to it.
                            commentInput.replyUser(commentsList[position].name, replySubmit(commentsList[position].id))
                            currentCommentIndex = position
                        }
                        R.id.comments_item_like_icon -> {
                            likeComment(position)
                        }
                        R.id.comments_reply_show_more -> {
                            currentCommentIndex = position
                            val replyFragment = ReplyFragment.newInstance(commentsList[position].id, cityId!!, commentType)
                            // The reply screen goes into comments_nav2 for the CITY_FEATURES type
                            // and into comments_nav for every other type.
                            NavigatorUtil.instance().childGoWithAnimate("comments_fragment", "replyFragment", replyFragment, fragmentManager!!, if (commentType == CommentTypeEnum.CITY_FEATURES.code) R.id.comments_nav2 else R.id.comments_nav)
                            CommentsDialogFragment.isShowReply = true
                            Log.d("CommentsFragments", "++++++++++++++++++=  ${fragmentManager!!.fragments[0].tag}")
                        }
                    }
                }
            })
            commentsAdapter.loadMoreModule?.setOnLoadMoreListener(object : OnLoadMoreListener {
                override fun onLoadMore() {
                    loadMoreComment()
                }
            })
            // Keeps load-more from firing when the first page does not fill the screen.
            commentsAdapter.loadMoreModule?.isEnableLoadMoreIfNotFullPage = false
            commentListRecyclerView.adapter = commentsAdapter
            val linearLayoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            commentListRecyclerView.layoutManager = linearLayoutManager
            val commentCount: TextView = it.findViewById(R.id.comments_count)
            val commentCountTemplate = resources.getString(R.string.comment_list_head_count)
            // Shows a count of 0 until loadComment fills in the real total.
            commentCount.text = String.format(commentCountTemplate, 0)
            errorMessage = it.findViewById(R.id.comments_list_error_message)
            loadingAnimate = it.findViewById(R.id.comments_loading_animate)
            loadComment()

            val rank = it.findViewById<TextView>(R.id.comments_list_rank)
            rank.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    rankByHot = !rankByHot
                    // The label names the order the user would switch to, so while ranking by hot
                    // it offers "by time". Each toggle reloads from page 1.
                    if (rankByHot) rank.text = resources.getString(R.string.comments_rank_by_time) else rank.text = resources.getString(R.string.comments_rank_by_hot)
                    loadComment()
                }
            })
        }
    }

    /**
     * Builds a submit handler bound to one comment id. On success it opens that comment's
     * ReplyFragment in the same container chosen by the "show more" tap, so the new reply can be
     * seen in its thread.
     */
    private fun replySubmit(infoId: Int): SimpleCommentInput.SimpleCommentInputSubmit {
        return object : SimpleCommentInput.SimpleCommentInputSubmit {
            override fun commentSubmit(comment: String, inputDialog: PrimaryCommentInput?): Boolean {
                inputDialog?.startLoading()
                lifecycleScope.launch {
                    val replyResult = withContext(Dispatchers.IO) {
                        commentViewModel.submitReply(cityId!!, comment, commentType, infoId, "0")
                    }
                    if (replyResult.code == 200) {
                        Toast.makeText(context, resources.getString(R.string.save_success), Toast.LENGTH_SHORT).show()
                        inputDialog?.dismiss()
                        NavigatorUtil.instance().childGoWithAnimate("comments_fragment", "replyFragment", ReplyFragment.newInstance(infoId, cityId!!, commentType), fragmentManager!!, if (commentType == CommentTypeEnum.CITY_FEATURES.code) R.id.comments_nav2 else R.id.comments_nav)
                        CommentsDialogFragment.isShowReply = true
                    } else {
                        Toast.makeText(context, resources.getString(R.string.save_failed), Toast.LENGTH_SHORT).show()
                    }
                    inputDialog?.stopLoading()
                }
                return false
            }
        }
    }

    /**
     * Clears the list and paging state synchronously, then loads page 1 with the current sort: "1"
     * when ranking by hot, empty otherwise. The list, error and spinner views must already be
     * bound by onCreateView.
     */
    fun loadComment() {
        commentsList.clear()
        currentPage = 1
        currentCommentIndex = 0
        // Started on the next main-loop turn: the first load starts in onCreateView, and a reply that
        // comes before withContext suspends would otherwise reach view!! below before the view exists.
        lifecycleScope.launch(Dispatchers.Main) {
            errorMessage.visibility = View.GONE
            loadingAnimate.visibility = View.VISIBLE
            commentListRecyclerView.visibility = View.GONE
            val commentResult = withContext(Dispatchers.IO) {
                commentViewModel.getComments(CommentQueryParam(cityId!!, commentType, null, currentPage, 10, if (rankByHot) "1" else ""))
            }
            if (commentResult.code == 200) {
                val commentListType = object : TypeToken<MutableList<Comment>>() {}.type
                // Replaces the list reference rather than filling it, and the new list is handed
                // to the adapter.
                commentsList = GsonBuilder().create().fromJson<MutableList<Comment>>(commentResult.data, commentListType)
                if (commentsList.size > 0) {
                    commentsAdapter.setNewData(commentsList)
                    // For example, a first page of 7 comments ends paging at once, while a page of
                    // 10 leaves load-more enabled for page 2.
                    if (commentsList.size < 10) {
                        commentsAdapter.loadMoreModule?.loadMoreEnd()
                    }
                    commentListRecyclerView.visibility = View.VISIBLE
                    currentPage++
                    val commentCount: TextView = view!!.findViewById(R.id.comments_count)
                    val commentCountTemplate = resources.getString(R.string.comment_list_head_count)
                    // The response's message field carries the total comment count and is parsed
                    // as an integer for the header.
                    commentCount.text = String.format(commentCountTemplate, commentResult.message.toInt())
                } else {
                    // An empty result shows the error view with whatever text it already holds;
                    // only a non-200 response sets the server-error text.
                    errorMessage.visibility = View.VISIBLE
                }
            } else {
                errorMessage.text = resources.getString(R.string.reply_error_server_error)
                errorMessage.visibility = View.VISIBLE
            }

            loadingAnimate.visibility = View.GONE
        }
    }

    /**
     * Fetches currentPage and appends the result. A short page ends paging; a full page completes
     * this round and advances the page; a non-200 response marks the load as failed so the adapter
     * can retry.
     */
    private fun loadMoreComment() {
        lifecycleScope.launch {
            val commentResult = withContext(Dispatchers.IO) {
                commentViewModel.getComments(CommentQueryParam(cityId!!, commentType, null, currentPage, 10, if (rankByHot) "1" else ""))
            }
            if (commentResult.code == 200) {
                val commentListType = object : TypeToken<MutableList<Comment>>() {}.type
                val newComments: List<Comment> = GsonBuilder().create().fromJson<MutableList<Comment>>(commentResult.data, commentListType)
                commentsAdapter.addData(newComments)
                if (newComments.size < 10) {
                    commentsAdapter.loadMoreModule?.loadMoreEnd()
                } else {
                    commentsAdapter.loadMoreModule?.loadMoreComplete()
                    currentPage++
                }
            } else {
                commentsAdapter.loadMoreModule?.loadMoreFail()
            }
        }
    }


    /**
     * The current state is captured before the request. A clickState of "0" sends "2", then lowers
     * praise by one and sets the state to "1"; any other state sends "1", raises praise and sets
     * "0". The row changes only after a 200 response.
     */
    private fun likeComment(position: Int) {
        val currentComment = commentsList[position]
        val isLike = currentComment.clickState == "0"
        lifecycleScope.launch {
            val likeResult = withContext(Dispatchers.IO) {
                commentViewModel.likeComment(currentComment.id, if (isLike) "2" else "1")
            }
            Log.d("commentFragment", "get result >>>> " + likeResult.code)

            if (likeResult.code == 200) {
                if (isLike) {
                    currentComment.praise -= 1
                    currentComment.clickState = "1"
                } else {
                    currentComment.praise += 1
                    currentComment.clickState = "0"
                }
                commentsAdapter.notifyItemChanged(position)
            }
        }
    }

    companion object {
        /**
         * The same string is passed as the source name when this fragment navigates to
         * ReplyFragment.
         */
        const val TAG = "comments_fragment"

        /**
         * Creates a comments fragment for the given city and comment type.
         */
        @JvmStatic
        fun newInstance(cityId: Int, commentType: String) =
            CommentsFragment().apply {
                arguments = Bundle().apply {
                    putInt("cityId", cityId)
                    putString("commentType", commentType)
                }
            }
    }
}

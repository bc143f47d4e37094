/*
 * Shows one comment as a list header with its replies below in a paged RecyclerView, and lets the
 * user like the comment or a reply and post replies to either. Arguments from newInstance are read
 * in onCreate. onCreateView builds the views and calls loadReply 200 ms later; loadReply fetches
 * page currentPage, parses the first element of the returned JSON array as a Comment, builds the
 * header, fills the list and advances the page. Reaching the end of the list calls loadMoreReply,
 * which appends the next page. After a successful post, the submit callbacks reset currentPage to
 * 1 and reload without rebuilding the header. Every loaded or liked Comment is posted to
 * currentComment on a view model shared with the parent fragment.
 */
package cn.obviza.obviza_app.ui

import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import cn.obviza.obviza_app.R
import cn.obviza.obviza_app.adapter.ReplyAdapter
import cn.obviza.obviza_app.components.PrimaryCommentInput
import cn.obviza.obviza_app.components.SimpleCommentInput
import cn.obviza.obviza_app.entity.Comment
import cn.obviza.obviza_app.entity.CommentQueryParam
import cn.obviza.obviza_app.entity.CommentReply
import cn.obviza.obviza_app.enums.ClickStateEnum
import cn.obviza.obviza_app.enums.ClickTypeEnum
import cn.obviza.obviza_app.enums.CommentTypeEnum
import cn.obviza.obviza_app.model.CommentViewModel
import cn.obviza.obviza_app.utils.NavigatorUtil
import com.bumptech.glide.Glide
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.jvm.JvmStatic

private const val ARG_PARAM1 = "commentId"
private const val ARG_PARAM2 = "linkId"
private const val ARG_PARAM3 = "commentType"

class ReplyFragment : Fragment() {
    /**
     * Stays null until onCreate reads the arguments. loadReply, loadMoreReply and the submit
     * callbacks dereference these ids with !!, so the fragment has to be created through
     * newInstance.
     */
    private var commentId: Int? = null
    private var linkId: Int? = null
    private var commentType: String = CommentTypeEnum.PANORAMA.code

    /**
     * Holds the reply objects of the latest first-page load; likeReply and the reply-icon handler
     * index into it with the adapter's data position.
     */
    private var replyList: MutableList<CommentReply> = mutableListOf()
    /**
     * The 1-based number of the next page to fetch. Submit callbacks set it back to 1 before
     * reloading; loadReply increments it after a non-empty page, and loadMoreReply increments it
     * only after a full page of 10.
     */
    private var currentPage = 1

    private lateinit var commentViewModel: CommentViewModel

    private lateinit var replyRecyclerView: RecyclerView
    private lateinit var replyHeaderCount: TextView
    private lateinit var replyAdapter: ReplyAdapter

    private lateinit var simpleInput: SimpleCommentInput

    companion object {

        const val TAG = "replyFragment"

        /**
         * 实例化回复列表页面
         *
         * @param commentId 评论ID
         * @param linkId 展品ID或位置ID
         * @param commentType 评论类型
         * @return ReplyFragment
         */
        @JvmStatic
        fun newInstance(commentId: Int, linkId: Int, commentType: String) =
            ReplyFragment().apply {
                // These keys must match the ones onCreate reads; a missing int key reads back as
                // 0.
                val bundle = Bundle()
                bundle.putInt("commentId", commentId)
                bundle.putInt("linkId", linkId)
                bundle.putString("commentType", commentType)
                arguments = bundle
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            commentId = it.getInt("commentId")
            linkId = it.getInt("linkId")
            commentType = it.getString("commentType") ?: CommentTypeEnum.PANORAMA.code
        }
        // requireParentFragment throws IllegalStateException unless this fragment is hosted as a
        // child of another fragment.
        val parent = requireParentFragment()
        Log.d("ReplyFragment", "parent fragment tag: ${parent.tag}")
        // Keyed to the parent fragment, so this fragment and its parent work on the same
        // CommentViewModel and the same currentComment.
        commentViewModel =
            ViewModelProvider(requireParentFragment()).get(CommentViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_reply, container, false)
        // 返回键处理
        view.findViewById<ImageButton>(R.id.reply_back_icon).setOnClickListener(object : View.OnClickListener {
            // Pops this page from the parent's child back stack and clears the isShowReply flag on
            // CommentsDialogFragment.
            override fun onClick(v: View) {
                //返回键隐藏回复列表页面
                NavigatorUtil.instance().childGoBack(fragmentManager!!)
                CommentsDialogFragment.isShowReply = false
            }
        })
        // 底部回复输入框
        simpleInput = view.findViewById(R.id.reply_simple_input)
        // A plain submit replies to the main comment. A reply row's comment icon instead passes
        // the reply's author name and a replySubmit callback bound to that reply's id to
        // simpleInput.replyUser.
        simpleInput.setCommentSubmitMethod(replyComment())

        // 初始化回复列表
        replyRecyclerView = view.findViewById(R.id.reply_recycler_view)
        (replyRecyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        // Change animations are switched off just before this line, so the notifyItemChanged call
        // in likeReply rebinds the row without a cross-fade.
        replyAdapter = ReplyAdapter()
        replyAdapter.apply {
            addChildClickViewIds(
                R.id.reply_item_like_icon,
                R.id.reply_item_comment_icon,
                R.id.reply_item_view
            )
            // The position given here is the index in the adapter's data, which excludes the
            // header. That is why it indexes replyList directly, and why likeReply adds
            // headerLayoutCount back before notifying.
            setOnItemChildClickListener { _, view, position ->
                when (view.id) {
                    R.id.reply_item_like_icon ->
                        likeReply(position)
                    R.id.reply_item_comment_icon -> {
                        simpleInput.replyUser(
                            replyList[position].name,
                            replySubmit(replyList[position].id)
                        )
                    }
                }
            }
            loadMoreModule?.setOnLoadMoreListener {
                loadMoreReply()
            }
            // Load more is not triggered when the first page does not fill the screen.
            loadMoreModule?.isEnableLoadMoreIfNotFullPage = false
        }
        replyRecyclerView.adapter = replyAdapter
        replyRecyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)

        // 加载评论
        Handler().postDelayed(object : Runnable {
            // Posted to the main looper and run 200 ms after view creation, with firstLoad left at
            // true so the header gets built.
            override fun run() {
                loadReply()
            }
        }, 200)
        return view
    }

    /**
     * 回复评论
     *
     * @return 回复提交回调
     */
    private fun replyComment(): SimpleCommentInput.SimpleCommentInputSubmit {
        return object : SimpleCommentInput.SimpleCommentInputSubmit {
            override fun commentSubmit(comment: String, inputDialog: PrimaryCommentInput?): Boolean {
                inputDialog?.startLoading()
                lifecycleScope.launch {
                    val res = withContext(Dispatchers.IO) {
                        // Targets the comment itself: the id argument is commentId and the last
                        // flag is "0". replySubmit passes a reply's id with "1" instead.
                        commentViewModel.submitReply(linkId!!, comment, commentType, commentId!!, "0")
                    }
                    if (res.code == 200) {
                        Toast.makeText(context, resources.getString(R.string.save_success), Toast.LENGTH_SHORT).show()
                        inputDialog?.dismiss()
                        // Resetting to 1 makes loadReply fetch the first page again; passing false
                        // keeps the existing header and only refreshes its reply count.
                        currentPage = 1
                        loadReply(false)
                    } else {
                        Toast.makeText(context, resources.getString(R.string.save_failed), Toast.LENGTH_SHORT).show()
                    }
                    inputDialog?.stopLoading()
                }
                // Returns false as soon as the request is launched; the dialog is dismissed later
                // from the coroutine, and only when the post succeeds.
                return false
            }

        }
    }

    /**
     * 回复某条评论
     *
     * @param infoId 被回复的回复ID
     * @return 回复提交回调
     */
    private fun replySubmit(infoId: Int): SimpleCommentInput.SimpleCommentInputSubmit {
        return object : SimpleCommentInput.SimpleCommentInputSubmit {
            override fun commentSubmit(comment: String, inputDialog: PrimaryCommentInput?): Boolean {
                inputDialog?.startLoading()
                lifecycleScope.launch {
                    val res = withContext(Dispatchers.IO) {
                        commentViewModel.submitReply(linkId!!, comment, commentType, infoId, "1")
                    }
                    if (res.code == 200) {
                        Toast.makeText(context, resources.getString(R.string.save_success), Toast.LENGTH_SHORT).show()
                        inputDialog?.dismiss()
                        currentPage = 1
                        loadReply(false)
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
     * 加载主要评论信息
     *
     * @param comment 评论对象
     */
    private fun initCommentItem(comment: Comment) {
        // 填充评论信息
        val commentHeader =
            layoutInflater.inflate(R.layout.reply_list_header, replyRecyclerView, false)
        val avatar = commentHeader.findViewById<ImageView>(R.id.reply_item_avatar)
        val nickname = commentHeader.findViewById<TextView>(R.id.reply_item_nickname)
        val likeNums = commentHeader.findViewById<TextView>(R.id.reply_item_like_number)
        val likeIcon = commentHeader.findViewById<ImageView>(R.id.reply_item_like_icon)
        val commentIcon = commentHeader.findViewById<ImageView>(R.id.reply_item_comment_icon)
        val content = commentHeader.findViewById<TextView>(R.id.reply_item_content)
        val date = commentHeader.findViewById<TextView>(R.id.reply_date)
        // This lateinit field is first set here. loadReply(false) reads it once a load has built
        // the header, and builds the header itself when none has.
        replyHeaderCount = commentHeader.findViewById(R.id.reply_list_header_count)
        // In this code clickState "0" means liked and "1" means not liked. isLiked is a local
        // captured by the listener and flips with each successful toggle.
        var isLiked = comment.clickState == "0"

        Glide.with(context!!).load(comment.headPortrait)
            .placeholder(R.drawable.ic_avatar).into(avatar)
        nickname.text = comment.name
        likeNums.text = comment.praise.toString()
        likeIcon.setImageResource(
            if (isLiked) R.drawable.ic_like_clicked else R.drawable.ic_like
        )
        content.text = comment.comment
        date.text = comment.dateCreate
        replyHeaderCount.text = String.format(
            resources.getString(R.string.reply_header_count, comment.replyCount)
        )
        likeIcon.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The action sent is the opposite of the current state. Nothing on screen changes
                // until the server answers 200. Example: a comment with praise 5 and not liked
                // becomes praise 6, clickState "0" and the filled icon.
                val clickOperate = if (isLiked) ClickStateEnum.DISLIKE else ClickStateEnum.LIKE
                lifecycleScope.launch {
                    val res = withContext(Dispatchers.IO) {
                        commentViewModel.likeComment(comment.id, clickOperate.code)
                    }
                    if (res.code == 200) {
                        if (isLiked) {
                            comment.clickState = "1"
                            comment.praise -= 1
                            likeNums.text = comment.praise.toString()
                            likeIcon.setImageResource(R.drawable.ic_like)
                            isLiked = false
                        } else {
                            comment.clickState = "0"
                            comment.praise += 1
                            likeNums.text = comment.praise.toString()
                            likeIcon.setImageResource(R.drawable.ic_like_clicked)
                            isLiked = true
                        }
                        // Publishes the changed Comment on the shared currentComment LiveData;
                        // postValue is used, so the update is delivered on the main thread.
                        commentViewModel.currentComment.postValue(comment)
                    }
                }
            }

        })
        commentIcon.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                simpleInput.replyUser(
                    comment.name,
                    replyComment()
                )
            }

        })
        // The header sits before all reply rows, so headerLayoutCount becomes nonzero and every
        // reply's adapter position is shifted by it.
        replyAdapter.addHeaderView(commentHeader)
    }

    /**
     * 请求评论信息
     *
     * @param firstLoad 是否是第一次加载
     */
    private fun loadReply(firstLoad: Boolean = true) {
        val param = CommentQueryParam(
            linkId!!,
            commentType,
            commentId,
            currentPage
        )
        lifecycleScope.launch {
            // 网络请求评论信息
            val res = withContext(Dispatchers.IO) {
                commentViewModel.getComments(param)
            }
            // Any other code leaves the loading animation visible and the list as it was.
            if (res.code == 200) {
                val comment = withContext(Dispatchers.Default) {
                    // Assumes res.data is a JsonArray with at least one element: the cast throws
                    // otherwise, and get(0) throws on an empty array.
                    val commentJsonArray = res.data as JsonArray
                    val gson = GsonBuilder().create()
                    gson.fromJson(commentJsonArray.get(0), Comment::class.java)
                }
                // The header is built by the first load that succeeds, which may be a later one.
                if (firstLoad || !::replyHeaderCount.isInitialized) {
                    //第一次加载列表主要信息
                    initCommentItem(comment)
                } else {
                    //更新回复列表头部回复数
                    replyHeaderCount.text = String.format(
                        resources.getString(R.string.reply_header_count, comment.replyCount)
                    )
                }
                commentViewModel.currentComment.postValue(comment)
                view!!.findViewById<View>(R.id.reply_loading_animate).visibility = View.GONE
                // A non-empty page replaces both replyList and the adapter data. An empty one
                // leaves the list as it is and shows the empty message instead.
                if (comment.reply.isNotEmpty()) {
                    replyList = comment.reply.toMutableList()
                    replyRecyclerView.visibility = View.VISIBLE
                    replyAdapter.setNewData(replyList)
                    // replyCount is the comment's total, and 10 or fewer is taken as all of it
                    // fitting on this page. With 7, load more ends now; with 23, it stays open for
                    // loadMoreReply.
                    if (comment.replyCount <= 10) {
                        replyAdapter.loadMoreModule?.loadMoreEnd()
                    }
                    // After page 1 this makes the next loadMoreReply ask for page 2.
                    currentPage++
                } else {
                    view!!.findViewById<TextView>(R.id.reply_error_message).apply {
                        text = resources.getString(R.string.reply_error_empty)
                        visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    /**
     * 请求更多的评论信息
     */
    private fun loadMoreReply() {
        // Same query as loadReply, but its result is only appended to the adapter; the header and
        // replyList are not rebuilt here.
        val param = CommentQueryParam(
            linkId!!,
            commentType,
            commentId,
            currentPage
        )
        lifecycleScope.launch {
            // 网络请求评论信息
            val res = withContext(Dispatchers.IO) {
                commentViewModel.getComments(param)
            }
            if (res.code == 200) {
                val comment = withContext(Dispatchers.Default) {
                    val commentJsonArray = res.data as JsonArray
                    val gson = GsonBuilder().create()
                    gson.fromJson(commentJsonArray.get(0), Comment::class.java)
                }
                replyAdapter.addData(comment.reply)
                // A page shorter than 10 is treated as the last one: load more ends and
                // currentPage stays. A full page completes and advances; for example, page 2 with
                // 10 replies sets currentPage to 3, and page 3 with 4 replies ends loading.
                if (comment.reply.size < 10) {
                    replyAdapter.loadMoreModule?.loadMoreEnd()
                } else {
                    replyAdapter.loadMoreModule?.loadMoreComplete()
                    currentPage++
                }
            } else {
                // On a non-200 answer currentPage is unchanged, so the next attempt asks for the
                // same page.
                replyAdapter.loadMoreModule?.loadMoreFail()
            }
        }
    }

    /**
     * 点赞/取消点赞
     *
     * @param position 点赞/取消点赞的回复的位置
     */
    private fun likeReply(position: Int) {
        val replyInfo = replyList[position]
        // Same convention as the header, with "0" meaning liked. Replies go through likeInfo with
        // ClickTypeEnum.REPLY, while the header uses likeComment.
        val isLike = replyInfo.clickState == "0"
        val likeState = if (isLike) {
            ClickStateEnum.DISLIKE
        } else {
            ClickStateEnum.LIKE
        }
        lifecycleScope.launch {
            // 网络请求评论点赞信息
            val res = withContext(Dispatchers.IO) {
                commentViewModel.likeInfo(
                    replyInfo.id,
                    likeState.code,
                    ClickTypeEnum.REPLY.code
                )
            }
            if (res.code == 200) {
                // The reply object is changed in place only after a 200 answer. Example: praise 3
                // and liked becomes praise 2 with clickState "1".
                if (isLike) {
                    replyInfo.praise -= 1
                    replyInfo.clickState = "1"
                } else {
                    replyInfo.praise += 1
                    replyInfo.clickState = "0"
                }
                // Turns the data position back into an adapter position: with one header, reply 0
                // is redrawn at position 1.
                replyAdapter.notifyItemChanged(position + replyAdapter.headerLayoutCount)
            }
        }
    }
}

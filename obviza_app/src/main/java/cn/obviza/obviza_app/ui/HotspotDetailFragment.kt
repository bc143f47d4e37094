/*
 * Shows one hotspot's name, description and image banner in a list header, with a paged, sortable
 * comment list below it where the user can post comments, reply, like and open a reply thread.
 * onCreate reads the spot id and gets the view models; onCreateView builds the views and starts
 * the header and first-page loads. Each network call runs in lifecycleScope, does its request on
 * Dispatchers.IO and updates views back on the main thread. commentsList, currentPage,
 * currentCommentIndex and rankByHot are shared by all loaders and click handlers. CommentViewModel
 * is scoped to the parent fragment, so the reply screen's edits come back through its
 * currentComment LiveData.
 */
package cn.obviza.obviza_app.ui

import android.graphics.Color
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
import cn.obviza.obviza_app.adapter.banner.ImageBannerHolderCreator
import cn.obviza.obviza_app.components.AlignTextView
import cn.obviza.obviza_app.components.PrimaryCommentInput
import cn.obviza.obviza_app.components.SimpleCommentInput
import cn.obviza.obviza_app.entity.BannerImage
import cn.obviza.obviza_app.entity.Comment
import cn.obviza.obviza_app.entity.CommentQueryParam
import cn.obviza.obviza_app.entity.Hotspot
import cn.obviza.obviza_app.enums.CommentTypeEnum
import cn.obviza.obviza_app.model.CommentViewModel
import cn.obviza.obviza_app.model.HotspotViewModel
import cn.obviza.obviza_app.utils.NavigatorUtil
import cn.obviza.obviza_app.utils.SharedPreferencesUtils

import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.to.aboomy.banner.Banner
import com.to.aboomy.banner.IndicatorView

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Bundle key written by newInstance and read back in onCreate.
 */
private const val ARG_SPOT_ID = "spotId"

class HotspotDetailFragment : Fragment() {
    /**
     * Stays null unless arguments were set, and every request unwraps it with !!, so the fragment
     * has to be built through newInstance.
     */
    private var spotId: Int? = null
    /**
     * Comment category code sent with every comment, reply and list request made here.
     */
    private val commentType = CommentTypeEnum.HOTSPOT.code

    /**
     * Scoped to this fragment; used only to fetch the header's hotspot details.
     */
    private lateinit var hotspotViewModel: HotspotViewModel
    private lateinit var commentsAdapter: CommentsAdapter
    private lateinit var commentViewModel: CommentViewModel
    private lateinit var commentListRecyclerView: RecyclerView
    /**
     * Index into commentsList, not an adapter position, of the comment last opened or replied to;
     * the currentComment observer writes into this slot. loadComment resets it to 0.
     */
    private var currentCommentIndex = 0

    /**
     * Lazy, and it unwraps context with !!, so the first access must happen while the fragment is
     * attached; initHeader reads it after its request returns.
     */
    private val preferences: SharedPreferencesUtils by lazy {
        SharedPreferencesUtils(context!!)
    }

    /**
     * Next page number to request; it is 2 after a successful first load and advances only when a
     * full page arrives.
     */
    private var currentPage = 1
    /**
     * The click handlers index this list with the positions the adapter reports, so it must hold
     * the same rows the adapter shows.
     */
    private var commentsList: MutableList<Comment> = mutableListOf()

    private lateinit var headerView: View
    /**
     * false sorts by time; true sends ishot "1" to ask for hot ranking.
     */
    private var rankByHot = false

    private lateinit var errorMessage: TextView
    private lateinit var loadingAnimate: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            spotId = it.getInt(ARG_SPOT_ID)
        }

        hotspotViewModel = ViewModelProvider(this).get(HotspotViewModel::class.java)
        // Scoped to requireParentFragment(), so every fragment that asks the same parent gets this
        // same instance. It throws if there is no parent fragment.
        commentViewModel = ViewModelProvider(requireParentFragment()).get(CommentViewModel::class.java)
        Log.d("CommentFragment", "parent fragment tag: ${requireParentFragment().tag}")

        // Copies the like state, praise count, reply count and replies of a comment changed
        // elsewhere into the row at currentCommentIndex. The empty-list guard stops indexing when
        // no comments are loaded.
        commentViewModel.currentComment.observe(this, Observer<Comment> { comment ->
            Log.d("commentFragment", "observer: ${comment.comment}, ${comment.clickState}")
            if (commentsList.isEmpty()) {
                return@Observer
            }
            commentsList[currentCommentIndex].clickState = comment.clickState
            commentsList[currentCommentIndex].praise = comment.praise
            commentsList[currentCommentIndex].replyCount = comment.replyCount
            commentsList[currentCommentIndex].reply = comment.reply
            // The header takes the first adapter position, so a list index has to be shifted by
            // headerLayoutCount. With one header, comment 3 redraws adapter row 4.
            commentsAdapter.notifyItemChanged(
                currentCommentIndex + commentsAdapter.headerLayoutCount
            )
        })
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_hotspot_detail, container, false)
        // Inflated separately because the adapter shows it as its header view, so it scrolls with
        // the comments.
        headerView = inflater.inflate(R.layout.hotspot_detail_header, container, false)

        val spotName = view.findViewById<TextView>(R.id.hotspot_city_name)
        // Returns at once; the name, description and banner are filled when the request finishes.
        initHeader(headerView, spotName)

        val commentInput = view.findViewById<SimpleCommentInput>(R.id.hotspot_comments_simple_input)
        // Posts a new top-level comment. The method returns false right away, while the coroutine
        // later drives the dialog's loading state and dismisses it on success.
        commentInput.setCommentSubmitMethod(object : SimpleCommentInput.SimpleCommentInputSubmit {
            override fun commentSubmit(comment: String, inputDialog: PrimaryCommentInput?): Boolean {
                inputDialog?.startLoading()
                lifecycleScope.launch {
                    val result = withContext(Dispatchers.IO) {
                        commentViewModel.submitComment(spotId!!, comment, commentType)
                    }
                    if (result.code == 200) {
                        Toast.makeText(
                            context,
                            resources.getString(R.string.save_success),
                            Toast.LENGTH_SHORT
                        ).show()
                        inputDialog?.dismiss()

                        currentPage = 1
                        // Reloads from page 1 so the new comment appears in the list.
                        loadComment()
                    } else {
                        Toast.makeText(
                            context,
                            resources.getString(R.string.save_failed),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                    inputDialog?.stopLoading()
                }
                return false
            }
        })

        commentListRecyclerView = view.findViewById(R.id.hotspot_detail_recycler_view)
        (commentListRecyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        commentsAdapter = CommentsAdapter()
        // Only the ids registered here reach the child click listener below.
        commentsAdapter.addChildClickViewIds(
            R.id.comments_reply_show_more,
            R.id.comments_item_like_icon,
            R.id.comments_item_comment_icon
        )
        commentsAdapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.comments_reply_show_more -> {
                    // Remembered so that changes made in the reply screen are written back to this
                    // row when the user returns.
                    currentCommentIndex = position
                    // Opens the reply thread for this comment in the hotspot_nav container and
                    // raises the shared isShowReply flag.
                    NavigatorUtil.instance().childGoWithAnimate(TAG, "replyFragment",
                        ReplyFragment.newInstance(
                            commentsList[position].id,
                            spotId!!,
                            commentType
                        ),
                        fragmentManager!!, R.id.hotspot_nav
                    )
                    CommentsDialogFragment.isShowReply = true
                }
                R.id.comments_item_like_icon -> {
                    this.likeComment(position)
                }
                R.id.comments_item_comment_icon -> {
                    // Switches the input to reply to this comment's author, with a submit handler
                    // bound to this comment's id.
                    commentInput.replyUser(
                        commentsList[position].name,
                        replySubmit(commentsList[position].id)
                    )
                    currentCommentIndex = position
                }
            }
        }
        commentsAdapter.loadMoreModule?.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                loadMoreComment()
            }
        })
        // Stops load-more from firing when the first page doesn't fill the screen.
        commentsAdapter.loadMoreModule?.isEnableLoadMoreIfNotFullPage = false
        commentListRecyclerView.adapter = commentsAdapter
        commentListRecyclerView.layoutManager = LinearLayoutManager(
            context, RecyclerView.VERTICAL, false
        )
        commentsAdapter.addHeaderView(headerView)
        commentsAdapter.setEmptyView(R.layout.comment_empty_view)
        // Keeps the hotspot header visible above the empty view when there are no comments.
        commentsAdapter.headerWithEmptyEnable = true

        val listCount = headerView.findViewById<TextView>(R.id.hotspot_comments_count)
        // Shows 0 until the first load returns the real total.
        listCount.text = String.format(resources.getString(R.string.comment_list_head_count), 0)

        errorMessage = view.findViewById(R.id.hotspot_comment_error_message)
        loadingAnimate = view.findViewById(R.id.hotspot_detail_loading_animate)
        // Must come after errorMessage and loadingAnimate are assigned, because loadComment's
        // coroutine starts on the main thread and touches both views before its first suspension.
        this.loadComment()

        val rank = headerView.findViewById<TextView>(R.id.hotspot_comments_list_rank)
        rank.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The label names the order a tap will switch to. Starting from false, a tap sets
                // true, shows rank_by_time and reloads with ishot "1".
                rankByHot = !rankByHot
                if (rankByHot) {
                    rank.text = resources.getString(R.string.comments_rank_by_time)
                } else {
                    rank.text = resources.getString(R.string.comments_rank_by_hot)
                }
                loadComment()
            }
        })

        val close = view.findViewById<View>(R.id.hotspot_detail_close)
        close.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Only a BottomSheetDialogFragment parent is dismissed; under any other parent the
                // tap does nothing.
                var parent = parentFragment
                if (parent is BottomSheetDialogFragment) {
                    parent.dismiss()
                }
            }
        })

        return view
    }

    /**
     * Fetches the hotspot details and fills the header in the app's language; on a non-200 result
     * the header is left as inflated.
     */
    private fun initHeader(headerView: View, spotNameView: TextView) {
        lifecycleScope.launch {
            val result = withContext(Dispatchers.IO) {
                hotspotViewModel.getHotspotInfo(spotId!!)
            }
            if (result.code == 200) {
                val gson = GsonBuilder().create()
                // The hotspot sits under the "hotspotInfo" key of the response data.
                val spotDetail = gson.fromJson(
                    result.data!!.asJsonObject.get("hotspotInfo"),
                    Hotspot::class.java
                )
                // The Chinese name is used when the preference reports CN; otherwise the English
                // name is used, and the description follows the same rule.
                spotNameView.text = if (preferences.isCN()) {
                    spotDetail.name
                } else {
                    spotDetail.nameEn
                }
                val spotIntro = headerView.findViewById<AlignTextView>(
                    R.id.hotspot_city_description
                )
                spotIntro.text = if (preferences.isCN()) {
                    spotDetail.description
                } else {
                    spotDetail.descriptionEn
                }
                // The banner is set up only when the hotspot has at least one image.
                if (spotDetail.file.isNotEmpty()) {
                    this@HotspotDetailFragment.initBanner(headerView, spotDetail.file)
                }
            }
        }
    }

    /**
     * Builds the submit handler for a reply to comment infoId. On success it opens that comment's
     * reply thread instead of reloading the list.
     */
    private fun replySubmit(infoId: Int): SimpleCommentInput.SimpleCommentInputSubmit {
        return object : SimpleCommentInput.SimpleCommentInputSubmit {
            override fun commentSubmit(comment: String, inputDialog: PrimaryCommentInput?): Boolean {
                inputDialog?.startLoading()
                lifecycleScope.launch {
                    val result = withContext(Dispatchers.IO) {
                        commentViewModel.submitReply(spotId!!, comment, commentType, infoId, "0")
                    }
                    if (result.code == 200) {
                        Toast.makeText(
                            context,
                            resources.getString(R.string.save_success),
                            Toast.LENGTH_SHORT
                        ).show()
                        inputDialog?.dismiss()

                        NavigatorUtil.instance().childGoWithAnimate(TAG,
                            "replyFragment", ReplyFragment.newInstance(
                                infoId, spotId!!, commentType
                            ), fragmentManager!!, R.id.hotspot_nav
                        )
                        CommentsDialogFragment.isShowReply = true
                    } else {
                        Toast.makeText(
                            context,
                            resources.getString(R.string.save_failed),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                    inputDialog?.stopLoading()
                }
                return false
            }
        }
    }

    /**
     * Resets the paging state, then shows the spinner and hides the list and error while page 1 is
     * fetched in the chosen order. On success the page replaces the adapter data and the header
     * count is updated. On failure the list stays hidden and the server-error text is shown.
     */
    internal fun loadComment() {
        commentsList.clear()
        currentPage = 1
        currentCommentIndex = 0
        lifecycleScope.launch {
            errorMessage.visibility = View.GONE
            loadingAnimate.visibility = View.VISIBLE
            commentListRecyclerView.visibility = View.GONE
            val result = withContext(Dispatchers.IO) {
                commentViewModel.getComments(
                    CommentQueryParam(
                        spotId!!, commentType, pageNum = currentPage,
                        ishot = if (rankByHot) "1" else ""
                    )
                )
            }

            if (result.code == 200) {
                // A TypeToken keeps the generic element type, so Gson builds Comment objects
                // instead of maps.
                val type = object : TypeToken<MutableList<Comment>>() {}.type
                commentsList = GsonBuilder().create().fromJson(result.data, type)
                commentsAdapter.setNewData(commentsList)
                // Fewer than 10 rows means there is no next page. A first page of 7 comments ends
                // load-more at once.
                if (commentsList.size < 10) {
                    commentsAdapter.loadMoreModule?.loadMoreEnd()
                }
                commentListRecyclerView.visibility = View.VISIBLE
                // The first page has been shown, so the next load-more asks for page 2.
                currentPage++
                // the total comment count comes back in the message field
                val listCount = headerView.findViewById<TextView>(R.id.hotspot_comments_count)
                listCount.text = String.format(
                    resources.getString(R.string.comment_list_head_count),
                    result.message.toInt()
                )
            } else {
                errorMessage.text = resources.getString(R.string.reply_error_server_error)
                errorMessage.visibility = View.VISIBLE
            }
            loadingAnimate.visibility = View.GONE
        }
    }

    /**
     * Appends the page at currentPage. A full page of 10 completes the load and moves on; a
     * shorter page ends load-more and leaves the counter unchanged; a failed request marks the
     * load as failed.
     */
    private fun loadMoreComment() {
        lifecycleScope.launch {
            val result = withContext(Dispatchers.IO) {
                commentViewModel.getComments(
                    CommentQueryParam(
                        spotId!!, commentType, pageNum = currentPage,
                        ishot = if (rankByHot) "1" else ""
                    )
                )
            }
            if (result.code == 200) {
                val type = object : TypeToken<MutableList<Comment>>() {}.type
                val list: MutableList<Comment> = GsonBuilder().create().fromJson(result.data, type)
                commentsAdapter.addData(list)
                if (list.size < 10) {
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
     * Toggles the like on the comment at position and changes the row only after the server
     * answers 200; any other answer leaves the row as it was.
     */
    private fun likeComment(position: Int) {
        val comment: Comment = commentsList[position]
        // clickState "0" marks a comment that is currently liked
        val clickFlag = comment.clickState == "0"
        lifecycleScope.launch {
            val result = withContext(Dispatchers.IO) {
                // A liked comment sends "2" to unlike and an unliked one sends "1" to like. A
                // liked comment with praise 5 becomes 4, with clickState "1".
                commentViewModel.likeComment(comment.id, if (clickFlag) "2" else "1")
            }
            Log.d("commentFragment", "get result >>>> ${result.code}")
            if (result.code == 200) {
                if (clickFlag) {
                    --comment.praise
                    comment.clickState = "1"
                } else {
                    ++comment.praise
                    comment.clickState = "0"
                }
                commentsAdapter.notifyItemChanged(position + commentsAdapter.headerLayoutCount)
            }
        }
    }

    /**
     * Fills the header banner with a dark-grey indicator that turns white on the current page,
     * rendering each BannerImage through ImageBannerHolderCreator.
     */
    internal fun initBanner(rootView: View, images: List<BannerImage>) {
        val banner = rootView.findViewById<Banner>(R.id.attractions_banner)
        banner.setIndicator(
            IndicatorView(context)
                .setIndicatorColor(Color.DKGRAY)
                .setIndicatorSelectorColor(Color.WHITE)
        )
        banner.setHolderCreator(ImageBannerHolderCreator())
        banner.setPages(images)
    }

    companion object {
        /**
         * Tag passed to the navigator when the reply thread is opened.
         */
        const val TAG = "hotspot_detail_fragment"

        /**
         * Puts the spot id into the arguments bundle, which the fragment keeps when it is
         * re-created, so onCreate can read it again.
         */
        @JvmStatic
        fun newInstance(spotId: Int) =
            HotspotDetailFragment().apply {
                arguments = Bundle().apply {
                    putInt(ARG_SPOT_ID, spotId)
                }
            }
    }
}

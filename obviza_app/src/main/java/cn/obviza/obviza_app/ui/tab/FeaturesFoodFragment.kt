/*
 * Shows a paged, pull-to-refresh list of features for one type id, fetched through
 * FeaturesViewModel on the IO dispatcher and drawn by FeaturesListAdapter. loadFeaturesInfo is the
 * single data path: a refresh resets to page 1, page 1 replaces featuresList and reveals the list,
 * later pages are appended, and a page shorter than 15 items ends load-more. onCreateView, swipe
 * refresh, the load-more listener and user-info changes after the first load all call it. Row
 * clicks look up featuresList by adapter position to toggle a like or open a detail dialog, and
 * scroll position travels through the saved-state bundle.
 */
package cn.obviza.obviza_app.ui.tab

import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import cn.obviza.obviza_app.R
import cn.obviza.obviza_app.adapter.FeaturesListAdapter
import cn.obviza.obviza_app.entity.FeaturesInfo
import cn.obviza.obviza_app.model.FeaturesViewModel
import cn.obviza.obviza_app.model.UserInfoViewModel
import cn.obviza.obviza_app.ui.dialog.FeaturesDetailDialog
import com.google.gson.GsonBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

private const val FEATURES_TYPE_ID = "featuresTypeId"

private const val BUNDLE_RECYCLER_LAYOUT = "BUNDLE_RECYCLER_LAYOUT"

/**
 * 首页特征
 * A simple [Fragment] subclass.
 * Use the [FeaturesFoodFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class FeaturesFoodFragment : BaseTabFragment() {
    /**
     * Scoped to this fragment, so the same instance is returned after a configuration change.
     */
    private lateinit var featuresViewModel: FeaturesViewModel
    /**
     * The lateinit views and adapter are assigned in onCreateView; loadFeaturesInfo and
     * likeFeatures use them, so they must not run before it.
     */
    private lateinit var featuresAdapter: FeaturesListAdapter
    private lateinit var foodRecyclerView: RecyclerView
    private lateinit var foodSwipeRefresh: SwipeRefreshLayout
    private lateinit var userInfoViewModel: UserInfoViewModel

    /**
     * Set when the last fetched page was short, and read when the view is rebuilt from memory to
     * keep load-more marked as ended.
     */
    private var noMoreData = false
    /**
     * Replaced from the "featuresTypeId" argument in onCreate; Bundle.getInt gives 0 if arguments
     * exist without that key.
     */
    private var featuresTypeId = 1

    /**
     * Page number the next fetch asks for; it only advances after a full page.
     */
    private var currentPage = 1
    /**
     * Example: after a full first page of 15 items this becomes 16, so page 2 is numbered from 16.
     */
    private var startRank = 1 //每页的第一条数据(显示rank)

    /**
     * Backs click lookups by adapter position and is replaced whenever page 1 arrives.
     */
    private var featuresList = mutableListOf<FeaturesInfo>()

    /**
     * Stays true until page 1 has been shown in a live view, so user-info changes before that do
     * not start a second load.
     */
    private var firstLoad: Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments are null when the fragment was built without newInstance, leaving
        // featuresTypeId at 1.
        arguments?.let {
            featuresTypeId = it.getInt("featuresTypeId")
        }

        featuresViewModel = ViewModelProvider(this).get(FeaturesViewModel::class.java)
        //用户信息变化时刷新列表(首次加载完成后)
        userInfoViewModel = ViewModelProvider(requireActivity()).get(UserInfoViewModel::class.java)
        // The owner is the fragment, not its view, so the observer outlives view rebuilds; a
        // change reloads from page 1.
        userInfoViewModel.userInfo.observe(this, { userInfo ->
            if (!firstLoad) {
                loadFeaturesInfo(true)
            }
        })
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val root = inflater.inflate(R.layout.fragment_features_food, container, false)

        Log.d("FeaturesFood", "on create view start >>>>>>>>>")

        foodRecyclerView = root.findViewById(R.id.features_food_recycler_view)
        //关闭item更新动画
        (foodRecyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        featuresAdapter = FeaturesListAdapter()
        foodRecyclerView.adapter = featuresAdapter //set adapter

        val layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        foodRecyclerView.layoutManager = layoutManager

        //add footer empty view to the end
        val footerView = inflater.inflate(R.layout.primary_empty_footer_view, container, false)
        // Footer added at index 1 of the adapter's footer area.
        featuresAdapter.addFooterView(footerView, 1)

        //空布局
        featuresAdapter.setEmptyView(R.layout.primary_empty_view)

        //加载更多事件
        featuresAdapter.loadMoreModule?.setOnLoadMoreListener {
            // Called without refresh, so it fetches currentPage as left by the previous full page.
            loadFeaturesInfo()
        }

        //点赞事件
        featuresAdapter.addChildClickViewIds(R.id.features_like_heart, R.id.features_item_id)
        // position indexes featuresList directly, so it must match the adapter's data order.
        featuresAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.features_like_heart -> likeFeatures(position)

                R.id.features_item_id -> {
                    // The item is handed to the dialog as a JSON string built by Gson.
                    val json: String = GsonBuilder().create().toJson(featuresList[position])
                    FeaturesDetailDialog.newInstance(json)
                        .show(childFragmentManager, "features_detail_dialog")
                }
            }
        }

        //下拉刷新
        foodSwipeRefresh = root.findViewById(R.id.features_food_swipe_refresh)
        foodSwipeRefresh.setColorSchemeResources(R.color.colorPrimary, R.color.colorAccent)
        foodSwipeRefresh.setOnRefreshListener {
            loadFeaturesInfo(true)
        }

        // A new view starts again from page 1. A new instance restored from saved state has no list
        // in memory, so it fetches too.
        if (savedInstanceState == null || featuresList.isEmpty()) {
            // Also runs on first creation, where savedInstanceState is null.
            loadFeaturesInfo(true)
        } else {
            // When recreated with saved state and the list still in memory, it and the
            // end-of-data flag are reused instead of fetching again.
            featuresAdapter.setNewData(featuresList)

            if (noMoreData) {
                // Shows the end footer again, since the new adapter instance does not know earlier
                // loads ended.
                featuresAdapter.loadMoreModule?.loadMoreEnd(true)
            }

            val animateLoadingView = root.findViewById<View>(R.id.features_food_loading_animate)
            // Same reveal as after page 1 loads: the loading animation is hidden and the list
            // shown.
            animateLoadingView.visibility = View.GONE
            foodSwipeRefresh.visibility = View.VISIBLE
        }

        return root
    }

    override fun initPage() {
        // Only logs; data loading is driven by onCreateView and the listeners.
        Log.d("FeaturesFood", "init page start >>>>>")
    }

    /**
     * 获取首页数据
     * refresh 是否是刷新
     */
    private fun loadFeaturesInfo(refresh: Boolean = false) {

        // Only a refresh resets the cursor; load-more continues from the current page and rank.
        if (refresh) {
            currentPage = 1
            startRank = 1
        }

        // Started on the next main-loop turn: the first load starts in onCreateView, and a reply that
        // comes before withContext suspends would otherwise find no view yet and leave the list hidden.
        lifecycleScope.launch(Dispatchers.Main) {

            val data = withContext(Dispatchers.IO) {
                // Blocking fetch kept off the main thread; the coroutine resumes on Main
                // afterwards.
                featuresViewModel.getFeatures(featuresTypeId, currentPage)
            }

            //给每条数据添加显示位置(rank)
            featuresViewModel.addRank(data, startRank)

            // True for both a refresh and the first load, so both replace rather than append.
            if (currentPage == 1) {
                //第一次加载: 展示数据，去除动画
                featuresList = data.toMutableList()
                featuresAdapter.setNewData(featuresList)

                val animateLoadingView =
                    view?.findViewById<View>(R.id.features_food_loading_animate) ?: return@launch
                animateLoadingView.visibility = View.GONE
                foodSwipeRefresh.visibility = View.VISIBLE

                firstLoad = false
            } else {
                featuresAdapter.addData(data)
            }

            //已经全部加载完毕
            if (data.size < 15) {
                // Example: 15 items completes load-more, moves to the next page and adds 15 to
                // startRank; 9 items marks the end and leaves page and rank unchanged.
                featuresAdapter.loadMoreModule?.loadMoreEnd(true)
                noMoreData = true
            } else {
                featuresAdapter.loadMoreModule?.loadMoreComplete()
                startRank += data.size
                currentPage++
                noMoreData = false
            }

            // Only refresh calls started the spinner through the swipe gesture, so only they stop
            // it.
            if (refresh) foodSwipeRefresh.isRefreshing = false
        }
    }

    /**
     * 点赞(取消点赞)操作
     */
    private fun likeFeatures(position: Int) {

        // The item and its original state are captured before the request, so the result updates
        // this object even if the list changes meanwhile.
        val featuresInfo = featuresList[position]
        val isLike = featuresInfo.clickState == 0
        // clickState 0 sends "2" and on success sets clickState to 1 and decrements praise; any
        // other value sends "1", sets 0 and increments.
        val likeStateFlag = if (isLike) "2" else "1"

        lifecycleScope.launch {

            val result = withContext(Dispatchers.IO) {
                featuresViewModel.likeFeature(featuresInfo.id, likeStateFlag)
            }

            // Any code other than 200 leaves the item and the row unchanged.
            if (result.code == 200) {
                // The object inside featuresList is changed in place, then only its row is
                // redrawn.
                featuresInfo.clickState = if (isLike) 1 else 0
                if (isLike) featuresInfo.praise-- else featuresInfo.praise++

                featuresAdapter.notifyItemChanged(position)
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        Log.d("Features", "on save instance state")
        // Save scrollState here
        val listState = foodRecyclerView.layoutManager!!.onSaveInstanceState()
        outState.putParcelable("BUNDLE_RECYCLER_LAYOUT", listState)
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        Log.d("Features", "on view state restored >>>>")
        // Null on first creation, so nothing is restored then.
        if (savedInstanceState != null) {
            val mRecyclerViewState =
                savedInstanceState.getParcelable<Parcelable>("BUNDLE_RECYCLER_LAYOUT")

            // Restore scroll state
            foodRecyclerView.layoutManager?.onRestoreInstanceState(mRecyclerViewState)
        }
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         *  featuresTypeId Parameter 1.
         * @return A new instance of fragment FeaturesFoodFragment.
         */
        @JvmStatic
        fun newInstance(featuresTypeId: Int) =
            FeaturesFoodFragment().apply {
                arguments = Bundle().apply {
                    // Key must match the getInt call in onCreate.
                    putInt("featuresTypeId", featuresTypeId)
                }
            }
    }

}

/*
 * Shows hot cities as a paged list with pull-to-refresh, and lets the user pick a city or toggle
 * its like. loadHotCity fetches one page of Panorama objects off the main thread and converts them
 * into FeaturesInfo rows numbered from a running rank. It then replaces or extends panoramaList
 * and the adapter rows together, since a row position is also used to look up panoramaList and
 * cityList. Picking a row posts its panorama to the activity-scoped PanoramaViewModel and goes
 * back. Liking calls likePanorama and copies the new state into the row, and into currentPanorama
 * when the ids match.
 */
package cn.obviza.obviza_app.ui

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import cn.obviza.obviza_app.R
import cn.obviza.obviza_app.adapter.FeaturesListAdapter
import cn.obviza.obviza_app.entity.FeaturesInfo
import cn.obviza.obviza_app.entity.Panorama
import cn.obviza.obviza_app.entity.UserInfo
import cn.obviza.obviza_app.enums.ClickStateEnum
import cn.obviza.obviza_app.model.PanoramaViewModel
import cn.obviza.obviza_app.model.UserInfoViewModel
import cn.obviza.obviza_app.utils.NavigatorUtil
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

//热门城市界面
class HotCityFragment : Fragment() {

    /**
     * Both view models come from the activity scope, so currentPanorama is the same instance other
     * screens of that activity observe.
     */
    private lateinit var panoramaViewModel: PanoramaViewModel
    private lateinit var userInfoViewModel: UserInfoViewModel

    private lateinit var hotCityRecycler: RecyclerView
    private lateinit var featuresAdapter: FeaturesListAdapter
    private lateinit var swipeRefresh: SwipeRefreshLayout
    /**
     * currentPage is the next page to request, and currentRank is the rank given to that page's
     * first row; both advance only after a page of at least 15 rows.
     */
    private var currentPage = 1

    //这样可以确定一下分页的效果
    private var currentRank = 1
    /**
     * likeCity reads rows from here by adapter position, so it must line up with what the adapter
     * shows.
     */
    private var cityList: MutableList<FeaturesInfo> = arrayListOf()
    private var panoramaList = mutableListOf<Panorama>()

    private var firstLoad = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The callback is tied to this fragment's lifecycle, so it only takes the back press while
        // the fragment is at least started.
        requireActivity().onBackPressedDispatcher.addCallback(
            this, object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    NavigatorUtil.instance().goBack()
                }
            })
        panoramaViewModel = ViewModelProvider(requireActivity()).get(PanoramaViewModel::class.java)
        userInfoViewModel = ViewModelProvider(requireActivity()).get(UserInfoViewModel::class.java)
        userInfoViewModel.userInfo.observe(this, Observer<UserInfo?> {
            // Reloads from page 1 when user info changes, but only once firstLoad has been cleared
            // in onResume.
            if (it != null && !firstLoad) {
                loadHotCity(true)
            }
        })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(R.layout.fragment_hot_city, container, false)
        val topToolBarContainer = root.findViewById<View>(R.id.hot_city_top_toolbar)
        val mainToolbar = topToolBarContainer.findViewById<Toolbar>(R.id.primary_toolbar)
        topToolBarContainer.findViewById<TextView>(R.id.primary_toolbar_title)
            .setText(resources.getString(R.string.hot_city_title))
        mainToolbar.setNavigationOnClickListener {
            NavigatorUtil.instance().goBack()
        }

        hotCityRecycler = root.findViewById(R.id.hot_city_recycler_view)
        (hotCityRecycler.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        featuresAdapter = FeaturesListAdapter()
        featuresAdapter.loadMoreModule?.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                loadHotCity()
            }

        })
        // With this off, a first page too short to fill the screen does not trigger a load-more by
        // itself.
        featuresAdapter.loadMoreModule?.isEnableLoadMoreIfNotFullPage = false
        // Only the heart and the whole item are registered, so clicks on other child views reach
        // no listener here.
        featuresAdapter.addChildClickViewIds(R.id.features_like_heart, R.id.features_item_id)
        featuresAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.features_item_id -> {
                    // panoramaList is filled in the same order as the adapter rows and replaced
                    // with them on refresh, so a row position also indexes its panorama.
                    panoramaViewModel.currentPanorama.postValue(panoramaList[position])
                    // The panorama is posted before going back, so the screen underneath receives
                    // the chosen city through the shared view model.
                    NavigatorUtil.instance().goBack()
                }
                R.id.features_like_heart -> {
                    likeCity(position)
                }
            }
        }

        hotCityRecycler.adapter = featuresAdapter
        hotCityRecycler.layoutManager = LinearLayoutManager(
            context, LinearLayoutManager.VERTICAL, false
        )
        // The empty view appears whenever the adapter has no rows, including after a page 1 that
        // returns nothing.
        featuresAdapter.setEmptyView(R.layout.primary_empty_view)

        swipeRefresh = root.findViewById(R.id.hot_city_swipe_refresh)
        swipeRefresh.setColorSchemeResources(
            R.color.colorPrimary,
            R.color.colorAccent
        )
        swipeRefresh.setOnRefreshListener {
            loadHotCity(true)
        }
        // Initial load with isRefresh false, so the swipe indicator is left alone.
        loadHotCity()
        return root
    }

    override fun onResume() {
        super.onResume()
        // The observer has had the current user at start; only changes after this reload the list.
        firstLoad = false
    }

    /**
     * A refresh resets rank and page; panoramaList is replaced on the main thread together with the
     * rows of page 1, so the rows shown until then still index their panoramas.
     */
    private fun loadHotCity(isRefresh: Boolean = false) {
        if (isRefresh) {
            currentRank = 1
            currentPage = 1
            Log.d("HotCity", "now list is refresh >>>>>>>>>>>>")
        }
        // Started on the next main-loop turn: the first load starts in onCreateView, and a reply that
        // comes before withContext suspends would otherwise find no view yet and leave the list hidden.
        lifecycleScope.launch(Dispatchers.Main) {
            var nowList = listOf<Panorama>()
            val list = withContext(Dispatchers.IO) {
                // nowList is assigned inside the IO block so the raw panoramas and their converted
                // rows both come from the same fetch.
                nowList = panoramaViewModel.getHotCityList(currentPage)
                return@withContext panoramaViewModel.panoramaToFeaturesInfo(
                    currentRank, nowList
                )
            }
            // Page 1 replaces everything. This happens on the first load and after any refresh,
            // because a refresh resets currentPage to 1 before launching.
            if (currentPage == 1) {
                panoramaList = nowList.toMutableList()
                cityList = list.toMutableList()
                featuresAdapter.setNewData(cityList)
                // If the view is already gone when the reply arrives, the data is still set, but
                // the loading animation and refresh layout are not touched.
                if (view == null) {
                    return@launch
                }
                view!!.findViewById<View>(R.id.hot_city_loading_animate).visibility = View.GONE
                swipeRefresh.visibility = View.VISIBLE
            } else {
                panoramaList.addAll(nowList)
                featuresAdapter.addData(list)
            }
            // A page is taken as full at 15 rows. For example, from rank 1 a page of 15 rows sets
            // currentRank to 16 and currentPage to 2. A page of 7 rows ends load-more and leaves
            // both values unchanged.
            if (list.size < 15) {
                //设置加载没有更多数据了
                featuresAdapter.loadMoreModule?.loadMoreEnd()
            } else {
                featuresAdapter.loadMoreModule?.loadMoreComplete()
                currentRank += list.size
                currentPage++
            }
            // Only a refresh started the swipe indicator, so only a refresh stops it.
            if (isRefresh) {
                swipeRefresh.isRefreshing = false
            }
        }
    }

    //点赞城市
    private fun likeCity(position: Int) {
        // A clickState of 0 sends ClickStateEnum.DISLIKE's code and, on success, sets clickState
        // to 1 and lowers praise by one. Any other value sends LIKE, sets 0, and raises praise by
        // one.
        val nowCityInfo = cityList[position]
        val isLike = nowCityInfo.clickState == 0
        val likeHandleState =
            if (isLike) ClickStateEnum.DISLIKE.code else ClickStateEnum.LIKE.code
        // The row object and position are captured before the request, so the reply updates that
        // object even if the list was refreshed meanwhile.
        lifecycleScope.launch {
            val res = withContext(Dispatchers.IO) {
                return@withContext panoramaViewModel.likePanorama(nowCityInfo.id, likeHandleState)
            }
            // Only code 200 changes anything; any other code is logged and leaves the row as it
            // was.
            if (res.code == 200) {
                nowCityInfo.clickState = if (isLike) 1 else 0
                nowCityInfo.praise = nowCityInfo.praise + (if (isLike) -1 else 1)
                //要更新的就是正在点赞的那个item
                featuresAdapter.notifyItemChanged(position)

                //专门在热门界面改了panorama的点赞状态和数了
                // Only when the liked city is the one the home screen shows.
                panoramaViewModel.currentPanorama.value?.takeIf { it.id == nowCityInfo.id }?.let {
                    it.isPraise = nowCityInfo.clickState
                    it.likeNum = nowCityInfo.praise
                    //发送更新数据
                    panoramaViewModel.currentPanorama.postValue(it)
                }
            } else {
                Log.d("HotCityFragment", "出错了")
            }
        }
    }

    companion object {
        /**
         * TAG is a constant key for this fragment; newInstance builds it with no arguments.
         */
        const val TAG = "hot_city_fragment"

        @JvmStatic
        fun newInstance(): HotCityFragment {
            return HotCityFragment()
        }
    }
}

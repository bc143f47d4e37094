/*
 * Shows a city's feature categories as swipeable tabs, with a comments bottom sheet and an add
 * button. onCreate reads the city id and routes back presses so that an expanded comment sheet
 * collapses before leaving. It also watches the shared user info to track login and to rebuild the
 * comments child. onCreateView starts loadFeaturesType, which fetches the category list off the
 * main thread and then shows either the empty view or the tabs. The tab listener keeps currentTab
 * as an index into featuresTypeList, and the add button sends that category as JSON to the edit
 * screen.
 */
package cn.obviza.obviza_app.ui

import android.content.res.Resources
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager

import cn.obviza.obviza_app.R
import cn.obviza.obviza_app.adapter.tab.CityFeaturesTabAdapter
import cn.obviza.obviza_app.entity.FeaturesType
import cn.obviza.obviza_app.enums.CommentTypeEnum
import cn.obviza.obviza_app.model.FeaturesViewModel
import cn.obviza.obviza_app.model.UserInfoViewModel
import cn.obviza.obviza_app.ui.tab.FeaturesFoodFragment
import cn.obviza.obviza_app.utils.NavigatorUtil
import cn.obviza.obviza_app.utils.SharedPreferencesUtils

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.tabs.TabLayout
import com.google.gson.GsonBuilder

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// Argument key for the city id
private const val ARG_PARAM1 = "cityId"

class CityFeaturesFragment : Fragment() {

    /**
     * Stays null if no arguments were given, so each later cityId!! needs newInstance to have been
     * used.
     */
    private var cityId: Int? = null

    /**
     * Lazy, so context!! is read only on first use, inside initTab, while the fragment is
     * attached.
     */
    private val preferences by lazy { SharedPreferencesUtils(context!!) }

    private lateinit var userInfoViewModel :UserInfoViewModel
    /**
     * True only while userInfo holds a non-null value; the add button checks it before opening the
     * editor.
     */
    private var isLogin = false

    /**
     * Starts at 0, matching the first page the pager shows before any selection event arrives.
     */
    private var currentTab = 0

    /**
     * Changed only when the sheet is fully collapsed or fully expanded; dragging and settling
     * states leave it as it was.
     */
    private var isCommentsOpen = false

    private lateinit var behavior : BottomSheetBehavior<View>

    /**
     * Set only after the posted add transaction has run, so the observer never replaces a comments
     * child that was never added.
     */
    private var commentLoaded = false

    private lateinit var featuresViewModel: FeaturesViewModel

    /**
     * Empty until the loading coroutine finishes; the add button becomes visible only in initTab,
     * after a non-empty list has arrived.
     */
    var featuresTypeList = listOf<FeaturesType>()

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        arguments?.let {
            cityId = it.getInt(ARG_PARAM1)
        }

        // Bound to this fragment's lifecycle, so the callback intercepts back presses only while
        // the fragment is started.
        requireActivity().onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true){
            override fun handleOnBackPressed() {
                if(isCommentsOpen){
                    behavior.state = BottomSheetBehavior.STATE_COLLAPSED
                }else{
                    NavigatorUtil.instance().goBack()
                }
            }
        })

        featuresViewModel = ViewModelProvider(this).get(FeaturesViewModel::class.java)
        // Scoped to the activity, so the same user info instance is shared with the activity's
        // other fragments.
        userInfoViewModel = ViewModelProvider(requireActivity()).get(UserInfoViewModel::class.java)

        // A login change after the comments child exists swaps in a fresh CommentsFragment under
        // the same tag and container.
        userInfoViewModel.userInfo.observe(this, Observer {
            isLogin = (it != null)
            if(commentLoaded){
                childFragmentManager.beginTransaction().replace(
                    R.id.comments_nav2,
                    CommentsFragment.newInstance(cityId!!, CommentTypeEnum.CITY_FEATURES.code),
                    "comments_fragment"
                ).commit()
            }
        })

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val v: View = inflater.inflate(R.layout.fragment_city_features, container, false)

        val toolbar: Toolbar = v.findViewById(R.id.features_toolbar)
        val toolbarTitle: TextView = v.findViewById(R.id.features_toolbar_title)

        toolbar.setNavigationOnClickListener {
            NavigatorUtil.instance().goBack()
        }

        toolbarTitle.text = resources.getString(R.string.city_features_title)

        loadFeaturesType(v)

        /**
         * init comments
         */
        val commentsBottomV: View = v.findViewById(R.id.features_comment_sheet)
        // Uses the full physical screen height. The sheet gets nine tenths of it, so 2000 px gives
        // 1800 px.
        val height = Resources.getSystem().displayMetrics.heightPixels
        val params = commentsBottomV.layoutParams
        params.height = height * 9 / 10

        behavior = BottomSheetBehavior.from(commentsBottomV)
        behavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback(){
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (newState == BottomSheetBehavior.STATE_COLLAPSED){
                    isCommentsOpen = false
                }
                if(newState == BottomSheetBehavior.STATE_EXPANDED){
                    isCommentsOpen = true
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {

            }
        })

        v.findViewById<FloatingActionButton>(R.id.features_add).setOnClickListener {
            // Without a login, a toast is shown, the login screen is requested, and the editor is
            // not opened.
            if(!isLogin){
                Toast.makeText(context, resources.getString(R.string.auth_token_invalid), Toast.LENGTH_SHORT).show()
                NavigatorUtil.instance().unAuthGoLogin()
                return@setOnClickListener
            }

            val gson = GsonBuilder().create()
            // Serialises the category of the selected tab, for example index 1 when the second tab
            // is active.
            val featuresType = gson.toJson(featuresTypeList[currentTab])

            // TAG is passed as the origin of this navigation.
            NavigatorUtil.instance().goWithAnimate(TAG, "features_edit_fragment", FeaturesEditFragment.newInstance(featuresType))
        }

        // Posting delays the transaction until after onCreateView returns, when the view that
        // holds comments_nav2 has become the fragment's view.
        Handler().post {
            childFragmentManager.beginTransaction().add(
                R.id.comments_nav2,
                CommentsFragment.newInstance(cityId!!, CommentTypeEnum.CITY_FEATURES.code),
                "comments_fragment"
            ).commit()
            commentLoaded = true
        }

        return v
    }

    private fun loadFeaturesType(view: View){
        // Runs in lifecycleScope, so the fetch is cancelled with the fragment. The list is
        // assigned back on the main thread once withContext returns.
        lifecycleScope.launch{
            featuresTypeList = withContext(Dispatchers.IO){
                featuresViewModel.getFeaturesType(cityId!!)
            }
            if(featuresTypeList.isEmpty()){
                setEmptyView(view)
            }else{
                initTab(view, featuresTypeList)
            }
        }
    }

    /**
     * Swaps the loading animation for the empty view when the city has no feature categories.
     */
    fun setEmptyView(view: View){
        val loadingAnimate: View = view.findViewById(R.id.city_features_loading_animate)
        val emptyView: View = view.findViewById(R.id.city_features_empty_view)
        loadingAnimate.visibility = View.GONE
        emptyView.visibility = View.VISIBLE
    }

    fun initTab(view: View, featuresType: List<FeaturesType>){

        val errorView: View = view.findViewById(R.id.city_features_error_view)
        errorView.visibility = View.GONE

        val tabLayout: TabLayout = view.findViewById(R.id.city_features_tab)
        val viewPager: ViewPager = view.findViewById(R.id.city_features_view_pager)

        tabLayout.visibility = View.VISIBLE

        val adapter = CityFeaturesTabAdapter(childFragmentManager)

        // Adds one page per category, in list order, titled with name when preferences.isCN() is
        // true and with nameEn otherwise.
        for (i in featuresType.indices) {
            adapter.addFragment(
                FeaturesFoodFragment.newInstance(featuresType[i].id),
                if(preferences.isCN()) featuresType[i].name else featuresType[i].nameEn
            )
        }

        viewPager.adapter = adapter

        // Added before setupWithViewPager, so pager swipes also reach onTabSelected and keep
        // currentTab in step.
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener{
            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                currentTab = tab!!.position
            }
        })

        // Builds the tabs from the adapter filled above and links tab taps with pager swipes.
        tabLayout.setupWithViewPager(viewPager)

        val addView: View = view.findViewById<View>(R.id.features_add)
        addView.visibility = View.VISIBLE
        viewPager.visibility = View.VISIBLE
    }

    override fun onDestroy() {
        super.onDestroy()
        // Calls childClearStack when the fragment is destroyed.
        NavigatorUtil.instance().childClearStack()
    }

    companion object {

        const val TAG = "city_feature_fragment"

        @JvmStatic
        fun newInstance(cityId: Int) =
            CityFeaturesFragment().apply {
                // onCreate reads the city id back from these arguments.
                arguments = Bundle().apply {
                    putInt(ARG_PARAM1, cityId)
                }
            }
    }
}

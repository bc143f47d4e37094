/*
 * A form screen where the user names and describes a feature of one FeaturesType, picks up to five
 * images, and submits them. newInstance stores the type as JSON in the arguments; onCreate reads
 * that string and gets a view model scoped to the activity, and onCreateView parses it and builds
 * the toolbar, the inputs and a three-column image grid. Taps on the empty view or footer go
 * through selectImage, which either opens the picker, asks for storage permission or sends the
 * user to system settings; the outcomes come back through onRequestPermissionsResult and
 * onActivityResult. On submit, each image is compressed, then uploaded by fileUpload, and the
 * shared list of URLs and the failure counter decide when the form is sent or the attempt is
 * reported as failed.
 */
package cn.obviza.obviza_app.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import cn.obviza.obviza_app.R
import cn.obviza.obviza_app.adapter.FeaturesImageAdapter
import cn.obviza.obviza_app.components.FeaturesImagePreview
import cn.obviza.obviza_app.components.PrimaryButton
import cn.obviza.obviza_app.entity.Features
import cn.obviza.obviza_app.entity.FeaturesImage
import cn.obviza.obviza_app.entity.FeaturesType
import cn.obviza.obviza_app.model.FeaturesViewModel
import cn.obviza.obviza_app.utils.ImageLoader
import cn.obviza.obviza_app.utils.NavigatorUtil
import cn.obviza.obviza_app.utils.QiniuUtil
import cn.obviza.obviza_app.utils.SharedPreferencesUtils
import cn.obviza.obviza_app.utils.UriUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.google.android.material.textfield.TextInputEditText
import com.google.gson.GsonBuilder
import com.lxj.xpopup.XPopup
import com.qiniu.android.storage.UpProgressHandler
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType

import java.io.File
import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

/**
 * Key name for the type argument; newInstance and onCreate both use the same literal
 * "featuresType", so this value must keep matching it.
 */
private const val FEATURES_TYPE = "featuresType"

class FeaturesEditFragment : BaseFragment() {

    /**
     * Raw JSON of the FeaturesType taken from the arguments in onCreate and parsed in
     * onCreateView.
     */
    private var featuresTypeStr: String? = null
    /**
     * Its id is sent with the form, and its name or nameEn becomes part of the toolbar title.
     */
    private lateinit var featuresType: FeaturesType
    /**
     * Lazy, so the context is first read when a method needs it; context!! throws if that happens
     * while the fragment is detached.
     */
    private val preferences by lazy {  // 初始化状态存储对象
        SharedPreferencesUtils(context!!)
    }
    private var imageUri: Uri? = null
    /**
     * Taken from the activity's ViewModelProvider, so every fragment asking the same activity gets
     * the same instance.
     */
    private lateinit var featuresViewModel: FeaturesViewModel

    /**
     * Starts empty and is handed to the adapter as its first data set; later picks are added
     * through selectedImagesAdapter.data.
     */
    private val selectedImages: MutableList<FeaturesImage> = mutableListOf()
    private lateinit var selectedImageListView: RecyclerView
    private lateinit var selectedImagesAdapter: FeaturesImageAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            featuresTypeStr = it.getString("featuresType")
        }
        // Scoped to requireActivity(), which throws if this runs before the fragment is attached.
        featuresViewModel = ViewModelProvider(requireActivity()).get(FeaturesViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(R.layout.fragment_features_edit, container, false)
        val toolbarContainer = view!!.findViewById<View>(R.id.features_edit_toolbar)
        val toolbar = toolbarContainer.findViewById<Toolbar>(R.id.primary_toolbar)
        val toolbarTitle = toolbarContainer.findViewById<TextView>(R.id.primary_toolbar_title)
        toolbar.setNavigationOnClickListener { NavigatorUtil.instance().goBack() }

        // 获取特征种类
        featuresType = GsonBuilder().create().fromJson(featuresTypeStr, FeaturesType::class.java)

        val nameEditText = view.findViewById<TextInputEditText>(R.id.features_input_name)
        val descriptionEditText = view.findViewById<TextInputEditText>(R.id.features_input_description)

        val title: String = resources.getString(R.string.features_edit_title)
        // preferences.isCN() picks the Chinese name; any other setting uses the English one.
        val featuresName: String = if (preferences.isCN()) {featuresType.name} else {featuresType.nameEn}

        // The title resource is a format pattern that takes the localized type name as its
        // argument.
        toolbarTitle.text = String.format(title, featuresName)
        nameEditText.hint = resources.getString(R.string.features_edit_name_hint)
        descriptionEditText.hint = resources.getString(R.string.features_edit_description_hint)

        selectedImageListView = view.findViewById(R.id.features_edit_image_list)

        // 禁用RecyclerView的更新动画
        (selectedImageListView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

        selectedImagesAdapter = FeaturesImageAdapter()
        val imageLoader = ImageLoader()
        // Only views with these ids trigger the child-click listener below.
        selectedImagesAdapter.addChildClickViewIds(R.id.features_selected_image_delete,
                R.id.features_selected_image_item)
        // position indexes the adapter's data, so it addresses the same FeaturesImage that is
        // shown.
        selectedImagesAdapter.setOnItemChildClickListener(OnItemChildClickListener { _, imageView, position ->
            when (imageView.id) {
                R.id.features_selected_image_delete -> {
                    // Removing an item lowers data.size, which frees a slot under the five-image
                    // limit that selectImage and pickPhoto check.
                    selectedImagesAdapter.remove(position)
                }
                R.id.features_selected_image_item -> {
                    // 将View转换为ImageView
                    val editOrPreviewImageView = imageView as ImageView
                    // 获取图片的uri
                    val selected = selectedImagesAdapter.data[position]
                    // The local URI is previewed, not an uploaded URL, so preview works before
                    // anything is submitted.
                    val uri: Uri = selected.uri
                    // 使用自定义的图片预览
                    val customImagePopupView = FeaturesImagePreview(context!!)
                    // The tapped view is passed as the source view of the preview popup.
                    customImagePopupView.setSingleSrcView(editOrPreviewImageView, uri)
                    customImagePopupView.setXPopupImageLoader(imageLoader)
                    XPopup.Builder(this.context)
                        .asCustom(customImagePopupView)
                        .show()
                }
            }
        })
        selectedImageListView.adapter = selectedImagesAdapter
        // Three columns per row; the span lookup below widens only the empty view.
        val layoutManager = GridLayoutManager(context, 3, RecyclerView.VERTICAL, false)
        // 空视图Item占满行宽，其余每项占一格
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // With 3 spans per row, the empty view takes all 3 spans and every other item
                // takes 1.
                return if (selectedImagesAdapter.getItemViewType(position) != BaseQuickAdapter.EMPTY_VIEW) {
                    1
                } else {
                    3 // 如果为空视图Item直接占满行宽
                }
            }
        }
        selectedImageListView.layoutManager = layoutManager

        // Shown only while the list has no images; tapping it starts the same selection flow as
        // the footer.
        val emptyImageView = View.inflate(context, R.layout.features_edit_image_empty, null)
        emptyImageView.setOnClickListener { selectImage() }
        selectedImagesAdapter.setEmptyView(emptyImageView)

        // The footer follows the images, so more can be added while the list is not empty.
        val footerImageView = inflater.inflate(R.layout.features_edit_image_footer, container, false)
        footerImageView.setOnClickListener { selectImage() }
        selectedImagesAdapter.setFooterView(footerImageView)

        selectedImagesAdapter.setNewData(selectedImages)

        val editButton = view.findViewById<PrimaryButton>(R.id.features_edit_button)
        // The root view is passed so submitData can read the current name and description.
        editButton.setOnClickListener { submitData(editButton, view) }

        return view
    }

    /**
     * With fewer than five images, this opens the picker if write permission is granted, asks
     * again when a rationale is due, asks once on the first request, and otherwise shows the
     * settings dialog. Example: three images pass the check, and the picker then allows two more.
     */
    private fun selectImage() {
        if (selectedImagesAdapter.data.size < 5) {
            val activity = activity!!

            val hasStoragePermission = ContextCompat.checkSelfPermission(activity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
            if (hasStoragePermission == PackageManager.PERMISSION_GRANTED) {
                Log.d("featuresEdit", "已拥有权限》》》》》》》》")
                pickPhoto()
            } else {   // 没有权限
                // 判断是否需要提示为何需要权限
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    // 需要提示为何需要权限
                    Log.d("featuresEdit", "需要提示为何需要权限>>>>>>>>>>>>>>>>>>>>>>>")
                    // Asks for read and write together; the answer arrives in
                    // onRequestPermissionsResult under MY_PERMISSIONS_READ_STORAGE.
                    requestPermissions(
                            arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                                    MY_PERMISSIONS_READ_STORAGE)
                } else {
                    //  是否是首次申请权限
                    val isFirst: Boolean = preferences.isFirstRequestPermission() // 是否首次申请权限
                    // The flag is cleared right after the first request, so a later refusal
                    // without a rationale leads to openAppDetail instead of another request.
                    if (isFirst) {
                        Log.d("featuresEdit", "申请权限>>>>>>>>>>>>>>>>>>>>>>>")
                        // 首次申请权限
                        requestPermissions(
                                arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                                        MY_PERMISSIONS_READ_STORAGE
                        )
                        // 首次申请后将状态修改为不是首次申请
                        preferences.setFirstRequestPermission(false)
                    } else {
                        // 引导用户至设置页手动开启
                        Log.d("featuresEdit", "引导开启>>>>>>>>>>>>>>>>>>>>>>>")
                        openAppDetail()
                    }
                }
            }
        } else {    // 限制图片最多数量
            // Reached at five or more images.
            Toast.makeText(context, resources.getString(R.string.features_edit_image_max_toast), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Opens the picker; the chosen images come back to onActivityResult under
     * CHOOSE_IMAGE_RESULT_CODE.
     */
    private fun pickPhoto() {
        Matisse.from(this@FeaturesEditFragment)
                .choose(MimeType.ofImage())
                .maxSelectable(5 - selectedImagesAdapter.data.size)
                .thumbnailScale(0.85f)
                .forResult(CHOOSE_IMAGE_RESULT_CODE)
    }

    private fun submitData(editButton: PrimaryButton, view: View) {
        // While editButton.isClicked() is true, nothing is validated or uploaded.
        if (editButton.isClicked()) {
            return
        }
        // A reference to the adapter's own list; its size is the number of callbacks the upload
        // tally waits for.
        val selectedData = selectedImagesAdapter.data // 选择的图片
        val nameEditText = view.findViewById<TextInputEditText>(R.id.features_input_name)
        val descriptionEditText = view.findViewById<TextInputEditText>(R.id.features_input_description)
        val name = nameEditText.text.toString()
        val description = descriptionEditText.text.toString()
        // validate name
        if (name.isNotEmpty() && name.length <= 8) {  // 填写了
        } else {
            nameEditText.error = getString(R.string.features_edit_name_error)
            nameEditText.requestFocus() // 获取焦点
            return
        }
        // validate images数量
        if (selectedData.isEmpty()) {  // 不能为空
            Toast.makeText(context!!, getString(R.string.features_edit_image_error), Toast.LENGTH_SHORT).show()
            return
        }

        // Shared by every compress and upload callback of this submit. URLs are added in the order
        // uploads finish, not the order of selection.
        val uploadedUrl = ArrayList<String>()    // 存储成功上传到七牛云的链接
        var failedCount = 0
        editButton.startLoading()
        // Every image is compressed and uploaded on its own. The index ties each callback back to
        // its adapter item.
        for ((index, selected) in selectedData.withIndex()) { // 得到索引和值
            // Luban needs a file path, so each content URI is resolved first.
            val filePath = UriUtil.getPathFromURI(context, selected.uri)

            // Empty paths and paths ending in gif are filtered out of compression; images below
            // 300 KB are left as they are.
            Luban.with(context) // 使用Luban图片压缩
                .load(filePath) // 传入要压缩的图片
                .ignoreBy(300)  // 设置忽略压缩的大小，单位为 KB
                // 跳过空路径和gif图片
                .filter { path: String ->
                    !(path.isEmpty() || path.toLowerCase(Locale.getDefault()).endsWith("gif"))
                }
                .setCompressListener(object : OnCompressListener {  // set compress listener
                    override fun onStart() {
                        // 压缩开始前调用
                    }

                    // Each compressed file goes to fileUpload with the image's index. Example
                    // tally with three images: three good URLs submit the form, while two URLs and
                    // one "error" reach 2 + 1 = 3 and take the failure branch.
                    override fun onSuccess(cropFile: File?) {
                        // 压缩成功后调用，返回压缩后的图片文件
                        cropFile?.let {
                            // Only a real URL is kept, because the callback passes the string
                            // "error" on failure. The form is submitted only once the URL count
                            // equals the number of selected images. Once every image has answered
                            // with some failed, the failure branch below stops the loading state.
                            fileUpload(it, index) { qnUrl ->
                                // 这样存储的list, 可能顺序会乱，如果部分上传成功的话
                                if (qnUrl != "error") uploadedUrl.add(qnUrl) else failedCount++ // 展示的图片为本地的，显示的时候还是上传七牛云的顺序
                                // 所有照片都已上传
                                if (uploadedUrl.size == selectedData.size) {
                                    // 提交表单所有图片数据 上传实例关联
                                    lifecycleScope.launch {
                                    // submitForm runs on the IO dispatcher; the launch started
                                    // from lifecycleScope resumes on the main thread for the UI
                                    // code below.
                                    val res = withContext(Dispatchers.IO) {
                                        val features = Features(featuresType.id, name, description,
                                                uploadedUrl)
                                        featuresViewModel.submitForm(features)
                                    }
                                        editButton.stopLoading()
                                        // Only code 200 counts as saved and closes the screen; any
                                        // other code keeps the form open for another try.
                                        if (res.code == 200) {  // 提交成功
                                            Toast.makeText(context!!, getString(R.string.save_success), Toast.LENGTH_SHORT).show()
                                            NavigatorUtil.instance().goBack()
                                        } else {   // 提交失败
                                            Toast.makeText(context!!, getString(R.string.save_failed), Toast.LENGTH_SHORT).show()
                                        }
                                    }
                                } else if (uploadedUrl.size + failedCount == selectedData.size) {
                                    // 所有图片都已回调，上传成功的照片没有达到全部，则表示上传失败
                                    activity?.runOnUiThread {
                                        // 更新UI不能在子线程
                                        editButton.stopLoading()
                                        // In this branch at least one image failed, so nothing is
                                        // submitted and the URLs already uploaded are not used.
                                        Toast.makeText(context!!, getString(R.string.save_failed), Toast.LENGTH_SHORT).show()
                                    }
                                }
                            }
                        }
                    }

                    // A compression error shows the failure and stops loading for this image only;
                    // the other images keep compressing and uploading.
                    override fun onError(e: Throwable?) {
                        // 当压缩过程出现问题时调用
                        e?.printStackTrace()
                        Toast.makeText(context, getString(R.string.save_failed), Toast.LENGTH_SHORT).show()
                        editButton.stopLoading()  // 失败也要停止加载
                    }
                }).launch()    //启动压缩
        }
    }

    /**
     * Uploads one file on the IO dispatcher. Progress and completion update the matching adapter
     * item and redraw it, and finish receives either a URL or the string "error".
     */
    private fun fileUpload(cropFile: File, index: Int, finish: (String) -> Unit) {
        lifecycleScope.launch {
            withContext(Dispatchers.IO) {
                // The item is looked up by index once, when the coroutine starts, and all progress
                // for this upload is written to it.
                val selected = selectedImagesAdapter.data[index]
                QiniuUtil.upload(cropFile, UpProgressHandler { _, d ->     // 进度回调
                    // 标记已开始上传，显示进度条
                    selected.uploadStarted = true
                    // 修改进度文本
                    selected.percent = "${((d * 100).toInt())}%"
                    // If the fragment is no longer attached to an activity, the redraw is skipped,
                    // but the item fields are still updated.
                    activity?.runOnUiThread {
                        // 更新UI不能在子线程
                        selectedImagesAdapter.notifyItemChanged(index)
                    }
                }, {qnUrl ->
                    selected.uploadStarted = false // 不显示
                    activity?.runOnUiThread {
                        // 更新UI不能在子线程
                        selectedImagesAdapter.notifyItemChanged(index)
                    }
                    // finish runs where the upload's completion callback runs, which is why the
                    // caller's UI work goes through lifecycleScope or runOnUiThread.
                    finish(qnUrl)
                })
            }
        }
    }

    /**
     * Explains why the permission is needed and, if confirmed, opens this app's page in system
     * settings; cancel just closes the dialog.
     */
    private fun openAppDetail() {
        val builder = AlertDialog.Builder(context!!)
        builder.setTitle(R.string.prompt_title)
        builder.setMessage(R.string.authorize_guide)
        builder.setPositiveButton(R.string.authorize_button_text) { _, _ ->
            val intent = Intent()
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            // A "package:" URI pointing at this app's own package name.
            intent.data = Uri.parse("package:${context!!.packageName}") // 获取包名
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
            startActivity(intent)
        }
        builder.setNegativeButton(R.string.app_cancel, null)
        builder.show()
    }

    /**
     * grantResults[0] is the read permission because it comes first in the requested array. An
     * empty result, such as an interrupted request, counts as cancelled.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        when (requestCode) {
            MY_PERMISSIONS_READ_STORAGE -> {
                // 已授权则选择图片，否则提示操作取消
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    pickPhoto()

                    Log.i("featuresEdit", "获取到权限")
                } else {
                    Toast.makeText(context!!, resources.getString(R.string.operate_cancel), Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * Appends every picked URI to the adapter's data and redraws the whole list; a cancelled pick
     * adds nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        Log.i("Features edit", resultCode.toString())
        when (requestCode) {
            CHOOSE_IMAGE_RESULT_CODE -> if (resultCode == Activity.RESULT_OK) {
                val images = Matisse.obtainResult(data)
                // Keeps the first URI of the latest pick.
                this.imageUri = images[0]
                for (index in images.indices) {
                    selectedImagesAdapter.data.add(FeaturesImage(images[index])) // Uri添加
                }
                Log.d("Matisse", "images: $images")
                Log.d("Matisse", "===================================")
                Log.d("Matisse", "sle: ${selectedImages.size}")
                // Items were added straight to the data list, so the whole list must be redrawn
                // for them to appear.
                selectedImagesAdapter.notifyDataSetChanged()
            }
        }
    }

    companion object {

        const val TAG = "features_edit_fragment"

        /**
         * Request code for the picker result that onActivityResult checks.
         */
        private const val CHOOSE_IMAGE_RESULT_CODE = 9528
        /**
         * Request code for the storage permission result that onRequestPermissionsResult checks.
         */
        private const val MY_PERMISSIONS_READ_STORAGE = 9527

        /**
         * Creates the fragment with the FeaturesType JSON stored under the key that onCreate
         * reads.
         */
        @JvmStatic
        fun newInstance(featuresType: String) =
            FeaturesEditFragment().apply {
                arguments = Bundle().apply {
                    putString("featuresType", featuresType)
                }
            }
    }
}

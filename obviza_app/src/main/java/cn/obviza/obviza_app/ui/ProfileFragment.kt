/*
 * Shows the signed-in user's avatar, nickname and email, opens the edit screens and lets the user
 * replace the avatar. Profile data comes from an activity-scoped UserInfoViewModel, and its
 * observer redraws the views through updateView. A new avatar goes from the avatar click through
 * selectImage (permission check), pickPhoto (image picker), onActivityResult and saveAvatar
 * (upload, then server update). After a successful save the changed UserInfo is posted back into
 * the same LiveData, so the observer redraws the profile with the new picture.
 */
package cn.obviza.obviza_app.ui

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity.RESULT_OK
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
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
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope

import cn.obviza.obviza_app.R
import cn.obviza.obviza_app.entity.ApiResult
import cn.obviza.obviza_app.entity.UserInfo
import cn.obviza.obviza_app.enums.LoginTypeEnum
import cn.obviza.obviza_app.model.UserInfoViewModel
import cn.obviza.obviza_app.utils.NavigatorUtil
import cn.obviza.obviza_app.utils.QiniuUtil
import cn.obviza.obviza_app.utils.SharedPreferencesUtils

import com.bumptech.glide.Glide
import com.lxj.xpopup.XPopup
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ProfileFragment : BaseFragment() {

	private lateinit var currentView: View
	private lateinit var userInfoViewModel: UserInfoViewModel

	/**
	 * Set in onActivityResult and read by saveAvatar; holds the single image the user picked.
	 */
	private var imageUri: Uri? = null
	/**
	 * Lazy, so the context is read only on first use in selectImage, when the fragment is
	 * attached.
	 */
	private val preferences: SharedPreferencesUtils by lazy {
		SharedPreferencesUtils(context!!)
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// Scoping to the activity gives every fragment there that asks the same way one shared
		// instance, so changes posted elsewhere reach this screen.
		userInfoViewModel = ViewModelProvider(requireActivity()).get(UserInfoViewModel::class.java)
		// Bound to the fragment's lifecycle, so values arrive only once it is started, after
		// onCreateView has set currentView; null values are skipped.
		userInfoViewModel.userInfo.observe(this, Observer<UserInfo?> {
			it?.let { updateView(it) }
		})
	}

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View {
		currentView = inflater.inflate(R.layout.fragment_profile, container, false)

		val tabTitle = currentView.findViewById<TextView>(R.id.primary_toolbar_title)
		tabTitle.text = this.resources.getText(R.string.profile_title)
		tabTitle.setTextColor(ContextCompat.getColor(context!!, R.color.colorWhite))

		val toolbar = currentView.findViewById<View>(R.id.profile_toolbar)
		val toolbarView = toolbar.findViewById<Toolbar>(R.id.primary_toolbar)
		val backView = ContextCompat.getDrawable(context!!, R.drawable.ic_back_white)
		toolbarView.navigationIcon = backView
		toolbarView.setNavigationOnClickListener {
			NavigatorUtil.instance().goBack()
		}

		// 修改昵称布局
		currentView.findViewById<View>(R.id.profile_change_nickname).setOnClickListener {
			// Both edit rows open the same fragment tag, and only the mode string passed to
			// newInstance differs.
			NavigatorUtil.instance().goWithAnimate(
                TAG,
                "profile_edit_fragment",
                ProfileEditFragment.newInstance("nickname")
            )
		}

		// 修改密码布局
		currentView.findViewById<View>(R.id.profile_change_password).setOnClickListener {
			NavigatorUtil.instance().goWithAnimate(
                TAG,
                "profile_edit_fragment",
                ProfileEditFragment.newInstance("password")
            )
		}

		currentView.findViewById<ImageView>(R.id.profile_avatar).setOnClickListener {
			selectImage()
		}

		return currentView
	}

	@SuppressLint("CheckResult")
	private fun updateView(userInfo: UserInfo) {
		val avatarView = currentView.findViewById<ImageView>(R.id.profile_avatar)
		val nicknameView = currentView.findViewById<TextView>(R.id.profile_nickname)
		val emailView = currentView.findViewById<TextView>(R.id.profile_email)

		// 渲染头像图片
		Glide.with(this)
            .load(userInfo.avatar)
            .placeholder(R.drawable.ic_avatar)
            .into(avatarView)

		nicknameView.text = userInfo.nickname
		emailView.text = userInfo.email

		// 隐藏修改密码
		if (userInfo.source != LoginTypeEnum.REGISTER.code) {
			currentView.findViewById<View>(R.id.profile_change_password).visibility = View.GONE
			currentView.findViewById<View>(R.id.profile_line2).visibility = View.GONE

			// 隐藏修改邮箱
			currentView.findViewById<View>(R.id.profile_change_email).visibility = View.GONE
			currentView.findViewById<View>(R.id.profile_line3).visibility = View.GONE
		}
	}

	/**
	 * There are four outcomes. If the permission is already held, the picker opens. If a rationale
	 * is due, the request is sent again. On the very first request it is sent and the stored flag
	 * is cleared. After that, the user is sent to the system settings dialog.
	 */
	private fun selectImage() {
		// Check for the external storage permission
		if (ContextCompat.checkSelfPermission(
                activity!!,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
		) {
			// 需要说明权限原因时，直接再次请求
			if (ActivityCompat.shouldShowRequestPermissionRationale(
                    activity!!,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                )
			) {
				Log.d("featuresEdit", "需要提示为何需要权限>>>>>>>>>>>>>>>>>>>>>>>")
				requestPermissions(
                    arrayOf(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ), MY_PERMISSIONS_READ_STORAGE
                )
			} else {
				// 是否已申请过权限
				if (preferences.isFirstRequestPermission) {
					Log.d("featuresEdit", "申请权限>>>>>>>>>>>>>>>>>>>>>>>")
					requestPermissions(
                        arrayOf(
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        ), MY_PERMISSIONS_READ_STORAGE
                    )
					// 更新状态
					preferences.isFirstRequestPermission = false
				} else {
					Log.d("featuresEdit", "引导开启>>>>>>>>>>>>>>>>>>>>>>>")
					openAppDetail()
				}
			}
		} else {
			Log.d("featuresEdit", "已拥有权限》》》》》》》》")
			pickPhoto()
		}
	}

	/**
	 * 启动应用的设置
	 */
	private fun openAppDetail() {
		// Cancel just closes the dialog. The positive button opens this app's system details page,
		// where the permission can be granted by hand.
		val builder = AlertDialog.Builder(context!!)
		builder.setTitle(R.string.prompt_title)
		builder.setMessage(R.string.authorize_guide)
		builder.setPositiveButton(R.string.authorize_button_text) { _, _ ->
			val intent = Intent()
			intent.action = android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS
			intent.addCategory(Intent.CATEGORY_DEFAULT)
			intent.data = Uri.parse("package:" + context!!.packageName)
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
			intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
			startActivity(intent)
		}
		builder.setNegativeButton(R.string.app_cancel, null)
		builder.show()
	}

	/**
	 * Only the first result is checked, which is the read permission because it is first in the
	 * requested array. An empty array means the request was cancelled, and it shows the same
	 * cancel toast as a denial.
	 */
	override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
	) {
		when (requestCode) {
			MY_PERMISSIONS_READ_STORAGE -> {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					pickPhoto()
					Log.i("featuresEdit", "获取到权限")
				} else {
					Toast.makeText(
						context!!,
						resources.getString(R.string.operate_cancel),
						Toast.LENGTH_SHORT
					)
						.show()
				}
				return
			}
		}
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		Log.i("Features edit", resultCode.toString())
		// A cancelled picker returns something other than RESULT_OK and is ignored, so imageUri
		// keeps its old value.
		if (requestCode == CHOOSE_IMAGE_RESULT_CODE) {
			if (resultCode == RESULT_OK) {
				// The picker allows one selection, so the first URI is the chosen image.
				val uris = Matisse.obtainResult(data)
				imageUri = uris[0]
				Log.d("Matisse", "images: $uris")

				saveAvatar()
			}
		}
	}

	private fun pickPhoto() {
		// The request code ties this picker result to the check in onActivityResult.
		Matisse.from(this)
            .choose(MimeType.ofImage())
            .maxSelectable(1)
            .thumbnailScale(0.85f)
            .forResult(CHOOSE_IMAGE_RESULT_CODE)
	}

	/**
	 * 修改头像
	 */
	private fun saveAvatar() {
		// Uses two coroutines. The outer one shows the loading dialog, opens the image stream on
		// the IO dispatcher and starts the upload. The upload callback then launches a second
		// coroutine that stores the uploaded value through updateAvatar and closes the dialog. A
		// 200 response updates the cached user and posts it, so updateView reloads the avatar with
		// Glide.
		imageUri?.let {

			lifecycleScope.launch {
				val dialog = XPopup.Builder(context)
					.asLoading("正在上传")
					.show()

				val result = withContext(Dispatchers.IO) {
					val fileInputStream = context!!.contentResolver.openInputStream(imageUri!!)!!

					QiniuUtil.uploadImage(fileInputStream) { data ->
						Log.d("Profile", "头像上传完毕: $data")

						lifecycleScope.launch {
							val updateAvatarResult = withContext(Dispatchers.IO) {
								// A failed upload ("error") is not saved as the avatar.
								if (data == "error") ApiResult(500, data, null) else userInfoViewModel.updateAvatar(data)
							}

							dialog.dismiss()
							if (updateAvatarResult.code == 200) {
								Toast.makeText(
									context!!,
									getString(R.string.save_success),
									Toast.LENGTH_SHORT
								)
                                    .show()

								// The cached object is changed in place and then posted, because
								// posting is what notifies the observer and redraws the view.
								val userInfo = userInfoViewModel.userInfo.value
								if (userInfo != null) {
									userInfo.avatar = data

									// 发送到viewModel
									userInfoViewModel.userInfo.postValue(userInfo)
								}
							} else {
								Toast.makeText(
									context!!,
									getString(R.string.save_failed),
									Toast.LENGTH_SHORT
								)
                                    .show()
							}
						}
					}
				}


				// Handles an "error" returned by uploadImage itself, as opposed to one passed to
				// its callback. In that case the dialog is closed here and a failure toast is
				// shown.
				if (result == "error") {
					dialog.dismiss()
					Toast.makeText(
						context!!,
						getString(R.string.save_failed),
						Toast.LENGTH_SHORT
					)
						.show()
				}
			}
		}
	}


	companion object {
		const val TAG = "profile_fragment"
		/**
		 * Two separate codes keep the permission request apart from the picker result.
		 */
		private const val MY_PERMISSIONS_READ_STORAGE = 9527
		private const val CHOOSE_IMAGE_RESULT_CODE = 9528

		@JvmStatic
		fun newInstance(): ProfileFragment = ProfileFragment()

	}
}

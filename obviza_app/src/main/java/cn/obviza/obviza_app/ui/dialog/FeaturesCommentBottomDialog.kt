/*
 * Bottom popup that inflates the comments layout and grows to at most 70% of the window height.
 */
package cn.obviza.obviza_app.ui.dialog

import android.content.Context
import cn.obviza.obviza_app.R
import com.lxj.xpopup.core.BottomPopupView
import com.lxj.xpopup.util.XPopupUtils

class FeaturesCommentBottomDialog(context: Context) : BottomPopupView(context) {

    override fun getMaxHeight(): Int = (XPopupUtils.getWindowHeight(context) * .7f).toInt()

    override fun getImplLayoutId(): Int = R.layout.comments_bottom_dialog

}

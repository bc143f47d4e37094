/*
 * Runnable that opens the attraction detail bottom dialog for the clicked hotspot's id through the
 * home fragment's child fragment manager, then allows hotspot switching again.
 */
package cn.obviza.obviza_app.ui

import cn.obviza.obviza_app.entity.js.HotspotClickParam
import cn.obviza.obviza_app.ui.dialog.AttractionsDetailBottomDetailDialog

/**
 * 显示景点详情Runnable
 */
class ShowDetailRunnable(private val jsObject: HomeFragment.JsObject, private val pointClick: HotspotClickParam) : Runnable {
    override fun run() {
        AttractionsDetailBottomDetailDialog.newInstance(pointClick.id)
            .show(jsObject.homeFragment.childFragmentManager, "attractions_detail_bottom_detail_dialog")
        jsObject.homeFragment.canSwitchHotspot = true
    }
}

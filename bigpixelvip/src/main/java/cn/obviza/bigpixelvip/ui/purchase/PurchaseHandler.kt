/*
 * Forwards purchase-screen clicks to PurchaseViewModel: tapping a plan card records the chosen
 * plan id, and checkout turns that id into a CreateOrderRequest.
 */
package cn.obviza.bigpixelvip.ui.purchase

import android.view.View
import cn.obviza.bigpixelvip.component.purchase.MembershipPlanView
import cn.obviza.bigpixelvip.data.model.CreateOrderRequest
import cn.obviza.bigpixelvip.data.model.PanoInfo
import javax.inject.Inject

class PurchaseHandler @Inject constructor(){
    fun onCardClick(view: View, viewModel: PurchaseViewModel, id : Int) {
        // Taps from any view other than a MembershipPlanView are ignored.
        if ((view is MembershipPlanView).not()) {
            return
        }
        viewModel.selectedId.value = id
    }

    fun checkout(viewModel: PurchaseViewModel, panoInfo: PanoInfo) {
        // With no plan selected, the id falls back to 0, so the request carries "0".
        val id = viewModel.selectedId.value ?: 0
        val request = CreateOrderRequest(id.toString(), 1, panoInfo.id)
        viewModel.checkout(request)
    }
}

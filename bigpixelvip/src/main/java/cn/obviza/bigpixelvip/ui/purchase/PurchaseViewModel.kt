/*
 * Drives the purchase screen through LiveData. checkout and redeemCode each launch a coroutine in
 * viewModelScope and raise purchaseLoading around the OrderRepository call. They then post the
 * result to purchaseOrder or redeemSuccess, or post its message to errorDialog. currentPrice
 * follows selectedId by indexing a fixed price list.
 */
package cn.obviza.bigpixelvip.ui.purchase

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cn.obviza.bigpixelvip.data.model.CreateOrderRequest
import cn.obviza.bigpixelvip.data.model.Order
import cn.obviza.bigpixelvip.data.model.Resource
import cn.obviza.bigpixelvip.data.repository.OrderRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

@HiltViewModel
class PurchaseViewModel @Inject constructor(
    private val orderRepository: OrderRepository
) : ViewModel() {

    val purchaseLoading = MutableLiveData<Boolean>()
    val redeemSuccess = MutableLiveData<String>()
    val errorDialog = MutableLiveData<String>()
    val purchaseOrder = MutableLiveData<Order>()
    val selectedId = MutableLiveData<Int>(1)

    var currentToolbarColor = 0
    var toolbarAlpha = 0

    /**
     * Indexed by selectedId, so selectedId must stay within 0..3; the default of 1 maps to 199.
     */
    private val planPrice = listOf(0, 199, 20, 10)
    val currentPrice: LiveData<Int> = selectedId.map { planPrice[it] }

    fun checkout(orderRequest: CreateOrderRequest): Job = viewModelScope.launch {
        // postValue lets these updates come from any thread; loading is cleared before the outcome
        // is posted.
        purchaseLoading.postValue(true)
        val result = orderRepository.createOrder(orderRequest)
        purchaseLoading.postValue(false)
        // A Loading result posts nothing, so observers keep their previous values.
        when (result) {
            is Resource.Success -> purchaseOrder.postValue(result.data!!)
            is Resource.Error -> errorDialog.postValue(result.message)
            is Resource.Loading -> {}
        }
    }

    fun redeemCode(code: String): Job = viewModelScope.launch {
        purchaseLoading.postValue(true)
        val result = orderRepository.redeemCode(code)
        purchaseLoading.postValue(false)
        // A successful redeem with null data still posts, as an empty string.
        when (result) {
            is Resource.Success -> redeemSuccess.postValue(result.data ?: "")
            is Resource.Error -> errorDialog.postValue(result.message)
            is Resource.Loading -> {}
        }
    }
}

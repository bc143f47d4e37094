package cn.obviza.bigpixelvip.ui.checkout

import androidx.lifecycle.ViewModel

/**
 * Holds no state; bound to the layout as viewModel.
 */
class CheckoutViewModel : ViewModel()

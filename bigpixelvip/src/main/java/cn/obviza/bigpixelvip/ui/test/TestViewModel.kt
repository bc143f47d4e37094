package cn.obviza.bigpixelvip.ui.test

import androidx.lifecycle.ViewModel

/**
 * Empty ViewModel with no state or behaviour.
 */
class TestViewModel : ViewModel() {}

/*
 * Holds no state; the home screen uses MainViewModel for shared data.
 */
package cn.obviza.bigpixelvip.ui.home

import androidx.lifecycle.ViewModel

class HomeViewModel : ViewModel() {
}

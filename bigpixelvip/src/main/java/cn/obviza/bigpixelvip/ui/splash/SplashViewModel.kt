/*
 * Empty ViewModel for the splash screen; it holds no state.
 */
package cn.obviza.bigpixelvip.ui.splash

import androidx.lifecycle.ViewModel

class SplashViewModel : ViewModel() {
}

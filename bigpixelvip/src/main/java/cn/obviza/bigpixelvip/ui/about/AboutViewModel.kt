/*
 * View model scoped to the about fragment; it declares no state or methods.
 */
package cn.obviza.bigpixelvip.ui.about

import androidx.lifecycle.ViewModel

class AboutViewModel : ViewModel() {

}

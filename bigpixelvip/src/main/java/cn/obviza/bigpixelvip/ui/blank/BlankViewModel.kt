/*
 * Holds no state or logic; BlankFragment obtains it scoped to its activity.
 */
package cn.obviza.bigpixelvip.ui.blank

import androidx.lifecycle.ViewModel

class BlankViewModel : ViewModel() {

}

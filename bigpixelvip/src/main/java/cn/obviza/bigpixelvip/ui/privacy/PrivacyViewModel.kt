/*
 * Empty ViewModel; the fragment only binds it to the layout.
 */
package cn.obviza.bigpixelvip.ui.privacy

import androidx.lifecycle.ViewModel

class PrivacyViewModel: ViewModel() {
}

/*
 * Declares no state or behaviour; SettingsFragment obtains an instance through viewModels().
 */
package cn.obviza.bigpixelvip.ui.settings

import androidx.lifecycle.ViewModel

class SettingsViewModel : ViewModel() {
}

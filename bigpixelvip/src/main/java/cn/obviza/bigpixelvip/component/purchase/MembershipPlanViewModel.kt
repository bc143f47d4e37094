/*
 * Declares an empty ViewModel with no state or methods of its own.
 */
package cn.obviza.bigpixelvip.component.purchase

import androidx.lifecycle.ViewModel

class MembershipPlanViewModel : ViewModel()

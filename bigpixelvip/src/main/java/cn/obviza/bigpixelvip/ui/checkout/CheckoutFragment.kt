/*
 * Shows an order's checkout screen built from navigation arguments. onCreateView inflates the
 * binding, hands it the view model and the order, and picks the unit label: the order's unit,
 * unless a lockPano argument is given, in which case its name is used. The toolbar's navigation
 * icon pops the navigation back stack.
 */
package cn.obviza.bigpixelvip.ui.checkout

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import cn.obviza.bigpixelvip.databinding.FragmentCheckoutBinding

class CheckoutFragment : Fragment() {

    /**
     * Scoped to this fragment, unlike the activity-scoped model in BlankFragment.
     */
    private val viewModel by viewModels<CheckoutViewModel>()
    private val args by navArgs<CheckoutFragmentArgs>()
    private lateinit var dataBinding: FragmentCheckoutBinding

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        dataBinding = FragmentCheckoutBinding.inflate(inflater, container, false)
        dataBinding.viewModel = viewModel
        dataBinding.order = args.order
        dataBinding.unitName = args.order.unit
        // This overrides the label set on the line above, so the order of these two assignments
        // matters.
        args.lockPano?.let {
            dataBinding.unitName = it.name
        }
        dataBinding.checkoutToolbar.setNavigationOnClickListener {
            findNavController().popBackStack()
        }
        return dataBinding.root
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment.
         *
         * @return A new instance of fragment CheckoutFragment.
         */
        fun newInstance() = CheckoutFragment()
    }
}

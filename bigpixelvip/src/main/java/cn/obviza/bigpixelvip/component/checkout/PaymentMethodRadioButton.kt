/*
 * Shows a payment-method layout, with a name text and a logo image, as the leading drawable of a
 * Material radio button. Each constructor calls init, which inflates the layout without a parent,
 * looks up its two child views and then snapshots the whole layout into a bitmap once. Later
 * changes to the inflated views do not show on the button unless redrawLayout runs again.
 */
package cn.obviza.bigpixelvip.component.checkout

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.obviza.bigpixelvip.R

import com.google.android.material.radiobutton.MaterialRadioButton

class PaymentMethodRadioButton : MaterialRadioButton {
    private lateinit var view: View
    private lateinit var textView: TextView
    private lateinit var imageView: ImageView

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(context)
    }

    private fun init(context: Context) {
        val inflater = LayoutInflater.from(context)
        // With a null parent, the root's XML layout params are not applied, so the size comes only
        // from the measure pass in redrawLayout.
        view = inflater.inflate(R.layout.payment_method_radio_button, null)
        textView = view.findViewById(R.id.payment_method_name)
        imageView = view.findViewById(R.id.payment_method_logo)
        redrawLayout()
    }

    // Renders the inflated layout into a bitmap and shows it as the left compound drawable
    private fun redrawLayout() {
        view.isDrawingCacheEnabled = true
        // A spec of 0 is UNSPECIFIED on both axes, so the layout measures at its natural content
        // size, and that size becomes the bitmap's size.
        view.measure(0, 0)
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)

        view.buildDrawingCache(true)
        val bitmap = Bitmap.createBitmap(view.drawingCache)
        setCompoundDrawablesWithIntrinsicBounds(BitmapDrawable(resources, bitmap), null, null, null)
        view.isDrawingCacheEnabled = false
    }
}

// Stand-in for the VerticalSeekBar library (not served): a seek bar drawn and dragged vertically, its minimum at the
// bottom. Changes made by dragging reach the listener with fromUser = true, changes set in code with false.
package com.h6ah4i.android.widget.verticalseekbar

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.SeekBar
import androidx.appcompat.widget.AppCompatSeekBar

class VerticalSeekBar(context: Context, attrs: AttributeSet?) : AppCompatSeekBar(context, attrs) {
    private var listener: OnSeekBarChangeListener? = null
    private var dragging = false

    override fun setOnSeekBarChangeListener(l: OnSeekBarChangeListener?) {
        listener = l
        super.setOnSeekBarChangeListener(object : OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                listener?.onProgressChanged(seekBar, progress, fromUser || dragging)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                listener?.onStartTrackingTouch(seekBar)
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                listener?.onStopTrackingTouch(seekBar)
            }
        })
    }

    // The bar is laid out as a horizontal one turned a quarter turn: width and height trade places.
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(h, w, oldh, oldw)
    }

    @Synchronized
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec)
        setMeasuredDimension(measuredHeight, measuredWidth)
    }

    override fun onDraw(c: Canvas) {
        c.rotate(-90f)
        c.translate(-height.toFloat(), 0f)
        super.onDraw(c)
    }

    @Synchronized
    override fun setProgress(progress: Int) {
        super.setProgress(progress)
        // The thumb is placed from the turned size.
        onSizeChanged(width, height, 0, 0)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled) {
            return false
        }
        when (event.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP -> {
                if (event.action == MotionEvent.ACTION_DOWN) {
                    parent?.requestDisallowInterceptTouchEvent(true)
                    listener?.onStartTrackingTouch(this)
                }
                val length = height - paddingLeft - paddingRight
                val fromBottom = (height - paddingLeft - event.y).coerceIn(0f, length.toFloat())
                dragging = true
                progress = if (length > 0) Math.round(max * fromBottom / length) else 0
                dragging = false
                if (event.action == MotionEvent.ACTION_UP) {
                    listener?.onStopTrackingTouch(this)
                }
            }
            MotionEvent.ACTION_CANCEL -> listener?.onStopTrackingTouch(this)
        }
        return true
    }
}

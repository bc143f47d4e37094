/*
 * Bottom-anchored comment dialog. showInput stores an optional title, prefilled text and a submit
 * callback, then calls show, which fills the views built in onCreate and raises the soft keyboard.
 * Tapping the send icon copies the field into content and hands it, with the dialog itself, to the
 * callback. Empty text is ignored. While the callback works, startLoading and stopLoading swap the
 * send icon with a progress view, and dismiss hides the keyboard before closing.
 */
package cn.obviza.obviza_app.components

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView
import cn.obviza.obviza_app.R
import com.google.android.material.textfield.TextInputEditText

/**
 * 主要评论输入
 */
class PrimaryCommentInput(context: Context, themeResId: Int) : Dialog(context, themeResId) {

    private val logTag = "PrimaryInputDialog"

    /**
     * Placeholder callback used until showInput replaces it. It only logs and returns false.
     */
    private var commentSubmit: SimpleCommentInput.SimpleCommentInputSubmit =
        object : SimpleCommentInput.SimpleCommentInputSubmit {
            override fun commentSubmit(comment: String, inputDialog: PrimaryCommentInput?): Boolean {
                Log.d(logTag, "original submit >>>>")
                return false
            }
        }

    private lateinit var commentInput: TextInputEditText
    private lateinit var titleView: TextView

    /**
     * content persists between shows: showInput or a send tap sets it, and every show writes it
     * back into the field.
     */
    private var content: String = ""
    private var title: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.primary_comment_input)
        // The window is needed to set width and gravity. Without one, onCreate ends with
        // NullPointerException.
        val window = window ?: throw NullPointerException()
        val layoutParams = window.attributes
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams.gravity = Gravity.BOTTOM
        window.attributes = layoutParams

        commentInput = findViewById(R.id.comments_input_edit)
        // Caps the field at 150 chars. Because LengthFilter also applies to setText, a longer
        // prefilled comment from showInput is cut to 150 too.
        commentInput.filters = arrayOf(InputFilter.LengthFilter(150))
        titleView = findViewById(R.id.comments_input_title)

        val submitButton = findViewById<ImageView>(R.id.comments_input_submit)

        submitButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // content is stored before the empty check, so a cleared field also clears content
                // for the next show.
                content = commentInput.text.toString()
                if (content.isEmpty()) {
                    return
                }

                // The dialog is passed so the callback can call startLoading, stopLoading or
                // dismiss on it. The returned Boolean is ignored here.
                commentSubmit.commentSubmit(content, this@PrimaryCommentInput)
            }
        })

        commentInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val input = s.toString()
                // The icon is only a hint, black when empty and blue otherwise. The click handler
                // repeats its own empty check.
                if (input.isEmpty()) {
                    submitButton.setImageResource(R.drawable.ic_send_black_24dp)
                } else {
                    submitButton.setImageResource(R.drawable.ic_send_blue_24dp)
                }
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }

    /**
     * 开始加载，隐藏发送按钮
     */
    fun startLoading() {
        // The send icon is looked up again on each call and set to GONE, so it takes no taps while
        // loading.
        val submitButton = findViewById<ImageView>(R.id.comments_input_submit)
        val loadingView = findViewById<View>(R.id.comments_input_loading)

        submitButton.visibility = View.GONE
        loadingView.visibility = View.VISIBLE
    }

    /**
     * 停止加载，显示发送按钮
     */
    fun stopLoading() {
        val submitButton = findViewById<ImageView>(R.id.comments_input_submit)
        val loadingView = findViewById<View>(R.id.comments_input_loading)

        submitButton.visibility = View.VISIBLE
        loadingView.visibility = View.GONE
    }

    /**
     * super.show must come first: on the first show it runs onCreate, which assigns the lateinit
     * titleView and commentInput used below.
     */
    override fun show() {
        super.show()

        // Example: showInput(null, null, cb) on a fresh dialog leaves title empty, so it becomes
        // the default comment title. A title set once is kept for later shows.
        if (title.isEmpty()) {
            title = context.getString(R.string.comments_input_title_comment)
        }
        titleView.text = title
        commentInput.setText(content)
        commentInput.requestFocus()
        showKeyboard()
    }

    override fun dismiss() {
        // The keyboard is hidden before super.dismiss, while commentInput still has a window
        // token.
        hideKeyboard()
        super.dismiss()
    }

    fun showInput(
        showTitle: String?,
        showComment: String?,
        commentInputSubmit: SimpleCommentInput.SimpleCommentInputSubmit
    ) {
        Log.d("reply", "show title : $showTitle")
        if (showTitle != null) {
            title = showTitle
        }
        if (showComment != null) {
            content = showComment
        }
        commentSubmit = commentInputSubmit

        show()
    }

    private fun showKeyboard() {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Opens the keyboard right away so typing can start. dismiss closes it again through
        // hideKeyboard.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
    }

    private fun hideKeyboard() {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(commentInput.windowToken, 0)
    }
}

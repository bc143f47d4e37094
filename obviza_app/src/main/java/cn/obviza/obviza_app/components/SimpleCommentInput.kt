/*
 * Comment bar that opens PrimaryCommentInput dialogs. Tapping the bar first checks the stored app
 * token. With no token it shows a toast and sends the user to login; otherwise it opens a fresh
 * dialog wired to the callback from setCommentSubmitMethod. replyUser opens a dialog directly,
 * titled with the reply user's name and using its own callback, and skips the token check.
 * SimpleCommentInputSubmit is the contract both classes call with the typed text and the dialog.
 */
package cn.obviza.obviza_app.components

import android.content.Context
import android.content.ContextWrapper
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import cn.obviza.obviza_app.R
import cn.obviza.obviza_app.utils.NavigatorUtil
import cn.obviza.obviza_app.utils.SharedPreferencesUtils

class SimpleCommentInput(context: Context, attrs: AttributeSet) : RelativeLayout(context, attrs) {

    private val logTag = "SimpleCommentInput"

    /**
     * lazy, so the preferences helper is built only on the first tap of the comment area.
     */
    private val preferences: SharedPreferencesUtils by lazy {
        SharedPreferencesUtils(context)
    }
    /**
     * With this as root, the layout is attached and inflate returns this view, so child lookups go
     * through it.
     */
    private val view: View = LayoutInflater.from(context).inflate(R.layout.simple_comment_input, this)
    /**
     * Default callback until setCommentSubmitMethod is called. It only logs and returns false.
     */
    private var commentSubmit: SimpleCommentInputSubmit =
        object : SimpleCommentInputSubmit {
            override fun commentSubmit(comment: String, inputDialog: PrimaryCommentInput?): Boolean {
                Log.d(logTag, "original submit >>>>")
                return false
            }
        }

    /**
     * Runs after the initialisers above, so view already holds the inflated layout.
     */
    init {
        initComponent()
    }

    private fun initComponent() {
        val commentArea = view.findViewById<View>(R.id.comments_input_area)

        commentArea.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                val appToken = preferences.appToken
                if (appToken.isNullOrEmpty()) {
                    Toast.makeText(context, resources.getString(R.string.auth_token_invalid), Toast.LENGTH_SHORT).show()
                    NavigatorUtil.instance().unAuthGoLogin()
                    return
                }
                // A new dialog per tap starts with empty title and content, so the default comment
                // title shows.
                val commentInput = PrimaryCommentInput(context, R.style.inputDialog)
                commentInput.showInput(null, null, commentSubmit)
            }
        })
    }

    fun replyUser(replyUserName: String, onSubmit: SimpleCommentInputSubmit) {
        val commentInput = PrimaryCommentInput(context, R.style.inputDialog)
        val rawTitle = resources.getString(R.string.comments_input_title_reply)
        // String.format fills the reply-title resource's placeholder with replyUserName.
        val title = String.format(rawTitle, replyUserName)
        commentInput.showInput(title, null, onSubmit)
    }

    private fun getFragmentManager(): FragmentManager? {
        var context = context
        // Walks baseContext links until an AppCompatActivity appears. It returns null once the
        // chain leaves ContextWrapper, for example at a plain non-wrapper context.
        while (context is ContextWrapper) {
            if (context is AppCompatActivity) {
                return context.supportFragmentManager
            }
            context = context.baseContext
        }
        return null
    }

    fun setCommentSubmitMethod(submitMethod: SimpleCommentInputSubmit) {
        this.commentSubmit = submitMethod
    }

    interface SimpleCommentInputSubmit {
        fun commentSubmit(comment: String, inputDialog: PrimaryCommentInput?): Boolean
    }
}

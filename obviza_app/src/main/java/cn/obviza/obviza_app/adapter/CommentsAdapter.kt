/*
 * Binds comment entities into rows of a load-more list. Each row shows the avatar, name, text,
 * like count and like icon, and the first ten characters of the creation date. When replies exist,
 * it also shows a styled preview of the first reply built by buildComments. The reply views and
 * the "show more" label are shown or hidden on every bind, so a recycled row does not keep the
 * reply state of an earlier item.
 */
package cn.obviza.obviza_app.adapter

import android.graphics.Color
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.widget.ImageView

import cn.obviza.obviza_app.R
import cn.obviza.obviza_app.entity.Comment
import cn.obviza.obviza_app.entity.CommentReply

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class CommentsAdapter:
    BaseQuickAdapter<Comment, BaseViewHolder>(R.layout.comments_list_item),
    LoadMoreModule {
    override fun convert(helper: BaseViewHolder, item: Comment) {
        if (item == null) {
            throw NullPointerException()
        }
        // A click state of exactly "0" counts as liked and picks the filled like icon; any other
        // value, including an empty string, shows the plain icon.
        val likeStatus = item.clickState == "0"

        // The placeholder avatar is shown while the image loads.
        Glide.with(context)
            .load(item.headPortrait)
            .placeholder(R.drawable.ic_avatar)
            .into(helper.getView<ImageView>(R.id.comments_item_avatar))
        helper.setText(R.id.comments_item_nickname, item.name)
        helper.setText(R.id.comments_item_content, item.comment)
        helper.setText(R.id.comments_item_like_number, item.praise.toString())
        helper.setImageResource(
            R.id.comments_item_like_icon,
            if(likeStatus) R.drawable.ic_like_clicked else R.drawable.ic_like
        )
        // Keeps characters 0 until 10, so a value like "YYYY-MM-DDThh:mm" shows only its date
        // part; dateCreate must be at least ten characters long, or subSequence throws.
        helper.setText(R.id.comments_submit_date, item.dateCreate.subSequence(0, 10))

        // Only reply[0] is rendered; replyCount, not the list size, decides whether the "show
        // more" label appears.
        if (item.reply.isNotEmpty()) {
            helper.setVisible(R.id.comments_top_image, true)
            helper.setVisible(R.id.comments_reply_container, true)
            helper.setText(R.id.comments_item_reply, buildComments(item.reply[0]))
            if (item.replyCount > 1) {
                val format = context.resources.getString(R.string.comments_reply_more)
                // replyCount is placed into the comments_reply_more resource string, so that
                // string must hold a single integer format argument.
                val text = java.lang.String.format(format, item.replyCount)
                helper.setText(R.id.comments_reply_show_more, text)
                helper.setVisible(R.id.comments_reply_show_more, true)
            } else {
                // Hidden with setGone when there is at most one reply, so a recycled row does not
                // keep an earlier item's "more" text.
                helper.setGone(R.id.comments_reply_show_more, true)
            }
        }
        else {
            helper.setGone(R.id.comments_top_image, true)
            helper.setGone(R.id.comments_reply_container, true)
        }
    }

    /**
     * Joins name, a fixed separator word, replyUserName and a colon into a prefix, then appends
     * the reply text. Only the appended text is made black and bold. For example, a 12-character
     * prefix and a 5-character comment give spans over indices 12 to 17.
     */
    private fun buildComments(reply: CommentReply): SpannableStringBuilder {
        val text =
            reply.name + " \u56DE\u590D ${reply.replyUserName}: "
        val boldStart = text.length
        val totalText = text + reply.comment
        val boldEnd = totalText.length
        val builder = SpannableStringBuilder(totalText)
        builder.setSpan(
            ForegroundColorSpan(Color.BLACK),
            boldStart, boldEnd,
            Spanned.SPAN_EXCLUSIVE_INCLUSIVE
        )
        builder.setSpan(
            StyleSpan(Typeface.BOLD),
            boldStart, boldEnd,
            Spanned.SPAN_EXCLUSIVE_INCLUSIVE
        )
        return builder;
    }
}

/*
 * Binds each reply in a paged list to one row: avatar, nickname, reply target, like count and
 * icon, content and a trimmed date.
 */
package cn.obviza.obviza_app.adapter

import android.widget.ImageView

import cn.obviza.obviza_app.R
import cn.obviza.obviza_app.entity.CommentReply

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class ReplyAdapter:
    BaseQuickAdapter<CommentReply, BaseViewHolder>(R.layout.reply_list_item),
    LoadMoreModule {
    /**
     * A null item throws instead of binding a blank row.
     */
    override fun convert(helper: BaseViewHolder, item: CommentReply) {
        if (item == null) {
            throw NullPointerException()
        }

        // "0" marks a reply the current user has liked.
        val likeStatus = item.clickState == "0"

        // The avatar shows ic_avatar until the remote image loads into the row.
        Glide.with(context)
            .load(item.headPortrait)
            .placeholder(R.drawable.ic_avatar)
            .into(helper.getView<ImageView>(R.id.reply_item_avatar))
        helper.setText(R.id.reply_item_nickname, item.name)
        // Unlike the comments list, the reply target gets its own view instead of being joined
        // into one styled string.
        helper.setText(R.id.reply_item_reply_target, item.replyUserName)
        // Converting praise to a String selects the text overload, not the one that treats an Int
        // as a string resource id.
        helper.setText(R.id.reply_item_like_number, item.praise.toString())
        // Both outcomes set an icon, so a recycled row never keeps the previous reply's liked
        // state.
        helper.setImageResource(
            R.id.reply_item_like_icon,
            if(likeStatus) R.drawable.ic_like_clicked else R.drawable.ic_like
        )
        helper.setText(R.id.reply_item_content, item.comment)
        // Takes the first 10 characters of dateCreate; shorter strings throw
        // StringIndexOutOfBoundsException.
        helper.setText(R.id.reply_date, item.dateCreate.subSequence(0, 10))
    }
}

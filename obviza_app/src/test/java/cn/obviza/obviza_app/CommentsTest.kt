/*
 * Drives the app under Robolectric against the local server started in AppTest, checking comments
 * and replies on city 1 and on hotspot 11. Helpers fall into two groups: API-side ones that seed
 * users, comments and replies straight over HTTP, and screen-side ones that find the comment
 * sheet, its list and reply fragments by tag, lay out rows and type into the input dialog. Each
 * test seeds its data first and only then starts the app and opens the sheet, because the sheet
 * loads comments when it opens. After each UI action, idle() or waitUntil lets background requests
 * and main-looper work finish before asserting. Results are checked both in adapter data or views
 * and by reading them back from the server.
 */
package cn.obviza.obviza_app

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import cn.obviza.obviza_app.adapter.CommentsAdapter
import cn.obviza.obviza_app.adapter.ReplyAdapter
import cn.obviza.obviza_app.components.PrimaryCommentInput
import cn.obviza.obviza_app.utils.HttpUtil
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.github.kittinunf.fuel.core.FuelManager
import com.google.gson.JsonObject
import com.to.aboomy.banner.Banner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Comments and replies on cities and hotspots, against the stand-in API. */
class CommentsTest : AppTest() {

    // ---- what other users (and the test's own user) do through the API ----

    /** Registers [name] and returns a token of it; its nickname is [name]. */
    private fun user(name: String): String {
        // The address is built from the name, and signUp's default password is "secret1", so the
        // login form in the login test can sign in as "ann" with exactly those values.
        return signUp("$name@mail.example")
    }

    /** Signs [name] in as the app does after its own login. */
    private fun signIn(name: String, token: String = user(name)): String {
        // Unlike signedIn, no /api/customer call is made and the user info is written by hand. A
        // token the server rejects, such as "stale-token", still leaves the app looking logged in.
        prefs.appToken = token
        prefs.userInfo = """{"nickname":"$name","isLogin":true}"""
        // The token goes to HttpUtil as well as prefs, as after a real login; AppTest's setup
        // resets HttpUtil to an empty token before each test.
        HttpUtil.updateToken(token)
        return token
    }

    /**
     * Only page 1 of size 10 is asked for. [extra] is appended raw, so it must begin with "&". The
     * token is sent in the token header, empty by default.
     */
    private fun fetch(link: Int, type: String, token: String = "", extra: String = ""): JsonObject =
        api("/api/commentInfo?linkId=$link&type=$type&pageNum=1&pageSize=10$extra", token = token)

    /** Posts a comment and returns its id (the newest comment comes first). */
    private fun comment(token: String, link: Int, type: String, text: String): Int {
        // [text] is spliced into the JSON unescaped, so it must not contain quotes or backslashes.
        api("/api/addComment", """{"linkId":$link,"comment":"$text","type":"$type"}""", token)
        // Reading element 0 back without sorting parameters gives the comment just posted, since
        // the newest comes first.
        return fetch(link, type)["data"].asJsonArray[0].asJsonObject["id"].asInt
    }

    /**
     * Always sends isReply "0" with infoId set to the comment. Replies to a reply are only made
     * through the UI.
     */
    private fun reply(token: String, link: Int, type: String, commentId: Int, text: String) =
        api("/api/addReply", """{"linkId":$link,"reply":"$text","type":"$type","infoId":$commentId,"isReply":"0"}""", token)

    /**
     * Narrows the list to one comment via commentId and takes element 0, so it throws if the
     * server returns none.
     */
    private fun commentOnServer(link: Int, type: String, token: String, id: Int): JsonObject =
        fetch(link, type, token, "&commentId=$id")["data"].asJsonArray[0].asJsonObject

    // ---- the app's screens ----

    private fun sheet() = home.childFragmentManager.findFragmentByTag("comment_dialog_fragment") as DialogFragment?
    private fun child(parent: Fragment, tag: String) = parent.childFragmentManager.findFragmentByTag(tag)
    /**
     * The !! makes these throw when the sheet or its list isn't attached. replyFragment defaults
     * to the sheet; the hotspot test passes its detail dialog instead.
     */
    private fun listFragment() = child(sheet()!!, "comments_fragment")!!
    private fun replyFragment(parent: Fragment = sheet()!!) = child(parent, "replyFragment")
    private fun <T : View> Fragment.find(id: Int): T = requireView().findViewById(id)
    private fun text(f: Fragment, id: Int) = f.find<TextView>(id).text.toString()
    private fun str(id: Int, vararg args: Any) = activity.getString(id, *args)

    /** Starts the app, opens city 1 and its comment sheet. */
    private fun startWithSheet() {
        // Order matters: openCity waits until city 1, its panorama and hotspots are loaded, so the
        // comments button then opens city 1's comments.
        start()
        openCity(1)
        openSheet()
    }

    private fun openSheet() {
        click(R.id.home_comments)
        // The loading animation going to GONE marks the end of the first page load; later adapter
        // assertions rely on it.
        waitUntil { sheet()?.dialog?.isShowing == true && listFragment().find<View>(R.id.comments_loading_animate).visibility == View.GONE }
    }

    private fun <A : RecyclerView.Adapter<*>> adapterOf(f: Fragment, id: Int): A {
        // Unchecked: the caller picks the adapter type, and a wrong pick only fails where the
        // result is used.
        @Suppress("UNCHECKED_CAST") return f.find<RecyclerView>(id).adapter as A
    }

    /** The row view at adapter [position] of the list [id] in [f], laid out first. */
    private fun row(f: Fragment, id: Int, position: Int): View {
        val rv = f.find<RecyclerView>(id)
        // The first idle applies pending data changes before scrolling. The second lays out the
        // scrolled list, or findViewHolderForAdapterPosition returns null and !! throws. Scrolling
        // to the last row is also what triggers loading the next page.
        idle()
        rv.scrollToPosition(position)
        idle()
        return rv.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun tap(v: View, id: Int) {
        v.findViewById<View>(id).performClick()
        idle()
    }

    /**
     * createdFromResId names the resource the drawable was loaded from, so it can be compared with
     * R.drawable.ic_like or ic_like_clicked.
     */
    private fun icon(v: View, id: Int) = shadowOf((v.findViewById<ImageView>(id)).drawable).createdFromResId

    /**
     * Assumes the most recently shown dialog is the comment input, so call it only after a tap
     * that opens the input.
     */
    private fun inputDialog() = ShadowDialog.getLatestDialog() as PrimaryCommentInput

    /** Types [text] into the open comment dialog and taps send. */
    private fun send(text: String) {
        // The dialog is looked up again for each step rather than kept.
        inputDialog().findViewById<EditText>(R.id.comments_input_edit).setText(text)
        inputDialog().findViewById<View>(R.id.comments_input_submit).performClick()
        idle()
    }

    // ---- jobs ----

    @Test
    fun commentSheetListsTheCityCommentsPageByPageAndSortsThem() {
        // Seeds twelve comments c0 to c11; first is c0's id and last is c11's.
        val bob = user("bob")
        val first = comment(bob, 1, "0", "c0")
        val last = (1..11).map { comment(bob, 1, "0", "c$it") }.last()
        // Carl likes c0, making it the only comment with praise 1, so sorting by hot puts it
        // first.
        api("/api/clickInfo", """{"linkId":$first,"clickState":"1","type":"1"}""", user("carl"))
        // c0 gets one reply and c11 gets two, which the recycled-row check below relies on.
        reply(bob, 1, "0", first, "r0")
        reply(bob, 1, "0", last, "r1"); reply(bob, 1, "0", last, "r2")
        startWithSheet()
        val list = listFragment()
        val adapter = adapterOf<CommentsAdapter>(list, R.id.comments_list_recycler_view)
        // The header counts all 12 even though only the first page of 10 is loaded.
        assertEquals(str(R.string.comment_list_head_count, 12), text(list, R.id.comments_count))
        // Page one is the ten newest, c11 down to c2.
        assertEquals((11 downTo 2).map { "c$it" }, adapter.data.map { it.comment })
        // Laying out the last row loads page two, appending c1 then c0 for 12 in all.
        row(list, R.id.comments_list_recycler_view, adapter.itemCount - 1)
        waitUntil { adapter.data.size == 12 }
        assertEquals(listOf("c1", "c0"), adapter.data.drop(10).map { it.comment })
        // The row that shows c11's two replies, bound again to c0 and its one reply as a recycled row is: no "more".
        val rows = list.find<RecyclerView>(R.id.comments_list_recycler_view)
        val recycled = rows.getChildViewHolder(row(list, R.id.comments_list_recycler_view, 0)) as BaseViewHolder
        val more = recycled.itemView.findViewById<TextView>(R.id.comments_reply_show_more)
        assertEquals(str(R.string.comments_reply_more, 2), more.text)
        // Position 11 is c0, with a single reply. Binding the holder that showed "2 more" to it
        // must hide the link rather than keep the earlier state.
        adapter.onBindViewHolder(recycled, 11)
        assertEquals(View.GONE, more.visibility)

        // The first tap sorts by hot, putting c0 first, while the button then reads "by time". The
        // second tap returns to newest first, c11.
        list.find<View>(R.id.comments_list_rank).performClick()
        waitUntil { adapter.data.firstOrNull()?.comment == "c0" }
        assertEquals(str(R.string.comments_rank_by_time), text(list, R.id.comments_list_rank))
        assertEquals(1, adapter.data[0].praise)
        list.find<View>(R.id.comments_list_rank).performClick()
        waitUntil { adapter.data.firstOrNull()?.comment == "c11" }
        assertEquals(str(R.string.comments_rank_by_hot), text(list, R.id.comments_list_rank))
    }

    @Test
    fun writingACommentNeedsLoginAndPostsIt() {
        // ann exists on the server but nothing is stored in prefs, so the app starts logged out.
        user("ann")
        startWithSheet()
        // An empty list shows the error message with the empty text and a count of 0.
        assertEquals(View.VISIBLE, listFragment().find<View>(R.id.comments_list_error_message).visibility)
        assertEquals(str(R.string.comments_empty), text(listFragment(), R.id.comments_list_error_message))
        assertEquals(str(R.string.comment_list_head_count, 0), text(listFragment(), R.id.comments_count))

        // Without a login, tapping the input area shows the auth toast, closes the sheet and opens
        // the login screen.
        listFragment().find<View>(R.id.comments_input_area).performClick()
        idle()
        assertEquals(str(R.string.auth_token_invalid), ShadowToast.getTextOfLatestToast())
        val login = activity.supportFragmentManager.findFragmentByTag("login_fragment")!!
        assertTrue(login.isVisible)
        assertNull(sheet())
        // These are the credentials user("ann") registered.
        login.find<EditText>(R.id.login_input_email).setText("ann@mail.example")
        login.find<EditText>(R.id.login_input_password).setText("secret1")
        login.find<View>(R.id.login_button).performClick()
        waitUntil { activity.supportFragmentManager.findFragmentByTag("login_fragment") == null }

        // The sheet must be opened again because the login closed it.
        openSheet()
        val list = listFragment()
        list.find<View>(R.id.comments_input_area).performClick()
        idle()
        assertTrue(inputDialog().isShowing)
        // Sending an empty text leaves the dialog open and posts nothing; the server still has 0
        // comments.
        send("")
        assertTrue(inputDialog().isShowing)
        assertEquals(0, fetch(1, "0")["data"].asJsonArray.size())

        // After a post the dialog closes and the list reloads. The new comment carries the name
        // "ann", the count becomes 1 and the list replaces the empty message.
        send("Lovely city")
        waitUntil { !inputDialog().isShowing }
        val adapter = adapterOf<CommentsAdapter>(list, R.id.comments_list_recycler_view)
        waitUntil { adapter.data.size == 1 }
        assertEquals("Lovely city", adapter.data[0].comment)
        assertEquals("ann", adapter.data[0].name)
        assertEquals(str(R.string.comment_list_head_count, 1), text(list, R.id.comments_count))
        assertEquals(View.VISIBLE, list.find<View>(R.id.comments_list_recycler_view).visibility)
        assertEquals("1", fetch(1, "0")["message"].asString)
    }

    @Test
    fun likingACommentTogglesItsCountAndIcon() {
        val id = comment(user("bob"), 1, "0", "Nice")
        val ann = signIn("ann")
        startWithSheet()
        val list = listFragment()
        // The row is fetched again on every use, because rebinding after a like may give position
        // 0 a different view.
        val r = { row(list, R.id.comments_list_recycler_view, 0) }
        tap(r(), R.id.comments_item_like_icon)
        waitUntil { r().findViewById<TextView>(R.id.comments_item_like_number).text == "1" }
        assertEquals(R.drawable.ic_like_clicked, icon(r(), R.id.comments_item_like_icon))
        // Read back with ann's token, so the server returns her view of the comment.
        assertEquals("0", commentOnServer(1, "0", ann, id)["clickState"].asString)

        // A second tap undoes the like: count 0, plain icon, and 0 praise on the server.
        tap(r(), R.id.comments_item_like_icon)
        waitUntil { r().findViewById<TextView>(R.id.comments_item_like_number).text == "0" }
        assertEquals(R.drawable.ic_like, icon(r(), R.id.comments_item_like_icon))
        assertEquals(0, commentOnServer(1, "0", ann, id)["praise"].asInt)
    }

    @Test
    fun repliesOpenTheReplyPageWhereRepliesAreLikedAndAnswered() {
        val bob = user("bob")
        val carl = user("carl")
        // Busy has two replies and Quiet, posted later, has none, so Quiet is row 0 and Busy row
        // 1.
        val busy = comment(bob, 1, "0", "Busy")
        reply(bob, 1, "0", busy, "first")
        reply(carl, 1, "0", busy, "second")
        val quiet = comment(bob, 1, "0", "Quiet")
        val ann = signIn("ann")
        startWithSheet()
        val list = listFragment()
        val rv = R.id.comments_list_recycler_view

        // reply to the newest comment ("Quiet"): it is posted and its reply page opens
        tap(row(list, rv, 0), R.id.comments_item_comment_icon)
        // The input title names the author of the comment being answered.
        assertEquals(str(R.string.comments_input_title_reply, "bob"), inputDialog().findViewById<TextView>(R.id.comments_input_title).text)
        send("hello bob")
        // Sending a reply to a comment opens that comment's reply page; waiting on the list's
        // visibility means its first load is done.
        waitUntil { replyFragment()?.isVisible == true && replyFragment()!!.view?.findViewById<View>(R.id.reply_recycler_view)?.visibility == View.VISIBLE }
        var page = replyFragment()!!
        var replies = adapterOf<ReplyAdapter>(page, R.id.reply_recycler_view)
        assertEquals(listOf("hello bob"), replies.data.map { it.comment })
        // The header holds the comment itself, while data holds only replies.
        assertEquals("Quiet", replies.headerLayout!!.findViewById<TextView>(R.id.reply_item_content).text)
        assertEquals(1, commentOnServer(1, "0", ann, quiet)["replyCount"].asInt)
        // Going back removes the reply fragment, and the list refreshes so Quiet's first reply
        // shows on its row.
        page.find<View>(R.id.reply_back_icon).performClick()
        idle()
        assertNull(replyFragment())
        assertTrue(list.isVisible)
        waitUntil { (adapterOf<CommentsAdapter>(list, rv).data[0].reply.firstOrNull()?.comment) == "hello bob" }

        // "show more" on the comment with two replies
        val busyRow = row(list, rv, 1)
        assertEquals(str(R.string.comments_reply_more, 2), busyRow.findViewById<TextView>(R.id.comments_reply_show_more).text)
        tap(busyRow, R.id.comments_reply_show_more)
        waitUntil { replyFragment()?.view?.findViewById<View>(R.id.reply_recycler_view)?.visibility == View.VISIBLE }
        page = replyFragment()!!
        replies = adapterOf(page, R.id.reply_recycler_view)
        val header = replies.headerLayout!!
        assertEquals("Busy", header.findViewById<TextView>(R.id.reply_item_content).text)
        assertEquals(str(R.string.reply_header_count, 2), header.findViewById<TextView>(R.id.reply_list_header_count).text)
        // Replies are newest first: carl's "second" before bob's "first".
        assertEquals(listOf("second", "first"), replies.data.map { it.comment })

        // like carl's reply, then undo
        val prv = R.id.reply_recycler_view
        // The header occupies adapter position 0, so row 1 is data[0], carl's reply.
        tap(row(page, prv, 1), R.id.reply_item_like_icon)
        waitUntil { replies.data[0].praise == 1 }
        assertEquals(R.drawable.ic_like_clicked, icon(row(page, prv, 1), R.id.reply_item_like_icon))
        assertEquals("1", row(page, prv, 1).findViewById<TextView>(R.id.reply_item_like_number).text)
        tap(row(page, prv, 1), R.id.reply_item_like_icon)
        waitUntil { replies.data[0].praise == 0 }
        assertEquals(R.drawable.ic_like, icon(row(page, prv, 1), R.id.reply_item_like_icon))

        // reply to carl's reply: its target is carl
        tap(row(page, prv, 1), R.id.reply_item_comment_icon)
        assertEquals(str(R.string.comments_input_title_reply, "carl"), inputDialog().findViewById<TextView>(R.id.comments_input_title).text)
        send("to carl")
        waitUntil { replies.data.size == 3 }
        assertEquals("to carl", replies.data[0].comment)
        assertEquals("carl", row(page, prv, 1).findViewById<TextView>(R.id.reply_item_reply_target).text)

        // reply to the comment itself: its target is bob
        tap(header, R.id.reply_item_comment_icon)
        send("to bob")
        waitUntil { replies.data.size == 4 }
        assertEquals("bob", replies.data[0].replyUserName)
        assertEquals(str(R.string.reply_header_count, 4), header.findViewById<TextView>(R.id.reply_list_header_count).text)

        // Back on the list, Busy's row shows all four replies in its "more" link.
        page.find<View>(R.id.reply_back_icon).performClick()
        idle()
        assertNull(replyFragment())
        assertEquals(str(R.string.comments_reply_more, 4), row(list, rv, 1).findViewById<TextView>(R.id.comments_reply_show_more).text)
    }

    @Test
    fun replyPageLoadsMoreRepliesPageByPage() {
        val bob = user("bob")
        val id = comment(bob, 1, "0", "Popular")
        // Twelve replies, r0 to r11, one more page than the first load of 10 holds.
        for (i in 0..11) reply(bob, 1, "0", id, "r$i")
        startWithSheet()
        tap(row(listFragment(), R.id.comments_list_recycler_view, 0), R.id.comments_reply_show_more)
        waitUntil { replyFragment()?.view?.findViewById<View>(R.id.reply_recycler_view)?.visibility == View.VISIBLE }
        val page = replyFragment()!!
        val replies = adapterOf<ReplyAdapter>(page, R.id.reply_recycler_view)
        assertEquals(10, replies.data.size)
        // Laying out the last row loads page two; the oldest two, r1 and r0, come last.
        row(page, R.id.reply_recycler_view, replies.itemCount - 1)
        waitUntil { replies.data.size == 12 }
        assertEquals(listOf("r1", "r0"), replies.data.drop(10).map { it.comment })
    }

    @Test
    fun aReplyPageThatCouldNotLoadTakesAReplyAndThenShowsTheComment() {
        val bob = user("bob")
        val busy = comment(bob, 1, "0", "Busy")
        reply(bob, 1, "0", busy, "first")
        reply(bob, 1, "0", busy, "second")
        signIn("ann")
        startWithSheet()
        // The service can't be reached while the reply page loads.
        FuelManager.instance.basePath = "http://127.0.0.1:1"
        tap(row(listFragment(), R.id.comments_list_recycler_view, 0), R.id.comments_reply_show_more)
        // The sleep lets the failing request finish off the main thread before idle() runs its
        // callbacks; the page is then left showing its loading animation.
        Thread.sleep(1000)
        idle()
        val page = replyFragment()!!
        assertEquals(View.VISIBLE, page.find<View>(R.id.reply_loading_animate).visibility)

        // Restoring the base path lets the reply below reach the server.
        FuelManager.instance.basePath = "http://127.0.0.1:${server.port()}"
        page.find<View>(R.id.reply_simple_input).findViewById<View>(R.id.comments_input_area).performClick()
        idle()
        send("third")
        // Posting the reply reloads the page, which now lists all three replies and a header count
        // of 3.
        waitUntil { page.find<View>(R.id.reply_recycler_view).visibility == View.VISIBLE }
        val replies = adapterOf<ReplyAdapter>(page, R.id.reply_recycler_view)
        assertEquals(listOf("third", "second", "first"), replies.data.map { it.comment })
        assertEquals(str(R.string.reply_header_count, 3), replies.headerLayout!!.findViewById<TextView>(R.id.reply_list_header_count).text)
    }

    @Test
    fun hotspotDetailSheetShowsTheSpotAndItsComments() {
        val bob = user("bob")
        // Hotspot comments use link 11 with type "3", while city comments use link 1 with type
        // "0".
        comment(bob, 11, "3", "Grand")
        signIn("ann")
        start()
        openCity(1)
        pageCalls("""{"method":"SHOW_HOTSPOT_DETAIL","data":{"id":11}}""")
        // The detail dialog is looked up by tag straight after, so this idles 1700 ms instead of
        // the default 500.
        idle(1700)
        val dialog = home.childFragmentManager.findFragmentByTag("attractions_detail_bottom_detail_dialog") as DialogFragment
        waitUntil { child(dialog, "hotspot_detail_fragment")?.view?.findViewById<TextView>(R.id.hotspot_city_name)?.text == "Forbidden City" }
        val detail = child(dialog, "hotspot_detail_fragment")!!
        val rv = R.id.hotspot_detail_recycler_view
        waitUntil { detail.find<View>(rv).visibility == View.VISIBLE }
        val adapter = adapterOf<CommentsAdapter>(detail, rv)
        val header = adapter.headerLayout!!
        assertEquals("Palace of the Ming and Qing emperors.", header.findViewById<TextView>(R.id.hotspot_city_description).text)
        val banner = header.findViewById<Banner>(R.id.attractions_banner)
        // The banner's first child is its ViewPager2, whose item count is the number of images:
        // one here.
        assertEquals(1, (banner.getChildAt(0) as ViewPager2).adapter!!.itemCount)
        assertEquals(str(R.string.comment_list_head_count, 1), header.findViewById<TextView>(R.id.hotspot_comments_count).text)
        assertEquals(listOf("Grand"), adapter.data.map { it.comment })

        detail.find<View>(R.id.comments_input_area).performClick()
        idle()
        // The new comment goes to the top, and the header count rises from 1 to 2.
        send("Worth the queue")
        waitUntil { adapter.data.size == 2 }
        assertEquals("Worth the queue", adapter.data[0].comment)
        assertEquals(str(R.string.comment_list_head_count, 2), header.findViewById<TextView>(R.id.hotspot_comments_count).text)

        // The header takes position 0 and the new comment position 1, so row 2 is "Grand",
        // data[1].
        tap(row(detail, rv, 2), R.id.comments_item_like_icon)
        waitUntil { adapter.data[1].praise == 1 }
        assertEquals(R.drawable.ic_like_clicked, icon(row(detail, rv, 2), R.id.comments_item_like_icon))

        tap(row(detail, rv, 2), R.id.comments_item_comment_icon)
        send("Agreed")
        // From the hotspot sheet, the reply page is a child of the detail dialog rather than of
        // the comment sheet.
        waitUntil { replyFragment(dialog)?.view?.findViewById<View>(R.id.reply_recycler_view)?.visibility == View.VISIBLE }
        val page = replyFragment(dialog)!!
        assertEquals(listOf("Agreed"), adapterOf<ReplyAdapter>(page, R.id.reply_recycler_view).data.map { it.comment })
        page.find<View>(R.id.reply_back_icon).performClick()
        idle()
        assertNull(replyFragment(dialog))

        // Closing removes the whole detail dialog from home's fragments.
        detail.find<View>(R.id.hotspot_detail_close).performClick()
        idle()
        assertNull(home.childFragmentManager.findFragmentByTag("attractions_detail_bottom_detail_dialog"))
    }

    @Test
    fun unauthorisedAnswerClosesTheSheetAndOpensLogin() {
        comment(user("bob"), 1, "0", "Nice")
        // The server doesn't accept "stale-token", though the app believes it is logged in.
        signIn("ann", "stale-token")
        startWithSheet()
        // The dialog is kept, because sheet() turns null once the fragment is removed.
        val sheetDialog = sheet()!!.dialog!!
        // A like with the rejected token gets an unauthorised answer. The app opens login,
        // dismisses the sheet and clears the stored token.
        tap(row(listFragment(), R.id.comments_list_recycler_view, 0), R.id.comments_item_like_icon)
        waitUntil { activity.supportFragmentManager.findFragmentByTag("login_fragment") != null }
        waitUntil { !sheetDialog.isShowing }
        assertNull(sheet())
        assertNull(prefs.appToken)
    }
}

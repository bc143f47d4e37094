package launcher

import android.app.Activity
import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.io.File
import org.robolectric.shadows.ShadowDialog

/**
 * What an app's launcher prints of its running activity: the visible view tree with ids and texts (and the dialog
 * on top, if one shows), and a PNG of the activity's window. Used by each app module's launcher (src/test).
 */
object Screen {
    /** The running module's target/ folder (where its test_config.properties was written). */
    val targetDir: File
        get() = generateSequence(File(Screen::class.java.classLoader!!
            .getResource("com/android/tools/test_config.properties")!!.toURI())) { it.parentFile }.elementAt(5)

    fun print(activity: Activity, png: File) {
        println("== ${activity.javaClass.name}")
        println(tree(activity.window.decorView))
        val dialog: Dialog? = ShadowDialog.getLatestDialog()
        if (dialog != null && dialog.isShowing) {
            println("== dialog")
            println(tree(dialog.window!!.decorView))
        }
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        png.parentFile?.mkdirs()
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== screenshot: ${png.absolutePath}")
    }

    fun tree(view: View, depth: Int = 0): String {
        if (view.visibility != View.VISIBLE) return ""
        val id = if (view.id > 0) runCatching { " #" + view.resources.getResourceEntryName(view.id) }.getOrDefault("") else ""
        val text = (view as? TextView)?.text?.takeIf { it.isNotBlank() }?.let { " \"$it\"" } ?: ""
        val line = "  ".repeat(depth) + view.javaClass.simpleName + id + text + "\n"
        val children = (view as? ViewGroup)?.let { group ->
            (0 until group.childCount).joinToString("") { tree(group.getChildAt(it), depth + 1) }
        } ?: ""
        return line + children
    }
}

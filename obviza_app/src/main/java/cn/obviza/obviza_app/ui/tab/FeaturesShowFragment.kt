/*
 * Displays a fixed block of sample text in a tab page and takes two string arguments through a
 * bundle under private keys. initPage runs its body once per instance, guarded by the inherited
 * dataLoaded flag, and only logs.
 */
package cn.obviza.obviza_app.ui.tab

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cn.obviza.obviza_app.R

/**
 * Shared by newInstance, which writes them, and onCreate, which reads them back.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * A simple [Fragment] subclass.
 * Use the [FeaturesShowFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class FeaturesShowFragment : BaseTabFragment() {
    /**
     * Remain null when there are no arguments or a key is absent.
     */
    private var param1: String? = null
    private var param2: String? = null

    override fun initPage() {
        // First call logs and sets the flag; every later call on the same instance does nothing.
        if (!dataLoaded) {
            Log.d("Show", "load show data")
            dataLoaded = true
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Null when the fragment was created without newInstance, leaving both params null.
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view itself.
        val v = inflater.inflate(R.layout.fragment_features_show, container, false)
        // The cast throws ClassCastException if test_content is not a TextView.
        val contentTextView = v.findViewById<View>(R.id.test_content) as TextView
        // A single literal: paragraphs end with \r\n, extra \r\n pairs add blank lines, and the
        // last line is Chinese text.
        contentTextView.text =
            "No matter in which era, Hugo's literary status is almost unequalled. " +
                    "As the leader of the romantic literature, Hugo's contribution to the romantic literature is unique. " +
                    "Hugo opened up a generation of French literature, the far-reaching impact of no one.\r\n" +
                    "Hugo is a famous French writer. His masterpieces include Notre Dame DE Paris, '93 and les miserables, but his works are not only these, but also many other works.\r\n" +
                    "No matter in which era, Hugo's literary status is almost unequalled. " +
                    "As the leader of the romantic literature, Hugo's contribution to the romantic literature is unique. " +
                    "Hugo opened up a generation of French literature, the far-reaching impact of no one.\r\n" +
                    "Hugo is a famous French writer. His masterpieces include Notre Dame DE Paris, '93 and les miserables, but his works are not only these, but also many other works.\r\n" +
                    "\r\n" +
                    "No matter in which era, Hugo's literary status is almost unequalled. " +
                    "As the leader of the romantic literature, Hugo's contribution to the romantic literature is unique. " +
                    "Hugo opened up a generation of French literature, the far-reaching impact of no one.\r\n" +
                    "Hugo is a famous French writer. His masterpieces include Notre Dame DE Paris, '93 and les miserables, but his works are not only these, but also many other works.\r\n" +
                    "\r\n" +
                    "\r\n" +
                    "No matter in which era, Hugo's literary status is almost unequalled. " +
                    "As the leader of the romantic literature, Hugo's contribution to the romantic literature is unique. " +
                    "Hugo opened up a generation of French literature, the far-reaching impact of no one.\r\n" +
                    "Hugo is a famous French writer. His masterpieces include Notre Dame DE Paris, '93 and les miserables, but his works are not only these, but also many other works.\r\n" +
                    "\r\n" +
                    "\r\n" +
                    "No matter in which era, Hugo's literary status is almost unequalled. " +
                    "As the leader of the romantic literature, Hugo's contribution to the romantic literature is unique. " +
                    "Hugo opened up a generation of French literature, the far-reaching impact of no one.\r\n" +
                    "Hugo is a famous French writer. His masterpieces include Notre Dame DE Paris, '93 and les miserables, but his works are not only these, but also many other works.\r\n" +
                    "\r\n" +
                    "这是一个中文，看下能不能返回"

        return v
    }

    companion object {
        const val TAG = "features_show"

        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            FeaturesShowFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }
}

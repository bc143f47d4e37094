/*
 * Keeps stacks of fragment tags in step with FragmentManager back stacks: one for the manager
 * registered by init, and one for a child manager passed into each child call. Forward moves push
 * a tag, hide the current fragment and add the target in a back-stack transaction. Back moves pop
 * the tag stack and the manager together. init must run before instance() or any navigation, as
 * both companion fields are lateinit.
 */
package cn.obviza.obviza_app.utils

import android.util.Log
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import cn.obviza.obviza_app.R
import cn.obviza.obviza_app.ui.LoginFragment
import java.util.Stack

class NavigatorUtil {
    private val fragmentStack = Stack<String>()
    private val childFragmentStack = Stack<String>()

    init {
        fragmentStack.push("home_fragment")
    }

    companion object {
        private lateinit var supportFragmentManager: FragmentManager
        private lateinit var navigatorUtil: NavigatorUtil

        /**
         * 注册fragmentManager，恢复状态时保留已有实例
         */
        @JvmStatic
        fun init(fragmentManager: FragmentManager, isSaveState: Boolean = false) {
            this.supportFragmentManager = fragmentManager
            // With isSaveState true and an instance already present, its stacks are kept;
            // otherwise a new instance starts with only "home_fragment". So init(fm) then init(fm,
            // true) keeps the history, while calling init(fm) twice resets it.
            if (!isSaveState || !Companion::navigatorUtil.isInitialized) {
                navigatorUtil = NavigatorUtil()
            }
        }

        @JvmStatic
        fun instance(): NavigatorUtil {
            return navigatorUtil
        }
    }

    fun goBack() {
        // The bottom "home_fragment" tag is popped too, so once the stack is empty further calls
        // do nothing to either the stack or the manager.
        if (fragmentStack.isNotEmpty()) {
            val id = fragmentStack.pop()
            supportFragmentManager.popBackStack()
            Log.i("NavigatorUtil", "fragment $id is pop stack")
        }
    }

    fun goWithDefaultAnimate(currentTag: String, targetTag: String, targetFragment: Fragment) {
        // A tag found anywhere in the stack, not just on top, blocks the move, so one tag is never
        // open twice.
        if (fragmentStack.contains(targetTag)) {
            Log.w("NavigatorUtil", "target fragment $targetTag already exist!")
            return
        }
        fragmentStack.push(targetTag)
        val fragmentManager = supportFragmentManager
        val currentFragment = fragmentManager.findFragmentByTag(currentTag)
        // The transaction runs only when currentTag names a fragment. Hiding instead of replacing
        // keeps that fragment alive, and addToBackStack lets goBack's popBackStack undo both the
        // hide and the add.
        currentFragment?.let {
            fragmentManager.beginTransaction()
                .hide(currentFragment)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .add(R.id.nav_container, targetFragment, targetTag)
                .addToBackStack(null)
                .commit()
        }
    }

    fun goWithAnimate(currentTag: String, targetTag: String, targetFragment: Fragment) {
        if (fragmentStack.contains(targetTag)) {
            Log.w("NavigatorUtil", "target fragment $targetTag already exist!")
            return
        }
        fragmentStack.push(targetTag)
        val fragmentManager = supportFragmentManager
        val currentFragment = fragmentManager.findFragmentByTag(currentTag)
        currentFragment?.let {
            // The four animations are enter, exit, pop-enter and pop-exit: a forward move slides
            // in from the right, and popping reverses it.
            fragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out, R.anim.slide_left_in, R.anim.slide_right_out)
                .hide(currentFragment)
                .add(R.id.nav_container, targetFragment, targetTag)
                .addToBackStack(null).commit()
        }
    }

    /**
     * 子fragment跳转专用
     * 默认容器id为comments_nav
     */
    fun childGoWithAnimate(
        currentTag: String,
        targetTag: String,
        targetFragment: Fragment,
        childFragmentManager: FragmentManager,
        containerViewId: Int = R.id.comments_nav
    ) {
        // The manager comes from the caller, so the same child manager must be passed on every
        // call for its back stack to match childFragmentStack.
        if (childFragmentStack.contains(targetTag)) {
            Log.w("NavigatorUtil", "target fragment $targetTag already exist!")
            return
        }
        childFragmentStack.push(targetTag)
        val currentFragment = childFragmentManager.findFragmentByTag(currentTag)
        currentFragment?.let {
            childFragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out, R.anim.slide_left_in, R.anim.slide_right_out)
                .add(containerViewId, targetFragment, targetTag)
                .hide(currentFragment)
                .addToBackStack(null).commit()
        }
    }

    fun childGoBack(childFragmentManager: FragmentManager) {
        if (childFragmentStack.isNotEmpty()) {
            childFragmentStack.pop()
            childFragmentManager.popBackStack()
        }
    }

    fun childClearStack() {
        childFragmentStack.clear()
    }

    fun unAuthGoLogin() {
        // peek throws EmptyStackException on an empty stack. While "login_fragment" is already on
        // the stack, a second call is only a logged no-op.
        val currentId = fragmentStack.peek()
        val targetId = "login_fragment"
        val targetFragment = LoginFragment.newInstance()
        goWithDefaultAnimate(currentId, targetId, targetFragment)
    }

    fun goHomeNoBack() {
        fragmentStack.clear()
        // 回到首页后首页仍在栈底
        fragmentStack.push("home_fragment")
        // A null name with POP_BACK_STACK_INCLUSIVE pops every entry, undoing all the hide/add
        // transactions at once.
        supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }
}

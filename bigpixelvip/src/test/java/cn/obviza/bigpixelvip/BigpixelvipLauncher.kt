package cn.obviza.bigpixelvip

import java.io.File
import launcher.Host
import launcher.Screen
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stubs.server.BigpixelServer

/**
 * Starts the app as Android would (MainApplication, then MainActivity) under Robolectric, against the stand-in
 * service on this machine, and prints its screen and a PNG into the module's target/ (README: "Start the apps").
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class BigpixelvipLauncher {
    @Test
    fun start() {
        val server = BigpixelServer.start(0)
        System.setProperty("bigpixelvip.baseUrl", "http://127.0.0.1:${server.port()}/vipservice")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        Host.idle(2000)
        Screen.print(activity, File(Screen.targetDir, "bigpixelvip-start.png"))
        server.stop()
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            val result = JUnitCore.runClasses(BigpixelvipLauncher::class.java)
            result.failures.forEach { println(it.trace) }
            System.exit(if (result.wasSuccessful()) 0 else 1)
        }
    }
}

package cn.obviza.obviza_app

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
import stubs.server.ObvizaServer

/**
 * Starts the app as Android would (MainActivity) under Robolectric, against the stand-in API on this machine, and
 * prints its screen and a PNG into the module's target/ (README: "Start the apps").
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class ObvizaAppLauncher {
    @Test
    fun start() {
        val server = ObvizaServer.start(0)
        System.setProperty("obviza.api", "http://127.0.0.1:${server.port()}")
        Host.startProviders(androidx.test.core.app.ApplicationProvider.getApplicationContext())
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        Host.idle(4000)
        Screen.print(activity, File(Screen.targetDir, "obviza_app-start.png"))
        server.stop()
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            val result = JUnitCore.runClasses(ObvizaAppLauncher::class.java)
            result.failures.forEach { println(it.trace) }
            System.exit(if (result.wasSuccessful()) 0 else 1)
        }
    }
}

/*
 * Declares the app's Application class, which starts Hilt dependency injection when the app
 * launches.
 */
package cn.obviza.bigpixelvip

import android.app.Application

import dagger.hilt.android.HiltAndroidApp

/**
 * Because Application is named explicitly here, the class must extend the generated
 * Hilt_MainApplication base.
 */
@HiltAndroidApp(Application::class)
class MainApplication: Hilt_MainApplication()

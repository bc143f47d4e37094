package cn.obviza.bigpixelvip

import android.app.Application

import dagger.hilt.android.HiltAndroidApp

@HiltAndroidApp
class MainApplication: Application()

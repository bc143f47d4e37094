package cn.obviza.bigpixelvip.utils

import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.module.AppGlideModule

/**
 * This annotation makes Glide generate the GlideApp API used by the binding adapters.
 */
@GlideModule
class MyAppGlideModule : AppGlideModule()

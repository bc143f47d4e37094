package cn.obviza.bigpixelvip.utils;

import com.bumptech.glide.request.RequestOptions;

/**
 * The app's request options type, in the form Glide's annotation processor gives it; the app's Glide module
 * adds no options of its own.
 */
public final class GlideOptions extends RequestOptions implements Cloneable {
}

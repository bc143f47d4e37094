package cn.obviza.obviza_app.ui

/**
 * Bundle key for the features type; writer and reader share it.
 */
private const val FEATURES_TYPE = "featuresType"

package cn.obviza.obviza_app.ui.tab

private const val FEATURES_TYPE_ID = "featuresTypeId"

/**
 * File-private, so other tab fragment files can reuse these names without clashing.
 */
private const val BUNDLE_RECYCLER_LAYOUT = "BUNDLE_RECYCLER_LAYOUT"

/*
 * Declares two file-private string keys for fragment argument bundles.
 */
package cn.obviza.obviza_app.ui.tab

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

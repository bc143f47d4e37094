package cn.obviza.obviza_app.ui

/**
 * These are argument bundle keys. The code that writes an argument and the code that reads it must
 * use the same string.
 */
private const val ARG_PARAM1 = "commentId"
private const val ARG_PARAM2 = "linkId"
private const val ARG_PARAM3 = "commentType"

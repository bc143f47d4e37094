package cn.obviza.obviza_app.ui

/**
 * Same key spellings as CommentsDialogFragment2 arguments; both sides must match.
 */
private const val ARG_PARAM1 = "cityId"
private const val ARG_COMMENT_TYPE = "commentType"

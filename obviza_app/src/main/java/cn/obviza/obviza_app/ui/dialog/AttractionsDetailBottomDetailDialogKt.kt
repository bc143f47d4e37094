@file:JvmName("AttractionsDetailBottomDetailDialogKt")

package cn.obviza.obviza_app.ui.dialog

/**
 * Key shared by newInstance and onCreate for the point id.
 */
const val ARG_POINT_ID = "pointId"

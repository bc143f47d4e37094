package cn.obviza.obviza_app.ui

// Argument key for the city id
internal const val ARG_PARAM1 = "cityId"

package cn.obviza.bigpixelvip.data.model

/**
 * Data of the page's CITY_LOADED call.
 */
data class CityLoadedParam(
    val id: String
)

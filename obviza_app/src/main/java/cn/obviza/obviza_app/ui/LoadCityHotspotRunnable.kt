/*
 * Runnable that, when run, loads hotspots for the city held by the given SwitchCityCallback.
 */
package cn.obviza.obviza_app.ui

/**
 * 加载城市热点runnable
 */
class LoadCityHotspotRunnable(private val homeFragment: HomeFragment, private val switchCity: SwitchCityCallback) : Runnable {
    override fun run() {
        homeFragment.loadCityHotspot(switchCity.p.id)
    }
}

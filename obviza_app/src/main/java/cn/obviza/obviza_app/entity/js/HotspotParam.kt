package cn.obviza.obviza_app.entity.js

// 切换热点的参数
class HotspotParam(var id: Int, var url: String, var ath: String, var atv: String, var watchFov: String = "10")

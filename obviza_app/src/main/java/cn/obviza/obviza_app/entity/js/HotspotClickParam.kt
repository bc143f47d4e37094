package cn.obviza.obviza_app.entity.js

// 热点（或城市）id 参数
class HotspotClickParam(var id: Int)

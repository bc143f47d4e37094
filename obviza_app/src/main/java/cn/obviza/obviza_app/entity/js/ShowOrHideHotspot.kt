package cn.obviza.obviza_app.entity.js

// 隐藏热点的参数
class ShowOrHideHotspot(var show: Boolean)

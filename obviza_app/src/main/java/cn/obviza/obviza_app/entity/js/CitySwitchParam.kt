package cn.obviza.obviza_app.entity.js

// 切换其他城市参数
class CitySwitchParam(var xmlPath: String)

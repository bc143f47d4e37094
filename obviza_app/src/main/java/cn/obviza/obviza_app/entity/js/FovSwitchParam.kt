package cn.obviza.obviza_app.entity.js

// 切换FOV的参数
class FovSwitchParam(var percent: Double)

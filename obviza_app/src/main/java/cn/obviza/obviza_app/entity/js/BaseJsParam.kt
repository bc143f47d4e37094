package cn.obviza.obviza_app.entity.js

// 向HTML5通信的接口参数实例 - Web2App
class BaseJsParam(var method: String, var data: Any? = null)

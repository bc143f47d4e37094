package cn.obviza.obviza_app.entity.js

import com.google.gson.JsonElement

// HTML5 JS与APP交互时传递参数的实体 - App2Web
class BaseAppParam(var method: String, var data: JsonElement?)

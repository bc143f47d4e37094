package cn.obviza.obviza_app.entity

import com.google.gson.JsonElement

/**
 * 接口返回的统一结构：code 200 为成功，data 按接口各自解析
 */
class ApiResult(var code: Int, var message: String, var data: JsonElement?)

/*
 * Pairs a method name with optional Gson JSON data that defaults to null; both fields are mutable
 * vars.
 */
package cn.obviza.bigpixelvip.data.model

import com.google.gson.JsonElement

data class JSParam(
    var method: String,
    var data: JsonElement? = null
)

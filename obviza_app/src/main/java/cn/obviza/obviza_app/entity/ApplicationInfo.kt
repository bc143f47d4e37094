package cn.obviza.obviza_app.entity

/**
 * 版本信息
 */
class ApplicationInfo(
    var name: String = "1.0", //版本名称
    var versionNumber: Int = 1, // 版本号
    var url: String = "", //下载地址
    var description: String = "", //更新内容
    var isSure: Boolean = false // 是否需要强制更新
)

package cn.obviza.obviza_app.entity

// 轮播图片
class BannerImage(var id: Int, var path: String)

package cn.obviza.obviza_app.entity

//FacebookUserInfo
class FacebookUserInfo(
    var id: String, //Facebook 用户id
    var name: String, //名字
    var email: String? = null, //email
    var picture: FacebookUserInfoPicture? //头像

)

package cn.obviza.obviza_app.ui.dialog

package cn.obviza.obviza_app.ui

import cn.obviza.obviza_app.entity.Panorama
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun HomeFragment.likeCityBody(likeState: String, panorama: Panorama) {
    val result = withContext(Dispatchers.IO) {
        panoramaViewModel.likePanorama(
            currentId,
            likeState
        )
    }
    // Local like state changes only on code 200; any other result leaves the panorama unchanged.
    if (result.code == 200) {
        // 修改成功
        // 修改收藏状态
        panorama.isPraise = if (panorama.isPraise == 0) {
            1
        } else {
            0
        }
        // Runs after the flip, so it reads the new state: 0 (now liked) adds 1 to likeNum, 1 (no
        // longer liked) takes 1 away, as the hot city list does.
        panorama.likeNum += if (panorama.isPraise == 0) {
            1
        } else {
            -1
        }
        panoramaViewModel.currentPanorama.postValue(panorama)
    }
}

/*
 * Runs account deletion for the profile screen through UserRepository and reports the outcome on
 * three LiveData fields the UI observes: a loading flag, a success flag and an error message.
 */
package cn.obviza.bigpixelvip.ui.profile

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cn.obviza.bigpixelvip.data.model.Resource
import cn.obviza.bigpixelvip.data.repository.UserRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

@HiltViewModel
class ProfileViewModel @Inject constructor(
    private val userRepository: UserRepository
    ) : ViewModel() {
    val message = MutableLiveData<String?>()
    val deleteSuccess = MutableLiveData<Boolean>()
    val loading = MutableLiveData<Boolean>()

    /**
     * 注销我的账号。
     */
    fun deleteMe() = viewModelScope.launch {
        // postValue merges values posted before the main thread runs them, so if the repository
        // returns quickly, observers may see only the later false and never this true.
        loading.postValue(true)
        val result = userRepository.deleteMe()
        loading.postValue(false)
        // Loading is cleared before this branch, so a Resource.Loading result changes nothing
        // here.
        when (result) {
            is Resource.Success -> {
                // A null or false payload posts false, which shows no success; it is not an error
                // message.
                deleteSuccess.postValue(result.data == true)
            }
            is Resource.Error -> {
                message.postValue(result.message)
            }
            is Resource.Loading -> {}
        }
    }
}

/*
 * Holds login screen state for LoginHandler and the UI. login and getMe each raise loginLoading,
 * call UserRepository in viewModelScope, publish the outcome and then lower loginLoading. A
 * successful login stores the returned token in authToken, a failed one posts its message to
 * toastMessage, and getMe posts the whole Resource to user.
 */
package cn.obviza.bigpixelvip.ui.login

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cn.obviza.bigpixelvip.data.model.LoginRequest
import cn.obviza.bigpixelvip.data.model.Resource
import cn.obviza.bigpixelvip.data.model.User
import cn.obviza.bigpixelvip.data.repository.UserRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch

@HiltViewModel
class LoginViewModel @Inject constructor(
    private val userRepository: UserRepository
) : ViewModel() {

    companion object {
        const val TAG = "LoginViewModel"
    }

    val authToken = MutableLiveData<String>()
    val user = MutableLiveData<Resource<User>>()
    val loginLoading = MutableLiveData<Boolean>()
    val toastMessage = MutableLiveData<String>()
    /**
     * Starts false; LoginHandler reads it and sets it to gate sign-in behind the policy dialog.
     */
    var agreePolicy = MutableLiveData(false)

    fun login(param: LoginRequest) {
        loginLoading.postValue(true)
        viewModelScope.launch {
            when (val result = userRepository.login(param)) {
                is Resource.Success -> {
                    Log.i(TAG, result.data?:"")
                    // A null token is stored as an empty string, so observers receive a non-null
                    // value on success.
                    authToken.value = result.data ?: ""
                }
                is Resource.Error -> {
                    toastMessage.postValue(result.message)
                }
                is Resource.Loading -> {}
            }
            // This runs after every branch, so loading is cleared after success, error or a
            // Loading result alike.
            loginLoading.postValue(false)
        }
    }

    fun getMe() {
        loginLoading.postValue(true)
        viewModelScope.launch {
            user.postValue(
                userRepository.getMe()
            )
            loginLoading.postValue(false)
        }
    }
}

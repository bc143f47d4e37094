/*
 * Wraps UserApi's login, test login, profile fetch and account deletion as suspend calls, each run
 * on the injected IO dispatcher, and returns the API's Resource as is.
 */
package cn.obviza.bigpixelvip.data.datasource

import cn.obviza.bigpixelvip.data.api.UserApi
import cn.obviza.bigpixelvip.data.model.LoginRequest
import cn.obviza.bigpixelvip.data.model.Resource
import cn.obviza.bigpixelvip.data.model.User
import javax.inject.Inject
import cn.obviza.bigpixelvip.module.IoDispatcher
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

class UserRemoteDataSource @Inject constructor(
    private val userApi: UserApi,
    @IoDispatcher private val ioDispatcher: CoroutineDispatcher
) {
    /**
     * Both login variants yield a Resource<String>; this class does not read or keep the string.
     */
    suspend fun login(param: LoginRequest): Resource<String> = withContext(ioDispatcher) {
        userApi.login(param)
    }
    suspend fun testLogin(): Resource<String> = withContext(ioDispatcher) {
        userApi.testLogin()
    }

    suspend fun getMe(): Resource<User> = withContext(ioDispatcher) {
        userApi.getMe()
    }

    /**
     * Nothing here catches errors, so any exception thrown by userApi propagates out of
     * withContext to the caller.
     */
    suspend fun deleteMe(): Resource<Boolean> = withContext(ioDispatcher) {
        userApi.deleteMe()
    }
}

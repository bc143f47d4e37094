/*
 * Passes login, test login, fetching and deleting the current user straight to the remote data
 * source; each call suspends and returns the source's result unchanged.
 */
package cn.obviza.bigpixelvip.data.repository

import cn.obviza.bigpixelvip.data.datasource.UserRemoteDataSource
import cn.obviza.bigpixelvip.data.model.LoginRequest

import javax.inject.Inject

class UserRepository @Inject constructor(
        private val userRemoteDataSource: UserRemoteDataSource
) {

    suspend fun login(param: LoginRequest) = userRemoteDataSource.login(param)
    suspend fun testLogin() = userRemoteDataSource.testLogin()
    suspend fun getMe() = userRemoteDataSource.getMe()
    suspend fun deleteMe() = userRemoteDataSource.deleteMe()


}

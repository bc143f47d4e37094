/*
 * Gives Hilt's application-wide component a provider of Dispatchers.IO, which is injected wherever
 * a CoroutineDispatcher is marked IoDispatcher.
 */
package cn.obviza.bigpixelvip.module

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

@Module
@InstallIn(SingletonComponent::class)
object DispatcherModule {

    /**
     * Injection sites must carry this same qualifier to receive this binding.
     */
    @IoDispatcher
    @Provides
    fun providesIoDispatcher(): CoroutineDispatcher = Dispatchers.IO
}

/*
 * Qualifier that makes Dagger pick the dispatcher binding tagged with it.
 */
package cn.obviza.bigpixelvip.module

import javax.inject.Qualifier

@Retention(AnnotationRetention.BINARY)
@Qualifier
annotation class IoDispatcher

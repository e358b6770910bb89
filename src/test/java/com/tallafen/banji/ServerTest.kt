package com.tallafen.banji

import com.tallafen.banji.common.PackagingConfiguration
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Before
import shopserver.ShopServer

/**
 * Runs the server stand-in for each test and points the app at it; requests run in place and their
 * answers reach the main looper, which Robolectric drains.
 */
abstract class ServerTest {
    lateinit var server: ShopServer

    @Before
    fun startServer() {
        server = ShopServer()
        PackagingConfiguration.serverUrl = server.url
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
    }

    @After
    fun stopServer() {
        RxJavaPlugins.reset()
        RxAndroidPlugins.reset()
        server.close()
    }
}

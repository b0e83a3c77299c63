/*
 * Gives the tests one way to start launchers, through Host. Each controller is recorded, and after
 * every test they are all paused, stopped and destroyed in that order. restart ends the running
 * launchers before starting a new one, so saved preferences carry over. layout returns the content
 * view's first child, and field reads a private launcher field by reflection.
 */
package com.veltetec.herobrineskinsmcpe

import android.view.ViewGroup
import org.junit.After
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController

/**
 * Starts the launcher as Android does, and ends each one it started after the test.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    private val running = mutableListOf<ActivityController<AndroidLauncher>>()

    protected fun controller(): ActivityController<AndroidLauncher> = Host.start().also { running += it }

    protected fun start(): AndroidLauncher = controller().get()

    /** Ends the running launcher and starts it again, with what it saved. */
    protected fun restart(): AndroidLauncher {
        stop()
        return start()
    }

    @After
    fun stop() {
        running.forEach { it.pause().stop().destroy() }
        running.clear()
    }

    protected fun AndroidLauncher.layout() = findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ViewGroup

    protected inline fun <reified T> AndroidLauncher.field(name: String): T =
        AndroidLauncher::class.java.getDeclaredField(name).apply { isAccessible = true }.get(this) as T
}

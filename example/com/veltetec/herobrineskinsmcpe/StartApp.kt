// The start: runs the app in Robolectric, its host, and prints what the screen shows. With
// -Dtaps=Skins,Back,... it taps those texts or pictures in turn and prints the screen after each.
package com.veltetec.herobrineskinsmcpe

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartApp {

    @Test
    fun start() {
        Host.start()
        println("screen: " + Host.screen().joinToString(" | "))
        // Names are split on commas and blanks are dropped, so an unset property taps nothing;
        // each tap waits up to five seconds for the screen to change before it is printed.
        for (name in System.getProperty("taps", "").split(",").filter { it.isNotBlank() }) {
            val before = Host.screen()
            Host.tap(name)
            Host.await { Host.screen() != before }
            println("tap $name: " + Host.screen().joinToString(" | "))
        }
    }
}

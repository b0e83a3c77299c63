// Stand-in for the store services' task: completed, its listeners answer on the main looper.
package com.google.android.gms.tasks

import android.os.Handler
import android.os.Looper

class Task<T>(private val value: T?) {
    /**
     * Always true here, whereas a Play services task can fail.
     */
    val isSuccessful = true

    @Suppress("UNCHECKED_CAST")
    val result: T
        get() = value as T

    fun addOnCompleteListener(listener: (Task<T>) -> Unit): Task<T> {
        Handler(Looper.getMainLooper()).post { listener(this) }
        return this
    }
}

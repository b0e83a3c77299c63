// Stand-in for the analytics service: each event is written to the log.
package com.google.firebase.analytics

import android.content.Context
import android.os.Bundle
import android.util.Log
import services.AppServices

class FirebaseAnalytics private constructor() {

    fun logEvent(name: String, params: Bundle?) {
        Log.i("FirebaseAnalytics", "$name $params")
    }

    companion object {
        fun getInstance(context: Context): FirebaseAnalytics {
            checkNotNull(AppServices.context) { "AppServices.injectAll has not run" }
            // Gives a new object on each call, whereas Firebase hands back one shared instance.
            return FirebaseAnalytics()
        }
    }
}

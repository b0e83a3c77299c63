// Stand-in for the analytics service's set-up: readies FirebaseAnalytics.
package services

import android.content.Context

object AppServices {
    var context: Context? = null
        private set

    /**
     * Only keeps the application context, and FirebaseAnalytics.getInstance here throws until this
     * has run.
     */
    fun injectAll(context: Context) {
        this.context = context.applicationContext
    }
}

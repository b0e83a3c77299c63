// Stand-in for the support library's permission request: hands on to the activity.
package androidx.core.app

import android.app.Activity

object ActivityCompat {
    /**
     * Passes straight to the activity, whereas AndroidX rejects blank permission names first.
     */
    fun requestPermissions(activity: Activity, permissions: Array<String>, requestCode: Int) =
        activity.requestPermissions(permissions, requestCode)
}

// Stand-in for the store's review service: the request completes with a ReviewInfo and the review
// flow completes without showing a form.
package com.google.android.play.core.review

import android.app.Activity
import android.content.Context
import com.google.android.gms.tasks.Task

class ReviewInfo

class ReviewManager {
    /**
     * Never fails, whereas Play's request can fail, for example without the Play Store.
     */
    fun requestReviewFlow() = Task(ReviewInfo())

    fun launchReviewFlow(activity: Activity, reviewInfo: ReviewInfo) = Task<Void>(null)
}

object ReviewManagerFactory {
    fun create(context: Context) = ReviewManager()
}

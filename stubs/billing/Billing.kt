// Stand-in for the billing service. It answers unpaid: the purchase flow ends in an error and nothing
// is owned, unless a test's own call to completePurchase buys a product. What is owned is kept in the
// app's private preferences, as the store keeps it for the account.
package billing

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.anjlab.android.iab.v3.PurchaseInfo

class Billing private constructor(context: Context, private val listener: BillingListener) {

    private val owned = context.getSharedPreferences("billing", Context.MODE_PRIVATE)
    private var initialized = false

    interface BillingListener {
        fun onProductPurchased(productId: String, details: PurchaseInfo?)
        fun onPurchasesRestored()
        fun onBillingInitialized()
        fun onPurchaseError(errorCode: Int, error: Throwable?)
    }

    interface PurchaseHandler {
        fun onPurchaseFailed()
        fun onPurchaseSuccess()
    }

    fun initialize() {
        // Both callbacks run later on the main looper, so isInitialized is still false right after
        // initialize returns.
        Handler(Looper.getMainLooper()).post {
            initialized = true
            listener.onBillingInitialized()
            listener.onPurchasesRestored()
        }
    }

    fun isInitialized() = initialized

    fun launchPurchase(activity: Activity, productId: String) {
        listener.onPurchaseError(USER_CANCELED, null)
    }

    /** Consumes an owned product. */
    fun purchase(productId: String, handler: PurchaseHandler) {
        if (isPurchased(productId)) {
            owned.edit().remove(productId).apply()
            handler.onPurchaseSuccess()
        } else {
            handler.onPurchaseFailed()
        }
    }

    fun isPurchased(productId: String) = owned.getBoolean(productId, false)

    fun release() {
        initialized = false
    }

    /** For tests only: the store completes a purchase of the product. */
    fun completePurchase(productId: String) {
        owned.edit().putBoolean(productId, true).apply()
        listener.onProductPurchased(productId, PurchaseInfo())
    }

    companion object {
        private const val USER_CANCELED = 1

        /**
         * Answers true on every device, and create ignores the license key.
         */
        fun isAvailable(context: Context) = true

        fun create(context: Context, licenseKey: String, listener: BillingListener) = Billing(context, listener)
    }
}

// Stand-in for the billing service's purchase details.
package com.anjlab.android.iab.v3

/**
 * Holds no data, whereas the library's class carries the purchase response and its signature.
 */
class PurchaseInfo

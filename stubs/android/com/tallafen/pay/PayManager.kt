package com.tallafen.pay

/**
 * Stand-in for the payment (billing) service: no money moves here and every payment answers
 * unpaid; only a test may set paid.
 */
object PayManager {
    var paid = false

    /** Pays the orders through the channel payType (blank: the default) and reports whether it was paid. */
    fun pay(orderIds: List<String>, amount: String, payType: String, callBack: (Boolean) -> Unit) = callBack(paid)
}

package com.lanlalin.center.router.manager

import android.app.AlertDialog
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import com.lanlalin.center.R
import com.lanlalin.center.worker.BillingJobFactory
import com.lanlalin.stub.billing.PlayBillingStub

/**
 * The app's Play billing: consumes credited purchases through Play's consume call. Play answers on
 * the main thread; a refused consume is queued as a consume job that retries it.
 */
object BillingManager {

    @JvmStatic
    fun consumeAsync(purchase: Purchase, showDialog: Boolean) =
        retryConsumeOnFailure(purchase, showDialog) { code ->
            if (code != BillingResponseCode.OK) BillingJobFactory.enqueueConsumeJob(purchase, showDialog)
        }

    /** Consumes once and hands Play's response code to callback (0: consumed); showDialog then tells the user. */
    @JvmStatic
    fun retryConsumeOnFailure(purchase: Purchase, showDialog: Boolean, callback: (Int?) -> Unit) {
        val params = ConsumeParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
        PlayBillingStub.consumeAsync(params) { result, _ ->
            val activity = AppManager.getCurrentActivity()
            if (showDialog && result.responseCode == BillingResponseCode.OK && activity != null) {
                AlertDialog.Builder(activity).setMessage(R.string.base_recharge_success)
                    .setPositiveButton(android.R.string.ok, null).show()
            }
            callback(result.responseCode)
        }
    }
}

/*
 * Sends a queued purchase to the server through RechargeManager.recharge and turns the response
 * into a WorkManager result through a SettableFuture. Server errors ask WorkManager to retry.
 * Other error codes end the job as success so it is not run again, and code 5003 also consumes the
 * purchase. On success, the purchase is consumed, account balances are updated and saved, an event
 * is reported and a toast is shown.
 */
package com.lanlalin.center.worker

import android.content.Context
import android.database.sqlite.SQLiteCantOpenDatabaseException
import android.util.Log
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import com.android.billingclient.api.Purchase
import com.google.common.util.concurrent.ListenableFuture
import com.google.common.util.concurrent.SettableFuture
import com.google.gson.Gson
import com.lanlalin.center.R
import com.lanlalin.center.entity.AccountCenter
import com.lanlalin.center.entity.RechargeEntity
import com.lanlalin.center.router.manager.BillingManager
import com.lanlalin.center.router.manager.RechargeManager
import com.lanlalin.center.router.moduleInfo.pay.BuyParam
import com.lanlalin.common.base.app.BaseApplication
import com.lanlalin.common.base.web.OnResponseListener
import com.lanlalin.common.interfaces.ReportDataAdapter
import com.lanlalin.common.utils.AppToastUtils

class RetryRechargeJob(var context: Context, params: WorkerParameters):
    ListenableWorker(context,params) {
    val TAG: String = "GooglePayRec"
    override fun startWork(): ListenableFuture<Result> {
        val future: SettableFuture<Result> = SettableFuture.create<Result>()
        try {
            Log.d(TAG, "RetryRechargeJob startWork (" + runAttemptCount + " times) ")
            // The count is checked before the input is read. Runs 0, 1 and 2 call the server, and
            // the fourth run fails at once.
            if (runAttemptCount >= 3) {
                //Retry Failed. Stop & remove from WorkManager.
                future.set(Result.failure())
                return future
            }
            val json: String? = inputData.getString("purchaseObject")
            val purchase: Purchase = Gson().fromJson(json, Purchase::class.java)
            val buyParam = BuyParam(purchase)
            RechargeManager.recharge(context, buyParam, object : OnResponseListener<RechargeEntity?> {
                // A non-server error is treated as final and reported as success, which removes
                // the work. Only code 5003 consumes the purchase, and any other code leaves it
                // unconsumed.
                override fun onError(code: Int, message: String) {
                    Log.d(TAG, "validateAtServer token:- code:$code")
                    if (code == 5003) {
                        BillingManager.consumeAsync(purchase, false)
                    }
                    future.set(Result.success())
                }
                // This is the only branch that retries, using the backoff set when the job was
                // enqueued.
                override fun onServerError(code: Int) {
                    //Error Response from server. Retry
                    Log.d(TAG, "validateAtServer - token: Recharge ServerError. code:$code retrying")
                    future.set(Result.retry())
                }

                override fun onSuccess(result: RechargeEntity?) {
                    Log.d(TAG, "validateAtServer -: Recharge Success. Now consumeAsync " + purchase.getProducts()[0]
                        .toString() + " ")
                    // The consume happens before the null check, so the purchase is consumed even
                    // when the server returns no entity. Balances, saving and the event then need
                    // a non-null result.
                    BillingManager.consumeAsync(purchase, false)
                    if (result != null) {
                        // All three balances are set first, and putAccountInfo then saves the
                        // account info once.
                        AccountCenter.newInstance().golds.set(result.golds)
                        AccountCenter.newInstance().diamonds.set(result.diamonds)
                        AccountCenter.newInstance().gDiamonds.set(result.getgDiamonds())
                        AccountCenter.putAccountInfo()

                        // The event is tagged with the purchase's first SKU.
                        ReportDataAdapter.onEvent(
                            context, "topup_dia_consume_suc",
                            purchase.skus.get(0)
                        )
                    }
                    // The future is completed before the toast, so the work result does not depend
                    // on the toast.
                    future.set(Result.success())
                    AppToastUtils.showLongPositiveTipToast(context, R.string.base_recharge_success)
                }
            })
        }catch (e: SQLiteCantOpenDatabaseException){
            // Only a database that cannot be opened is caught here; it is retried and reported, as
            // in RetryConsumeJob.
            future.set(Result.retry())
            ReportDataAdapter.onError(BaseApplication.getContext(), e);
        }
        return future
    }
}

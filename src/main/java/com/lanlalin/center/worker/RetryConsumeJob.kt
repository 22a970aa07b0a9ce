/*
 * Runs a queued consume request by rebuilding the Purchase from the job input and passing it, with
 * the show_dialog flag, to BillingManager.retryConsumeOnFailure. The worker returns a
 * SettableFuture that stays unset until that call's callback completes it. Code 0 gives success,
 * and any other code or null asks WorkManager to retry. A run whose attempt count has reached the
 * limit fails without calling BillingManager.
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
import com.lanlalin.center.router.manager.BillingManager
import com.lanlalin.common.base.app.BaseApplication
import com.lanlalin.common.interfaces.ReportDataAdapter

class RetryConsumeJob(var context: Context, params: WorkerParameters):
    ListenableWorker(context,params) {
    val TAG: String = "GooglePayJob"
    override fun startWork(): ListenableFuture<Result> {
        val future: SettableFuture<Result> = SettableFuture.create<Result>()
        try {
            val json: String? = inputData.getString("purchaseObject")
            val purchase: Purchase = Gson().fromJson(json, Purchase::class.java)
            val showDialog: Boolean = inputData.getBoolean("show_dialog", false)
            Log.d(
                TAG,
                "RetryConsumeJob startWork (" + runAttemptCount + " times) " + purchase.purchaseToken
            )
            // runAttemptCount starts at 0, so only runs 0 and 1 try to consume, and the third run
            // ends the work as failed.
            if (runAttemptCount >= 2) {
                //Retry Failed. Stop & remove from WorkManager.
                Log.d(TAG, "start consume work (" + runAttemptCount + " times) Failed. Stop")
                future.set(Result.failure())
                return future
            }

            // The result is set from inside the callback on whatever thread invokes it, so the
            // worker finishes only when BillingManager reports back.
            BillingManager.retryConsumeOnFailure(purchase, showDialog) { integer ->
                if (integer != null && integer == 0) {
                    Log.d(TAG, "RetryConsumeJob success (" + runAttemptCount + " times)")
                    future.set(Result.success())
                } else {
                    Log.d(TAG, "RetryConsumeJob retry (" + runAttemptCount + " times)")
                    future.set(Result.retry())
                }
            }
        }catch (e: SQLiteCantOpenDatabaseException){
            // Only a database that cannot be opened is caught here; it is retried and also
            // reported as an error.
            future.set(Result.retry())
            ReportDataAdapter.onError(BaseApplication.getContext(), e);
        }
        return future
    }
}

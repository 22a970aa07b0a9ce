/*
 * Turns a billing purchase into a one-time WorkManager job that runs only with a network
 * connection. The purchase is serialized to JSON with Gson and stored in the job's input Data
 * under "purchaseObject", which both worker classes read back. Recharge requests run
 * RetryRechargeJob and consume requests run RetryConsumeJob, which also gets a show_dialog flag.
 * Both kinds are enqueued as unique work named by the purchase token.
 */
package com.lanlalin.center.worker

import android.util.Log
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import com.android.billingclient.api.Purchase
import com.google.gson.Gson
import com.lanlalin.common.base.app.BaseApplication
import java.util.concurrent.TimeUnit

object BillingJobFactory {
    val TAG = "GooglePayJob"

    /**
     * Gson writes the Purchase's fields, and the workers rebuild it with Gson.fromJson using the
     * same Purchase class.
     */
    private fun serialize(purchase: Purchase): String {
        return Gson().toJson(purchase)
    }

    fun enqueueRechargeJob(purchase: Purchase) {
        Log.d(TAG, "enqueue recharge job " + purchase.purchaseToken)
        val data: Data = Data.Builder()
            .putString("purchaseObject", serialize(purchase))
            .build()
        val constraints: Constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()

        // With LINEAR backoff, each retry waits longer than the last by the configured base delay.
        val workRequest: OneTimeWorkRequest =
        OneTimeWorkRequestBuilder<RetryRechargeJob>()
            .setConstraints(constraints)
            .setBackoffCriteria(BackoffPolicy.LINEAR, 2, TimeUnit.SECONDS)
            .setInputData(data)
            .build()

        // An already queued job for the same token is kept
        safeEnqueueUniqueWork(purchase.purchaseToken, workRequest)
    }

    fun enqueueConsumeJob(purchase: Purchase, showDialog:Boolean) {
        Log.d(TAG, "enqueue consume job " + purchase.purchaseToken)
        val data: Data = Data.Builder()
            .putString("purchaseObject", serialize(purchase))
            .putBoolean("show_dialog", showDialog)
            .build()
        val constraints: Constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()
        val workRequest: OneTimeWorkRequest =
            OneTimeWorkRequestBuilder<RetryConsumeJob>()
                .setConstraints(constraints)
                .setBackoffCriteria(BackoffPolicy.LINEAR, 500, TimeUnit.MILLISECONDS)
                .setInputData(data)
                .build()

        // An already queued job for the same token is kept
        safeEnqueueUniqueWork(purchase.purchaseToken, workRequest)
    }

    /**
     * The unique name is the token alone and is shared by both job kinds, so KEEP drops a consume
     * request while a recharge job for that token is still unfinished. Once the earlier job has
     * succeeded, failed or been cancelled, a new request under that name is accepted.
     */
    private fun safeEnqueueUniqueWork(key: String, workRequest: OneTimeWorkRequest) {
        // Uses the application context from BaseApplication, so callers need no Context of their
        // own.
        WorkManager.getInstance(BaseApplication.getContext())
            .enqueueUniqueWork(key, ExistingWorkPolicy.KEEP, workRequest)
    }
}

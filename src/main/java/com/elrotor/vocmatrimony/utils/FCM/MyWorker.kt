/*
 * A WorkManager worker that MyFirebaseMessagingService enqueues once per incoming push; doWork
 * only logs and returns success, so the work is never retried.
 */
package com.elrotor.vocmatrimony.utils.FCM

import android.content.Context
import android.util.Log

import androidx.work.ListenableWorker
import androidx.work.Worker
import androidx.work.WorkerParameters

class MyWorker(appContext: Context, workerParams: WorkerParameters) : Worker(appContext, workerParams) {

    companion object {
        private const val TAG = "MyWorker"
    }

    override fun doWork(): ListenableWorker.Result {
        Log.d(TAG, "Performing long running task in scheduled job")
        return ListenableWorker.Result.success()
    }
}

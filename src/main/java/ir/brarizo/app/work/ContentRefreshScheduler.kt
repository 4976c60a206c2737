/*
 * Registers one named periodic job that runs ContentRefreshWorker about every six hours; calling
 * schedule again updates the existing job's request instead of adding a second job.
 */
package ir.brarizo.app.work

import android.content.Context
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import java.util.concurrent.TimeUnit

object ContentRefreshScheduler {
    private const val UNIQUE_WORK = "brarizo-content-refresh"

    fun schedule(context: Context) {
        val request = PeriodicWorkRequestBuilder<ContentRefreshWorker>(6, TimeUnit.HOURS).build()
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(
            UNIQUE_WORK,
            ExistingPeriodicWorkPolicy.UPDATE,
            request
        )
    }
}

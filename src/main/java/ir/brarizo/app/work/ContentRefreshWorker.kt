/*
 * Runs one home-content refresh through the app's repository and maps its outcome for WorkManager:
 * success ends the run, and any failure asks for a retry with backoff.
 */
package ir.brarizo.app.work

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import ir.brarizo.app.BrarizoApplication

class ContentRefreshWorker(
    appContext: Context,
    params: WorkerParameters,
) : CoroutineWorker(appContext, params) {
    override suspend fun doWork(): Result {
        // The cast throws ClassCastException if the application object is not a
        // BrarizoApplication.
        val container = (applicationContext as BrarizoApplication).container
        return container.contentRepository.refreshHome()
            .fold(onSuccess = { Result.success() }, onFailure = { Result.retry() })
    }
}

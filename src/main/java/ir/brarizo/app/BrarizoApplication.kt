/*
 * Creates the shared AppContainer when the process starts, then schedules background content
 * refresh work.
 */
package ir.brarizo.app

import android.app.Application
import ir.brarizo.app.work.ContentRefreshScheduler

class BrarizoApplication : Application() {
    /**
     * Assigned only in onCreate; reading it earlier throws because it is lateinit.
     */
    lateinit var container: AppContainer
        private set

    override fun onCreate() {
        super.onCreate()
        container = AppContainer(this)
        ContentRefreshScheduler.schedule(this)
    }
}

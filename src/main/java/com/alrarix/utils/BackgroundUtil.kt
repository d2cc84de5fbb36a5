package com.alrarix.utils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Utility for simple background task execution
 *
 * See also: [kotlinx.coroutines]
 */
object BackgroundUtil {
    interface LongTask {
        fun execute()
    }

    @JvmStatic
    fun executeLongTaskInBackground(longTask: LongTask) {
        // GlobalScope ties the task to no lifecycle, so it is never cancelled here.
        GlobalScope.launch(Dispatchers.IO) {
            longTask.execute()
        }
    }

    /**
     * Runs the task on a background thread, like executeLongTaskInBackground, for Kotlin callers.
     */
    @JvmStatic
    fun performInBackground(task: () -> Unit) {
        GlobalScope.launch(Dispatchers.IO) {
            task()
        }
    }

    @JvmStatic
    fun runOnUiThread(runnable: Runnable?) {
        GlobalScope.launch(Dispatchers.Main) { runnable?.run() }
    }

    @JvmStatic
    fun runOnUiThread(runnable: Runnable?, delayMs: Long) {
        // Waits without blocking, then posts to the main dispatcher. A null runnable is skipped.
        GlobalScope.launch(Dispatchers.IO) {
            delay(delayMs)
            runOnUiThread(runnable)
        }
    }
}

/*
 * Shared singleton Runnable whose run only writes a debug log entry.
 */
package app.dialog.factory

import android.util.Log

object SplashLogRunnable : Runnable{
    override fun run() {
        Log.d("AlertDialogFactory::", "createSplashDialog: ")
    }
}

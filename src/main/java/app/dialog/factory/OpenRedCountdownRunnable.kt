/*
 * Countdown task, run by the executor, that shows the remaining seconds in a label and replaces
 * the label with the image once the shared counter runs out.
 */
package app.dialog.factory

import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.atomic.AtomicReference

// Shows the remaining seconds until the countdown ends, then swaps the text for the image and stops the executor.
class OpenRedCountdownRunnable(private val counter: AtomicReference<Int?>, private val textView: TextView?, private val imageView: ImageView?, private val service: ScheduledExecutorService) : Runnable{
    override fun run() {
        Log.d("AlertDialogFactory::", "createOpenRedDialog: count: ${counter.get()}")
        // The count is read, shown and decremented inside the posted block, so each change happens
        // on the view's UI thread.
        textView?.post {
            // A null counter counts as zero. Starting at 2, ticks show 2 and then 1, and the third
            // tick hides the text, shows the image and shuts down.
            if ((counter.get() ?: 0) <= 0) {
                textView?.visibility = View.GONE
                imageView?.visibility = View.VISIBLE
                service.shutdown()
            } else {
                textView?.visibility = View.VISIBLE
                imageView?.visibility = View.GONE
                textView?.text = "${counter.get()}秒"
                counter.set((counter.get() ?: 0) - 1)
            }
        }
    }
}

package app.dialog.factory

import android.util.Log
import android.widget.TextView
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.atomic.AtomicReference

// Ticks the countdown on the button; once it reaches zero the button is enabled and the executor stops.
class SuccessCountdownRunnable(private val counter: AtomicReference<Int?>, private val textView: TextView?, private val service: ScheduledExecutorService) : Runnable{
    override fun run() {
        // Posted to the view's thread, since views must not be touched from the executor thread.
        Log.d("AlertDialogFactory::", "createAnswerSuccessDialog: count: ${counter.get()}")
        textView?.post {
            // A null count is zero; from 3, ticks show 3, 2, 1, then enable.
            if ((counter.get() ?: 0) <= 0) { textView?.text = "领奖，开始下一题"; textView?.isEnabled = true; service.shutdown()}
            else { textView?.text = "${counter.get()}秒"; textView?.isEnabled = false; counter.set((counter.get() ?: 0) - 1)}
        }
    }
}

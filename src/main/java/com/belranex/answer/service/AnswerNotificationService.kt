/*
 * Runs a foreground service that keeps one ongoing notification showing the stored balance;
 * tapping the notification opens MainActivity. The companion's start launches the service only
 * when reward ads are enabled. onStartCommand then creates the channel, calls startForeground and
 * reloads the balance. Each reload reads MMKV into the shared companion field currentMoney and
 * reposts the notification under the same ID, which replaces the previous one. A
 * UserInfoChangeEvent also triggers a reload; EventBus registration is added in onCreate and
 * removed in onDestroy.
 */
package com.belranex.answer.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import android.util.Log
import android.widget.RemoteViews

import androidx.core.app.NotificationCompat

import com.ddjs.dwdsp.R
import com.tencent.mmkv.MMKV
import com.gallatix.keeplive.ad.log
import com.belranex.answer.main.MainActivity

import app.base.AdConfig
import app.dialog.factory.ColorResolver
import app.dialog.factory.SpanUtils
import shared.core.app.event.UserInfoChangeEvent

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AnswerNotificationService : Service() {
    @JvmField
    var notificationManager: NotificationManager? = null
    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    /**
     * Builds the whole notification from the current value of currentMoney. On O and above the
     * channel controls sound and lights. Below O the sound is cleared here, and FLAG_ONGOING_EVENT
     * is set so the notification stays until it is removed in code.
     */
    fun buildNotification(): Notification {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationCompat.Builder(this@AnswerNotificationService, CHANNEL_ID_ANSWER)
                .setSmallIcon(R.mipmap.icon_launcher)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentTitle(ColorResolver.companion.getString2(com.qq.e.R.string.app_name))
                .setContentText(ColorResolver.companion.getString2(com.qq.e.R.string.app_name))
                .setCustomContentView(buildRemoteViews())
                .build()
        } else {
            NotificationCompat.Builder(this@AnswerNotificationService, CHANNEL_ID_ANSWER)
                .setContentTitle(ColorResolver.companion.getString2(com.qq.e.R.string.app_name))
                .setContentText(ColorResolver.companion.getString2(com.qq.e.R.string.app_name))
                .setCustomContentView(buildRemoteViews())
                .setSound(null)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.mipmap.icon_launcher)
                .build().apply {
                    flags = flags or Notification.FLAG_ONGOING_EVENT
                }
        }

    }

    fun buildRemoteViews(): RemoteViews {
        val mainIntent = Intent(this, MainActivity::class.java)
        mainIntent.putExtra("param_source", "notification")
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
        // extras on every rebuild.
        val pendingIntent = PendingIntent.getActivity(
            this,
            0,
            mainIntent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )
        val remoteViews = RemoteViews(packageName, R.layout.layout_item_notification)

        val moneyStr = "${currentMoney}元"
        // For example, 0.25 shows only the amount, while 0.3 or more appends the suffix.
        val tvStr = "余额：$moneyStr" + (if (currentMoney < 0.3) "" else "，可提现")
        remoteViews.setTextViewText(
            R.id.tv_tips,
            SpanUtils.instance.buildColoredText(
                tvStr,
                arrayOf(moneyStr), null, null
            )
        )

        remoteViews.setOnClickPendingIntent(
            R.id.notification_parent,
            pendingIntent
        )
        return remoteViews
    }

    /**
     * The channel must exist before startForeground on O and above. Below O nothing happens here,
     * and the notification is posted only by notify in refreshData.
     */
    fun startForegroundNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                CHANNEL_ID_ANSWER,
                "answer",
                NotificationManager.IMPORTANCE_DEFAULT
            )
            channel.enableLights(false)
            channel.setShowBadge(false)
            channel.setSound(null, null)
            notificationManager?.createNotificationChannel(channel)
            // This call is needed soon after startForegroundService, which start uses on O and
            // above.
            startForeground(NOTIFICATION_ANSWER_ID, buildNotification())
        }
    }

    fun refreshData() {
        // Falls back to 0.0 when the key is absent, which is below the 0.3 threshold.
        currentMoney = MMKV.defaultMMKV().decodeDouble("current_money", 0.0)
        "refreshData: $currentMoney".log(TAG)
        notificationManager?.notify(NOTIFICATION_ANSWER_ID, buildNotification())
    }


    override fun onCreate() {
        super.onCreate()
        "onCreate: ".log(TAG)
        notificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        "onDestroy: ".log(TAG)
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        stopForeground(true)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        "onStartCommand: ".log(TAG)
        // The first notification may show an older currentMoney; refreshData then loads the stored
        // value and replaces it under the same ID.
        startForegroundNotification()
        refreshData()
        // Asks the system to recreate the service after it is killed; onStartCommand then runs
        // again with a null intent.
        return START_STICKY
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserInfoChangeEvent(event: UserInfoChangeEvent) {
        Log.d(TAG, "onUserInfoChangeEvent: ")
        refreshData()
    }


    companion object {
        const val NOTIFICATION_ANSWER_ID = 121314
        const val CHANNEL_ID_ANSWER = "id_answer"
        const val TAG = "AnswerService:"
        /**
         * Static on the JVM and shared by every instance; within this class only refreshData
         * writes it.
         */
        @JvmField
        var currentMoney = 0.0

        fun start(context: Context?) {
            "startService: ".log(TAG)
            // Nothing starts when reward ads are disabled, and a null context also starts nothing.
            if (!AdConfig.instance.isRewardAdEnabled) {
                return
            }
            val intent = Intent(context, AnswerNotificationService::class.java)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context?.startForegroundService(intent)
            } else {
                context?.startService(intent)
            }
        }
    }
}

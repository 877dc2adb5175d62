/*
 * Receives Firebase Cloud Messaging pushes and token refreshes for the app. onMessageReceived logs
 * the message and enqueues a one-off MyWorker job through WorkManager. It then takes the title and
 * body from the data payload or the notification payload and hands them to sendNotification_new,
 * which posts a notification that opens NotificationActivity. onNewToken stores the refreshed
 * token through SessionManager under "fcm". On Android 8.0 and later, the channel named by
 * default_notification_channel_id is created right before the notification is posted.
 */
package com.elrotor.vocmatrimony.utils.FCM

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.media.RingtoneManager
import android.os.Build
import android.provider.Settings
import android.util.Log

import androidx.core.app.NotificationCompat
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.elrotor.vocmatrimony.R
import com.elrotor.vocmatrimony.View.Activity.NotificationActivity
import com.elrotor.vocmatrimony.utils.SessionManager

class MyFirebaseMessagingService : FirebaseMessagingService() {

    /**
     * Display name of the channel created on Android 8.0 and later; the channel id itself comes
     * from a string resource.
     */
    private val CHANNEL_NAME = "FCM"


    companion object {
        private const val TAG = "MyFirebaseMsgService"
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {

        Log.d(TAG, "From: ${remoteMessage.from}")

        Log.d(TAG, "Message data payload: " + remoteMessage.data)
        // The worker is enqueued for every incoming message, before title and body are checked, so
        // it runs even when no notification is shown.
        scheduleJob()

        remoteMessage.notification?.let {
            Log.d(TAG, "Message Notification Body: ${it.body}")
        }

        val message = remoteMessage.data["message"] ?: remoteMessage.notification?.body
        // Example: data "title" of "A" with a notification title of "B" shows "A"; a data-only
        // message without "title" produces no notification at all.
        val title = remoteMessage.data["title"] ?: remoteMessage.notification?.title

        // "title" and "message" come from the data payload, else from the notification payload.
        // Without both no notification is built.
        sendNotification_new(remoteMessage, title ?: return, message ?: return)
    }

    override fun onNewToken(token: String) {
        Log.d(TAG, "Refreshed token: $token")
        sendRegistrationToServer(token)
    }

    /**
     * A new request is built on each call, so each incoming message gives its own MyWorker run.
     */
    private fun scheduleJob() {
        val work = OneTimeWorkRequest.Builder(MyWorker::class.java).build()
        WorkManager.getInstance().beginWith(work).enqueue()
    }

    private fun handleNow() {
        Log.d(TAG, "Short lived task is done.")
    }

    // The server learns the token from this session value at the next login or registration.
    private fun sendRegistrationToServer(token: String) {
        Log.d(TAG, "sendRegistrationTokenToServer($token)")
        // SessionManager is given this service as its Context by a separate call, which has to
        // happen before a value is stored.
        val sessionManager = SessionManager()
        sessionManager.SessionManager(this)
        sessionManager.storeSessionStringvalue("fcm", "fcm", token)
    }

    private fun sendNotification_new(remoteMessage: RemoteMessage, titlemsg: String, pushmessage: String) {
        var mNotificationId = 0
        // The push text travels in the extras "ms" and "title", with "From" set to "notifyFrag"
        // for the opened activity.
        val i = Intent(this, NotificationActivity::class.java)
        i.putExtra("From", "notifyFrag")
        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        i.putExtra("ms", pushmessage)
        i.putExtra("title", titlemsg)

        // CLEAR_TOP with SINGLE_TOP reuses a NotificationActivity already on top of the task
        // instead of stacking a new instance on it.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        // FLAG_ONE_SHOT lets this PendingIntent be sent only once.
        val pendingIntent = PendingIntent.getActivity(this, mNotificationId, i, PendingIntent.FLAG_ONE_SHOT)

        val channelId = getString(R.string.default_notification_channel_id)
        val notificationBuilder = NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.ic_noti)  //a resource for your custom small icon
                .setContentTitle(titlemsg) //the "title" value you sent in your notification
                .setContentText(pushmessage)
        // On Android 8.0 and later, the channel settings decide sound, vibration and importance;
        // these builder values take effect on older versions.
        notificationBuilder.setAutoCancel(true) //dismisses the notification on click
                .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                .setContentIntent(pendingIntent)
                .setPriority(Notification.PRIORITY_HIGH)
                .setVibrate(longArrayOf(1000, 1000, 1000, 1000, 1000))
                .setDefaults(Notification.DEFAULT_ALL)
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Creating a channel whose id already exists leaves its importance and sound unchanged, so
        // the settings below only apply the first time the channel is created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channelName: CharSequence = CHANNEL_NAME

            // Create the notification channel.
            val notificationChannel = NotificationChannel(getString(R.string.default_notification_channel_id),
                    channelName, NotificationManager.IMPORTANCE_HIGH)
            val audioAttributes = AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build()
            notificationChannel.setSound(Settings.System.DEFAULT_NOTIFICATION_URI, audioAttributes)
            notificationChannel.enableVibration(true)
            // On a secure lock screen, the notification appears with its content hidden.
            notificationChannel.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
            notificationManager.createNotificationChannel(notificationChannel)
        }
        // Every notification is posted with the same id, so a new push replaces the one still
        // showing.
        notificationManager.notify(/* notification id */1125, notificationBuilder.build())
    }
}

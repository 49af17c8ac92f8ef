/*
 * Plays one radio stream at a time in a started service and reports to the app through local
 * broadcasts. Callers start it with the intents from getStartServiceAndPlayIntent or
 * getPausePlayingIntent. Screens subclass MediaStreamingReceiver, register it and may ask for the
 * current status with getStatusAsync. A notification shows only while playing and is cancelled on
 * any other status.
 */
package com.lannoren.appmakerstorenative.gadgets.radio

import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.MediaPlayer
import android.os.IBinder
import android.support.v4.content.LocalBroadcastManager
import com.lannoren.appmakerstorenative.R
import com.lannoren.appmakerstorenative.utils.LauncherUtils

/**
 * Plays a radio stream and broadcasts its status (STATUS_PLAYING while playing) or an error, each
 * with the station's id.
 */
class MediaStreamingService : Service() {
    private var player: MediaPlayer? = null
    private var contentId = 0L
    /**
     * Holds the last status set, which answers GET_STATUS requests, and starts as STATUS_STOPPED.
     */
    private var status = STATUS_STOPPED

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A null intent or an unknown action does nothing.
        when (intent?.action) {
            ACTION_PLAY -> play(intent.getStringExtra(EXTRA_URL), intent.getLongExtra(EXTRA_ID, 0), intent.getStringExtra(EXTRA_TITLE))
            ACTION_PAUSE -> {
                // The status becomes paused and is broadcast even when there is no player.
                player?.pause()
                setStatus(STATUS_PAUSED)
            }
            ACTION_GET_STATUS -> broadcast(Intent(ACTION_STATUS).putExtra(EXTRA_STATUS, status))
        }
        // START_NOT_STICKY means the system does not restart a killed service with a null intent.
        return START_NOT_STICKY
    }

    private fun play(url: String?, id: Long, title: String?) {
        // The previous player is released before a new one is made, so only one stream plays.
        player?.release()
        // Set before preparing, so every later status or error broadcast names this station, even
        // if playback fails.
        contentId = id
        val player = MediaPlayer()
        this.player = player
        // Playback, the playing status and the notification all wait until the asynchronous
        // prepare finishes.
        player.setOnPreparedListener {
            it.start()
            setStatus(STATUS_PLAYING)
            val launch = PendingIntent.getActivity(this, 0, LauncherUtils.getLaunchIntent(this), PendingIntent.FLAG_IMMUTABLE)
            LauncherUtils.generateNotification(this, title, getString(R.string.app_name), launch, true, NOTIFICATION_ID)
        }
        player.setOnCompletionListener { setStatus(STATUS_STOPPED) }
        player.setOnErrorListener { _, _, _ ->
            onStreamError()
            // Returning true marks the error as handled, so the completion listener is not also
            // called.
            true
        }
        try {
            player.setDataSource(url)
            player.prepareAsync()
        } catch (e: Exception) {
            onStreamError()
        }
    }

    private fun onStreamError() {
        // The player is dropped, so a later play starts with nothing to release.
        player?.release()
        player = null
        setStatus(STATUS_STOPPED)
        broadcast(Intent(ACTION_ERROR))
    }

    private fun setStatus(status: Int) {
        this.status = status
        // Any status other than playing cancels the notification.
        if (status != STATUS_PLAYING) {
            (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancel(NOTIFICATION_ID)
        }
        broadcast(Intent(ACTION_STATUS).putExtra(EXTRA_STATUS, status))
    }

    private fun broadcast(intent: Intent) {
        // Local broadcasts stay inside this app's process, and each one carries the current
        // station id.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent.putExtra(EXTRA_ID, contentId))
    }

    override fun onDestroy() {
        player?.release()
        super.onDestroy()
    }

    /** Hears the service's broadcasts while registered. */
    abstract class MediaStreamingReceiver(private val context: Context) : BroadcastReceiver() {
        abstract fun onStatusChanged(status: Int, contentId: Long)

        abstract fun onError(contentId: Long)

        fun register() {
            val filter = IntentFilter(ACTION_STATUS)
            filter.addAction(ACTION_ERROR)
            // Both status and error broadcasts reach this receiver until unregister is called.
            LocalBroadcastManager.getInstance(context).registerReceiver(this, filter)
        }

        fun unregister() {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(this)
        }

        /** The status comes back as a broadcast. */
        fun getStatusAsync() {
            // Starts the service if it is not running. A fresh service answers with STATUS_STOPPED
            // and id 0.
            context.startService(Intent(context, MediaStreamingService::class.java).setAction(ACTION_GET_STATUS))
        }

        override fun onReceive(context: Context, intent: Intent) {
            // Id 0 means no station had been asked to play yet, or the extra was absent.
            val contentId = intent.getLongExtra(EXTRA_ID, 0)
            if (intent.action == ACTION_ERROR) {
                onError(contentId)
            } else {
                // Any action other than error is treated as a status, and a missing status reads
                // as stopped.
                onStatusChanged(intent.getIntExtra(EXTRA_STATUS, STATUS_STOPPED), contentId)
            }
        }
    }

    companion object {
        const val STATUS_STOPPED = 0
        const val STATUS_PLAYING = 1
        const val STATUS_PAUSED = 2
        private const val ACTION_PLAY = "com.lannoren.appmakerstorenative.radio.PLAY"
        private const val ACTION_PAUSE = "com.lannoren.appmakerstorenative.radio.PAUSE"
        private const val ACTION_GET_STATUS = "com.lannoren.appmakerstorenative.radio.GET_STATUS"
        private const val ACTION_STATUS = "com.lannoren.appmakerstorenative.radio.STATUS"
        private const val ACTION_ERROR = "com.lannoren.appmakerstorenative.radio.ERROR"
        private const val EXTRA_URL = "url"
        private const val EXTRA_ID = "id"
        private const val EXTRA_TITLE = "title"
        private const val EXTRA_STATUS = "status"
        private const val NOTIFICATION_ID = 1001

        /**
         * Example: a url, station 5 and a title give a PLAY intent that starts the service if
         * needed and begins preparing that stream.
         */
        fun getStartServiceAndPlayIntent(context: Context, url: String?, id: Long, title: String?): Intent =
            Intent(context, MediaStreamingService::class.java).setAction(ACTION_PLAY)
                .putExtra(EXTRA_URL, url).putExtra(EXTRA_ID, id).putExtra(EXTRA_TITLE, title)

        fun getPausePlayingIntent(context: Context): Intent =
            Intent(context, MediaStreamingService::class.java).setAction(ACTION_PAUSE)
    }
}

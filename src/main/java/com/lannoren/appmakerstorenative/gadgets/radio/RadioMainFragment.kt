/*
 * Lists RealmRadioItem stations and controls MediaStreamingService playback from taps on them. A
 * tap sends a start intent, or a pause intent when the item matches mCurrentPlayingId. The service
 * reports status through RadioStatusReceiver, which resets mCurrentPlayingId and marks the playing
 * row in RadioListAdapter. The receiver is registered only between onResume and onPause, so each
 * resume and each Realm data change asks for the status again to bring the list back in step.
 */
package com.lannoren.appmakerstorenative.gadgets.radio

import android.os.Bundle
import android.support.v4.app.Fragment
import android.text.TextUtils
import android.content.Context

import com.lannoren.appmakerstorenative.adapters.BaseRealmAdapter
import com.lannoren.appmakerstorenative.data.gadget_item.RealmRadioItem
import com.lannoren.appmakerstorenative.gadgets.BaseRealmGadgetListFragment

import io.realm.RealmResults

class RadioMainFragment : BaseRealmGadgetListFragment<RealmRadioItem>() {
    private var mRadioReceiver: RadioStatusReceiver? = null
    /** current audio playing id or [NOTHING_PLAYING] if nothing playing  */
    private var mCurrentPlayingId: Long = 0

    override fun getNewAdapter(): BaseRealmAdapter<RealmRadioItem> =
        RadioListAdapter(activity)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The receiver is created once per fragment instance, and its registration follows the
        // resume/pause cycle below.
        mRadioReceiver = RadioStatusReceiver(activity!!)
    }

    override fun onPause() {
        super.onPause()
        // Status changes that happen while paused are not received; onResume asks for the status
        // again.
        mRadioReceiver?.unregister()
    }

    override fun onResume() {
        super.onResume()
        mRadioReceiver?.register()
        // The status is requested only after the receiver is registered, so the answer can be
        // received.
        mRadioReceiver?.getStatusAsync()
    }

    override fun getChildFragment(item: RealmRadioItem): Fragment? = null

    override fun isReplaceOneItem(): Boolean = false

    override fun getRealmClass(): Class<RealmRadioItem> = RealmRadioItem::class.java

    override fun getSearchableField(): String? = "title"

    override fun onChange(results: RealmResults<RealmRadioItem>) {
        super.onChange(results)
        // Asking after every data change sets the adapter's playing id again for the new results.
        mRadioReceiver?.getStatusAsync()
    }

    override fun onItemClick(position: Int, item: RealmRadioItem) {
        val activity = activity
        if (activity != null) {
            val id = item.id
            // A tap on the current station pauses it, and a tap on any other station starts that
            // one.
            if (id == mCurrentPlayingId) {
                activity.startService(MediaStreamingService.getPausePlayingIntent(activity))
                mCurrentPlayingId = NOTHING_PLAYING
            } else {
                // The Ogg url is preferred and an empty one falls back to url. The result is
                // trimmed of characters up to and including space at both ends, and a null url
                // stays null.
                var url = item.urlOgg
                if (TextUtils.isEmpty(url)) {
                    url = item.url
                }
                url = url?.trim { it <= ' ' }
                activity.startService(MediaStreamingService.getStartServiceAndPlayIntent(activity, url, id, item.title))
                mCurrentPlayingId = id
            }
        }
    }

    /**
     * Runs on behalf of the fragment, reading its listAdapter and writing mCurrentPlayingId.
     */
    private inner class RadioStatusReceiver(context: Context) : MediaStreamingService.MediaStreamingReceiver(context) {
        override fun onStatusChanged(status: Int, contentId: Long) {
            val adapter = listAdapter as RadioListAdapter?
            if (adapter != null) {
                // Only STATUS_PLAYING counts as playing; any other status marks nothing as playing.
                val playing = status == MediaStreamingService.STATUS_PLAYING
                val id = if (playing) contentId else NOTHING_PLAYING
                // Every status sets the current id, so a station that stopped or paused outside
                // onItemClick starts again on its next tap.
                mCurrentPlayingId = id
                adapter.setPlayingStatus(id)
            }
        }

        /**
         * The contentId is ignored and mCurrentPlayingId is left unchanged.
         */
        override fun onError(contentId: Long) {
            showError("Sorry, your phone cannot play radio stream")
        }

    }

    companion object {
        private val NOTHING_PLAYING: Long = -1
    }
}

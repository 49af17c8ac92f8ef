/*
 * setPlayingStatus stores one id and redraws the list; getText then prefixes the title of any item
 * with that id with the mark and leaves other items to the base adapter.
 */
package com.lannoren.appmakerstorenative.gadgets.radio

import android.content.Context
import com.lannoren.appmakerstorenative.adapters.BaseRealmAdapter
import com.lannoren.appmakerstorenative.data.gadget_item.RealmRadioItem

/** Shows the stations by title and marks the one playing. */
class RadioListAdapter(context: Context?) : BaseRealmAdapter<RealmRadioItem>(context, "title") {
    /**
     * Starts at 0, so an item whose id is 0 shows as playing.
     */
    private var playingId = 0L

    fun setPlayingStatus(id: Long) {
        playingId = id
        notifyDataSetChanged()
    }

    override fun getText(item: RealmRadioItem): CharSequence =
        if (item.id == playingId) "$PLAYING_MARK${item.title}" else super.getText(item)

    companion object {
        const val PLAYING_MARK = "\u25B6 "
    }
}

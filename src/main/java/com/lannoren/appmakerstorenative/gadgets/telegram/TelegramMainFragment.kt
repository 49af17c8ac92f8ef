/*
 * Gives the generic Realm gadget list its Telegram specifics: the Realm class to query, the
 * "channel" field to search on, and an RSS list fragment opened from the item's channel and url.
 */
package com.lannoren.appmakerstorenative.gadgets.telegram

import android.support.v4.app.Fragment
import com.lannoren.appmakerstorenative.data.gadget_item.RealmTelegramItem
import com.lannoren.appmakerstorenative.fragments.rss.RssListFragment
import com.lannoren.appmakerstorenative.gadgets.BaseRealmGadgetListFragment

class TelegramMainFragment : BaseRealmGadgetListFragment<RealmTelegramItem>() {
    override fun getRealmClass() = RealmTelegramItem::class.java

    override fun getChildFragment(item: RealmTelegramItem): Fragment =
            RssListFragment.newInstance(item.channel, item.url)

    override fun getSearchableField(): String? = "channel"
}

/*
 * Lists the calls the take-away presenter makes on its screen: gadget id, stored gadget, tab
 * refresh, progress and the request runner.
 */
package com.lannoren.appmakerstorenative.gadgets.take_away.activity

import com.lannoren.appmakerstorenative.data.network.AppSpiceManager
import com.lannoren.appmakerstorenative.data.realm.RealmGadget

interface TakeAwayActivityView {
    fun getGadgetId(): Long

    fun initGadget(gadget: RealmGadget)

    fun populateTabsItems()

    fun showProgress(loading: Boolean)

    fun getSingleThreadSpiceManager(): AppSpiceManager
}

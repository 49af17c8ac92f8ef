/*
 * Lists the item names of the stored tab record for the gadget id in the arguments, and builds a
 * new adapter both when the view is created and on every onTabItemsUpdated call.
 */
package com.lannoren.appmakerstorenative.gadgets.take_away

import android.os.Bundle
import android.support.v4.app.ListFragment
import android.view.View
import android.widget.ArrayAdapter
import com.lannoren.appmakerstorenative.data.realm.TakeAwayTabsGadgetItems
import com.lannoren.appmakerstorenative.gadgets.take_away.activity.TakeAwayActivity
import com.lannoren.appmakerstorenative.utils.GadgetParamBundle
import io.realm.Realm

/** The products tab: the names of the gadget's stored tab items. */
class TakeAwayMainFragment : ListFragment(), TakeAwayActivity.TakeAwayUpdatesListener {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onTabItemsUpdated()
    }

    override fun onTabItemsUpdated() {
        // The names are copied out before the Realm closes; a missing record or item list gives
        // null.
        val names = Realm.getDefaultInstance().use { realm ->
            realm.where(TakeAwayTabsGadgetItems::class.java)
                .equalTo("gadgetId", GadgetParamBundle.getGadgetId(arguments))
                .findFirst()?.items?.map { it.name }
        }
        // An empty list takes the place of null, so the list still gets an adapter and shows
        // empty.
        listAdapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, names.orEmpty())
    }

    companion object {
        fun newInstance() = TakeAwayMainFragment()
    }
}

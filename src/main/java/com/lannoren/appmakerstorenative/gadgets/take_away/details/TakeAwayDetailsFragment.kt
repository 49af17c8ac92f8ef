/*
 * Builds a bare TextView and fills it with the name of the stored take-away item whose id comes
 * from the arguments.
 */
package com.lannoren.appmakerstorenative.gadgets.take_away.details

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lannoren.appmakerstorenative.data.gadget_item.RealmTakeAwayItem
import com.lannoren.appmakerstorenative.utils.GadgetParamBundle
import io.realm.Realm

/** The stored take-away item that the arguments name. */
class TakeAwayDetailsFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = TextView(inflater.context)
        // A missing key reads as 0, and when no stored item matches, the text is set to null and
        // the view stays blank.
        val itemId = arguments?.getLong(GadgetParamBundle.PARAM_CURRENT_ITEM_ID)
        Realm.getDefaultInstance().use { realm ->
            view.text = realm.where(RealmTakeAwayItem::class.java).equalTo("id", itemId).findFirst()?.name
        }
        return view
    }
}

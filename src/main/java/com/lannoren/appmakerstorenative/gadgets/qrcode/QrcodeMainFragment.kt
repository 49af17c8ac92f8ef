/*
 * Sets up a Realm-backed gadget list of RealmQrcodeItem rows. It supplies the adapter, the Realm
 * class, the "name" search field and the child fragment class.
 */
package com.lannoren.appmakerstorenative.gadgets.qrcode

import android.support.v4.app.Fragment

import com.lannoren.appmakerstorenative.adapters.BaseRealmAdapter
import com.lannoren.appmakerstorenative.data.gadget_item.RealmQrcodeItem
import com.lannoren.appmakerstorenative.gadgets.BaseRealmGadgetListFragment
import com.lannoren.appmakerstorenative.gadgets.GadgetParentFragment

class QrcodeMainFragment : BaseRealmGadgetListFragment<RealmQrcodeItem>(), GadgetParentFragment {

    override fun getNewAdapter(): BaseRealmAdapter<RealmQrcodeItem> =
        QrcodeMainFragmentAdapter(activity)

    /**
     * Every item opens a new QrcodeContentFragment, and the tapped item is not passed to it.
     */
    override fun getChildFragment(item: RealmQrcodeItem): Fragment? =
        QrcodeContentFragment.newInstance()

    override fun getSearchableField(): String? = "name"

    override fun getRealmClass(): Class<RealmQrcodeItem> = RealmQrcodeItem::class.java

    override fun getChildFragmentClass(): Class<out Fragment> = QrcodeContentFragment::class.java

}

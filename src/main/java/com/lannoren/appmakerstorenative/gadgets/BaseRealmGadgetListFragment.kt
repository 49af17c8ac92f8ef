/*
 * Base list screen for one gadget's stored items. Subclasses supply the Realm class and the child
 * fragment each item opens. Each edit of the search box reruns the query, which filters by the
 * gadget id from the arguments and, when text is present, by a contains match on the searchable
 * field. Results are live, so Realm changes reach the adapter through onChange.
 */
package com.lannoren.appmakerstorenative.gadgets

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.ListFragment
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import com.lannoren.appmakerstorenative.BaseGadgetActivity
import com.lannoren.appmakerstorenative.R
import com.lannoren.appmakerstorenative.adapters.BaseRealmAdapter
import com.lannoren.appmakerstorenative.utils.GadgetParamBundle
import com.lannoren.appmakerstorenative.utils.Toaster
import io.realm.Realm
import io.realm.RealmChangeListener
import io.realm.RealmObject
import io.realm.RealmResults

/**
 * Lists the stored items of getRealmClass() that belong to the gadget in the arguments, kept
 * current by Realm, with a search box on getSearchableField() when there is one.
 */
abstract class BaseRealmGadgetListFragment<T : RealmObject> : ListFragment(), RealmChangeListener<RealmResults<T>> {
    private var realm: Realm? = null
    private var results: RealmResults<T>? = null
    private var searchText = ""

    abstract fun getRealmClass(): Class<T>

    abstract fun getChildFragment(item: T): Fragment?

    open fun getSearchableField(): String? = null

    /** Whether a list of exactly one item shows that item's child instead. */
    open fun isReplaceOneItem(): Boolean = true

    /**
     * The searchable field also serves as the text shown on each row.
     */
    open fun getNewAdapter(): BaseRealmAdapter<T> = BaseRealmAdapter(activity, getSearchableField())

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = LinearLayout(inflater.context)
        // This id gives showOnlyChild a container to add the child fragment into.
        root.id = R.id.gadget_list_root
        root.orientation = LinearLayout.VERTICAL
        if (getSearchableField() != null) {
            val search = EditText(inflater.context)
            search.setHint(R.string.search)
            search.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable) {
                    searchText = s.toString()
                    load()
                }
            })
            root.addView(search)
        }
        // ListFragment's own view, with its list and empty text, fills the space under the search
        // box.
        root.addView(super.onCreateView(inflater, container, savedInstanceState), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        listAdapter = getNewAdapter()
        realm = Realm.getDefaultInstance()
        load()
    }

    private fun load() {
        // Does nothing before onViewCreated or after onDestroyView, when no Realm is open.
        val realm = realm ?: return
        // The old listener is removed first, so a superseded query can no longer push data into
        // the adapter.
        results?.removeAllChangeListeners()
        val query = realm.where(getRealmClass()).equalTo("gadgetId", GadgetParamBundle.getGadgetId(arguments))
        val field = getSearchableField()
        if (field != null && searchText.isNotEmpty()) {
            // Example: field name with text ab keeps only items whose name contains ab. Realm's
            // contains is case sensitive by default.
            query.contains(field, searchText)
        }
        val found = query.findAll()
        found.addChangeListener(this)
        results = found
        // Called directly, because Realm notifies only about later changes.
        onChange(found)
    }

    @Suppress("UNCHECKED_CAST")
    override fun onChange(results: RealmResults<T>) {
        (listAdapter as BaseRealmAdapter<T>).setData(results)
        // Example: one item and an empty search show that item's child in place of the list. Two
        // items, or any search text, keep the list.
        if (isReplaceOneItem() && searchText.isEmpty() && results.size == 1) {
            showOnlyChild(results[0])
        }
    }

    /** The item's child takes the list's place inside this fragment. */
    private fun showOnlyChild(item: T) {
        val root = view as ViewGroup? ?: return
        // A child that is already added means this ran before, so a repeated notification does not
        // stack another.
        if (childFragmentManager.fragments.isNotEmpty()) return
        val child = getChildFragment(item) ?: return
        for (i in 0 until root.childCount) {
            // Hides the search box and list, leaving only the child once it is added.
            root.getChildAt(i).visibility = View.GONE
        }
        childFragmentManager.beginTransaction().add(R.id.gadget_list_root, child).commit()
    }

    @Suppress("UNCHECKED_CAST")
    override fun onListItemClick(l: ListView, v: View, position: Int, id: Long) {
        onItemClick(position, listAdapter!!.getItem(position) as T)
    }

    /** Opens the item's child on the back stack. */
    open fun onItemClick(position: Int, item: T) {
        // An item without a child does nothing. Otherwise the host activity replaces this whole
        // fragment, and back returns to the list.
        val child = getChildFragment(item) ?: return
        (activity as BaseGadgetActivity).onGadgetChildSelected(child, true, null)
    }

    fun showError(message: String) {
        Toaster.showError(activity, message)
    }

    override fun onDestroyView() {
        // The listener is removed before the Realm closes. Both are reset to null, so load returns
        // early until the view is rebuilt.
        results?.removeAllChangeListeners()
        results = null
        realm?.close()
        realm = null
        super.onDestroyView()
    }
}

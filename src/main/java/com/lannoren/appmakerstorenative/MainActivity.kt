/*
 * Lists the gadgets stored in Realm and refreshes them from the backend each time the activity is
 * created. A live query over all RealmGadget rows rebuilds the adapter whenever Realm changes, so
 * rows written by the background sync appear with no extra call. Opening a gadget pushes a
 * fragment onto the back stack, and the list hides while any is stacked. The Realm and listener
 * set up in onCreate are released in onDestroy.
 */
package com.lannoren.appmakerstorenative

import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ListView
import com.lannoren.appmakerstorenative.data.realm.RealmGadget
import com.lannoren.appmakerstorenative.gadgets.qrcode.QrcodeMainFragment
import com.lannoren.appmakerstorenative.gadgets.radio.RadioMainFragment
import com.lannoren.appmakerstorenative.gadgets.take_away.activity.TakeAwayActivity
import com.lannoren.appmakerstorenative.gadgets.telegram.TelegramMainFragment
import com.lannoren.appmakerstorenative.managers.RealmContentManager
import com.lannoren.appmakerstorenative.utils.AppContentSettings
import com.lannoren.appmakerstorenative.utils.GadgetParamBundle
import com.lannoren.appmakerstorenative.utils.Toaster
import io.realm.Realm
import io.realm.RealmResults

/**
 * Syncs the app from the backend into Realm, lists the stored gadgets by title and opens the one
 * tapped.
 */
class MainActivity : BaseGadgetActivity() {
    private lateinit var realm: Realm
    private lateinit var gadgets: RealmResults<RealmGadget>
    private lateinit var gadgetList: ListView

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is applied before super.onCreate and setContentView, so the layout inflates
        // with AppTheme.
        applyTheme()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        initToolbar()
        initBaseUI()
        gadgetList = findViewById(R.id.gadget_list)
        // Positions map straight into gadgets, since listGadgets builds the titles in the same
        // order.
        gadgetList.setOnItemClickListener { _, _, position, _ -> openGadget(gadgets[position]) }
        supportFragmentManager.addOnBackStackChangedListener { showGadgetList() }
        showGadgetList()
        realm = Realm.getDefaultInstance()
        gadgets = realm.where(RealmGadget::class.java).findAll()
        gadgets.addChangeListener { listGadgets() }
        // Realm reports only later changes, so the list is filled once here by hand.
        listGadgets()
        sync()
    }

    private fun showGadgetList() {
        // Example: one gadget fragment stacked gives 1 entry and hides the list, and going back to
        // 0 shows it again.
        gadgetList.visibility = if (supportFragmentManager.backStackEntryCount == 0) View.VISIBLE else View.GONE
    }

    private fun listGadgets() {
        gadgetList.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, gadgets.map { it.title })
    }

    /** A sync that fails tells the user and keeps what is stored. */
    private fun sync() {
        // The request runs off the main thread, so it opens its own Realm and closes it with use.
        // Content and status are stored first. Then each update that getWidgetUpdates returns for
        // that status is fetched by id and added.
        singleThreadSpiceManager.execute({ api ->
            Realm.getDefaultInstance().use { realm ->
                val manager = RealmContentManager.getInstance()
                manager.updateAppContent(realm, api.getAppContent(null, null))
                val status = api.getAppStatusRequest()
                manager.updateAppStatus(realm, status)
                for (update in manager.getWidgetUpdates(realm, status)) {
                    manager.addGadgetToRealm(realm, api.getGadget(update.id, null))
                }
            }
        }, {
            // Runs on the main thread, and only once every step of the request has succeeded.
            title = AppContentSettings.getInstance().appName
        }, {
            Toaster.showError(this, R.string.error_sync)
        })
    }

    private fun openGadget(gadget: RealmGadget) {
        val params = GadgetParamBundle()
        params.setGadgetId(gadget.id)
        // An unknown key opens nothing. take_away starts its own activity and returns before any
        // fragment is built.
        val fragment = when (gadget.key) {
            "qrcode" -> QrcodeMainFragment()
            "radio" -> RadioMainFragment()
            "telegram" -> TelegramMainFragment()
            "take_away" -> return TakeAwayActivity.start(this, false, params.bundle)
            else -> return
        }
        fragment.arguments = params.bundle
        onGadgetChildSelected(fragment, true, null)
    }

    override fun onDestroy() {
        // The listener is removed before the Realm it belongs to is closed.
        gadgets.removeAllChangeListeners()
        realm.close()
        super.onDestroy()
    }
}

/*
 * Holds at most one view. viewIsReady passes it the stored gadget with the view's id.
 * onMainFragmentLoaded fetches and stores that gadget's tab items, then ends the progress and, on
 * success only, asks the view to show them.
 */
package com.lannoren.appmakerstorenative.gadgets.take_away.activity

import com.lannoren.appmakerstorenative.data.realm.RealmGadget
import io.realm.Realm

/** Nothing reaches the view once it is detached. */
class TakeAwayActivityPresenter : TakeAwayActivityMvpPresenter {
    private var view: TakeAwayActivityView? = null

    override fun attachView(view: TakeAwayActivityView) {
        this.view = view
    }

    override fun detachView() {
        view = null
    }

    override fun viewIsReady() {
        val view = view ?: return
        Realm.getDefaultInstance().use { realm ->
            val gadget = realm.where(RealmGadget::class.java).equalTo("id", view.getGadgetId()).findFirst()
            if (gadget != null) {
                view.initGadget(gadget)
            }
        }
    }

    override fun onMainFragmentLoaded() {
        val view = view ?: return
        val gadgetId = view.getGadgetId()
        view.showProgress(true)
        view.getSingleThreadSpiceManager().execute({ api ->
            val tabs = api.getTakeAwayTabsItems(gadgetId)
            // Stamped with the id so the stored record can be found by gadgetId.
            tabs.gadgetId = gadgetId
            Realm.getDefaultInstance().use { realm ->
                realm.executeTransaction { it.insertOrUpdate(tabs) }
            }
        }, {
            // Read from the field, so a view detached while the request ran gets nothing.
            this.view?.showProgress(false)
            this.view?.populateTabsItems()
        }, {
            this.view?.showProgress(false)
        })
    }
}

package com.lannoren.appmakerstorenative.gadgets.take_away.activity

interface TakeAwayActivityMvpPresenter {
    fun attachView(view: TakeAwayActivityView)

    fun detachView()

    /** Hands the stored gadget to the view. */
    fun viewIsReady()

    /** Loads the gadget's tab items from the backend into Realm. */
    fun onMainFragmentLoaded()
}

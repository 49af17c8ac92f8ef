package com.lannoren.appmakerstorenative.gadgets.take_away.main

/** What the take-away tabs ask of their activity. */
interface BottomBarInteractionListener {
    fun openFragmentById(resId: Int)

    fun updateBottomBarBadge(count: Int)
}

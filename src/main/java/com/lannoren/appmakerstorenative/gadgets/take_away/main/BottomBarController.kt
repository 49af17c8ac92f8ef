/*
 * Wraps the activity's bottom bar. Its three tab buttons share one click listener. The selected id
 * and badge count are kept in fields so onSaveInstanceState can save them and onCreate can replay
 * them through the setters.
 */
package com.lannoren.appmakerstorenative.gadgets.take_away.main

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.lannoren.appmakerstorenative.R

/** The take-away bottom bar: its tab buttons, the selected one and the cart badge. */
class BottomBarController(activity: Activity, clickListener: View.OnClickListener) {
    private val bar: View = activity.findViewById(R.id.bottomBar)
    private val buttons: List<View> = listOf(R.id.btnProducts, R.id.btnCart, R.id.btnHistory).map { activity.findViewById<View>(it) }
    private val badge: TextView = activity.findViewById(R.id.cartBadge)
    /**
     * Kept beside the buttons' own selected flags so that it can be saved.
     */
    private var selectedId = 0
    private var badgeCount = 0
    var isFFG = false
        private set

    init {
        for (button in buttons) {
            button.setOnClickListener(clickListener)
        }
    }

    fun setSelection(resId: Int) {
        selectedId = resId
        for (button in buttons) {
            // Every button is reset, so at most one stays selected.
            button.isSelected = button.id == resId
        }
    }

    /** The cart badge shows the count, and hides at 0. */
    fun updateBadgeCount(count: Int) {
        badgeCount = count
        badge.text = count.toString()
        // Negative counts hide the badge as well, and its text is set either way.
        badge.visibility = if (count > 0) View.VISIBLE else View.GONE
    }

    fun setVisible(visible: Boolean) {
        bar.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun applyFFG(ffg: Boolean) {
        isFFG = ffg
    }

    /**
     * Without saved state nothing changes; a missing key reads as 0, which hides the badge.
     */
    fun onCreate(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) {
            setSelection(savedInstanceState.getInt(KEY_SELECTION))
            updateBadgeCount(savedInstanceState.getInt(KEY_BADGE))
        }
    }

    fun onSaveInstanceState(outState: Bundle) {
        outState.putInt(KEY_SELECTION, selectedId)
        outState.putInt(KEY_BADGE, badgeCount)
    }

    companion object {
        private const val KEY_SELECTION = "bottom_bar_selection"
        private const val KEY_BADGE = "bottom_bar_badge"
    }
}

/*
 * Tests the RealmContentManager singleton against a Realm instance opened on a store that is
 * cleared before each test and closed after it. Gadgets are saved with addGadgetToRealm. The tests
 * then read back every stored row of a class through stored, to see which gadgets, gadget items,
 * qrcode items and event statuses remain after replacement, blocking, comparison with the server
 * status and deleteAllGadgets. App content and app status are also checked to stay single rows,
 * with the matching global settings updated.
 */
package com.lannoren.appmakerstorenative.managers

import com.lannoren.appmakerstorenative.clearStore
import com.lannoren.appmakerstorenative.data.gadget_item.RealmQrcodeItem
import com.lannoren.appmakerstorenative.data.gadget_item.RealmTakeAwayItem
import com.lannoren.appmakerstorenative.data.realm.EventStatus
import com.lannoren.appmakerstorenative.data.realm.RealmAppContent
import com.lannoren.appmakerstorenative.data.realm.RealmAppStatus
import com.lannoren.appmakerstorenative.data.realm.RealmGadget
import com.lannoren.appmakerstorenative.data.realm.RealmGadgetItem
import com.lannoren.appmakerstorenative.data.realm.WidgetUpdates
import com.lannoren.appmakerstorenative.realmListOf
import com.lannoren.appmakerstorenative.stored
import com.lannoren.appmakerstorenative.utils.AppContentSettings
import io.realm.Realm
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test

class RealmContentManagerTest {
    private val manager = RealmContentManager.getInstance()
    private lateinit var realm: Realm

    @Before
    fun setUp() {
        clearStore()
        realm = Realm.getDefaultInstance()
    }

    @After
    fun tearDown() = realm.close()

    /**
     * Builds a qrcode gadget with one RealmGadgetItem per name, ids counting up from 0, and one
     * RealmQrcodeItem per name. For example, qrcodeGadget(1, 5, "a", "b") gives items 0 and 1 of
     * gadget 1 and qrcode items "a" and "b". Because names is a vararg after updatedAt, callers
     * that pass names must pass updatedAt by position.
     */
    private fun qrcodeGadget(id: Long, updatedAt: Long = 0, vararg names: String) = RealmGadget(
        id = id, key = "qrcode", updatedAt = updatedAt,
        items = realmListOf(*names.indices.map { RealmGadgetItem(it.toLong(), id) }.toTypedArray()),
        contentItems = names.map { RealmQrcodeItem(id, it) })

    @Test
    fun replacesAppContentAndStatus() {
        manager.updateAppContent(realm, RealmAppContent("Old"))
        // The second update replaces the first, so only "Cafe" is stored and AppContentSettings
        // reports it as the app name.
        manager.updateAppContent(realm, RealmAppContent("Cafe"))
        assertEquals(listOf("Cafe"), stored(RealmAppContent::class.java).map { it.name })
        assertEquals("Cafe", AppContentSettings.getInstance().appName)

        manager.updateAppStatus(realm, RealmAppStatus(realmListOf(WidgetUpdates(1, 5))))
        val status = RealmAppStatus(realmListOf(WidgetUpdates(2, 6)))
        // The second status likewise replaces the first and becomes RealmAppStatus.current.
        manager.updateAppStatus(realm, status)
        assertEquals(listOf(status), stored(RealmAppStatus::class.java))
        assertEquals(status, RealmAppStatus.current)
    }

    @Test
    fun widgetUpdatesRefetchNewerAndNewGadgetsAndDropUnlisted() {
        manager.addGadgetToRealm(realm, qrcodeGadget(1, 5, "a"))
        manager.addGadgetToRealm(realm, qrcodeGadget(2, 5, "b"))
        manager.addGadgetToRealm(realm, qrcodeGadget(4, 9, "d"))

        // Stored are gadget 1 at 5, 2 at 5 and 4 at 9; the server lists 1 at 7, 3 at 1 and 4 at 9.
        // Gadget 1 is newer on the server and 3 is not stored, so both come back to be fetched.
        // Gadget 4 is unchanged and kept. Gadget 2 is missing from the list, so it is deleted
        // along with its qrcode item "b" and its gadget item.
        val updates = manager.getWidgetUpdates(realm, RealmAppStatus(realmListOf(WidgetUpdates(1, 7), WidgetUpdates(3, 1), WidgetUpdates(4, 9))))

        assertEquals(setOf(1L, 3L), updates.map { it.id }.toSet())
        assertEquals(setOf(1L, 4L), stored(RealmGadget::class.java).map { it.id }.toSet())
        assertEquals(setOf("a", "d"), stored(RealmQrcodeItem::class.java).map { it.name }.toSet())
        assertEquals(setOf(1L, 4L), stored(RealmGadgetItem::class.java).map { it.gadgetId }.toSet())
    }

    @Test
    fun emptyServerListChangesNothing() {
        manager.addGadgetToRealm(realm, qrcodeGadget(1, 5, "a"))
        // An empty server list neither requests gadgets nor drops the stored one, unlike a
        // non-empty list that leaves a gadget out.
        assertTrue(manager.getWidgetUpdates(realm, RealmAppStatus()).isEmpty())
        assertEquals(1, stored(RealmGadget::class.java).size)
    }

    @Test
    fun addingAGadgetAgainReplacesItsItems() {
        manager.addGadgetToRealm(realm, qrcodeGadget(1, 5, "a", "b"))
        // Adding gadget 1 again removes the items "a" and "b" of the earlier copy and stores its
        // new updatedAt of 6.
        manager.addGadgetToRealm(realm, qrcodeGadget(1, 6, "c"))
        assertEquals(listOf("c"), stored(RealmQrcodeItem::class.java).map { it.name })
        assertEquals(listOf(6L), stored(RealmGadget::class.java).map { it.updatedAt })
    }

    @Test
    fun eventsCountOnlyUnseenItems() {
        // Item 10 already has a status marked not new, while status 9 belongs to no item of the
        // gadget.
        realm.executeTransaction { it.insertOrUpdate(listOf(EventStatus(10, 7, false), EventStatus(9, 7, true))) }
        val gadget = RealmGadget(id = 7, key = "events", items = realmListOf(RealmGadgetItem(10, 7), RealmGadgetItem(11, 7)))

        manager.addGadgetToRealm(realm, gadget)

        // Only item 11, which had no status, counts as new, so eventsCount is 1. Item 10 keeps
        // false, item 11 gets a new true status, and the status for 9 is gone.
        assertEquals(1L, stored(RealmGadget::class.java).single().eventsCount)
        assertEquals(mapOf(10L to false, 11L to true), stored(EventStatus::class.java).associate { it.id to it.isNew })
    }

    @Test
    fun blockedGadgetIsRemovedAndNotStored() {
        manager.addGadgetToRealm(realm, qrcodeGadget(1, 5, "a"))
        // Adding gadget 1 again as blocked deletes the stored copy and its items and stores
        // nothing in their place.
        manager.addGadgetToRealm(realm, qrcodeGadget(1, 6, "b").apply { isBlocked = true })
        assertTrue(stored(RealmGadget::class.java).isEmpty())
        assertTrue(stored(RealmQrcodeItem::class.java).isEmpty())
        assertTrue(stored(RealmGadgetItem::class.java).isEmpty())
    }

    @Test
    fun nestedChildItemsAreStoredAndOnlyTakeAwayItemsOutliveTheirGadget() {
        manager.addGadgetToRealm(realm, qrcodeGadget(1, 5, "a"))
        val grandChild = RealmTakeAwayItem(3, 5, "Latte")
        val category = RealmTakeAwayItem(1, 5, "Drinks", realmListOf(RealmTakeAwayItem(2, 5, "Coffee", realmListOf(grandChild))))
        // The category, its child and its grandchild are each stored, and they read back in the
        // order Drinks, Coffee, Latte.
        manager.addGadgetToRealm(realm, RealmGadget(id = 5, key = "take_away", contentItems = listOf(category)))
        assertEquals(listOf("Drinks", "Coffee", "Latte"), stored(RealmTakeAwayItem::class.java).map { it.name })

        // deleteAllGadgets runs inside a transaction the test opens; it removes the gadget and the
        // qrcode items but leaves all three take-away items.
        realm.executeTransaction { manager.deleteAllGadgets(it) }
        assertTrue(stored(RealmGadget::class.java).isEmpty())
        assertTrue(stored(RealmQrcodeItem::class.java).isEmpty())
        assertEquals(3, stored(RealmTakeAwayItem::class.java).size)
    }
}

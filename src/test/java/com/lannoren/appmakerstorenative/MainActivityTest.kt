/*
 * Runs MainActivity under Robolectric against a backend served from a sample app file. It checks
 * the synced title, gadget list and stored items, and that tapping a gadget opens either
 * TakeAwayActivity or a fragment in place. The store is cleared before each test, and started
 * activities are destroyed after it.
 */
package com.lannoren.appmakerstorenative

import android.widget.ListView
import backend.BackendStandIn
import com.lannoren.appmakerstorenative.data.gadget_item.RealmQrcodeItem
import com.lannoren.appmakerstorenative.gadgets.qrcode.QrcodeMainFragment
import com.lannoren.appmakerstorenative.gadgets.take_away.activity.TakeAwayActivity
import com.lannoren.appmakerstorenative.utils.GadgetParamBundle
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Before
    fun setUp() = clearStore()

    @After
    fun tearDown() = destroyStarted()

    /**
     * Reads the adapter's items as strings, not the drawn rows.
     */
    private fun ListView.texts() = (0 until adapter.count).map { adapter.getItem(it).toString() }

    @Test
    fun syncListsTheBackendsGadgetsAndOpensThem() {
        val activity = start(MainActivity::class.java).get()
        // Waits until the sync requests end, so the assertions below see stored data.
        activity.awaitRequests()
        val list = activity.findViewById<ListView>(R.id.gadget_list)

        assertEquals("Corner Cafe", activity.title)
        // Compared as a set, so the row order is not checked.
        assertEquals(setOf("Table codes", "Cafe radio", "News", "Order"), list.texts().toSet())
        // The sync also stored the qrcode gadget's items, in this order.
        assertEquals(listOf("Table 1", "Table 2"), stored(RealmQrcodeItem::class.java).map { it.name })

        // Rows are found by their text, since the set comparison above leaves their order open.
        shadowOf(list).performItemClick(list.texts().indexOf("Order"))
        // Robolectric records the started activity instead of launching it.
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(TakeAwayActivity::class.java.name, started.component!!.className)
        // The gadget id 4 reaches the new activity inside its bundle extra.
        assertEquals(4L, GadgetParamBundle.getGadgetId(started.getBundleExtra(BaseGadgetActivity.BUNDLE)))

        shadowOf(list).performItemClick(list.texts().indexOf("Table codes"))
        // The fragment change is not immediate, so the looper runs until it lands.
        waitFor { activity.supportFragmentManager.findFragmentById(R.id.content_container) is QrcodeMainFragment }
        assertEquals(1L, GadgetParamBundle.getGadgetId(activity.supportFragmentManager.findFragmentById(R.id.content_container)!!.arguments))
        // The gadget list is hidden once a fragment fills the container.
        assertEquals(android.view.View.GONE, list.visibility)
    }

    companion object {
        private lateinit var backend: BackendStandIn

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            backend = BackendStandIn(File("stubs/backend/backend/sample-app.json"))
            // Set in BeforeClass so the address is in place before any activity starts.
            System.setProperty(AMSApplication.BACKEND_URL_PROPERTY, backend.url)
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() = backend.stop()
    }
}

/*
 * Drives TakeAwayActivity under Robolectric against a MockWebServer that serves take-away tabs
 * only for gadget 4 and answers 404 to every other path. Each test stores a RealmGadget, launches
 * the activity through getStartIntent or startFromCart, and then reads the fragment in
 * content_container and whether the progress view and bottom bar are visible. Checks that depend
 * on the network run only after awaitRequests. Checks made straight after start see the state
 * before any response arrives. One server is shared by the whole class, started before the first
 * test and shut down after the last.
 */
package com.lannoren.appmakerstorenative.gadgets.take_away

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.lannoren.appmakerstorenative.R
import com.lannoren.appmakerstorenative.awaitRequests
import com.lannoren.appmakerstorenative.clearStore
import com.lannoren.appmakerstorenative.destroyStarted
import com.lannoren.appmakerstorenative.start
import com.lannoren.appmakerstorenative.data.gadget_item.RealmTakeAwayItem
import com.lannoren.appmakerstorenative.data.realm.RealmGadget
import com.lannoren.appmakerstorenative.data.realm.RealmGadgetSettings
import com.lannoren.appmakerstorenative.gadgets.take_away.activity.TakeAwayActivity
import com.lannoren.appmakerstorenative.gadgets.take_away.cart.TakeAwayCartFragment
import com.lannoren.appmakerstorenative.gadgets.take_away.details.TakeAwayDetailsFragment
import com.lannoren.appmakerstorenative.gadgets.take_away.order_history.TakeAwayOrderHistory
import com.lannoren.appmakerstorenative.gadgets.take_away.process_order.TakeAwayProcessOrderFragment
import com.lannoren.appmakerstorenative.startBackend
import com.lannoren.appmakerstorenative.store
import com.lannoren.appmakerstorenative.utils.GadgetParamBundle
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class TakeAwayActivityTest {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * Clearing before each test keeps rows stored by an earlier test, such as the gadget 4 most
     * tests reuse, from reaching the next one.
     */
    @Before
    fun setUp() = clearStore()

    @After
    fun tearDown() = destroyStarted()

    private fun start(intent: Intent): ActivityController<TakeAwayActivity> = start(TakeAwayActivity::class.java, intent)

    /**
     * Stores the gadget first, then passes its id and itemId in the bundle; itemId stays 0 unless
     * a test opens a single item with isItem set.
     */
    private fun start(gadget: RealmGadget, isItem: Boolean = false, itemId: Long = 0): TakeAwayActivity {
        store(gadget)
        val bundle = Bundle()
        bundle.putLong(GadgetParamBundle.PARAM_GADGET_ID, gadget.id)
        bundle.putLong(GadgetParamBundle.PARAM_CURRENT_ITEM_ID, itemId)
        return start(TakeAwayActivity.getStartIntent(context, isItem, bundle)).get()
    }

    /**
     * The fragment currently in content_container, or null when none is there.
     */
    private fun TakeAwayActivity.shown() = supportFragmentManager.findFragmentById(R.id.content_container)

    private fun TakeAwayActivity.visible(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    @Test
    fun startShowsTheProductsWithTheirTabItems() {
        val activity = start(RealmGadget(id = 4, key = "take_away", showBottomBar = true))
        val products = activity.shown() as TakeAwayMainFragment
        // The progress view still shows right after start because the server holds back the body
        // of gadget 4's tabs response.
        assertTrue(activity.visible(android.R.id.progress))

        activity.awaitRequests()

        assertTrue(!activity.visible(android.R.id.progress))
        // Products appear in the order the server lists them, Espresso then Croissant, and the bar
        // shows because this gadget has showBottomBar set.
        assertEquals(listOf("Espresso", "Croissant"), (0 until products.listAdapter!!.count).map { products.listAdapter!!.getItem(it) })
        assertTrue(activity.visible(R.id.bottomBar))
    }

    @Test
    fun aFailedTabsLoadHidesTheProgress() {
        // Gadget 5 has no tabs route, so the server answers 404; the activity must still hide the
        // progress view and leave the list empty.
        val activity = start(RealmGadget(id = 5, key = "take_away"))
        activity.awaitRequests()
        assertTrue(!activity.visible(android.R.id.progress))
        assertEquals(0, (activity.shown() as TakeAwayMainFragment).listAdapter!!.count)
    }

    @Test
    fun startAsAnItemShowsItsDetails() {
        // The item is stored under id 41 for gadget 4 before launch, so it is already present when
        // the details fragment is opened with item id 41.
        store(RealmTakeAwayItem(41, 4, "Espresso"))
        val details = start(RealmGadget(id = 4, key = "take_away"), isItem = true, itemId = 41).shown() as TakeAwayDetailsFragment
        assertEquals("Espresso", (details.view as TextView).text.toString())
    }

    @Test
    fun theBarFollowsTheGadgetsSettings() {
        // With neither showBottomBar nor the zero-price setting, the bar is hidden; setting
        // isAllowPurchaseWithZeroPrice alone is enough to show it.
        assertTrue(!start(RealmGadget(id = 4, key = "take_away")).visible(R.id.bottomBar))
        val zeroPrice = RealmGadget(id = 4, key = "take_away", settings = RealmGadgetSettings(isAllowPurchaseWithZeroPrice = true))
        assertTrue(start(zeroPrice).visible(R.id.bottomBar))
    }

    @Test
    fun startFromCartOpensTheCartAndKeepsTabsAndBadgeAcrossRecreation() {
        // startFromCart needs a launching activity, so a bare one is built; its shadow hands back
        // the intent it started, which then starts TakeAwayActivity.
        val host = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        TakeAwayActivity.startFromCart(host, 4, true)
        val controller = start(shadowOf(host).nextStartedActivity)
        var activity = controller.get()
        assertTrue(activity.shown() is TakeAwayCartFragment)
        assertEquals(4L, GadgetParamBundle.getGadgetId(activity.shown()!!.arguments))
        // Opening from the cart selects the cart button and gives the cart fragment gadget 4
        // through its arguments.
        assertTrue(activity.findViewById<View>(R.id.btnCart).isSelected)

        activity.findViewById<View>(R.id.btnHistory).performClick()
        activity.awaitRequests()
        assertTrue(activity.shown() is TakeAwayOrderHistory)
        activity.findViewById<View>(R.id.btnProducts).performClick()
        activity.awaitRequests()
        assertTrue(activity.shown() is TakeAwayMainFragment)

        // A count of 3 shows the badge with "3", and a count of 0 hides it with GONE; the last
        // value, 5, is the one that must survive recreation.
        activity.updateBottomBarBadge(3)
        val badge = activity.findViewById<TextView>(R.id.cartBadge)
        assertEquals("3" to View.VISIBLE, badge.text.toString() to badge.visibility)
        activity.updateBottomBarBadge(0)
        assertEquals(View.GONE, badge.visibility)
        activity.updateBottomBarBadge(5)

        // After recreation the badge still reads 5, and the products tab, the last one clicked,
        // stays selected instead of the cart tab the activity started with.
        activity = controller.recreate().get()
        assertEquals("5", activity.findViewById<TextView>(R.id.cartBadge).text.toString())
        assertTrue(activity.findViewById<View>(R.id.btnProducts).isSelected)
        assertTrue(!activity.findViewById<View>(R.id.btnCart).isSelected)
    }

    @Test
    fun aDeliveryChoiceReachesTheProcessOrderFragment() {
        val activity = start(RealmGadget(id = 4, key = "take_away"))
        val choice = Intent().putExtra(TakeAwayProcessOrderFragment.EXTRA_DELIVERY, "Courier")
        // No process-order fragment exists yet, so this first call only has to return without
        // failing.
        activity.onDeliveryChosen(choice)

        val processOrder = TakeAwayProcessOrderFragment()
        // The fragment is added under TAG_FRAGMENT_PROCESS_ORDER and committed at once, so it
        // exists when the second choice arrives and can show "Courier".
        activity.supportFragmentManager.beginTransaction()
            .add(R.id.content_container, processOrder, TakeAwayProcessOrderFragment.TAG_FRAGMENT_PROCESS_ORDER).commitNow()
        activity.onDeliveryChosen(choice)
        assertEquals("Courier", (processOrder.view as TextView).text.toString())
    }

    companion object {
        private lateinit var server: MockWebServer

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            server = startBackend {
                // Only gadget 4's tabs path gets a body: items 41 Espresso and 42 Croissant,
                // delayed by 300 ms. Every other path, including gadget 5's, gets 404.
                if (it.path == "/native/api/v17/apps/YOUR_APP_UID/gadgets/4/take_away/tabs.json") {
                    MockResponse().setBody("""{"items": [{"id": 41, "name": "Espresso"}, {"id": 42, "name": "Croissant"}]}""")
                        .setBodyDelay(300, TimeUnit.MILLISECONDS)
                } else {
                    MockResponse().setResponseCode(404)
                }
            }
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() = server.shutdown()
    }
}

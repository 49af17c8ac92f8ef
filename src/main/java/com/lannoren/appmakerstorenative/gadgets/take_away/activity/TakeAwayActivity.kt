/*
 * Hosts the take-away gadget, where a bottom bar switches between the products, cart and
 * order-history tabs. A presenter drives the screen through the TakeAwayActivityView callbacks:
 * badge count, tab refresh, progress and gadget settings. onCreate starts the single-thread spice
 * manager that fragments reach through getSingleThreadSpiceManager, then attaches the presenter.
 * On a fresh start only, it then opens either the cart or the fragment named in the launch intent.
 * Every tab switch empties the whole back stack and passes the gadget id to the new fragment, so
 * tabs never pile up. onDestroy stops the spice manager and detaches the presenter.
 */
package com.lannoren.appmakerstorenative.gadgets.take_away.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View

import com.lannoren.appmakerstorenative.AMSApplication
import com.lannoren.appmakerstorenative.BaseGadgetActivity
import com.lannoren.appmakerstorenative.R
import com.lannoren.appmakerstorenative.data.network.AppSpiceManager
import com.lannoren.appmakerstorenative.data.network.LannorenApi
import com.lannoren.appmakerstorenative.data.realm.RealmGadget
import com.lannoren.appmakerstorenative.data.realm.RealmLong
import com.lannoren.appmakerstorenative.gadgets.take_away.TakeAwayMainFragment
import com.lannoren.appmakerstorenative.gadgets.take_away.cart.TakeAwayCartFragment
import com.lannoren.appmakerstorenative.gadgets.take_away.details.TakeAwayDetailsFragment
import com.lannoren.appmakerstorenative.gadgets.take_away.main.BottomBarController
import com.lannoren.appmakerstorenative.gadgets.take_away.main.BottomBarInteractionListener
import com.lannoren.appmakerstorenative.gadgets.take_away.order_history.TakeAwayOrderHistory
import com.lannoren.appmakerstorenative.gadgets.take_away.process_order.TakeAwayDeliveryChooserFragment
import com.lannoren.appmakerstorenative.gadgets.take_away.process_order.TakeAwayProcessOrderFragment
import com.lannoren.appmakerstorenative.utils.GadgetParamBundle

class TakeAwayActivity : BaseGadgetActivity(), BottomBarInteractionListener,
    TakeAwayDeliveryChooserFragment.DeliveryChooserListener, TakeAwayActivityView {
    private var mBottomBarController: BottomBarController? = null
    private var progressView: View? = null
    /**
     * Started in onCreate with the app's API and stopped in onDestroy; hosted fragments share it.
     */
    val mSingleThreadSpiceManager = AppSpiceManager(true)
    private val mPresenter: TakeAwayActivityMvpPresenter = TakeAwayActivityPresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        applyTheme()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_take_away)
        initToolbar()
        initBaseUI()
        val api: LannorenApi = AMSApplication[this].apiComponent.api
        mSingleThreadSpiceManager.start(api)
        // When the layout has no view with this id, the field stays null and showProgress does
        // nothing.
        progressView = findViewById(android.R.id.progress)
        // Bar clicks are routed by view id, so the button ids must match the cases in
        // openFragmentById.
        mBottomBarController = BottomBarController(this, object : View.OnClickListener {
            override fun onClick(v: View) {
                openFragmentById(v.id)
            }
        })
        // The bar restores its own state from the saved bundle, which onSaveInstanceState writes
        // back.
        mBottomBarController?.onCreate(savedInstanceState)
        mPresenter.attachView(this)
        // After recreation the fragment manager restores the fragments itself, so a tab is opened
        // only on a fresh start.
        if (savedInstanceState == null) {
            var showCart = false
            if (intent != null) {
                // The flag is set by startFromCart, and every other launch defaults to false.
                showCart = intent.getBooleanExtra(ARG_OPEN_CART, false)
            }
            if (showCart) {
                openFragmentById(R.id.btnCart)
            } else {
                loadBundleFragment()
                // Only this branch tells the presenter that the main fragment loaded; opening the
                // cart does not.
                mPresenter.onMainFragmentLoaded()
            }
        }
        // Runs on every creation, whether fresh or recreated.
        mPresenter.viewIsReady()
    }


    override fun updateBottomBarBadge(count: Int) {
        mBottomBarController?.updateBadgeCount(count)
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        // The bar writes its state into the same bundle it reads in onCreate.
        mBottomBarController?.onSaveInstanceState(outState!!)
    }

    /**
     * Only added fragments that implement TakeAwayUpdatesListener are told; all others are
     * skipped.
     */
    override fun populateTabsItems() {
        val fragments = supportFragmentManager.fragments
        if (fragments != null) {
            for (fragment in fragments.filter { it.isAdded }) {
                if (fragment is TakeAwayUpdatesListener) {
                    fragment.onTabItemsUpdated()
                }
            }
        }
    }

    override fun initGadget(gadget: RealmGadget) {
        val settings = gadget.settings
        val showBottomBar = gadget.showBottomBar
        // A hidden bar is still shown when zero-price purchases are allowed.
        mBottomBarController?.setVisible(showBottomBar || settings.isAllowPurchaseWithZeroPrice)
        mBottomBarController?.applyFFG(settings.isApplyFFG)
    }

    /**
     * Hides the progress view and moves the bar selection first. An id that is none of the three
     * buttons changes the selection but opens nothing.
     */
    override fun openFragmentById(resId: Int) {
        showProgress(false)
        mBottomBarController?.setSelection(resId)
        when (resId) {
            R.id.btnCart -> openFragment(TakeAwayCartFragment())
            R.id.btnHistory -> openFragment(TakeAwayOrderHistory.newInstance())
            R.id.btnProducts -> openFragment(TakeAwayMainFragment.newInstance())
        }
    }

    override fun onGadgetChildSelected(
        fragment: Fragment,
        addToBackStack: Boolean,
        subGadgetIds: List<RealmLong>?
    ) {
        // A tab switch (addToBackStack false) empties the back stack before the base class shows
        // the fragment.
        if (!addToBackStack) {
            clearBackStack()
        }
        super.onGadgetChildSelected(fragment, addToBackStack, subGadgetIds)
    }

    /**
     * The do-while pops at least once, then repeats until no entries remain. The popping flag
     * stays true for the whole loop and is reset afterwards.
     */
    private fun clearBackStack() {
        setPoppingBackStack(true)
        do {
            supportFragmentManager.popBackStackImmediate()
        } while (supportFragmentManager.backStackEntryCount > 0)

        setPoppingBackStack(false)
    }

    /**
     * A new Bundle holding only mGadgetId becomes the fragment's arguments. The fragment is then
     * shown without a back-stack entry, which empties the stack.
     */
    private fun openFragment(fragment: Fragment) {
        val args = Bundle()
        // Each tab gets the gadget id under the same key startFromCart uses.
        args.putLong(GadgetParamBundle.PARAM_GADGET_ID, mGadgetId)
        fragment.arguments = args
        onGadgetChildSelected(fragment, false, null)
    }

    /**
     * The chooser's result goes to the fragment found by the process-order tag, but only while it
     * is added and implements DeliveryChooserListener; otherwise the result is dropped.
     */
    override fun onDeliveryChosen(intent: Intent?) {
        val processOrderFragment = supportFragmentManager.findFragmentByTag(TakeAwayProcessOrderFragment.TAG_FRAGMENT_PROCESS_ORDER)
        if (processOrderFragment != null && processOrderFragment.isAdded && processOrderFragment is TakeAwayDeliveryChooserFragment.DeliveryChooserListener) {
            processOrderFragment.onDeliveryChosen(intent)
        }
    }

    override fun showProgress(loading: Boolean) {
        progressView?.setVisibility(if (loading) View.VISIBLE else View.GONE)
    }

    override fun getSingleThreadSpiceManager(): AppSpiceManager {
        return mSingleThreadSpiceManager
    }

    /**
     * Releases in reverse of onCreate: the spice manager and the presenter go before
     * super.onDestroy.
     */
    override fun onDestroy() {
        mSingleThreadSpiceManager.shouldStop()
        mPresenter.detachView()
        super.onDestroy()
    }

    interface TakeAwayUpdatesListener {
        fun onTabItemsUpdated()
    }

    companion object {
        val TAB_ALL = 0
        val TAB_NEW = 1
        val TAB_HOT = 2
        val TAB_SALE = 3
        private val ARG_OPEN_CART = "open_cart_arg"

        fun start(context: Context, isItem: Boolean, bundle: Bundle) {
            context.startActivity(getStartIntent(context, isItem, bundle))
        }

        /**
         * isItem picks TakeAwayDetailsFragment or TakeAwayMainFragment. Its class name and the
         * bundle go into the extras under BaseGadgetActivity's FRAGMENT_NAME and BUNDLE keys.
         */
        fun getStartIntent(context: Context, isItem: Boolean, bundle: Bundle): Intent {
            val intent = Intent(context, TakeAwayActivity::class.java)
            val fragmentName = (if (isItem) TakeAwayDetailsFragment::class.java else TakeAwayMainFragment::class.java).name
            intent.putExtra(BaseGadgetActivity.FRAGMENT_NAME, fragmentName)
            intent.putExtra(BaseGadgetActivity.BUNDLE, bundle)
            return intent
        }

        /**
         * Always names TakeAwayMainFragment in the intent. With showCart true, onCreate opens the
         * cart tab instead and never loads that fragment; with false it loads the main fragment as
         * usual.
         */
        fun startFromCart(context: Context, gadgetId: Long, showCart: Boolean) {

            val bundle = Bundle()
            bundle.putLong(GadgetParamBundle.PARAM_GADGET_ID, gadgetId)
            val intent = getStartIntent(context, false, bundle)
            intent.putExtra(ARG_OPEN_CART, showCart)
            context.startActivity(intent)
        }
    }
}

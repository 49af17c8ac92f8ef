/*
 * Hosts a gadget's screens one fragment at a time in R.id.content_container and keeps the up
 * button in step with whether back has anywhere to go. onCreate takes the gadget id from the
 * BUNDLE extra. A subclass then sets its layout and calls initToolbar and initBaseUI, as
 * MainActivity does. Network work for the activity and its fragments runs on one lazily started
 * AppSpiceManager, which onDestroy stops.
 */
package com.lannoren.appmakerstorenative;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

import com.lannoren.appmakerstorenative.data.network.AppSpiceManager;
import com.lannoren.appmakerstorenative.data.realm.RealmGadget;
import com.lannoren.appmakerstorenative.data.realm.RealmLong;
import com.lannoren.appmakerstorenative.utils.GadgetParamBundle;

import java.util.List;

import io.realm.Realm;

/**
 * A screen that shows a gadget's fragments in R.id.content_container. The intent names the first
 * fragment (FRAGMENT_NAME) and its arguments (BUNDLE, which holds the gadget id).
 */
public class BaseGadgetActivity extends AppCompatActivity {
    public static final String FRAGMENT_NAME = "fragment_name";
    public static final String BUNDLE = "bundle";

    protected long mGadgetId;
    private boolean mPoppingBackStack;
    private AppSpiceManager mSpiceManager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mGadgetId = GadgetParamBundle.getGadgetId(getIntent().getBundleExtra(BUNDLE));
    }

    public long getGadgetId() {
        return mGadgetId;
    }

    protected void applyTheme() {
        setTheme(R.style.AppTheme);
    }

    /** The action bar shows the gadget's title and goes up. */
    protected void initToolbar() {
        // try-with-resources closes the Realm before moving on, so only the title string is used.
        // A gadget not yet stored keeps the default title.
        try (Realm realm = Realm.getDefaultInstance()) {
            RealmGadget gadget = realm.where(RealmGadget.class).equalTo("id", mGadgetId).findFirst();
            if (gadget != null) {
                setTitle(gadget.getTitle());
            }
        }
        updateUpButton();
    }

    /** Keeps the up button while there is somewhere to go back to. */
    protected void initBaseUI() {
        getSupportFragmentManager().addOnBackStackChangedListener(() -> {
            if (!mPoppingBackStack) {
                updateUpButton();
            }
        });
    }

    private void updateUpButton() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Example: a task root with 0 stacked fragments hides up. Pushing one fragment, or
            // being started from another activity, shows it.
            actionBar.setDisplayHomeAsUpEnabled(!isTaskRoot() || getSupportFragmentManager().getBackStackEntryCount() > 0);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up acts as back: a stacked fragment is popped first, otherwise the activity finishes.
        onBackPressed();
        return true;
    }

    public void onGadgetChildSelected(@NonNull Fragment fragment, boolean addToBackStack, @Nullable List<RealmLong> subGadgetIds) {
        // replace removes whatever fragment was in the container, and only with addToBackStack can
        // back bring it back.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_container, fragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }

    /** While set, back stack changes leave the action bar alone. */
    protected void setPoppingBackStack(boolean popping) {
        mPoppingBackStack = popping;
    }

    protected void loadBundleFragment() {
        String fragmentName = getIntent().getStringExtra(FRAGMENT_NAME);
        if (fragmentName != null) {
            // Kept off the back stack, so back from this first fragment finishes the activity
            // rather than leaving an empty container.
            onGadgetChildSelected(Fragment.instantiate(this, fragmentName, getIntent().getBundleExtra(BUNDLE)), false, null);
        }
    }

    /** Started with the app's api on first use and stopped with the activity. */
    public AppSpiceManager getSingleThreadSpiceManager() {
        if (mSpiceManager == null) {
            // Single-threaded, so requests from this activity and its fragments run one at a time
            // in the order they were queued.
            mSpiceManager = new AppSpiceManager(true);
            mSpiceManager.start(AMSApplication.get(this).getApiComponent().getApi());
        }
        return mSpiceManager;
    }

    @Override
    protected void onDestroy() {
        // Skipped when no request was ever made, so a manager is not created just to be stopped.
        if (mSpiceManager != null) {
            mSpiceManager.shouldStop();
        }
        super.onDestroy();
    }
}

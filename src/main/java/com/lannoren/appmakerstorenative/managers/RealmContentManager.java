/*
 * Keeps the local Realm database in step with server data. App content and app status are each
 * stored as one record, replaced inside a transaction, while gadgets and their item rows are
 * deleted and re-inserted. getWidgetUpdates compares server update stamps with stored gadgets,
 * deletes gadgets the server no longer lists, and returns the updates still to be fetched.
 * addGadgetToRealm is the write path for one fetched gadget. Private helpers that take a Realm
 * write without opening a transaction, so they rely on their caller to have opened one.
 */
package com.lannoren.appmakerstorenative.managers;

import android.support.annotation.NonNull;
import android.support.v4.util.LongSparseArray;

import com.lannoren.appmakerstorenative.data.gadget_item.ItemClassGenerator;
import com.lannoren.appmakerstorenative.data.gadget_item.RealmChildItem;
import com.lannoren.appmakerstorenative.data.gadget_item.RealmItem;
import com.lannoren.appmakerstorenative.data.realm.EventStatus;
import com.lannoren.appmakerstorenative.data.realm.RealmAppContent;
import com.lannoren.appmakerstorenative.data.realm.RealmAppStatus;
import com.lannoren.appmakerstorenative.data.realm.RealmGadget;
import com.lannoren.appmakerstorenative.data.realm.RealmGadgetItem;
import com.lannoren.appmakerstorenative.data.realm.WidgetUpdates;
import com.lannoren.appmakerstorenative.utils.AppContentSettings;
import com.lannoren.appmakerstorenative.utils.ListUtils;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RealmContentManager {

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static RealmContentManager sInstance;

    public static RealmContentManager getInstance() {
        if (sInstance == null) {
            sInstance = new RealmContentManager();
        }
        return sInstance;
    }

    /**
     * The first stored RealmAppContent and its dependents are removed before the new one is
     * inserted, and both steps commit in one transaction.
     */
    public void updateAppContent(@NonNull Realm realm, @NonNull RealmAppContent appContent) {
        realm.executeTransaction(transactionRealm -> {
            RealmAppContent oldContent = transactionRealm.where(RealmAppContent.class).findFirst();
            // delete older data
            if (oldContent != null) {
                oldContent.deleteCascade();
            }
            transactionRealm.insertOrUpdate(appContent);
            // The settings are refreshed only after the insert succeeded; if insertOrUpdate
            // throws, AppContentSettings keeps its old values.
            AppContentSettings.getInstance().update(appContent);
        });
    }

    public void updateAppStatus(@NonNull Realm realm, @NonNull RealmAppStatus appStatusSettings) {
        realm.executeTransaction(transactionRealm -> {
            RealmAppStatus oldStatus = transactionRealm.where(RealmAppStatus.class).findFirst();
            // delete older data
            if (oldStatus != null) {
                oldStatus.deleteCascade();
            }
            transactionRealm.insertOrUpdate(appStatusSettings);
            // Same replace-then-insert pattern as updateAppContent; the static
            // RealmAppStatus.update is then fed the new settings.
            RealmAppStatus.update(appStatusSettings);
        });
    }

    /**
     * Example: the server lists ids 1 (updatedAt 50), 2 (updatedAt 10) and 3, and the stored
     * gadgets are 1 (40), 2 (10) and 4. Id 1 is returned because 50 > 40, and id 2 is skipped
     * because the stamps are equal. Gadget 4 is deleted, and id 3 is returned because it has no
     * local row. A null or empty server list returns an empty set and deletes nothing.
     */
    public Set<WidgetUpdates> getWidgetUpdates(@NonNull Realm realm, @NonNull RealmAppStatus appStatusSettings) {
        // Keyed by gadget id; if an id appears twice, the later entry wins.
        LongSparseArray<WidgetUpdates> updates = new LongSparseArray<>();
        Set<Long> gadgetsToRemove = new HashSet<>();
        Set<WidgetUpdates> gadgetsToUpdate = new HashSet<>();
        // Holds the ids of all stored gadgets, so the second loop can find server entries that
        // have no local row.
        Set<Long> addedGadgets = new HashSet<>();
        List<WidgetUpdates> widgetUpdates = appStatusSettings.getWidgetUpdates();
        if (!ListUtils.isEmpty(widgetUpdates)) {
            for (WidgetUpdates widgetUpdate : widgetUpdates) {
                updates.put(widgetUpdate.getId(), widgetUpdate);
            }
            List<RealmGadget> allGadgets = realm.where(RealmGadget.class).findAll();
            for (RealmGadget gadget : allGadgets) {
                addedGadgets.add(gadget.getId());
                WidgetUpdates lastUpdate = updates.get(gadget.getId());
                if (lastUpdate == null) {
                    gadgetsToRemove.add(gadget.getId());
                    continue;
                }
                // Strictly greater, so equal stamps count as up to date.
                if (lastUpdate.getUpdatedAt() > gadget.getUpdatedAt()) {
                    gadgetsToUpdate.add(lastUpdate);
                }
            }
            for (WidgetUpdates widgetUpdate : widgetUpdates) {
                if (!addedGadgets.contains(widgetUpdate.getId())) {
                    gadgetsToUpdate.add(widgetUpdate);
                }
            }
            // deleteGadgets opens its own transaction, so this method must be called while no
            // write transaction is open.
            deleteGadgets(realm, gadgetsToRemove);
        }
        return gadgetsToUpdate;
    }

    /**
     * Opens no transaction, so the caller must already be inside a write transaction.
     */
    public void deleteAllGadgets(@NonNull Realm realm) {
        List<RealmGadget> allGadgets = realm.where(RealmGadget.class).findAll();
        if (!allGadgets.isEmpty()) {
            for (RealmGadget gadget : allGadgets) {
                deleteGadget(realm, gadget.getId());
            }
        }
    }

    private void deleteGadgets(@NonNull Realm realm, Set<Long> gadgetsToRemove) {
        realm.executeTransaction(transactionRealm -> {
            for (Long gadgetId : gadgetsToRemove) {
                deleteGadget(transactionRealm, gadgetId);
            }
        });
    }

    /**
     * A missing id is ignored. If the gadget key maps to a generated item class, rows of that
     * class and RealmGadgetItem rows with the same gadgetId are deleted first. Gadgets keyed
     * "take_away" keep those rows. The gadget itself is then cascade-deleted.
     */
    private void deleteGadget(@NonNull Realm realm, long gadgetId) {
        RealmGadget gadget = realm.where(RealmGadget.class).equalTo("id", gadgetId).findFirst();
        if (gadget != null) {
            Class<? extends RealmObject> realmClazz = ItemClassGenerator.INSTANCE.getRealmItemClassForGadgetKey(gadget.getKey());
            if (realmClazz != null && !gadget.getKey().equals("take_away")) {
                deleteRealmItems(realm, gadget.getId(), realmClazz);
                deleteRealmItems(realm, gadget.getId(), RealmGadgetItem.class);
            }
            gadget.deleteCascade();
        }
    }

    /**
     * Each RealmItem's dependents are cascade-deleted before the bulk delete, because a deleted
     * Realm object can no longer be read.
     */
    private <T extends RealmObject> void deleteRealmItems(@NonNull Realm realm, long gadgetId, @NonNull Class<T> clazz) {
        RealmResults<T> results = realm.where(clazz).equalTo("gadgetId", gadgetId).findAll();
        for (T realmObject : results) {
            if (realmObject instanceof RealmItem) {
                ((RealmItem) realmObject).deleteCascade();
            }
        }
        results.deleteAllFromRealm();
    }

    /**
     * Only for "events" gadgets. The EventStatus rows are rebuilt so that only current item ids
     * remain, and count is the number flagged new. Example: stored statuses for item 1 (not new)
     * and item 2, incoming items 1 and 3. Item 1 keeps its status, item 3 gets a new status, and
     * item 2's row is dropped, so count is 1.
     */
    private void saveEventsStatus(Realm realm, @NonNull RealmGadget realmGadget) {
        if ("events".equals(realmGadget.getKey())) {
            long count = 0;
            List<EventStatus> updatedStatuses = new ArrayList<>();
            for (RealmGadgetItem gadgetItem : realmGadget.getItems()) {
                long itemId = gadgetItem.getId();
                EventStatus status = realm.where(EventStatus.class)
                        .equalTo("gadgetId", realmGadget.getId())
                        .equalTo("id", itemId)
                        .findFirst();
                if (status == null) {
                    // An item seen for the first time gets a status flagged new.
                    status = new EventStatus(itemId, realmGadget.getId(), true);
                } else {
                    // Makes a detached copy, because the managed row is deleted a few lines below,
                    // after which it could no longer be read.
                    status = realm.copyFromRealm(status);
                }
                updatedStatuses.add(status);
                if (status.isNew()) count += 1;
            }
            realm.where(EventStatus.class)
                    .equalTo("gadgetId", realmGadget.getId())
                    .findAll()
                    .deleteAllFromRealm();
            realm.insertOrUpdate(updatedStatuses);
            // The count is set on the incoming gadget before addGadgetToRealm inserts it, so the
            // count is stored with it.
            realmGadget.setEventsCount(count);
        }
    }

    /**
     * The order matters. Event statuses are built first, while the old rows still exist. Then the
     * old gadget and its items are removed, and only then is the new data written. A blocked
     * gadget therefore ends up deleted locally, but its event statuses are still saved.
     */
    public void addGadgetToRealm(Realm realm, @NonNull RealmGadget gadget) {
        realm.executeTransaction(transactionRealm -> {
            saveEventsStatus(transactionRealm, gadget);
            deleteGadget(transactionRealm, gadget.getId());
            if (!gadget.isBlocked()) {
                transactionRealm.insertOrUpdate(gadget);
                insertRealmItems(transactionRealm, gadget.getContentItems());
                insertRealmItems(transactionRealm, gadget.getItems()); // for simple items (gadgetItems)
            }
        });
    }

    /**
     * Inserts the list, then walks into the child lists of each RealmChildItem.
     */
    private void insertRealmItems(@NonNull Realm realm, List<? extends RealmObject> contentItems) {
        if (!ListUtils.isEmpty(contentItems)) {
            realm.insertOrUpdate(contentItems);
            for (RealmObject contentItem : contentItems) {
                if (contentItem instanceof RealmChildItem) {
                    List<? extends RealmItem> childItems = ((RealmChildItem) contentItem).getItems();
                    insertChildItems(realm, childItems);
                }
            }
        }
    }

    /**
     * Walks depth first. Items that are not RealmObjects are not stored, but their nested children
     * still are.
     */
    private void insertChildItems(@NonNull Realm realm, List<? extends RealmItem> childItems) {
        if (!ListUtils.isEmpty(childItems)) {
            for (RealmItem childItem : childItems) {
                if (childItem instanceof RealmObject) {
                    realm.insertOrUpdate((RealmObject) childItem);
                }
                if (childItem instanceof RealmChildItem) {
                    List<? extends RealmItem> nestedChildItems = ((RealmChildItem) childItem).getItems();
                    insertChildItems(realm, nestedChildItems);
                }
            }
        }
    }

}

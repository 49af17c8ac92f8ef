package com.lannoren.appmakerstorenative.utils;

import com.lannoren.appmakerstorenative.data.realm.RealmAppContent;

/**
 * What the app shows of its stored content, kept by RealmContentManager on every content update.
 */
public class AppContentSettings {

    private static final AppContentSettings sInstance = new AppContentSettings();

    private String mAppName;

    public static AppContentSettings getInstance() {
        return sInstance;
    }

    public void update(RealmAppContent appContent) {
        mAppName = appContent.getName();
    }

    public String getAppName() {
        return mAppName;
    }
}

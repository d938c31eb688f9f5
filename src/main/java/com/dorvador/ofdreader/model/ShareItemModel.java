package com.dorvador.ofdreader.model;

import android.graphics.drawable.Drawable;

/**
 * A share target: an installed app's activity (packageName, className), or a share platform
 * whose id stands in packageName.
 */
public class ShareItemModel {
    private String name;
    private Drawable icon;
    private String packageName;
    private String className;

    public ShareItemModel(String name, Drawable icon, String platformId) {
        this(name, icon, platformId, null);
    }

    public ShareItemModel(String name, Drawable icon, String packageName, String className) {
        this.name = name;
        this.icon = icon;
        this.packageName = packageName;
        this.className = className;
    }

    public String getName() {
        return name;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getClassName() {
        return className;
    }
}

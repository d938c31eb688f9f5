/*
 * Label text plus an int icon value. Both are set in the constructor and can be replaced through
 * the setters.
 */
package com.dorvador.ofdreader.model;

/**
 * @Description: tab 页 数据
 */
public class Tab {
    private String tabName;
    private int tabIcon;

    public Tab(String tabName, int tabIcon) {
        this.tabName = tabName;
        this.tabIcon = tabIcon;
    }

    public int getTabIcon() {
        return tabIcon;
    }

    public String getTabName() {
        return tabName;
    }

    public void setTabIcon(int tabIcon) {
        this.tabIcon = tabIcon;
    }

    public void setTabName(String tabName) {
        this.tabName = tabName;
    }
}

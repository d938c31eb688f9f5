package com.dorvador.ofdreader.model;

/**
 * An outline (table of contents) entry: level is its depth path, children whether it has
 * sub-entries, ecFlag whether it is expanded and show whether it is visible.
 */
public class OutLineModel {
    private long id;
    private String name;
    private String level;
    private boolean children;
    private boolean ecFlag;
    private boolean show = true;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public boolean isChildren() {
        return children;
    }

    public void setChildren(boolean children) {
        this.children = children;
    }

    public boolean isEcFlag() {
        return ecFlag;
    }

    public void setEcFlag(boolean ecFlag) {
        this.ecFlag = ecFlag;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }
}

/*
 * One entry of the OFD navigation outline. It holds a level string, a display name, three boolean
 * flags and a list of OFDRefer targets.
 */
package com.dorvador.ofdreader.model;

import java.util.List;

/**
 * @description: ofd导航实体类
 */
public class SemanticModel {
    /**
     * The level is a String, so any depth comparison on it is textual unless a caller parses it.
     */
    private String level;
    private String name;
    private boolean isChildren;
    private boolean ecFlag;
    private boolean isShow = true; // 默认展开子目录
    /**
     * Stays null until setRefers is called. The list is stored by reference, so later edits to the
     * caller's list show up here.
     */
    private List<OFDRefer> refers;

    public String getLevel() {
        return level;
    }

    public String getName() {
        return name;
    }

    public List<OFDRefer> getRefers() {
        return refers;
    }

    public boolean isChildren() {
        return isChildren;
    }

    public boolean isEcFlag() {
        return ecFlag;
    }

    public boolean isShow() {
        return isShow;
    }

    public void setChildren(boolean children) {
        isChildren = children;
    }

    public void setEcFlag(boolean ecFlag) {
        this.ecFlag = ecFlag;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRefers(List<OFDRefer> refers) {
        this.refers = refers;
    }

    public void setShow(boolean show) {
        isShow = show;
    }
}

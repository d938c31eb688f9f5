// Stand-in for the TQL smart-pen SDK's Dot (com.tqltech.tqlpencomm.bean), a device SDK no registry
// here serves: one point the pen reports (position in whole and fractional parts, force, page).
// The stand-in agent finds no pen, so no Dot is ever reported.
package com.tqltech.tqlpencomm.bean;

public class Dot {
    public int x;
    public int y;
    public int fx;
    public int fy;
    public int force;
    public int PageID;
    private String typeStr;

    public String getTypeStr() {
        return typeStr;
    }
}

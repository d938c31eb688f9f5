// Stand-in for the TQL smart-pen SDK's PenStatus (com.tqltech.tqlpencomm.bean): the pen's state;
// only named as a parameter type by the app.
package com.tqltech.tqlpencomm.bean;

public class PenStatus {
}

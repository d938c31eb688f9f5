// Stand-in for the TQL smart-pen SDK's ElementCode (com.tqltech.tqlpencomm.bean): a code the pen
// reads off the paper; only named as a parameter type by the app.
package com.tqltech.tqlpencomm.bean;

public class ElementCode {
}

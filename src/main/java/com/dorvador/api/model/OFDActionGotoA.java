/*
 * GotoA action identifying an attachment by ID, default 0, and whether to open it in a new window,
 * default false.
 */
package com.dorvador.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * Action类--GotoA
 */
public class OFDActionGotoA extends OFDAction {

  @SerializedName("AttachID")
  public int attachID = 0;
  @SerializedName("NewWindow")
  public boolean newWindow = false;

  public OFDActionGotoA() {
    super(ActionType.GOTOA);
  }

  public int getAttachId() {
    return attachID;
  }

  public boolean isNewWindow() {
    return newWindow;
  }
}

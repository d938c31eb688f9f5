/*
 * Goto action naming a bookmark, which is null by default, and a destination that starts as a
 * fresh OFDDest of type XYZ with page index -1.
 */
package com.dorvador.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * Action类--Goto
 */
public class OFDActionGoto extends OFDAction {

  @SerializedName("BookmarkName")
  public String bookmarkName;
  @SerializedName("Dest")
  public OFDDest dest = new OFDDest();

  public OFDActionGoto() {
    super(ActionType.GOTO);
  }

  public String getBookmarkName() {
    return bookmarkName;
  }

  public OFDDest getDest() {
    return dest;
  }
}

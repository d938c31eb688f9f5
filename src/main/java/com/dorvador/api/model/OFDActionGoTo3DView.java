/*
 * Action tagged Goto3DView that carries a resource ID, a form field ID, and type and value
 * strings. Gson uses the no-argument constructor, so keys absent from the JSON keep the 0 and
 * empty-string defaults.
 */
package com.dorvador.api.model;

import com.google.gson.annotations.SerializedName;

public class OFDActionGoTo3DView extends OFDAction {

  @SerializedName("ResourceID")
  public int resourceID = 0;
  @SerializedName("FormFiledID")
  public int formFiledID = 0;
  @SerializedName("Type")
  public String type = "";
  @SerializedName("Value")
  public String value = "";

  public OFDActionGoTo3DView() {
    super(ActionType.GOTO3DVIEW);
  }

  public int getFormFiledId() {
    return formFiledID;
  }

  public int getResourceID() {
    return resourceID;
  }

  public String getType() {
    return type;
  }

  public String getValue() {
    return value;
  }
}

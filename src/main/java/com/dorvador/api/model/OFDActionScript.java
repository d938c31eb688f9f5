/*
 * Script action holding a script body and a type string, both empty rather than null by default.
 */
package com.dorvador.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * Action类--Script
 */
public class OFDActionScript extends OFDAction {

  @SerializedName("Type")
  public String type = "";

  @SerializedName("Script")
  public String script = "";

  public OFDActionScript() {
    super(ActionType.SCRIPT);
  }

  public String getScript() {
    return script;
  }

  public String getType() {
    return type;
  }
}

/*
 * Movie action that selects a resource by ID and an operation string, starting at resource 0 with
 * operator Play.
 */
package com.dorvador.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * Action类-Movie
 */
public class OFDActionMovie extends OFDAction {

  /**
   * 播放（play）、停止（stop）、暂停（pause）和恢复(resume）,默认为Play
   */
  @SerializedName("Operator")
  public String operator = "Play";
  /**
   * 资源ID
   */
  @SerializedName("ResourceID")
  public int resourceID = 0;

  public OFDActionMovie() {
    super(ActionType.MOVIE);
  }

  public String getOperator() {
    return operator;
  }

  public int getResourceID() {
    return resourceID;
  }

  /**
   * No check is made; the string is stored and serialized under the key Operator exactly as given.
   */
  public void setOperator(String operator) {
    this.operator = operator;
  }

  public void setResourceID(int resourceID) {
    this.resourceID = resourceID;
  }

}

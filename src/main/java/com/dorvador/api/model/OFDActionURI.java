/*
 * URI action holding a target URI and a base for resolving relative ones, both empty by default.
 * Neither field has @SerializedName, so the Gson keys are the field names URI and Base as written.
 */
package com.dorvador.api.model;

/**
 * Action类-URI
 */
public class OFDActionURI extends OFDAction {

  /**
   * 统一资源标识符
   */
  public String URI = "";
  /**
   * 基础URI，用于从相对URI转换成绝对URI，默认为空。
   */
  public String Base = "";

  public OFDActionURI() {
    super(ActionType.URI);
  }

  public String getBase() {
    return Base;
  }

  public String getURI() {
    return URI;
  }

  public void setBase(String base) {
    Base = base;
  }

  public void setURI(String URI) {
    this.URI = URI;
  }
}

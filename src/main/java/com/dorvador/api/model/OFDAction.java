/*
 * Abstract serializable base for document interaction actions, mapped to JSON by Gson through
 * @SerializedName keys. Each concrete subclass calls the protected constructor with one ActionType
 * constant, so the actionType string tells which subclass a record describes. The constructor also
 * presets the event to CLICK and the region to an empty string. The nested EventType, Operator and
 * ActionType classes only hold string constants, and EventType and Operator carry identical
 * values.
 */
package com.dorvador.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public abstract class OFDAction implements Serializable {

  /**
   * Written under the JSON key ActionType and holds the subclass's tag, for example Goto for
   * OFDActionGoto.
   */
  @SerializedName("ActionType")
  public String actionType;
  @SerializedName("EventType")
  public String eventType;
  @SerializedName("Region")
  public String region;

  public int docIndex;

  protected OFDAction(String actionType) {
    // CLICK is the default, so an action built in code without a setEventType call reports a click
    // event.
    eventType = EventType.CLICK;
    region = "";
    this.actionType = actionType;
  }

  /**
   * Accepts any string, including null; the EventType constants are the only values the class
   * itself defines.
   */
  public void setEventType(String eventType) {
    this.eventType = eventType;
  }

  /**
   * 事件类型
   */
  public static class EventType {

    /**
     * 空
     */
    public static final String NULL = "NULL";
    /**
     * 鼠标点击或按回车键
     */
    public static final String CLICK = "CLICK";
    /**
     * 鼠标双击
     */
    public static final String DBCLICK = "DBCLICK";
    /**
     * 鼠标按下
     */
    public static final String PO = "PO";
    /**
     * 鼠标放开
     */
    public static final String RELEASE = "RELEASE";
    /**
     * 焦点移到文本域或表单域
     */
    public static final String ENTER = "ENTER";
    /**
     * 失去焦点
     */
    public static final String LEAVE = "LEAVE";
    /**
     * 内容已经修改
     */
    public static final String CHANGE = "CHANGE";
    /**
     * 文档被打开
     */
    public static final String DO = "DO";
  }

  /**
   * 操作类型
   */
  public static class Operator {

    /**
     * 空
     */
    public static final String NULL = "NULL";
    /**
     * 鼠标点击或按回车键
     */
    public static final String CLICK = "CLICK";
    /**
     * 鼠标双击
     */
    public static final String DBCLICK = "DBCLICK";
    /**
     * 鼠标按下
     */
    public static final String PO = "PO";
    /**
     * 鼠标放开
     */
    public static final String RELEASE = "RELEASE";
    /**
     * 焦点移到文本域或表单域
     */
    public static final String ENTER = "ENTER";
    /**
     * 失去焦点
     */
    public static final String LEAVE = "LEAVE";
    /**
     * 内容已经修改
     */
    public static final String CHANGE = "CHANGE";
    /**
     * 文档被打开
     */
    public static final String DO = "DO";
  }

  /**
   * 交互行为
   */
  public static class ActionType {

    /**
     * 进行无效的操作
     */
    public static final String NULL = "NULL";
    /**
     * 跳转至某位置
     */
    public static final String GOTO = "Goto";
    /**
     * 跳转至嵌入文件的某位置
     */
    public static final String GOTOA = "GotoA";
    /**
     * 访问统一资源标识符(URI)资源
     */
    public static final String URI = "URI";
    /**
     * 播放一个多媒体文件
     */
    public static final String MOVIE = "Movie";
    /**
     * 播放一个音频文件
     */
    public static final String SOUND = "Sound";
    /**
     * 进行表单提交
     */
    public static final String SUBMITFORM = "SubmitForm";
    /**
     * 重置表单数据
     */
    public static final String RESETFORM = "ResetForm";
    /**
     * 执行脚本
     */
    public static final String SCRIPT = "Script";
    /**
     * 跳转到视图，适用于3D模型
     */
    public static final String GOTO3DVIEW = "Goto3DView";
  }
}

/*
 * Sound action referring to a sound resource by ID, with volume, repeat and sync settings.
 * Defaults are resource 0, volume 100 and both flags false. There are no setters, so other values
 * arrive through the public fields, for example when Gson fills them.
 */
package com.dorvador.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * Action类--Sound
 */
public class OFDActionSound extends OFDAction {

  /**
   * 声音文件资源的ID
   */
  @SerializedName("ResourceID")
  public int resourceID = 0;
  /**
   * 音量，默认为100
   */
  @SerializedName("Volume")
  public int volume = 100;
  /**
   * 是否重复播放
   */
  @SerializedName("Repeat")
  public boolean repeat = false;
  /**
   * 是否同步播放
   */
  @SerializedName("Sync")
  public boolean sync = false;

  public OFDActionSound() {
    super(ActionType.SOUND);
  }

  public int getResourceID() {
    return resourceID;
  }

  public int getVolume() {
    return volume;
  }

  public boolean isRepeat() {
    return repeat;
  }

  public boolean isSync() {
    return sync;
  }

}

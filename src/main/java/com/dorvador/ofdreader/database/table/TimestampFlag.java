package com.dorvador.ofdreader.database.table;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * Fields keep the Java defaults, 0 and false, until a setter assigns them.
 */
public class TimestampFlag extends BaseModel {

    private long time;//时间戳

    private boolean flag;

    public long getTime() {
        return time;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public void setTime(long time) {
        this.time = time;
    }

    // The names FileUtil.readSettingFlag uses: the time is the row's id, the flag the setting.

    public void setId(long id) {
        setTime(id);
    }

    public boolean isEnabled() {
        return isFlag();
    }

    public void setEnabled(boolean enabled) {
        setFlag(enabled);
    }
}

/*
 * Records one download as the url that identifies it, the local path of the saved file, the
 * progress reached and the total length.
 */
package com.dorvador.ofdreader.database.table;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class Download extends BaseModel {

    protected String url;//唯一标识的制作路径
    protected String path;//下载后存储的路径
    /**
     * A new record starts with progress 0 and length -1, which keeps an unset length apart from
     * any real size of 0 or more.
     */
    protected long progress = 0;;//下载的进度
    protected long length = -1;//总大小

    public long getLength() {
        return length;
    }

    public String getPath() {
        return path;
    }

    public long getProgress() {
        return progress;
    }

    public String getUrl() {
        return url;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

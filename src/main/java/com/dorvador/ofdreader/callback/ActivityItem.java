/*
 * Immutable Parcelable value that carries one window's entry across processes: writeToParcel
 * writes the three strings in field order and the Parcel constructor reads them back in that same
 * order, so the two must change together.
 */
package com.dorvador.ofdreader.callback;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An open reader window as SWAppService lists it: the reader's class name (its id), the path of
 * the document it shows and the path of that document's thumbnail.
 */
public class ActivityItem implements Parcelable {
    private final String activityId;
    private final String filePath;
    private final String thumbnailPath;

    public ActivityItem(String activityId, String filePath, String thumbnailPath) {
        this.activityId = activityId;
        this.filePath = filePath;
        this.thumbnailPath = thumbnailPath;
    }

    protected ActivityItem(Parcel in) {
        // Java evaluates these arguments left to right, which keeps the reads in the order
        // writeToParcel wrote them.
        this(in.readString(), in.readString(), in.readString());
    }

    public String getActivityId() {
        return activityId;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(activityId);
        dest.writeString(filePath);
        dest.writeString(thumbnailPath);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written.
        return 0;
    }

    /**
     * Used by Parcel.createTypedArrayList in the service proxy to rebuild the list that
     * getActivityList returns.
     */
    public static final Creator<ActivityItem> CREATOR = new Creator<ActivityItem>() {
        @Override
        public ActivityItem createFromParcel(Parcel in) {
            return new ActivityItem(in);
        }

        @Override
        public ActivityItem[] newArray(int size) {
            return new ActivityItem[size];
        }
    };
}

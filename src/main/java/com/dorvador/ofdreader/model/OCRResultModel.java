/*
 * A Parcelable pair of a path and a result string, so it can be written into and rebuilt from an
 * Android Parcel.
 */
package com.dorvador.ofdreader.model;

import android.os.Parcel;
import android.os.Parcelable;

public class OCRResultModel implements Parcelable {
    private String path;
    private String result;

    public OCRResultModel(String path, String result) {
        this.path = path;
        this.result = result;
    }

    public String getPath() {
        return path;
    }

    public String getResult() {
        return result;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setResult(String result) {
        this.result = result;
    }

    /**
     * The framework uses CREATOR to unparcel. It delegates to the protected Parcel constructor,
     * and newArray only allocates the array.
     */
    public static final Creator<OCRResultModel> CREATOR = new Creator<OCRResultModel>() {
        @Override
        public OCRResultModel createFromParcel(Parcel in) {
            return new OCRResultModel(in);
        }

        @Override
        public OCRResultModel[] newArray(int size) {
            return new OCRResultModel[size];
        }
    };

    @Override
    public int describeContents() {
        // Returning 0 declares that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written path first, then result. The Parcel constructor must read them in the
        // same order, or the two values come back swapped.
        dest.writeString(path);
        dest.writeString(result);
    }

    protected OCRResultModel(Parcel in) {
        path = in.readString();
        result = in.readString();
    }
}

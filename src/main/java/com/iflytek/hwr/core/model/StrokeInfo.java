/*
 * Parcelable container of three int fields and five lists, carried between components in a Parcel.
 * writeToParcel writes a, b and c, then d through h. The Parcel constructor reads them back in
 * exactly that order, so the two must be changed together.
 */
package com.iflytek.hwr.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class StrokeInfo implements Parcelable {
    public List<Integer> e;
    public List<Integer> f;
    public int a;
    public int c;
    public List<Integer> g;
    public List<Float> d;
    public int b;
    public List<Integer> h;

    /**
     * This constructor leaves every list null until the caller assigns it.
     */
    public StrokeInfo() {
    }

    protected StrokeInfo(Parcel in) {
        this.a = in.readInt();
        this.b = in.readInt();
        this.c = in.readInt();
        // readList appends into the list it is given, so each list is created fresh first. d is
        // read with Float's class loader and the rest with Integer's.
        this.d = new ArrayList();
        in.readList(this.d, Float.class.getClassLoader());
        this.e = new ArrayList();
        in.readList(this.e, Integer.class.getClassLoader());
        this.f = new ArrayList();
        in.readList(this.f, Integer.class.getClassLoader());
        this.g = new ArrayList();
        in.readList(this.g, Integer.class.getClassLoader());
        this.h = new ArrayList();
        in.readList(this.h, Integer.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        // No file descriptors are carried, so the value is zero.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.a);
        dest.writeInt(this.b);
        dest.writeInt(this.c);
        dest.writeList(this.d);
        dest.writeList(this.e);
        dest.writeList(this.f);
        dest.writeList(this.g);
        dest.writeList(this.h);
    }

    /**
     * Parcelable requires this creator; createFromParcel delegates to the Parcel constructor, and
     * newArray allocates an array of null entries.
     */
    public static final Parcelable.Creator<StrokeInfo> CREATOR = new Parcelable.Creator<StrokeInfo>() {
        @Override
        public StrokeInfo createFromParcel(Parcel source) {
            return new StrokeInfo(source);
        }

        @Override
        public StrokeInfo[] newArray(int size) {
            return new StrokeInfo[size];
        }
    };
}

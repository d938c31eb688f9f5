/*
 * Wraps one Intent as a Parcelable so an intent can travel inside another parcel. writeToParcel
 * stores the intent alone, and the Parcel constructor reads it back with the Intent class loader.
 * CREATOR sends each unparcel through that constructor.
 */
package com.dorvador.ofdreader.callback;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * An Intent to open a document in a reader window, passed to SWAppService.launchActivity, which
 * points it at a free OFDReader slot.
 */
public class OFDIntent implements Parcelable {
    private Intent intent;

    public OFDIntent(Intent intent) {
        this.intent = intent;
    }

    protected OFDIntent(Parcel in) {
        // Reads the one value writeToParcel wrote, and a null intent comes back null. Any new
        // field must be written and read in the same order.
        intent = in.readParcelable(Intent.class.getClassLoader());
    }

    public Intent getIntent() {
        return intent;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(intent, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<OFDIntent> CREATOR = new Creator<OFDIntent>() {
        @Override
        public OFDIntent createFromParcel(Parcel in) {
            return new OFDIntent(in);
        }

        @Override
        public OFDIntent[] newArray(int size) {
            return new OFDIntent[size];
        }
    };
}

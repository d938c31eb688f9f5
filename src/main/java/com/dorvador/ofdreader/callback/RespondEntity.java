package com.dorvador.ofdreader.callback;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * The result handed back to the app that opened a document through the READER action: the saved
 * file (path, name and a content Uri granted to that app), the caller's package, whether the
 * document was modified (1) or not (0), and the caller's own reference to the file it sent.
 */
public class RespondEntity implements Parcelable {
    private final String outputPath;
    private final String fileName;
    private final String packageName;
    private final int modify;
    private final String inFile;
    private final Uri outUri;

    public RespondEntity(String outputPath, String fileName, String packageName, int modify, String inFile, Uri outUri) {
        this.outputPath = outputPath;
        this.fileName = fileName;
        this.packageName = packageName;
        this.modify = modify;
        this.inFile = inFile;
        this.outUri = outUri;
    }

    protected RespondEntity(Parcel in) {
        this(in.readString(), in.readString(), in.readString(), in.readInt(), in.readString(),
                in.<Uri>readParcelable(Uri.class.getClassLoader()));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(outputPath);
        dest.writeString(fileName);
        dest.writeString(packageName);
        dest.writeInt(modify);
        dest.writeString(inFile);
        dest.writeParcelable(outUri, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RespondEntity> CREATOR = new Creator<RespondEntity>() {
        @Override
        public RespondEntity createFromParcel(Parcel in) {
            return new RespondEntity(in);
        }

        @Override
        public RespondEntity[] newArray(int size) {
            return new RespondEntity[size];
        }
    };
}

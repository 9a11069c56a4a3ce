/*
 * Immutable value holding a page's title, description and drawable resource id. It is Parcelable,
 * so it can be written into a Bundle and rebuilt later.
 */
package com.brimevel.screenstash.ui.tutorial;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One tutorial page: a feature's image, title and description.
 */
public class TutorialPage implements Parcelable {

    private final String title;
    private final String description;
    private final int imageResId;

    public TutorialPage(String title, String description, int imageResId) {
        this.title = title;
        this.description = description;
        this.imageResId = imageResId;
    }

    /**
     * Reads the fields in the order writeToParcel writes them: title, description, then image id.
     * Changing one order without the other mixes the fields up.
     */
    private TutorialPage(Parcel in) {
        this(in.readString(), in.readString(), in.readInt());
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public int getImageResId() {
        return imageResId;
    }

    @Override
    public int describeContents() {
        // Zero, because none of the fields is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(description);
        dest.writeInt(imageResId);
    }

    /**
     * The framework rebuilds pages from a Parcel through this; it has to be a public static field
     * named CREATOR.
     */
    public static final Creator<TutorialPage> CREATOR = new Creator<TutorialPage>() {
        @Override
        public TutorialPage createFromParcel(Parcel in) {
            return new TutorialPage(in);
        }

        @Override
        public TutorialPage[] newArray(int size) {
            return new TutorialPage[size];
        }
    };
}

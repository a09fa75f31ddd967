/*
 * Carries one saved piece of code with its language name, judge id, spinner position, file name,
 * path and timestamp. It travels between screens as a Parcelable. RecentCodefDbHandler writes it
 * to SQLite and rebuilds it field by field through the setters.
 */
package com.sellenex.codefellow.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The latest code of a user, as the editor keeps it and hands it between screens.
 */
public class RecentCodef implements Parcelable {
    private String id;
    private String code;
    private int judgeid;
    private String languagename;
    private int dropdownposition;
    private String filename;
    private String filepath;
    /**
     * The timestamp is kept as text, so its format and ordering are up to whoever sets it.
     */
    private String timestamp;

    /**
     * The empty constructor lets RecentCodefDbHandler create a record and fill it through the
     * setters.
     */
    public RecentCodef() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Reordering or adding a field on
     * one side only shifts every later value, so judgeid would be read from the slot written for
     * languagename.
     */
    protected RecentCodef(Parcel in) {
        id = in.readString();
        code = in.readString();
        judgeid = in.readInt();
        languagename = in.readString();
        dropdownposition = in.readInt();
        filename = in.readString();
        filepath = in.readString();
        timestamp = in.readString();
    }

    /**
     * Android uses CREATOR to rebuild records from a Parcel and to create arrays of them.
     */
    public static final Creator<RecentCodef> CREATOR = new Creator<RecentCodef>() {
        @Override
        public RecentCodef createFromParcel(Parcel in) {
            return new RecentCodef(in);
        }

        @Override
        public RecentCodef[] newArray(int size) {
            return new RecentCodef[size];
        }
    };

    @Override
    public int describeContents() {
        // The record holds no file descriptors, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the contract mirrored by the Parcel constructor: String, String,
        // int, String, int, then three Strings.
        dest.writeString(id);
        dest.writeString(code);
        dest.writeInt(judgeid);
        dest.writeString(languagename);
        dest.writeInt(dropdownposition);
        dest.writeString(filename);
        dest.writeString(filepath);
        dest.writeString(timestamp);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getJudgeid() {
        return judgeid;
    }

    public void setJudgeid(int judgeid) {
        this.judgeid = judgeid;
    }

    public String getLanguagename() {
        return languagename;
    }

    public void setLanguagename(String languagename) {
        this.languagename = languagename;
    }

    public int getDropdownposition() {
        return dropdownposition;
    }

    public void setDropdownposition(int dropdownposition) {
        this.dropdownposition = dropdownposition;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getFilepath() {
        return filepath;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}

/*
 * Holds one comment on a report (its id, its text, its creation time as an unparsed string and the
 * User who wrote it) and passes them through Parcels in a fixed field order.
 */
package com.welvarix.trafik.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A comment on a report.
 */
public class Comment implements Parcelable {

    private int commentId;
    private String comment;
    /**
     * Kept as the text received; nothing in this class parses or formats it.
     */
    private String createdAt;
    private User user;

    public Comment() {

    }

    public int getCommentId() {
        return commentId;
    }

    public void setCommentId(int commentId) {
        this.commentId = commentId;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in the order Comment(Parcel) reads them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.commentId);
        dest.writeString(this.comment);
        dest.writeString(this.createdAt);
        // The user is nested as its own Parcelable, so User must stay Parcelable; a null user is
        // written as a null marker and read back as null.
        dest.writeParcelable(this.user, flags);
    }

    public Comment(Parcel in) {
        this.commentId = in.readInt();
        this.comment = in.readString();
        this.createdAt = in.readString();
        // User's class loader is passed so the nested object's class can be found while
        // unparcelling; this read must stay after the three plain fields to match writeToParcel.
        this.user = in.readParcelable(User.class.getClassLoader());
    }

    public static final Parcelable.Creator<Comment> CREATOR = new Parcelable.Creator<Comment>() {
        @Override
        public Comment createFromParcel(Parcel source) {
            return new Comment(source);
        }

        @Override
        public Comment[] newArray(int size) {
            return new Comment[size];
        }
    };
}

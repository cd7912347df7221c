/*
 * Carries what the app keeps about a user: login fields and the API key, contact details, the rr
 * fields, counters and points with a reputation level, consent and notification flags, and the
 * last read news id. It is filled through setters and moved between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor walk all 31 fields in one shared order. The
 * level can be set as an enum or from a text identifier, and getReputationLevelText turns it into
 * a localized name for display.
 */
package com.welvarix.trafik.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.welvarix.trafik.R;

/**
 * The signed-in user or a user shown in lists. UserController stores it field by field in the
 * preferences; JSONParser fills it from the server. The level is never null (NONE by default).
 */
public class User implements Parcelable {

    private int userId;
    private int companyId;
    private String username;
    private String password;
    /**
     * A field of its own, separate from username and email; nothing in this class keeps it in step
     * with either of them.
     */
    private String usernameOrEmail;
    private String email;
    private String apikey;
    private String name;
    private String phone;
    private String rrEmail;
    private String rrId;
    private int rrStatus;
    /**
     * The counters are set one by one through setters. Nothing here derives one from another, so
     * totalReports is not kept equal to countReports.
     */
    private int countReports;
    private int countPhotos;
    private int totalReports;
    private int scorePeriod;
    private int points;
    /**
     * Starts at NONE so that getReputationLevelText and writeToParcel, which read it without a
     * null check, have a value even for a User built with the empty constructor.
     */
    private ReputationLevel reputationLevel = ReputationLevel.NONE;
    private String avatarLink;
    /**
     * Each boolean from here on travels in the parcel as a single byte, 1 for true and 0 for
     * false, and is read back as true for any non-zero byte.
     */
    private boolean loggedIn;
    private boolean admin;
    private boolean rrAutoStatus;
    private boolean rrAutoStatusByPhone;
    private int rrAutoRoadReporterId;
    private String rrAutoEmail;
    private String rrAutoPhone;
    /**
     * Consent and notification flags stay false until a setter or the parcel sets them.
     */
    private boolean privacyIntroComplete;
    private boolean locationConsent;
    private boolean analyticsConsent;
    private boolean notificationOn;
    /**
     * Stays 0 until set, like every int field here.
     */
    private int lastReadNewsId;

    /**
     * Leaves every field at its Java default (0, null or false) except reputationLevel, which
     * starts at NONE.
     */
    public User() {

    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getCompanyId() {
        return companyId;
    }

    public void setCompanyId(int companyId) {
        this.companyId = companyId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUsernameOrEmail() {
        return usernameOrEmail;
    }

    public void setUsernameOrEmail(String usernameOrEmail) {
        this.usernameOrEmail = usernameOrEmail;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getApikey() {
        return apikey;
    }

    public void setApikey(String apikey) {
        this.apikey = apikey;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getRrEmail() {
        return rrEmail;
    }

    public void setRrEmail(String rrEmail) {
        this.rrEmail = rrEmail;
    }

    public String getRrId() {
        return rrId;
    }

    public void setRrId(String rrId) {
        this.rrId = rrId;
    }

    public int getRrStatus() {
        return rrStatus;
    }

    public void setRrStatus(int rrStatus) {
        this.rrStatus = rrStatus;
    }

    public int getCountReports() {
        return countReports;
    }

    public void setCountReports(int countReports) {
        this.countReports = countReports;
    }

    public int getCountPhotos() {
        return countPhotos;
    }

    public void setCountPhotos(int countPhotos) {
        this.countPhotos = countPhotos;
    }

    public int getTotalReports() {
        return totalReports;
    }

    public void setTotalReports(int totalReports) {
        this.totalReports = totalReports;
    }

    public int getScorePeriod() {
        return scorePeriod;
    }

    public void setScorePeriod(int scorePeriod) {
        this.scorePeriod = scorePeriod;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public ReputationLevel getReputationLevel() {
        return reputationLevel;
    }

    /**
     * Takes the enum as given, unlike the String overload below, which maps an identifier to a
     * constant.
     */
    public void setReputationLevel(ReputationLevel reputationLevel) {
        this.reputationLevel = reputationLevel;
    }

    public String getAvatarLink() {
        return avatarLink;
    }

    public void setAvatarLink(String avatarLink) {
        this.avatarLink = avatarLink;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public boolean isAdmin() {
        return admin;
    }

    public void setAdmin(boolean admin) {
        this.admin = admin;
    }

    public boolean isRrAutoStatus() {
        return rrAutoStatus;
    }

    public void setRrAutoStatus(boolean rrAutoStatus) {
        this.rrAutoStatus = rrAutoStatus;
    }

    public boolean isRrAutoStatusByPhone() {
        return rrAutoStatusByPhone;
    }

    public void setRrAutoStatusByPhone(boolean rrAutoStatusByPhone) {
        this.rrAutoStatusByPhone = rrAutoStatusByPhone;
    }

    public int getRrAutoRoadReporterId() {
        return rrAutoRoadReporterId;
    }

    public void setRrAutoRoadReporterId(int rrAutoRoadReporterId) {
        this.rrAutoRoadReporterId = rrAutoRoadReporterId;
    }

    public String getRrAutoEmail() {
        return rrAutoEmail;
    }

    public void setRrAutoEmail(String rrAutoEmail) {
        this.rrAutoEmail = rrAutoEmail;
    }

    public String getRrAutoPhone() {
        return rrAutoPhone;
    }

    public void setRrAutoPhone(String rrAutoPhone) {
        this.rrAutoPhone = rrAutoPhone;
    }

    public boolean isPrivacyIntroComplete() {
        return privacyIntroComplete;
    }

    public void setPrivacyIntroComplete(boolean privacyIntroComplete) {
        this.privacyIntroComplete = privacyIntroComplete;
    }

    public boolean isLocationConsent() {
        return locationConsent;
    }

    public void setLocationConsent(boolean locationConsent) {
        this.locationConsent = locationConsent;
    }

    public boolean isAnalyticsConsent() {
        return analyticsConsent;
    }

    public void setAnalyticsConsent(boolean analyticsConsent) {
        this.analyticsConsent = analyticsConsent;
    }

    public boolean isNotificationOn() {
        return notificationOn;
    }

    public void setNotificationOn(boolean notificationOn) {
        this.notificationOn = notificationOn;
    }

    public int getLastReadNewsId() {
        return lastReadNewsId;
    }

    public void setLastReadNewsId(int lastReadNewsId) {
        this.lastReadNewsId = lastReadNewsId;
    }

    /**
     * Takes the server's level_identifier ("LEVEL_1" … "LEVEL_5", any case). Null or an unknown
     * text gives NONE.
     */
    public void setReputationLevel(String levelIdentifier) {
        // Resets the level first, so a null or unmatched identifier leaves NONE rather than the
        // previous level.
        this.reputationLevel = ReputationLevel.NONE;
        if (levelIdentifier == null) {
            return;
        }
        // Compares the identifier with every constant's name, ignoring case, so "level_3" gives
        // LEVEL_3 and "none" gives NONE. There is no break, but names are unique, so at most one
        // constant matches.
        for (ReputationLevel level : ReputationLevel.values()) {
            if (level.name().equalsIgnoreCase(levelIdentifier)) {
                this.reputationLevel = level;
            }
        }
    }

    /**
     * The level's name, e.g. R.string.level_1_name; "" for NONE.
     */
    public String getReputationLevelText(Context context) {
        // Any constant without a case here, not only NONE, falls to default. A level added to the
        // enum would show an empty name until it gets a case.
        switch (reputationLevel) {
            case LEVEL_1:
                return context.getString(R.string.level_1_name);
            case LEVEL_2:
                return context.getString(R.string.level_2_name);
            case LEVEL_3:
                return context.getString(R.string.level_3_name);
            case LEVEL_4:
                return context.getString(R.string.level_4_name);
            case LEVEL_5:
                return context.getString(R.string.level_5_name);
            default:
                return "";
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in the order User(Parcel) reads them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Ints, strings and byte-coded booleans are mixed in a fixed order that the Parcel
        // constructor repeats step for step. Reordering or adding a field means changing both
        // methods the same way.
        dest.writeInt(this.userId);
        dest.writeInt(this.companyId);
        dest.writeString(this.username);
        dest.writeString(this.password);
        dest.writeString(this.usernameOrEmail);
        dest.writeString(this.email);
        dest.writeString(this.apikey);
        dest.writeString(this.name);
        dest.writeString(this.phone);
        dest.writeString(this.rrEmail);
        dest.writeString(this.rrId);
        dest.writeInt(this.rrStatus);
        dest.writeInt(this.countReports);
        dest.writeInt(this.countPhotos);
        dest.writeInt(this.totalReports);
        dest.writeInt(this.scorePeriod);
        dest.writeInt(this.points);
        // The level goes in as its enum name, for example "LEVEL_2", so it needs a non-null level
        // here.
        dest.writeString(this.reputationLevel.name());
        dest.writeString(this.avatarLink);
        dest.writeByte(this.loggedIn ? (byte) 1 : (byte) 0);
        dest.writeByte(this.admin ? (byte) 1 : (byte) 0);
        dest.writeByte(this.rrAutoStatus ? (byte) 1 : (byte) 0);
        dest.writeByte(this.rrAutoStatusByPhone ? (byte) 1 : (byte) 0);
        dest.writeInt(this.rrAutoRoadReporterId);
        dest.writeString(this.rrAutoEmail);
        dest.writeString(this.rrAutoPhone);
        dest.writeByte(this.privacyIntroComplete ? (byte) 1 : (byte) 0);
        dest.writeByte(this.locationConsent ? (byte) 1 : (byte) 0);
        dest.writeByte(this.analyticsConsent ? (byte) 1 : (byte) 0);
        dest.writeByte(this.notificationOn ? (byte) 1 : (byte) 0);
        dest.writeInt(this.lastReadNewsId);
    }

    /**
     * Reads the fields back in exactly the order writeToParcel wrote them. One read out of place
     * would shift every later field, or make valueOf fail on a string that is not a level name.
     */
    public User(Parcel in) {
        this.userId = in.readInt();
        this.companyId = in.readInt();
        this.username = in.readString();
        this.password = in.readString();
        this.usernameOrEmail = in.readString();
        this.email = in.readString();
        this.apikey = in.readString();
        this.name = in.readString();
        this.phone = in.readString();
        this.rrEmail = in.readString();
        this.rrId = in.readString();
        this.rrStatus = in.readInt();
        this.countReports = in.readInt();
        this.countPhotos = in.readInt();
        this.totalReports = in.readInt();
        this.scorePeriod = in.readInt();
        this.points = in.readInt();
        // valueOf matches case-sensitively. That works because the text was written by name()
        // itself.
        this.reputationLevel = ReputationLevel.valueOf(in.readString());
        this.avatarLink = in.readString();
        this.loggedIn = in.readByte() != 0;
        this.admin = in.readByte() != 0;
        this.rrAutoStatus = in.readByte() != 0;
        this.rrAutoStatusByPhone = in.readByte() != 0;
        this.rrAutoRoadReporterId = in.readInt();
        this.rrAutoEmail = in.readString();
        this.rrAutoPhone = in.readString();
        this.privacyIntroComplete = in.readByte() != 0;
        this.locationConsent = in.readByte() != 0;
        this.analyticsConsent = in.readByte() != 0;
        this.notificationOn = in.readByte() != 0;
        this.lastReadNewsId = in.readInt();
    }

    /**
     * Android finds this static field by name to rebuild a User from a Parcel, for example when
     * one is passed as an Intent extra.
     */
    public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {
        @Override
        public User createFromParcel(Parcel source) {
            return new User(source);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };
}

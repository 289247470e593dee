/*
 * Holds the settings of one program as mutable fields and moves them between processes through an
 * Android Parcel, with writeToParcel and the Parcel constructor (reached through CREATOR) handling
 * the same fields in one fixed order. A copy constructor duplicates every instance field through
 * the public getters, and toJson turns the parcelled JSON text back into an object.
 * getAllProgramData dumps every declared field by reflection for logging. The nested WebDavData
 * groups storage settings and crosses the parcel by Java serialization.
 */
package com.sec.android.ngen.common.alib.systemcommon.program;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.lang.reflect.Field;

import net.obsalio.ui.local.android.lib.common.log.XLog;

import org.json.JSONException;
import org.json.JSONObject;

public class ProgramData implements Parcelable {
    
    private static final String LOG_TAG = "PGM_DATA";
    /**
     * SEPERATOR and COMMA separate each name from its value, and each entry from the next, in
     * getAllProgramData.
     */
    private static final String SEPERATOR = " : ";
    private static final String COMMA = ", ";
    
    private String mProgramName;
    private int mProgramId;
    private String mAppId;
    private int mAppResId;
    private String mProgramIcon;
    private int mProgramType;
    private boolean mIsAutoStart;
    private int mOrder;
    private boolean mIsBookMark;
    private String mIntentAction;
    private String mIntentFilter;
    private String menuPath;
    private long mUsedCount;
    private long mLastUsed;
    private String mDetails;
    private String mProgramLauncherInfo;
    private String mProgramCreatorUserId;
    private boolean mIsAddToHome;
    private long mCreatedTime;

    /**
     * The encryption pair and mOrder are copied and dumped by reflection but are not part of the
     * parcel, so an object rebuilt from a Parcel holds false, null and 0 for them.
     */
    private boolean mIsEncrypted;
    private String mEncryptionKey;

    private String mLauncherPackageName;

    private String mLauncherClassName;
    
    /**
     * Kept as an object here but crosses the parcel as its JSON text, which the Parcel constructor
     * parses again.
     */
    private JSONObject mAppData;
    private WebDavData mWebDavData;
    
    private ApplicationType mApplicationType;
    
    /**
     * Reads fields in exactly the order writeToParcel writes them; any field added, removed or
     * moved on one side must change on the other too, or every later read gets the wrong value or
     * type.
     */
    public ProgramData(Parcel in) {
        mProgramName = in.readString();
        mProgramId = in.readInt();
        mAppId = in.readString();
        mAppResId = in.readInt();
        mProgramIcon = in.readString();
        mProgramType = in.readInt();
        // The boolean was written boxed through writeValue, so it comes back as a Boolean, and a
        // null value falls back to false; the same pattern repeats for the bookmark and
        // add-to-home flags.
        Boolean readValue = (Boolean) in.readValue(Boolean.class.getClassLoader());
        mIsAutoStart = readValue != null ? readValue.booleanValue() : false;
        mUsedCount = in.readLong();
        mLastUsed = in.readLong();
        mDetails = in.readString();
        mIntentAction = in.readString();
        mIntentFilter = in.readString();
        menuPath = in.readString();
        readValue = (Boolean) in.readValue(Boolean.class.getClassLoader());
        mIsBookMark = readValue != null ? readValue.booleanValue() : false;
        // A null string, or one that fails to parse, leaves mAppData null.
        mAppData = toJson((String) in.readValue(String.class.getClassLoader()));
        // Both objects went through writeValue, so each returns as written or as null; the casts
        // assume the sender put exactly these types at these positions.
        mWebDavData = (WebDavData) in.readValue(WebDavData.class.getClassLoader());
        mApplicationType = (ApplicationType) in.readValue(ApplicationType.class.getClassLoader());
        mProgramLauncherInfo = in.readString();
        mProgramCreatorUserId = in.readString();
        readValue = (Boolean) in.readValue(Boolean.class.getClassLoader());
        mIsAddToHome = readValue != null ? readValue.booleanValue() : false;
        mCreatedTime = in.readLong();
        mLauncherPackageName = in.readString();
        mLauncherClassName = in.readString();
    }

    /**
     * Sets only the name, id and app id; every other field keeps its Java default (null, 0 or
     * false) until a setter runs.
     */
    public ProgramData(String prgmName, int prgmId, String appId) {
        mProgramName = prgmName;
        mProgramId = prgmId;
        mAppId = appId;
    }

    /**
     * ps must not be null, since copy calls its getters directly.
     */
    public ProgramData(ProgramData ps) {
        copy(ps);
    }
    
    /**
     * Copies every instance field through the getters. Strings and primitives need nothing more,
     * but mAppData and mWebDavData are mutable objects whose references are shared, so changing
     * their contents through one ProgramData shows in the other.
     */
    private void copy(ProgramData ps) {
        this.mProgramName = ps.getProgramName();
        this.mProgramId = ps.getProgramId();
        this.mAppId = ps.getAppId();
        this.mAppResId = ps.getAppResId();
        this.mProgramType = ps.getProgramType();
        this.mProgramIcon = ps.getProgramIcon();
        this.mIsAutoStart = ps.isIsAutoStart();
        this.mOrder = ps.getOrder();
        this.mIsBookMark = ps.isIsBookMark();
        this.mIntentAction = ps.getActionString();
        this.mIntentFilter = ps.getIntentFilter();
        this.menuPath = ps.getPath();
        this.mUsedCount = ps.getUsedCount();
        this.mLastUsed = ps.getLastUsed();
        this.mDetails = ps.getDetails();
        this.mProgramLauncherInfo = ps.getProgramLauncherInfo();
        this.mProgramCreatorUserId = ps.getProgramCreatorUserId();
        this.mIsAddToHome = ps.isAddToHome();
        this.mCreatedTime = ps.getCreatedTime();
        this.mIsEncrypted = ps.isEncrypted();
        this.mEncryptionKey = ps.getEncryptionKey();
        this.mLauncherPackageName = ps.getLauncherPackageName();
        this.mLauncherClassName = ps.getLauncherClassName();
        this.mAppData = ps.getAppData();
        this.mWebDavData = ps.getWebDavData();
        this.mApplicationType = ps.getApplicationType();
    }

    /**
     * Returns null for null input and, after logging the message, for text JSONObject cannot
     * parse, so callers never see JSONException.
     */
    private static JSONObject toJson(String value) {
        if (value == null) {
            return null;
        }
        try {
            return new JSONObject(value);
        } catch (JSONException e) {
            XLog.e(LOG_TAG, "JSONException...", e.getMessage());
            return null;
        }
    }

    /**
     * Builds a "name : value, " entry for each field declared in this class, for example
     * "mProgramId : 3, mAppId : null, ", keeping the trailing comma; returns null when pgmData is
     * null. A field that fails to read is logged and left out, and the loop continues.
     */
    public static String getAllProgramData(ProgramData pgmData) {
        StringBuilder data = null;
        if (pgmData != null) {
            data = new StringBuilder();
            // getDeclaredFields also returns the static constants and CREATOR and gives no fixed
            // order, so the output order can vary; reading a static field ignores pgmData.
            Field[] methods = ProgramData.class.getDeclaredFields();
            for (Field method : methods) {
                
                try {
                    // Needed because every instance field is private; without it get throws
                    // IllegalAccessException.
                    method.setAccessible(true);
                    String name = method.getName();
                    Object object = method.get(pgmData);
                    data.append(name);
                    data.append(SEPERATOR);
                    // append(Object) writes a null as the text null and calls toString on objects,
                    // so mAppData shows as its JSON text.
                    data.append(object);
                    data.append(COMMA);
                } catch (IllegalArgumentException e) {
                    XLog.e(LOG_TAG, "IllegalArgumentException...", e.getMessage());
                } catch (IllegalAccessException e) {
                    XLog.e(LOG_TAG, "IllegalAccessException...", e.getMessage());
                }
            }
        }
        return data != null ? data.toString() : null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getActionString() {
        return mIntentAction;
    }

    public JSONObject getAppData() {
        return mAppData;
    }

    public String getAppId() {
        return mAppId;
    }

    public int getAppResId() {
        return mAppResId;
    }

    public ApplicationType getApplicationType() {
        return mApplicationType;
    }

    public long getCreatedTime() {
        return mCreatedTime;
    }
    
    public String getDetails() {
        return mDetails;
    }

    public String getEncryptionKey() {
        return mEncryptionKey;
    }
    
    public String getIntentFilter() {
        return mIntentFilter;
    }
    
    public long getLastUsed() {
        return mLastUsed;
    }
    
    public String getLauncherClassName() {
        return mLauncherClassName;
    }
    
    public String getLauncherPackageName() {
        return mLauncherPackageName;
    }

    public int getOrder() {
        return mOrder;
    }
    
    public String getPath() {
        return menuPath;
    }
    
    public String getProgramCreatorUserId() {
        return mProgramCreatorUserId;
    }
    
    public String getProgramIcon() {
        return mProgramIcon;
    }
    
    public int getProgramId() {
        return mProgramId;
    }
    
    public String getProgramLauncherInfo() {
        return mProgramLauncherInfo;
    }
    
    public String getProgramName() {
        return mProgramName;
    }
    
    public int getProgramType() {
        return mProgramType;
    }
    
    public long getUsedCount() {
        return mUsedCount;
    }
    
    public WebDavData getWebDavData() {
        return mWebDavData;
    }
    
    public boolean isAddToHome() {
        return mIsAddToHome;
    }
    
    public boolean isEncrypted() {
        return mIsEncrypted;
    }
    
    public boolean isIsAutoStart() {
        return mIsAutoStart;
    }

    public boolean isIsBookMark() {
        return mIsBookMark;
    }
    public void setActionString(String actionString) {
        mIntentAction = actionString;
    }
    public void setAppData(JSONObject appData) {
        mAppData = appData;
    }

    public void setAppId(String appId) {
        mAppId = appId;
    }

    public void setAppResId(int appResId) {
        mAppResId = appResId;
    }
    
    public void setApplicationType(ApplicationType applicationType) {
        mApplicationType = applicationType;
    }

    public void setCreatedTime(long createdTime) {
        mCreatedTime = createdTime;
    }
    
    public void setDetails(String details) {
        mDetails = details;
    }

    public void setEncryptionKey(String encryptionKey) {
        mEncryptionKey = encryptionKey;
    }

    public void setIntentFilter(String intentFilter) {
        mIntentFilter = intentFilter;
    }

    public void setIsAddToHome(boolean isAddToHome) {
        mIsAddToHome = isAddToHome;
    }
    
    public void setIsAutoStart(boolean isAutoStart) {
        mIsAutoStart = isAutoStart;
    }
    
    public void setIsBookMark(boolean isBookMark) {
        mIsBookMark = isBookMark;
    }

    public void setIsEncrypted(boolean isEncrypted) {
        mIsEncrypted = isEncrypted;
    }

    public void setLastUsed(long lastUsed) {
        mLastUsed = lastUsed;
    }

    public void setLauncherClassName(String launcherClassName) {
        mLauncherClassName = launcherClassName;
    }

    public void setLauncherPackageName(String launcherPackageName) {
        mLauncherPackageName = launcherPackageName;
    }

    public void setOrder(int orderNo) {
         mOrder = orderNo;
    }
    
    public void setPath(String path) {
        menuPath = path;
    }
    
    public void setProgramCreatorUserId(String programCreatorUserId) {
        mProgramCreatorUserId = programCreatorUserId;
    }
    
    public void setProgramIcon(String prgmIcon) {
        mProgramIcon = prgmIcon;
    }
    public void setProgramId(int prgmId) {
        mProgramId = prgmId;
    }
    public void setProgramLauncherInfo(String programLauncherInfo) {
        mProgramLauncherInfo = programLauncherInfo;
    }
    
    
    public void setProgramName(String prgmName) {
        mProgramName = prgmName;
    }
    public void setProgramType(int programType) {
        mProgramType = programType;
    }
    public void setUsedCount(long usedCount) {
        mUsedCount = usedCount;
    }

    public void setWebDavData(WebDavData webDavData) {
        mWebDavData = webDavData;
    }
    
    /**
     * Lists only the app id, name, program id, type, auto-start flag, icon and created time, each
     * ending in a newline; getAllProgramData covers every field.
     */
    public String toString() {
        StringBuilder builder = new StringBuilder();
        
        builder.append("App Id: ");
        builder.append(mAppId);
        builder.append("\n");
        builder.append("Program Name : ");
        builder.append(mProgramName);
        builder.append("\n");
        builder.append("Program Id : ");
        builder.append(mProgramId);
        builder.append("\n");
        builder.append("ProgramType : ");
        builder.append(mProgramType);
        builder.append("\n");
        builder.append("IsAutoStart : ");
        builder.append(mIsAutoStart);
        builder.append("\n");
        builder.append("ProgramIcon : ");
        builder.append(mProgramIcon);
        builder.append("\n");
        builder.append("created time : ");
        builder.append(String.valueOf(mCreatedTime));
        builder.append("\n");

        return builder.toString();
    }

    /**
     * Writes 23 fields in the fixed order the Parcel constructor reads them, so both methods must
     * change together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mProgramName);
        dest.writeInt(mProgramId);
        dest.writeString(mAppId);
        dest.writeInt(mAppResId);
        dest.writeString(mProgramIcon);
        dest.writeInt(mProgramType);
        // writeValue boxes the boolean so the reader can use readValue and treat a missing value
        // as false.
        dest.writeValue(mIsAutoStart);
        dest.writeLong(mUsedCount);
        dest.writeLong(mLastUsed);
        dest.writeString(mDetails);
        dest.writeString(mIntentAction);
        dest.writeString(mIntentFilter);
        dest.writeString(menuPath);
        dest.writeValue(mIsBookMark);
        // The JSON object is sent as its text form, or null, and reparsed on the other side.
        dest.writeValue(mAppData != null ? mAppData.toString() : null);
        // WebDavData is Serializable, so writeValue stores it by Java serialization.
        dest.writeValue(mWebDavData);
        dest.writeValue(mApplicationType);
        dest.writeString(mProgramLauncherInfo);
        dest.writeString(mProgramCreatorUserId);
        dest.writeValue(mIsAddToHome);
        dest.writeLong(mCreatedTime);
        dest.writeString(mLauncherPackageName);
        dest.writeString(mLauncherClassName);
    }

    /**
     * Raw Creator that Android uses to rebuild ProgramData objects and arrays from a Parcel; it
     * delegates to the Parcel constructor.
     */
    public static final Parcelable.Creator CREATOR = new
    Parcelable.Creator() {
            
        public ProgramData createFromParcel(Parcel in) {
            return new ProgramData(in);
        }
            
        public ProgramData[] newArray(int size) {
            return new ProgramData[size];
        }
    };
    
    /**
     * Plain holder of storage access settings; being Serializable is what lets ProgramData pass it
     * through writeValue and readValue, so its fields travel in Java's serialized form.
     */
    public static class WebDavData implements Serializable {
        
        private boolean mIsSecured;
        private String mAuthInfo;
        private String mStorageMediaName;
        private String mStorageMediaPath;
        private String mWebDavUri;
        
        /**
         * @return the authInfo
         */
        public String getAuthInfo() {
            return mAuthInfo;
        }

        /**
         * @return the storageMediaName
         */
        public String getStorageMediaName() {
            return mStorageMediaName;
        }

        /**
         * @return the storageMediaPath
         */
        public String getStorageMediaPath() {
            return mStorageMediaPath;
        }

        /**
         * @return the webDavUri
         */
        public String getWebDavUri() {
            return mWebDavUri;
        }
        
        /**
         * @return the isSecured
         */
        public boolean isSecured() {
            return mIsSecured;
        }

        /**
         * @param authInfo the authInfo to set
         */
        public void setAuthInfo(String authInfo) {
            mAuthInfo = authInfo;
        }

        /**
         * @param isSecured the isSecured to set
         */
        public void setIsSecured(boolean isSecured) {
            mIsSecured = isSecured;
        }
        /**
         * @param storageMediaName the storageMediaName to set
         */
        public void setStorageMediaName(String storageMediaName) {
            mStorageMediaName = storageMediaName;
        }

        /**
         * @param storageMediaPath the storageMediaPath to set
         */
        public void setStorageMediaPath(String storageMediaPath) {
            mStorageMediaPath = storageMediaPath;
        }

        /**
         * @param webDavUri the webDavUri to set
         */
        public void setWebDavUri(String webDavUri) {
            mWebDavUri = webDavUri;
        }
    }
}

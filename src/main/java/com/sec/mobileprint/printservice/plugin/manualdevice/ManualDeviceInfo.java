/*
 * Holds one manually added printer: the typed address and host name, the resolved address, model
 * and display names, a Samsung or Calnolin type, a database id and a uuid. Instances are created
 * through Builder, which checks the required fields in build, or by unparceling. The parcel writes
 * and reads the fields in one fixed order, and the two must stay matched.
 */
package com.sec.mobileprint.printservice.plugin.manualdevice;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import timber.log.Timber;

public class ManualDeviceInfo implements Parcelable {
    /**
     * The default type of 0 counts as unset, and build rejects it.
     */
    public static final int TYPE_SAMSUNG = 1;
    public static final int TYPE_CALNOLIN = 2;
    /**
     * Default id of a device whose id was never set.
     */
    public static final long INVALID_ID = -1;

    public static final Creator<ManualDeviceInfo> CREATOR = new Creator<ManualDeviceInfo>() {
        @Override
        public ManualDeviceInfo createFromParcel(Parcel in) {
            return new ManualDeviceInfo(in);
        }

        @Override
        public ManualDeviceInfo[] newArray(int size) {
            return new ManualDeviceInfo[size];
        }
    };

    /**
     * Collects fields on a private working instance. The copy constructor duplicates every field,
     * so a device can be edited without changing the original.
     */
    public static class Builder {
        private ManualDeviceInfo mInfo;

        public Builder() {
            mInfo = new ManualDeviceInfo();
        }

        public Builder(ManualDeviceInfo copyFrom) {
            mInfo = new ManualDeviceInfo();
            mInfo.mId = copyFrom.mId;
            mInfo.mType = copyFrom.mType;
            mInfo.mHostAddress = copyFrom.mHostAddress;
            mInfo.mHostName = copyFrom.mHostName;
            mInfo.mResolvedAddress = copyFrom.mResolvedAddress;
            mInfo.mModelName = copyFrom.mModelName;
            mInfo.mDeviceFriendlyName = copyFrom.mDeviceFriendlyName;
            mInfo.mUuid = copyFrom.mUuid;
        }

        public Builder setHostAddress(String hostAddress) {
            mInfo.mHostAddress = hostAddress;
            return this;
        }

        public Builder setHostName(String pHostName) {
            mInfo.mHostName = pHostName;
            return this;
        }

        public Builder setDeviceFriendlyName(String friendlyName) {
            mInfo.mDeviceFriendlyName = friendlyName;
            return this;
        }

        public Builder setModelName(String modelName) {
            mInfo.mModelName = modelName;
            return this;
        }

        public Builder setResolvedAddress(String resolvedAddress) {
            mInfo.mResolvedAddress = resolvedAddress;
            return this;
        }

        public Builder setType(int type) {
            mInfo.mType = type;
            return this;
        }

        public Builder setId(long id) {
            mInfo.mId = id;
            return this;
        }

        /**
         * A null uuid becomes an empty string, matching the field's default.
         */
        public Builder setUuid(String uuid) {
            mInfo.mUuid = uuid == null ? "" : uuid;
            return this;
        }

        /**
         * An empty friendly name is first replaced by the model name, so of the two only the model
         * name is required. Host address, model name and resolved address must be non-empty and
         * the type non-zero, or IllegalArgumentException is thrown; host name and uuid may be
         * empty. The result is a fresh copy, so later setter calls on this builder do not change
         * it.
         */
        public ManualDeviceInfo build() {
            if (TextUtils.isEmpty(mInfo.mDeviceFriendlyName)) {
                mInfo.mDeviceFriendlyName = mInfo.mModelName;
            }

            if (TextUtils.isEmpty(mInfo.mHostAddress) ||
                    TextUtils.isEmpty(mInfo.mModelName) ||
                    TextUtils.isEmpty(mInfo.mResolvedAddress) ||
                    mInfo.mType == 0
            ) {
                Timber.w("Could not build from %s", mInfo);
                throw new IllegalArgumentException("Not all fields were set");
            }

            Builder result = new Builder(mInfo);
            return result.mInfo;
        }
    }

    private String mHostAddress;
    private String mHostName;
    private String mResolvedAddress;
    private String mModelName;
    private String mDeviceFriendlyName;
    private int mType;
    private long mId = INVALID_ID;
    private String mUuid = "";

    private ManualDeviceInfo() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: host address, host name, friendly name,
     * model name, resolved address, type, id, uuid.
     */
    protected ManualDeviceInfo(Parcel in) {
        mHostAddress = in.readString();
        mHostName = in.readString();
        mDeviceFriendlyName = in.readString();
        mModelName = in.readString();
        mResolvedAddress = in.readString();
        mType = in.readInt();
        mId = in.readLong();
        mUuid = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mHostAddress);
        dest.writeString(mHostName);
        dest.writeString(mDeviceFriendlyName);
        dest.writeString(mModelName);
        dest.writeString(mResolvedAddress);
        dest.writeInt(mType);
        dest.writeLong(mId);
        dest.writeString(mUuid);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getHostAddress() {
        return mHostAddress;
    }

    public String getHostName() {
        return mHostName;
    }

    public String getResolvedAddress() {
        return mResolvedAddress;
    }

    public String getDeviceFriendlyName() {
        return mDeviceFriendlyName;
    }

    public String getModelName() {
        return mModelName;
    }

    public int getType() {
        return mType;
    }

    public long getId() {
        return mId;
    }

    public String getUuid() {
        return mUuid;
    }

    /**
     * Any type other than the two constants prints as ???.
     */
    @Override
    public String toString() {
        String typeName = "???";
        if (mType == TYPE_SAMSUNG) {
            typeName = "Samsung";
        } else if (mType == TYPE_CALNOLIN) {
            typeName = "Calnolin";
        }

        return "ManualDeviceInfo(" +
                "id="+mId+ ", " +
                "type="+typeName+ ", " +
                "address="+mHostAddress + ", " +
                "hostname="+mHostName+ ", " +
                "ip="+mResolvedAddress + ", " +
                "model="+mModelName + ", " +
                "friendly name="+mDeviceFriendlyName + ", " +
                "uuid="+mUuid +
                ")";
    }
}

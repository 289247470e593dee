/*
 * Stand-in for the device web service client SDK (net.obsalio.ws), which can't be had:
 * only the members that com.sec.android.ngen calls, written from those callers.
 */
package net.obsalio.ws.converters.parcels;

import android.os.Parcel;
import android.os.Parcelable;

import net.obsalio.ws.DataTypeBase;
import net.obsalio.ws.converters.json.JsonSupport;

import java.io.IOException;

/**
 * Carries a web service data type (an event, an auth sequence) in an Intent or Bundle: it is
 * parcelled as its class name and its JSON.
 */
public class ParcelableWrapper implements Parcelable {
    public Object value;

    public ParcelableWrapper() {
    }

    public ParcelableWrapper(Object v) {
        value = v;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel p, int f) {
        if (value == null) {
            p.writeString(null);
            return;
        }
        p.writeString(value.getClass().getName());
        p.writeString(JsonSupport.convertToJsonString((DataTypeBase) value));
    }

    public static final Creator<ParcelableWrapper> CREATOR = new Creator<ParcelableWrapper>() {
        @Override
        public ParcelableWrapper createFromParcel(Parcel in) {
            ParcelableWrapper wrapper = new ParcelableWrapper();
            String className = in.readString();
            if (className != null) {
                String json = in.readString();
                try {
                    wrapper.value = JsonSupport.createFromJsonString(Class.forName(className), json, null, null);
                } catch (ClassNotFoundException | IOException e) {
                    throw new IllegalArgumentException("Can't read a " + className + " from the parcel", e);
                }
            }
            return wrapper;
        }

        @Override
        public ParcelableWrapper[] newArray(int size) {
            return new ParcelableWrapper[size];
        }
    };
}

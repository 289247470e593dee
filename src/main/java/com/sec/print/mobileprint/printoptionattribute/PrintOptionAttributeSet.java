/*
 * Keeps a job's options in an ArrayList, in insertion order, with one attribute for each exact
 * runtime class. add goes through remove, and remove goes through get. The whole set is written as
 * a count followed by writeParcelable for each attribute, so every attribute must also be
 * Parcelable.
 */
package com.sec.print.mobileprint.printoptionattribute;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * The print options of a job, at most one per attribute class: adding an attribute replaces the
 * one of the same class. Each attribute is parcelled with its class name.
 */
public class PrintOptionAttributeSet implements Parcelable {
    /**
     * A replacement is appended, so replacing an option moves it to the end of the list.
     */
    private final ArrayList<IPrintOptionAttribute> attributes = new ArrayList<IPrintOptionAttribute>();

    public PrintOptionAttributeSet() {
    }

    public void add(IPrintOptionAttribute attribute) {
        // Removing before adding keeps at most one attribute per class. get compares classes with
        // ==, so an instance of a subclass does not replace one of its parent class.
        remove(attribute.getClass());
        attributes.add(attribute);
    }

    /**
     * The attribute of exactly this class, or null.
     */
    public IPrintOptionAttribute get(Class<?> attributeClass) {
        for (IPrintOptionAttribute attribute : attributes) {
            if (attribute.getClass() == attributeClass) {
                return attribute;
            }
        }
        return null;
    }

    public void remove(Class<?> attributeClass) {
        IPrintOptionAttribute old = get(attributeClass);
        if (old != null) {
            attributes.remove(old);
        }
    }

    /**
     * The live list is returned. Changes made through it skip the one-per-class rule.
     */
    public List<IPrintOptionAttribute> getList() {
        return attributes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(attributes.size());
        for (IPrintOptionAttribute attribute : attributes) {
            // The cast throws ClassCastException for an attribute that is not Parcelable, before
            // anything about that attribute is written.
            out.writeParcelable((Parcelable) attribute, flags);
        }
    }

    public void readFromParcel(Parcel in) {
        // The set is cleared first, so a read replaces its contents instead of merging with them.
        attributes.clear();
        int count = in.readInt();
        for (int i = 0; i < count; i++) {
            Parcelable attribute = in.readParcelable(PrintOptionAttributeSet.class.getClassLoader());
            // A null or non-attribute entry is dropped, so the set can come back smaller than
            // count. Duplicate classes are not checked on this path.
            if (attribute instanceof IPrintOptionAttribute) {
                attributes.add((IPrintOptionAttribute) attribute);
            }
        }
    }

    private PrintOptionAttributeSet(Parcel in) {
        readFromParcel(in);
    }

    public static final Parcelable.Creator<PrintOptionAttributeSet> CREATOR = new Parcelable.Creator<PrintOptionAttributeSet>() {
        @Override
        public PrintOptionAttributeSet createFromParcel(Parcel in) {
            return new PrintOptionAttributeSet(in);
        }

        @Override
        public PrintOptionAttributeSet[] newArray(int size) {
            return new PrintOptionAttributeSet[size];
        }
    };
}

/*
 * Carries a page reference into a native PDF renderer as a Parcelable on top of ImageData: a
 * handle stored as a long, plus a page number. writeToParcel lets ImageData write its part first,
 * then appends the handle and the page number. readFromParcel reads them back in that same order.
 * CREATOR rebuilds an instance through the private parcel constructor.
 */
package com.sec.print.mobileprint.pagedata;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Image Data 중 long type으로 이미지 데이터를 가리키며 ImageData를 상속한다.
 */
public class AdobePDFImageData extends ImageData implements Parcelable {
    /** AdobePDF Native Render Handle */
    private long handleAdobePDFRenderer;
    /** 렌더링할 페이지 번호 */
    private int pageNum = 0;

    /**
     * 내부적으로만 사용되므로 <code>AdobePDFImageData(long, int)</code> 생성
     * 자를 사용한다.
     */
    private AdobePDFImageData(Parcel parcel) {
        // Reading mirrors writeToParcel exactly, with the parent's fields first.
        readFromParcel(parcel);
    }

    /**
     * AdobePDFImageData 생성시 사용하는 생성자
     * 
     */
    public AdobePDFImageData(long handleAdobePDFRenderer, int pageNum) {
        this.handleAdobePDFRenderer = handleAdobePDFRenderer;
        this.pageNum = pageNum;
    }

    public int getPageNum() {
        return pageNum;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Changing this order breaks readFromParcel, which expects the parent's data, then the
        // long, then the int.
        super.writeToParcel(parcel, flags);
        parcel.writeLong(handleAdobePDFRenderer);
        parcel.writeInt(pageNum);
    }

    @Override
    public void readFromParcel(Parcel parcel) {
        super.readFromParcel(parcel);
        this.handleAdobePDFRenderer = parcel.readLong();
        this.pageNum = parcel.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<AdobePDFImageData> CREATOR = new Parcelable.Creator<AdobePDFImageData>() {
        public AdobePDFImageData createFromParcel(Parcel parcel) {
            // Delegates to the private constructor, so the whole payload is read by
            // readFromParcel.
            return new AdobePDFImageData(parcel);
        }

        public AdobePDFImageData[] newArray(int size) {
            return new AdobePDFImageData[size];
        }
    };
}

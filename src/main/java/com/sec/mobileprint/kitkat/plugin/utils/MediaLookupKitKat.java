/*
 * Translates paper sizes between the Android print framework's MediaSize constants and plain size
 * names such as "A4" or "Letter", and classifies names by media type and by locale default.
 * getMediaSize turns an Android size into a name and getGoogleMedia turns a MediaSizeInfo name
 * back into an Android size. getMediatype labels a name as photo or normal, and isDefaultMedia
 * tells whether a size is the default for the current locale. The nested MediaSize holds a name,
 * dimensions and four margins. Every method is static and keeps no state.
 */
package com.sec.mobileprint.kitkat.plugin.utils;

import android.annotation.SuppressLint;
import android.print.PrintAttributes;

import com.sec.print.mobileprint.dm.MediaSizeInfo;

import java.util.Locale;

@SuppressLint("NewApi")
public class MediaLookupKitKat {
    /**
     * Mutable record of a named size with its dimensions and margins, in whatever units the caller
     * passes.
     */
    public static class MediaSize {
        private String mediaName;
        private int width;
        private int height;
        private int topMargin;
        private int bottoMargin;
        private int leftMargin;
        private int rightMargin;

        /**
         * Arguments come in the order left, top, right and bottom margin, then length, then width.
         */
        public MediaSize(String mediaName,int leftMargin ,int topMargin ,int rightMargin ,int bottoMargin , int length, int width ) {
            this.mediaName = mediaName;
            this.width = width;
            // The length argument is stored in height and is read and written back through
            // getLength and setLength.
            this.height = length;
            this.topMargin = topMargin;
            this.bottoMargin  = bottoMargin;
            this.leftMargin = leftMargin;
            this.rightMargin = rightMargin;
        }

        public String getMediaName() {
            return mediaName;
        }

        public void setMediaName(String mediaName) {
            this.mediaName = mediaName;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getLength() {
            return height;
        }

        public void setLength(int length) {
            this.height = length;
        }

        public int getTopMargin() {
            return topMargin;
        }

        public void setTopMargin(int topMargin) {
            this.topMargin = topMargin;
        }

        public int getBottoMargin() {
            return bottoMargin;
        }

        public void setBottoMargin(int bottoMargin) {
            this.bottoMargin = bottoMargin;
        }

        public int getLeftMargin() {
            return leftMargin;
        }

        public void setLeftMargin(int leftMargin) {
            this.leftMargin = leftMargin;
        }

        public int getRightMargin() {
            return rightMargin;
        }

        public void setRightMargin(int rightMargin) {
            this.rightMargin = rightMargin;
        }
    }

    /**
     * Compares the id with each listed Android size in turn and returns the name of the first
     * match. Any size that is not listed, including custom sizes, keeps the starting value
     * "Letter". For example, NA_INDEX_4X6 gives "4x6" and JIS_EXEC gives "Executive".
     */
    public static String getMediaSize(PrintAttributes.MediaSize googleMediaSize) {
        String SMPSmediaSize = "Letter";
        if (googleMediaSize.getId().equals(PrintAttributes.MediaSize.ISO_A4.getId()))
            SMPSmediaSize = "A4";
        else if (googleMediaSize.getId().equals(PrintAttributes.MediaSize.NA_LETTER.getId()))
            SMPSmediaSize = "Letter";
        else if (googleMediaSize.getId().equals(PrintAttributes.MediaSize.ISO_A5.getId()))
            SMPSmediaSize = "A5";
        else if (googleMediaSize.getId().equals(PrintAttributes.MediaSize.ISO_A6.getId()))
            SMPSmediaSize = "A6";
        else if (googleMediaSize.getId().equals(PrintAttributes.MediaSize.JIS_B5.getId()))
            SMPSmediaSize = "JISB5";
        else if (googleMediaSize.getId().equals(PrintAttributes.MediaSize.NA_LEGAL.getId()))
            SMPSmediaSize = "Legal";
        else if (googleMediaSize.getId().equals(PrintAttributes.MediaSize.JIS_EXEC.getId()))
            SMPSmediaSize = "Executive";
        else if (googleMediaSize.getId().equals(PrintAttributes.MediaSize.ISO_A3.getId()))
            SMPSmediaSize = "A3";
        else if (googleMediaSize.getId().equals(PrintAttributes.MediaSize.NA_TABLOID.getId()))
            SMPSmediaSize = "Tabloid";
        else if (googleMediaSize.getId().equals(PrintAttributes.MediaSize.JIS_B4.getId()))
            SMPSmediaSize = "JISB4";
        else if (googleMediaSize.getId().equals(PrintAttributes.MediaSize.NA_INDEX_4X6.getId()))
            SMPSmediaSize = "4x6";
        return SMPSmediaSize;
    }

    /**
     * Returns "Photo" only for the exact, case-sensitive names "4x6", "5x7" and "3.5x5", and
     * "Normal" for anything else. For example, "A4" gives "Normal" and "4X6" also gives "Normal".
     * The argument must not be null.
     */
    public static String getMediatype(String SMPSmediaSize) {
        String mediaType = "Normal";
        if (SMPSmediaSize.equals("4x6") || SMPSmediaSize.equals("5x7") || SMPSmediaSize.equals("3.5x5"))
            mediaType = "Photo";
        return mediaType;
    }

    /**
     * Lowercases the MediaSizeInfo name and compares it with each known name, so "a4" and "A4"
     * both give ISO_A4. The lowercasing uses the default locale, which this lint suppression
     * allows.
     */
    @SuppressLint("DefaultLocale")
    public static PrintAttributes.MediaSize getGoogleMedia(MediaSizeInfo media) {
        if (media.getMediaName().toLowerCase().equals("A4".toLowerCase()))
            return PrintAttributes.MediaSize.ISO_A4;
        else if (media.getMediaName().toLowerCase().equals("Letter".toLowerCase()))
            return PrintAttributes.MediaSize.NA_LETTER;
        else if (media.getMediaName().toLowerCase().equals("A5".toLowerCase()))
            return PrintAttributes.MediaSize.ISO_A5;
        else if (media.getMediaName().toLowerCase().equals("A6".toLowerCase()))
            return PrintAttributes.MediaSize.ISO_A6;
        else if (media.getMediaName().toLowerCase().equals("JISB5".toLowerCase()))
            return PrintAttributes.MediaSize.JIS_B5;
        else if (media.getMediaName().toLowerCase().equals("Legal".toLowerCase()))
            return PrintAttributes.MediaSize.NA_LEGAL;
        else if (media.getMediaName().toLowerCase().equals("Executive".toLowerCase()))
            return PrintAttributes.MediaSize.JIS_EXEC;
        else if (media.getMediaName().toLowerCase().equals("A3".toLowerCase()))
            return PrintAttributes.MediaSize.ISO_A3;
        else if (media.getMediaName().toLowerCase().equals("Tabloid".toLowerCase()))
            return PrintAttributes.MediaSize.NA_TABLOID;
        else if (media.getMediaName().toLowerCase().equals("JISB4".toLowerCase()))
            return PrintAttributes.MediaSize.JIS_B4;
        else if (media.getMediaName().toLowerCase().equals("5x7".toLowerCase()))
            return PrintAttributes.MediaSize.UNKNOWN_PORTRAIT;
        else if (media.getMediaName().toLowerCase().equals("4x6".toLowerCase()))
            return PrintAttributes.MediaSize.NA_INDEX_4X6;
        else if (media.getMediaName().toLowerCase().equals("3.5x5".toLowerCase()))
            return PrintAttributes.MediaSize.UNKNOWN_PORTRAIT;
        // Reached for any name not matched above.
        return PrintAttributes.MediaSize.UNKNOWN_PORTRAIT;
    }

    /**
     * A size is the default only when it is NA_LETTER under the US, Canadian English or Canadian
     * French locale, or ISO_A4 under any other locale. For example, under Locale.UK ISO_A4 gives
     * true and NA_LETTER gives false.
     */
    public static boolean isDefaultMedia(PrintAttributes.MediaSize media) {
        boolean result = true;

        Locale currentLocale = Locale.getDefault();
        // Locale.equals needs an exact match, so a default locale of plain "en" with no country
        // falls to the A4 branch.
        if (currentLocale.equals(Locale.US) || currentLocale.equals(Locale.CANADA) ||
                currentLocale.equals(Locale.CANADA_FRENCH)) {
            if (!media.equals(PrintAttributes.MediaSize.NA_LETTER)) {
                result = false;
            }
        } else if (!media.equals(PrintAttributes.MediaSize.ISO_A4)) {
            result = false;
        }

        return result;
    }

}

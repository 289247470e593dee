/*
 * Translates print-framework media size and type strings into the values this driver uses.
 * getMediaSize returns a MediaSize holding a name, four margins and a width and length.
 * getMediatype returns a media label. Matching is exact and case-sensitive, and a null argument
 * throws NullPointerException because equals is called on it.
 */
package com.sec.mobileprint.intentsdk.print;

public class SamsungIntentMediaLookup {

	public static class MediaSize {
		private int topMargin;
		private int bottoMargin;
		private int leftMargin;
		private int rightMargin;
		private int width;
		private int height;
		private String mediaName;

		/**
		 * The last two arguments are length then width, not width then height. For A4, l=3507
		 * becomes height (returned by getLength) and w=2480 becomes width.
		 */
		public MediaSize(String name, int leftMargn, int topMargn,
				int rightMargn, int bottomMargn, int l, int w) {
			mediaName = name;
			width = w;
			height = l;
			topMargin = topMargn;
			bottoMargin = bottomMargn;
			leftMargin = leftMargn;
			rightMargin = rightMargn;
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

	public static MediaSize getMediaSize(String hpMediaSizeString) {
		MediaSize mediaSize = null;

		// Each call builds a new MediaSize, so callers may change it through its setters without
		// affecting later lookups.
		if (hpMediaSizeString.equals("iso_a4_210x297mm"))
			mediaSize = new MediaSize("A4", 50, 50, 50, 50, 3507, 2480);
		else if (hpMediaSizeString.equals("na_legal_8.5x14in"))
			mediaSize = new MediaSize("Legal", 50, 50, 50, 50, 4200, 2550);
		else if (hpMediaSizeString.equals("na_letter_8.5x11in")) {
			mediaSize = new MediaSize("Letter", 50, 50, 50, 50, 3300, 2550);
		} else
			mediaSize = new MediaSize("A4", 50, 50, 50, 50, 3507, 2480);

		return mediaSize;
	}

	public static String getMediatype(String hpMediaTypeString) {

		// "Normal" is the default for "auto" and for any unknown string. Only
		// "photographic-glossy" yields "Photo".
		String mediaType = "Normal";
		if (hpMediaTypeString.equals("auto"))
			mediaType = "Normal";
		else if (hpMediaTypeString.equals("photographic-glossy"))
			mediaType = "Photo";

		return mediaType;
	}

}

/*
 * Maps printer media identifiers to the values a print job uses. getMediaSize returns a MediaSize
 * for A4, Legal or Letter with fixed margins and dimensions, and getMediatype returns Normal or
 * Photo. Both methods fall back to their default for any string they do not match.
 */
package com.sec.mobileprint.hpamazon.plugin;

public class HPAmazonMediaLookup {

	/**
	 * Matching is exact and case-sensitive, so any other name, including sizes such as
	 * na_index-4x6_4x6in, yields the A4 entry. A null argument throws NullPointerException from
	 * equals.
	 */
	public static MediaSize getMediaSize(String hpMediaSizeString) {
		if(hpMediaSizeString.equals("iso_a4_210x297mm"))
			return new MediaSize("A4",50,50,50,50,3507,2480);
		else if(hpMediaSizeString.equals("na_legal_8.5x14in"))
			return new MediaSize("Legal",50,50,50,50,4200,2550);
		else if(hpMediaSizeString.equals("na_letter_8.5x11in"))
			return new MediaSize("Letter",50,50,50,50,3300,2550);
		else
			return new MediaSize("A4",50,50,50,50,3507,2480);
			
	}

	public static String getMediatype(String hpMediaTypeString) {
		if(hpMediaTypeString.equals("auto"))
			return "Normal";
		else if(hpMediaTypeString.equals("photographic-glossy"))
			return "Photo";
		else 
			return "Normal";
	}


	/**
	 * Plain mutable holder. The constructor takes the margins in left, top, right, bottom order,
	 * then length before width, and stores length in the height field that getLength reads.
	 */
	public static class MediaSize {
		private String mediaName;
		private int width;
		private int height;
		private int topMargin;
		private int bottoMargin;
		private int leftMargin;
		private int rightMargin;
		
		public MediaSize(String mediaName, int leftMargin, int topMargin, int rightMargin, int bottoMargin, int length, int width) {
			this.mediaName = mediaName;
			this.width=width;
			this.height = length;
			this.topMargin = topMargin;
			this.bottoMargin = bottoMargin;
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
}

/*
 * Holds the attributes of one resource as plain strings, filled in one at a time through setters
 * after the empty constructor and read back through the matching getters. No value is parsed or
 * checked, so sizes, counts and dates stay in whatever text form the caller stored, and any field
 * never set stays null. toString joins most of the fields into one line of text.
 */
package com.sec.android.ngen.common.alib.systemcommon.wcp;

public class ResourceData {

	/**
	 * Every field is a String, counts and sizes included, so callers must parse them themselves; a
	 * file count stored as "12" comes back from its getter as that same text, not as a number.
	 */
	private String mResourceUri;
	private String mResourceName;
	private String mResourceSize;
	private String mResourceModifiedDate;
	private String mResourceCreatedDate;
	private String mResourceType;
	private String mResourceFileCount;
	private String mResourceDirCount;
	
	private String mFolderType;
	/**
	 * These six file fields are public as well as having accessors, so other code may write them
	 * directly without the setters; the getters return the same values either way.
	 */
	public 	String mFileSizeWidth;
	public 	String mFileSizeHeight;
	public 	String mFileSize;
	public 	String mFileExpiration;
	public  String mFileTotalPages;
	public 	String mFileLastModified;
	private String mFileContentType;
	
	/**
	 * Leaves every field null; nothing has to be set before the getters are called.
	 */
	public ResourceData () {
		
	}
	
	public String getFileContentType() {
		return mFileContentType;
	}
	public String getFileExpiration() {
		return mFileExpiration;
	}
	public String getFileLastModified() {
		return mFileLastModified;
	}
	public String getFileSize() {
		return mFileSize;
	}
	public String getFileSizeHeight() {
		return mFileSizeHeight;
	}
	public String getFileSizeWidth() {
		return mFileSizeWidth;
	}
	public String getFileTotalPages() {
		return mFileTotalPages;
	}
	public String getFolderType() {
		return mFolderType;
	}
	public String getResourceCreatedDate() {
		return mResourceCreatedDate;
	}
	public String getResourceDirCount() {
		return mResourceDirCount;
	}
	public String getResourceFileCount() {
		return mResourceFileCount;
	}
	public String getResourceModifiedDate() {
		return mResourceModifiedDate;
	}
	public String getResourceName() {
		return mResourceName;
	}
	public String getResourceSize() {
		return mResourceSize;
	}
	public String getResourceType() {
		return mResourceType;
	}
	public String getResourceUri() {
		return mResourceUri;
	}
	
	/**
	 * The setters store the reference exactly as given, with no trimming or null check, so passing
	 * null clears a field.
	 */
	public void setFileContentType(String mFileContentType) {
		this.mFileContentType = mFileContentType;
	}
	public void setFileExpiration(String mFileExpiration) {
		this.mFileExpiration = mFileExpiration;
	}
	public void setFileLastModified(String mFileLastModified) {
		this.mFileLastModified = mFileLastModified;
	}
	public void setFileSize(String mFileSize) {
		this.mFileSize = mFileSize;
	}
	public void setFileSizeHeight(String mFileSizeHeight) {
		this.mFileSizeHeight = mFileSizeHeight;
	}
	public void setFileSizeWidth(String mFileSizeWidth) {
		this.mFileSizeWidth = mFileSizeWidth;
	}
	public void setFileTotalPages(String mFileTotalPages) {
		this.mFileTotalPages = mFileTotalPages;
	}
	public void setFolderType(String mFolderType) {
		this.mFolderType = mFolderType;
	}
	public void setResourceCreatedDate(String mResourceCreatedDate) {
		this.mResourceCreatedDate = mResourceCreatedDate;
	}
	public void setResourceDirCount(String mResourceDirCount) {
		this.mResourceDirCount = mResourceDirCount;
	}
	public void setResourceFileCount(String mResourceFileCount) {
		this.mResourceFileCount = mResourceFileCount;
	}
	public void setResourceModifiedDate(String mResourceModifiedDate) {
		this.mResourceModifiedDate = mResourceModifiedDate;
	}
	public void setResourceName(String mResourceName) {
		this.mResourceName = mResourceName;
	}
	public void setResourceSize(String mResourceSize) {
		this.mResourceSize = mResourceSize;
	}
	public void setResourceType(String mResourceType) {
		this.mResourceType = mResourceType;
	}
	public void setResourceUri(String mResourceUri) {
		this.mResourceUri = mResourceUri;
	}
	
	/**
	 * Fields print in a fixed order, and an unset field appears as the text null through string
	 * concatenation, as in mResourceName=null. mFileLastModified and mFileContentType are not part
	 * of this text.
	 */
	@Override
	public String toString() {
		return "ResourceData [mResourceUri=" + mResourceUri
				+ ", mResourceName=" + mResourceName + ", mResourceSize="
				+ mResourceSize + ", mResourceModifiedDate="
				+ mResourceModifiedDate + ", mResourceCreatedDate="
				+ mResourceCreatedDate + ", mResourceType=" + mResourceType
				+ ", mResourceFileCount=" + mResourceFileCount
				+ ", mResourceDirCount=" + mResourceDirCount
				+ ", FolderType =" + mFolderType
				+ ", TotalPages =" + mFileTotalPages
				+ ", FileSize =" + mFileSize
				+ ", FileSizeWidth =" + mFileSizeWidth
				+ ", FileSizeHeight =" + mFileSizeHeight
				+ ", FileExpiration =" + mFileExpiration
				+ "]";
	}
	
}

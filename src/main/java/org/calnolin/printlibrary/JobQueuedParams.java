package org.calnolin.printlibrary;

import java.util.List;

/*
 * Parameters of a queued print job.
 */
public final class JobQueuedParams {
	
	public int pageCount;
	public String fileExtension;
	public List<Integer> finishingOptions;

	/**
	 * Keeps the caller's list itself rather than a copy, so later changes to that list show
	 * through getFinishingOptions. Null is stored as given.
	 */
	public JobQueuedParams(int pageCount, String fileExtension,
			List<Integer> finishingOptions) {		
		this.pageCount =  pageCount;
		this.fileExtension = fileExtension;
		this.finishingOptions = finishingOptions;		
	}

	/**
	 * @return the fileExtension
	 */
	public String getFileExtension() {
		return fileExtension;
	}

	/**
	 * @return the finishingOptions
	 */
	public List<Integer> getFinishingOptions() {
		return finishingOptions;
	}

	/**
	 * @return the pageCount
	 */
	public int getPageCount() {
		return pageCount;
	}

	/**
	 * @param fileExtension
	 *            the fileExtension to set
	 */
	public void setFileExtension(String fileExtension) {
		this.fileExtension = fileExtension;
	}

	/**
	 * @param finishingOptions
	 *            the finishingOptions to set
	 */
	public void setFinishingOptions(List<Integer> finishingOptions) {
		this.finishingOptions = finishingOptions;
	}

	/**
	 * @param pageCount
	 *            the pageCount to set
	 */
	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	/*
	 * The PDF creator and producer are ignored.
	 */
	@Deprecated
	public JobQueuedParams(int pageCount, String fileExtension, String pdfCreator,
			String pdfProducer, List<Integer> finishingOptions) {
		// The creator and producer arguments are dropped; only page count, file extension and
		// finishing options are kept.
		this(pageCount, fileExtension, finishingOptions);
	}

	/**
	 * Returns an empty string whatever was passed to the constructor or setter.
	 */
	@Deprecated
	public String getPdfCreator() { return ""; }

	/**
	 * Stores nothing, so getPdfCreator is unaffected.
	 */
	@Deprecated
	public void setPdfCreator(String pdfCreator) {

	}

	@Deprecated
	public String getPdfProducer() { return ""; }

	@Deprecated
	public void setPdfProducer(String pdfProducer) {

	}
}

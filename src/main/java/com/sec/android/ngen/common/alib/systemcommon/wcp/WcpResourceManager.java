/*
 * Wraps WebDAV operations behind a content provider at one fixed authority, turning each
 * IResourceManager call into a ContentResolver query, insert, update or delete on a single content
 * URI, with the operation kind carried in the selection string or an INSERT_TYPE value. Listing
 * and search rows pass through getResourceList, which builds ResourceData objects, converts byte
 * sizes to kilobytes and reformats dates. It also records file and directory names, counts and the
 * page count in instance fields, so the count and list getters describe only the most recent
 * listing or search. Insert-based calls read a numeric status from the returned URI, and 201
 * counts as success. The checks in each method log problems and return 0, false or null instead of
 * throwing.
 */
package com.sec.android.ngen.common.alib.systemcommon.wcp;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.obsalio.ui.local.android.lib.common.log.XLog;

/**
 * Instances come only from getResourceManger; most operations return early when the resolver or
 * the WebDAV URI is null.
 */
public class WcpResourceManager implements IResourceManager {
	private static final String LOG_TAG = "WcpResourceManager";
	private final ContentResolver mContentResolver;
	/**
	 * Sent on every WebDAV call: as the query projection, as the delete and update selection, and
	 * as a ContentValues entry for create and copy.
	 */
	private final String mWebDAVUri;
	private static final String AUTHORITY = "com.sec.android.ngen.common.alib.webdav.provider.WebDAVContentProvider";

	/**
	 * The one URI that every query, insert, update and delete targets; the operation is told apart
	 * only by its arguments.
	 */
	private static final Uri CONTENT_URI = Uri
			.parse("content://" + AUTHORITY);

	/**
	 * Output pattern for both created and modified dates once they have been parsed.
	 */
	private static final String DATE_FORMAT = "yyyy.MM.dd";
	private static final String DATE_FORMAT_CREATED = "yyyy-MM-dd";
	/**
	 * SimpleDateFormat parses only as much text as this pattern needs, so anything after the year
	 * in the source string is ignored; day and month names are read in the default locale.
	 */
	private static final String DATE_FORMAT_MODIFIED = "EEE, d MMM yyyy";

	/**
	 * Its ten characters are the length that create, copy and store skip before reading the status
	 * code from the returned URI.
	 */
	private static final String WEBDAV_URI_PREFIX = "content://";
	/**
	 * Passed as the query selection string, so one provider URI can serve listing, search and
	 * folder-status requests.
	 */
	private static final String QUERY_TYPE_RESOURCE_LIST = "RESOURCE_LIST";
	private static final String QUERY_TYPE_SEARCH = "SEARCH";
	private static final String QUERY_TYPE_FOLDER_STATUS = "FOLDER_STATUS";

	private static final String RESOURCE_TYPE_FILE = "FILE";
	private static final String RESOURCE_TYPE_DIR = "DIRECTORY";
	/**
	 * Not resource types from the cursor; getFormattedDate uses these two values only to pick
	 * which input pattern to parse with.
	 */
	private static final String RESOURCE_TYPE_CREATED = "CREATED_DATE";
	private static final String RESOURCE_TYPE_MODIFIED = "MODIFIED_DATE";

	private static final String RESOURCE_NAME_KEY = "RESOURCE_NAME";
	private static final String WEBDAV_RESOURCE_URI = "WEBDAV_RESOURCE_URI";
	private static final String NEW_RESOURCE_URI = "NEW_RESOURCE_URI";
	private static final String SOURCE_URI = "SOURCE_URI";
	private static final String DESTINATION_URI = "DESTINATION_URI";
	private static final String WEBDAV_OVERWRITE_VAL = "WEBDAV_OVERWRITE_VAL";
	private static final String WEBDAV_AUTORENAME_VAL = "WEBDAV_AUTORENAME_VAL";
	/**
	 * Tells the insert which of create, store or copy is being requested, since all three use the
	 * same URI and method.
	 */
	private static final String INSERT_TYPE = "INSERT_TYPE";
	private static final String INSERT_TYPE_CREATE = "CREATE";
	private static final String INSERT_TYPE_STORE = "STORE";
	private static final String INSERT_TYPE_COPY = "COPY";
	private static final String SECURE_AUTH_INFO = "SECURE_AUTH_INFO";

	/**
	 * Column positions in each listing or search row; indexes 0 to 5 hold general data and 6 to 14
	 * hold file-specific fields.
	 */
	private static final int COLUMN_INDEX_RESOURCE_NAME = 0;
	private static final int COLUMN_INDEX_RESOURCE_URI = 1;
	private static final int COLUMN_INDEX_RESOURCE_TYPE = 2;
	private static final int COLUMN_INDEX_RESOURCE_SIZE = 3;
	private static final int COLUMN_INDEX_RESOURCE_CREATED_DATE = 4;
	private static final int COLUMN_INDEX_RESOURCE_MODIFIED_DATE = 5;

	private static final int COLUMN_INDEX_FILE_CONTENT_TYPE = 6;
	/**
	 * Read from the first row only, to set the page count for the whole result.
	 */
	private static final int COLUMN_INDEX_TOTAL_PAGE_COUNT = 7;
	private static final int COLUMN_INDEX_FOLDER_TYPE = 8;	
	private static final int COLUMN_INDEX_FILE_TOTAL_SIZE = 9;

	private static final int COLUMN_INDEX_FILE_LAST_MODIFIED = 10;
	private static final int COLUMN_INDEX_FILE_SIZE_WIDTH = 11;
	private static final int COLUMN_INDEX_FILE_SIZE_HEIGHT = 12;
	private static final int COLUMN_INDEX_FILE_SIZE = 13;
	private static final int COLUMN_INDEX_FILE_EXPIRATION = 14;

	/**
	 * Success value for create, copy and store, and also the value updateResource compares its
	 * update count with.
	 */
	private static final int WEBDAV_RESPONSE_CODE_CREATE_SUCCESS = 201;

	/**
	 * Listing state, overwritten by each getResourceList call and read back through the getters;
	 * the page count starts at 1.
	 */
	private int mFileCount = 0;
	private int mDirCount = 0;
	private int mTotalPagesCount = 1;
	private int mTotalItemCount = 0;
	/**
	 * Both stay null until the first listing or search receives a non-null cursor.
	 */
	private List<String> mFileList = null;
	private List<String> mDirList = null;

	/**
	 * Holds the instance most recently made by getResourceManger.
	 */
	private static WcpResourceManager sWcpResourceManager = null;

	/**
	 * No validation here; null checks are left to each operation.
	 */
	private WcpResourceManager(final ContentResolver pContentResolver,
			final String pWebDavUri) {
		mContentResolver = pContentResolver;
		mWebDAVUri = pWebDavUri;
	}

	/**
	 * Returns kilobytes rounded up, as a double in text form; for example "1500" gives 1500 /
	 * 1024.0 = 1.46, then ceil 2.0, then "2.0". Null or blank input returns "", and text that is
	 * not a number leaves the size at 0.0 and returns "0.0".
	 */
	private String getConvertedResourceSize(final String pResourceSize) {
		String sizeInKb = "";

		if (pResourceSize == null || pResourceSize.trim().length() == 0) {
			XLog.e(LOG_TAG,
					"Error in converting the resource... resourceSize is null...");

			return sizeInKb;
		}

		double resourceSize = 0.0; // size in bytes.
		try {
			resourceSize = Double.valueOf(pResourceSize);
		} catch (final NumberFormatException e) {
			XLog.e(LOG_TAG,
					"Error in converting the resource size to integer...",
					e.getMessage());
		}

		sizeInKb = String.valueOf(Math.ceil(resourceSize / 1024.0));

		return sizeInKb;
	}

	/**
	 * Parses the text with the input pattern picked by pResourceType and reprints it as
	 * yyyy.MM.dd, so a created value in yyyy-MM-dd form comes back with dots in place of dashes.
	 * Null input, an unknown type or a failed parse each give "".
	 */
	private String getFormattedDate(final String pDate,
			final String pResourceType) {
		String formattedDate = "";
		if (pDate == null || pDate.trim().length() == 0 || pResourceType == null) {
			XLog.e(LOG_TAG,
					"Error in formatting the date... pString is null: ");
			return formattedDate;
		}

		// A ParseException from either branch skips the reformat and is caught at the end, leaving
		// the result "".
		try {
			Date date = null;
			if (pResourceType.equals(RESOURCE_TYPE_CREATED)) {

				try {
					final SimpleDateFormat sdf = new SimpleDateFormat(
							DATE_FORMAT_CREATED);
					date = sdf.parse(pDate);
				} catch (final IllegalArgumentException e) {
					XLog.e(LOG_TAG,
							"Error in parsing the date... Illegal Argument ",
							e.getMessage());
					XLog.e(LOG_TAG, "Error in parsing the date... Date :  ",
							pDate, " pResourceType : ", pResourceType);
				}
			} else if (pResourceType.equals(RESOURCE_TYPE_MODIFIED)) {

				try {
					final SimpleDateFormat sdf = new SimpleDateFormat(
							DATE_FORMAT_MODIFIED);
					date = sdf.parse(pDate);
				} catch (final IllegalArgumentException e) {
					XLog.e(LOG_TAG,
							"Error in parsing the modified date... Illegal Argument ",
							e.getMessage());

					XLog.e(LOG_TAG,
							"Error in parsing the modified date... Date :  ",
							pDate, " pResourceType : ", pResourceType);
				}
			} else {
				XLog.e(LOG_TAG,
						"Error in parsing the date... type not matched : ",
						pResourceType);
			}

			// date is null here when the type matched neither branch or a pattern threw
			// IllegalArgumentException.
			if (date != null) {
				try {
					final SimpleDateFormat format = new SimpleDateFormat(
							DATE_FORMAT);
					formattedDate = format.format(date);
				} catch (final IllegalArgumentException e) {
					XLog.e(LOG_TAG,
							"Error in formatting the date... Illegal Argument ",
							e.getMessage());
				}
			} else {
				XLog.e(LOG_TAG, "Error in formatting. date is null..");
			}

		} catch (final ParseException e) {
			XLog.e(LOG_TAG, "Error in parsing the date...", e.getMessage());
		}

		XLog.i(LOG_TAG, "formattedDate", formattedDate);
		return formattedDate;
	}

	private ResourceData getResourceDataInstance() {
		ResourceData data = null;
		data = new ResourceData();
		return data;
	}

	/**
	 * Process the Cursor to retrieve the file/folder information.
	 * 
	 * @param pCursor
	 *            The cursor containing the information about file and folders
	 *            under the folder
	 * @return The list of resources at the the folder
	 */
	private List<ResourceData> getResourceList(final Cursor pCursor) {
		ResourceData data = null;
		final List<ResourceData> finalResultList = new ArrayList<ResourceData>();
		// The file and directory lists are replaced only when a cursor arrives; on a null cursor
		// the counts reset but the lists from the previous call remain.
		if (pCursor != null) {
			mFileList = new ArrayList<String>();
			mDirList = new ArrayList<String>();

			int iCount = pCursor.getCount();
			mFileCount = 0;
			mDirCount = 0;

			// With no rows the result is an empty list and the page count falls back to 1.
			if (iCount > 0) {
				pCursor.moveToFirst();
				// Page count is taken from the first row; a value that is not a number falls back
				// to 1. The total item count is set to 0 on every path.
				final String pagecount = pCursor
						.getString(COLUMN_INDEX_TOTAL_PAGE_COUNT);
				try {
					mTotalPagesCount = Integer.valueOf(pagecount);
					mTotalItemCount = Integer.valueOf("0");
				} catch (final NumberFormatException e) {
					XLog.e(LOG_TAG,
							"NumberFormatException in converting mTotalPagesCount",
							 e);
					mTotalPagesCount = 1;
					mTotalItemCount = 0;
				}

				// Acts as a do-while: the first row was positioned by moveToFirst, and the loop
				// stops once moveToNext finds no further row, so each of the iCount rows is read
				// once.
				while (true) {
					data = getResourceDataInstance();
					final String resourceName = pCursor.getString(0);
					XLog.d(LOG_TAG, "resourceName :", resourceName);
					data.setResourceName(resourceName);
					data.setResourceUri(pCursor.getString(1));

					final String resourceType = pCursor.getString(2);
					data.setResourceType(resourceType);

					// Only the exact values FILE and DIRECTORY are counted and named; any other or
					// null type still adds a ResourceData to the result but to neither list.
					if (resourceType != null
							&& resourceType.equals(RESOURCE_TYPE_FILE)) {
						mFileCount++;
						mFileList.add(resourceName);
					} else if (resourceType != null
							&& resourceType.equals(RESOURCE_TYPE_DIR)) {
						mDirCount++;
						mDirList.add(resourceName);
					} else {
						XLog.e(LOG_TAG,
								"Ressource type is null or not matched...");
					}

					final String resourceSizeInBytes = pCursor
							.getString(COLUMN_INDEX_RESOURCE_SIZE);
					// Size text becomes kilobytes, so "2048" is stored as "2.0".
					final String resourceSizeInKb = getConvertedResourceSize(resourceSizeInBytes);
					data.setResourceSize(resourceSizeInKb);

					final String createdDate = getFormattedDate(
							pCursor.getString(COLUMN_INDEX_RESOURCE_CREATED_DATE),
							RESOURCE_TYPE_CREATED);
					data.setResourceCreatedDate(createdDate);
					XLog.d(LOG_TAG, "createdDate :", createdDate);

					final String modifiedDate = getFormattedDate(
							pCursor.getString(COLUMN_INDEX_RESOURCE_MODIFIED_DATE),
							RESOURCE_TYPE_MODIFIED);
					XLog.d(LOG_TAG, "modifiedDate :", modifiedDate);
					data.setResourceModifiedDate(modifiedDate);

					// Set file specific properties.
					data.setFileContentType(pCursor.getString(COLUMN_INDEX_FILE_CONTENT_TYPE));
					
					// A null folder type is replaced with "public" before it is stored.
					String folderType = pCursor.getString(COLUMN_INDEX_FOLDER_TYPE);
					if(folderType == null) {
						XLog.e(LOG_TAG, "folderType is null from cursor  setting default to public");
						folderType = "public";
					}
					
					XLog.d(LOG_TAG, "Folder Type from cursor:", folderType);
					
					data.setFolderType(folderType);

					// Column 9 feeds the total-pages property of the file.
					data.setFileTotalPages(pCursor.getString(COLUMN_INDEX_FILE_TOTAL_SIZE));
					data.setFileLastModified(pCursor.getString(COLUMN_INDEX_FILE_LAST_MODIFIED));
					data.setFileSize(pCursor.getString(COLUMN_INDEX_FILE_SIZE));
					data.setFileSizeWidth(pCursor.getString(COLUMN_INDEX_FILE_SIZE_WIDTH));
					data.setFileSizeHeight(pCursor.getString(COLUMN_INDEX_FILE_SIZE_HEIGHT));
					data.setFileExpiration(pCursor.getString(COLUMN_INDEX_FILE_EXPIRATION));

					finalResultList.add(data);

					final boolean val = pCursor.moveToNext();
					if (!val) {
						break;
					}
				}

			} else {
				mTotalPagesCount = 1;
				mTotalItemCount = 0;
				XLog.e(LOG_TAG, "cursor is empty... ", pCursor.getCount());
			}
		} else {
			// Null cursor: counts and page totals reset, and an empty list is returned.
			mFileCount = 0;
			mDirCount = 0;
			mTotalPagesCount = 1;
			mTotalItemCount = 0;
			XLog.e(LOG_TAG, "No data received...cursor is null: ");
		}

		return finalResultList;

	}

	/**
	 * Every call builds a new instance and replaces the static reference, so listing state from an
	 * earlier instance is not carried over.
	 */
	public static IResourceManager getResourceManger(
			final ContentResolver pContentResolver, final String pWebDavUri) {
		sWcpResourceManager = new WcpResourceManager(pContentResolver,
				pWebDavUri);
		return sWcpResourceManager;
	}

	/**
	 * Returns the integer in column 0 of the first row of a FOLDER_STATUS query, or 0 when the
	 * resolver, either URI or the cursor data is missing or the value is not a number.
	 */
	@Override
	public int checkFolderStatus(final String pFolderUri,
			final String pFolderType) {
		Cursor cursor = null;
		int responseCode = 0;
		if (mContentResolver == null) {
			XLog.e(LOG_TAG, "Error in calling WCP...mContentResolver is null");
			return responseCode;
		}

		if (mWebDAVUri == null || pFolderUri == null) {
			XLog.e(LOG_TAG,
					"Failed to Make the call to WCP to check the folder status mWebDAVUri or folderUri is null...");
			return responseCode;
		}

		XLog.d(LOG_TAG,
				"Making the call to WCP to check the folder status :  ",
				pFolderUri);
		
		try {
			// The WebDAV URI travels as the projection, the query type as the selection, and the
			// folder URI and folder type as the selection arguments.
			cursor = mContentResolver.query(CONTENT_URI,
					new String[] { mWebDAVUri }, QUERY_TYPE_FOLDER_STATUS,
					new String[] { pFolderUri, pFolderType }, null);

			if (cursor != null) {
				int iCount = cursor.getCount();
				if (iCount > 0) {
					cursor.moveToFirst();	
					String respnseCodeStr = cursor.getString(0);

					try {
						responseCode = Integer.valueOf(respnseCodeStr);
						XLog.i(LOG_TAG, "checkFolderStatus >> responseCode : ",
								responseCode);
					} catch (final NumberFormatException e) {
						XLog.e(LOG_TAG,
								"NumberFormatException in converting responseCode",
								 e);
					}

				} else {
					XLog.e(LOG_TAG, "cursor is empty... ", cursor.getCount());
				}
			} else {
				XLog.e(LOG_TAG, "No data received...cursor is null: ");
			}
		} finally {
			// The cursor is closed on every path, including when parsing the response code fails.
			if (cursor != null) {
				cursor.close();
			}
		}
		return responseCode;
	}

	/**
	 * Inserts a COPY request and returns the status read from the resulting URI; 0 means the
	 * request could not be made or no status came back.
	 */
	@Override
	public int copyResource(final String pSourceUri,
			final String pNewResourceUri, final String pDestinationUri,
			final boolean pOverwriteVal, final boolean pAutoRenameVal) {
		int responseCode = 0;

		if (mContentResolver == null) {
			XLog.e(LOG_TAG,
					"Error in calling WCP to create the resource...sContentResolver is null");
			return responseCode;
		}

		XLog.d(LOG_TAG, "CONTENT_URI:  ", CONTENT_URI);

		if (mWebDAVUri == null) {
			XLog.e(LOG_TAG,
					"Failed to Make the call to WCP to delete the usb data sWebDAVUri is null...");
			return responseCode;
		}

		XLog.i(LOG_TAG,
				"Making the call to WCP to Copy the resource with WebDAV uri:  ",
				mWebDAVUri);

		final ContentValues cValues = new ContentValues();
		cValues.put(WEBDAV_RESOURCE_URI, mWebDAVUri);
		cValues.put(NEW_RESOURCE_URI, pNewResourceUri);
		cValues.put(SOURCE_URI, pSourceUri);
		cValues.put(DESTINATION_URI, pDestinationUri);

		cValues.put(INSERT_TYPE, INSERT_TYPE_COPY);
		// Both flags are stored as booleans alongside the source, destination and new-resource
		// URIs.
		cValues.put(WEBDAV_OVERWRITE_VAL, pOverwriteVal);
		cValues.put(WEBDAV_AUTORENAME_VAL, pAutoRenameVal);

		final Uri newResourceUri = mContentResolver.insert(CONTENT_URI,
				cValues);

		// The response code follows the "content://" prefix of the returned URI.
		if (newResourceUri != null) {
			String uriString = newResourceUri.toString();
			if (uriString.contains(WEBDAV_URI_PREFIX)
					&& uriString.length() > 10) {
				uriString = uriString.substring(10);
				try {
					responseCode = Integer.valueOf(uriString);
				} catch (final NumberFormatException e) {
					XLog.e(LOG_TAG,
							"Failed to get the response code invalid code returned ",
							 e.getMessage());
				}
			} else {
				XLog.e(LOG_TAG,
						"Failed to get the response code invalid String  ",
						uriString);
			}
		} else {
			XLog.e(LOG_TAG,
					"Failed to get the response code from URI, newResourceUri is null...");
		}

		// Only 201 is logged as success; any other code, including 0, is returned to the caller
		// unchanged.
		if (responseCode == WEBDAV_RESPONSE_CODE_CREATE_SUCCESS) {
			XLog.i(LOG_TAG, "Successfully created the resource...");
		} else {
			XLog.e(LOG_TAG, "Failed to create the resource...");
		}

		return responseCode;
	}

	/**
	 * Inserts a CREATE request carrying the WebDAV URI, the new resource URI and the auth info,
	 * and returns the parsed status, with 201 for success.
	 */
	@Override
	public int createResource(final String pNewResourceUri,
			final String pSecureAuthInfo) {
		int responseCode = 0;
		if (mContentResolver == null) {
			XLog.e(LOG_TAG,
					"Error in calling WCP to create the resource...sContentResolver is null");
			return responseCode;
		}

		XLog.d(LOG_TAG, "CONTENT_URI:  ", CONTENT_URI);

		if (mWebDAVUri == null) {
			XLog.e(LOG_TAG,
					"Failed to Make the call to WCP to delete the usb data sWebDAVUri is null...");
			return responseCode;
		}

		XLog.i(LOG_TAG,
				"Making the call to WCP to create the resource with WebDAV uri:  ",
				mWebDAVUri);

		final ContentValues cValues = new ContentValues();
		cValues.put(WEBDAV_RESOURCE_URI, mWebDAVUri);
		cValues.put(NEW_RESOURCE_URI, pNewResourceUri);
		cValues.put(INSERT_TYPE, INSERT_TYPE_CREATE);
		cValues.put(SECURE_AUTH_INFO, pSecureAuthInfo);

		final Uri newResourceUri = mContentResolver.insert(CONTENT_URI,
				cValues);

		// The response code follows the "content://" prefix of the returned URI.
		if (newResourceUri != null) {
			String uriString = newResourceUri.toString();
			if (uriString.contains(WEBDAV_URI_PREFIX)
					&& uriString.length() > 10) {
				uriString = uriString.substring(10);
				try {
					responseCode = Integer.valueOf(uriString);
					XLog.i(LOG_TAG, "createResource >> responseCode : ",
							responseCode);
				} catch (final NumberFormatException e) {
					XLog.e(LOG_TAG,
							"Failed to get the response code invalid code returned ",
							 e.getMessage());
				}
			} else {
				XLog.e(LOG_TAG,
						"Failed to get the response code invalid String  ",
						uriString);
			}
		} else {
			XLog.e(LOG_TAG,
					"Failed to get the response code from URI, newResourceUri is null...");
		}

		if (responseCode == WEBDAV_RESPONSE_CODE_CREATE_SUCCESS) {
			XLog.i(LOG_TAG, "Successfully created the resource...");
		} else {
			XLog.e(LOG_TAG, "Failed to create the resource...");
		}

		return responseCode;
	}

	/**
	 * Returns true when the provider's delete count is non-zero and false on a zero count or a
	 * missing resolver or WebDAV URI.
	 */
	@Override
	public boolean deleteResource(final String pResourceUri) {

		if (mContentResolver == null) {
			XLog.e(LOG_TAG,
					"Error in calling WCP to delete the resource...sContentResolver is null");
			return false;
		}

		XLog.d(LOG_TAG, "CONTENT_URI:  ", CONTENT_URI);

		if (mWebDAVUri == null) {
			XLog.e(LOG_TAG,
					"Failed to Make the call to WCP to delete the usb data sWebDAVUri is null...");
			return false;
		}

		XLog.i(LOG_TAG,
				"Making the call to WCP to delete the resource with WebDAV uri:  ",
				mWebDAVUri);

		// The WebDAV URI fills the selection slot and the resource URI is the only selection
		// argument.
		final int response = mContentResolver.delete(CONTENT_URI, mWebDAVUri,
				new String[] { pResourceUri });

		if (response != 0) {
			XLog.i(LOG_TAG, "Successfully deleted the resource...");
			return true;
		} else {
			XLog.e(LOG_TAG, "Failed to deleted the resource...");
			return false;
		}
	}

	/**
	 * These four getters report state from the most recent getResourceData or searchResource call
	 * and are not refreshed on their own.
	 */
	@Override
	public int getDirectoryCount() {

		return mDirCount;
	}

	@Override
	public List<String> getDirectoryList() {
		// Null until a listing or search has received a cursor, and then the same list object that
		// getResourceList filled.
		return mDirList;
	}

	@Override
	public int getFileCount() {
		return mFileCount;
	}

	@Override
	public List<String> getFileList() {
		return mFileList;
	}

	/**
	 * Returns null when the resolver, WebDAV URI or resource URI is missing, otherwise the rows of
	 * the requested page, and refreshes the counts and name lists as a side effect.
	 */
	@Override
	public List<?> getResourceData(final String pResourceUri,
			final int pPageCount, final String pSortPattern) {

		Cursor cursor = null;
		if (mContentResolver == null) {
			XLog.e(LOG_TAG, "Error in calling WCP...sContentResolver is null");
			return null;
		}

		XLog.d(LOG_TAG, "CONTENT_URI:  ", CONTENT_URI);

		if (mWebDAVUri == null || pResourceUri == null) {
			XLog.e(LOG_TAG,
					"Failed to Make the call to WCP to get the usb data sWebDAVUri or pResourceUri is null...");
			return null;
		}

		XLog.i(LOG_TAG, "WebDAV uri: ", mWebDAVUri, " folder uri : ",
				pResourceUri);
		try {
			// The page number is sent as a string among the selection arguments, after the folder
			// URI and before the sort pattern.
			cursor = mContentResolver.query(CONTENT_URI,
					new String[] { mWebDAVUri }, QUERY_TYPE_RESOURCE_LIST,
					new String[] { pResourceUri, Integer.toString(pPageCount),
							pSortPattern }, null);
			// The list is fully built before the finally block closes the cursor, so no
			// ResourceData keeps a reference to cursor data.
			return getResourceList(cursor);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	@Override
	public List<String> getResourceList() {
		return null;
	}

	@Override
	public int getTotalItemCount() {
		// getResourceList sets this to 0 on every path.
		return mTotalItemCount;
	}

	@Override
	public int getTotalPageCount() {
		return mTotalPagesCount;
	}

	/**
	 * Works like getResourceData but with the SEARCH query type; the search string sits between
	 * the folder URI and the page number in the selection arguments.
	 */
	@Override
	public List<?> searchResource(final String pFolerUri,
			final String pSearchString, final int pPageCount,
			final String pSortPattern) {
		Cursor cursor = null;
		if (mContentResolver == null) {
			XLog.e(LOG_TAG, "Error in calling WCP...mContentResolver is null");
			return null;
		}

		XLog.d(LOG_TAG, "CONTENT_URI:  ", CONTENT_URI);

		if (mWebDAVUri == null) {
			XLog.e(LOG_TAG,
					"Failed to Make the call to WCP for search, mWebDAVUri is null");
			return null;
		}

		XLog.d(LOG_TAG,
				"Making the call to WCP to search the resources for string : ",
				pSearchString);

		try {
		// Only the resolver and WebDAV URI are checked beforehand; pFolerUri and pSearchString are
		// passed as given.
		cursor = mContentResolver.query(CONTENT_URI,
				new String[] { mWebDAVUri }, QUERY_TYPE_SEARCH,
				new String[] { pFolerUri, pSearchString,
						Integer.toString(pPageCount), pSortPattern }, null);
		return getResourceList(cursor);
		}finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		
	}

	/**
	 * Inserts a STORE request and returns the parsed status code, with 201 for success.
	 */
	@Override
	public int storeResource(final String pSourcePath,
			final String pDestinationPath, final String pSecureAuthInfo) {
		int responseCode = 0;
		if (mContentResolver == null) {
			XLog.e(LOG_TAG,
					"Error in calling WCP to create the resource...sContentResolver is null");
			return responseCode;
		}

		XLog.i(LOG_TAG, "sourcePath:  ", pSourcePath);
		XLog.i(LOG_TAG, "destinationPath:  ", pDestinationPath);

		// Unlike create and copy, no WebDAV URI is sent, so only the two paths are required.
		if (pSourcePath == null || pDestinationPath == null) {
			XLog.e(LOG_TAG,
					"Failed to Make the call to WCP to store the file, invalid path");
			return responseCode;
		}

		XLog.i(LOG_TAG, "Making the call to WCP to store the resource...");

		final ContentValues cValues = new ContentValues();
		cValues.put(SOURCE_URI, pSourcePath);
		cValues.put(DESTINATION_URI, pDestinationPath);
		cValues.put(SECURE_AUTH_INFO, pSecureAuthInfo);
		cValues.put(INSERT_TYPE, INSERT_TYPE_STORE);

		final Uri newResourceUri = mContentResolver.insert(CONTENT_URI,
				cValues);

		XLog.i(LOG_TAG, "newResourceUri:  ", newResourceUri);
		// The response code follows the "content://" prefix of the returned URI.
		if (newResourceUri != null) {
			String uriString = newResourceUri.toString();
			if (uriString.contains(WEBDAV_URI_PREFIX)
					&& uriString.length() > 10) {
				uriString = uriString.substring(10);
				try {
					responseCode = Integer.valueOf(uriString);
				} catch (final NumberFormatException e) {
					XLog.e(LOG_TAG,
							"Failed to get the response code invalid code returned ",
							 e.getMessage());
				}
			} else {
				XLog.e(LOG_TAG,
						"Failed to get the response code invalid String  ",
						uriString);
			}
		} else {
			XLog.e(LOG_TAG,
					"Failed to get the response code from URI, newResourceUri is null...");
		}

		if (responseCode == WEBDAV_RESPONSE_CODE_CREATE_SUCCESS) {
			XLog.i(LOG_TAG, "Successfully stored the resource...");
		} else {
			XLog.e(LOG_TAG, "Failed to store the resource...");
		}

		return responseCode;
	}

	/**
	 * Renames a resource by sending the new name as RESOURCE_NAME and matching on the resource URI
	 * and current name. The provider's return value is passed back as is and compared with 201
	 * rather than treated as a row count.
	 */
	@Override
	public int updateResource(final String pResourceUri,
			final String pCurrentName, final String pNewName) {

		if (mContentResolver == null) {
			XLog.e(LOG_TAG,
					"Error in calling WCP to updated the resource...sContentResolver is null");
			return 0;
		}

		XLog.i(LOG_TAG, "CONTENT_URI:  ", CONTENT_URI);

		if (mWebDAVUri == null) {
			XLog.e(LOG_TAG,
					"Failed to Make the call to WCP to update the usb data sWebDAVUri is null...");
			return 0;
		}

		XLog.i(LOG_TAG,
				"Making the call to WCP to updated the resource with WebDAV uri:  ",
				mWebDAVUri);

		final ContentValues cValues = new ContentValues();
		cValues.put(RESOURCE_NAME_KEY, pNewName);

		// The WebDAV URI is the selection string; the resource URI and current name are the two
		// selection arguments.
		final int updateCount = mContentResolver.update(CONTENT_URI, cValues,
				mWebDAVUri, new String[] { pResourceUri, pCurrentName });

		// Both branches return updateCount; the check only decides which message is logged.
		if (updateCount == WEBDAV_RESPONSE_CODE_CREATE_SUCCESS) {
			XLog.i(LOG_TAG, "Successfully updated the resource...");
			return updateCount;
		} else {
			XLog.e(LOG_TAG, "Failed to update the resource...");
			return updateCount;
		}
	}
	
	@Override
	public String getWebDAVUri() {
		return mWebDAVUri;	
	}
}

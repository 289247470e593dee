/*
 * Reads and writes the stored printer record through the ContentResolver at LsmCP.CONTENT_URI,
 * using the column names from LsmCP.Contract. insertPrinter creates the record. The update methods
 * change the UP state, the UID or the services column. getPrinter and getAvailableServices read
 * back only the first row of the query. The list of available services is kept in one text column
 * as values joined by commas: updateAvailableServices joins them, and both readers split them
 * again. The two readers are synchronized on the class, but the writers are not, so a write can
 * run while a read is in progress.
 */
package com.sec.android.ngen.common.alib.systemcommon.lsmcp.helper;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.StrictMode;

import com.sec.android.ngen.common.alib.systemcommon.lsmcp.data.LsmCP;
import com.sec.android.ngen.common.alib.systemcommon.lsmcp.data.PrinterInfo;
import com.sec.android.ngen.common.alib.systemcommon.lsmcp.data.UPState;

import java.util.ArrayList;
import java.util.List;

import net.obsalio.ui.local.android.lib.common.log.XLog;

/**
 * Helper class to perform multiple operation on Content provider. This also
 * provides generic methods for quick referencing.
 * 
 */
public class LSMContentProviderHelper
{
    /** Logging identifier */
    private static final String LOG_TAG = "LSMCPHelper";

    /**
     * This is the single separator for both joining and splitting the services column. Because of
     * that, a service name must not contain a comma, or it will come back as two elements.
     */
    private static final Character LIST_ELEMENT_SEPARATOR = Character.valueOf(',');

    /**
     * Empty Private constructor
     */
    private LSMContentProviderHelper()
    {

    }

    /**
     * Deletes all the data from the content provider, if any exist.
     * 
     * @param context an execution context
     */
    public static void clearAllData(Context context)
    {
        XLog.i(LOG_TAG, "clearAllData()");
        if (context != null)
        {
            ContentResolver contentResolver = context.getContentResolver();
            // A null selection asks the provider to delete every row under CONTENT_URI.
            contentResolver.delete(LsmCP.CONTENT_URI, null, null);
        }
        else
        {
            XLog.e(LOG_TAG, "Context is null.. Returning from clearAllData()");
        }
    }

    /**
     * Returns a list of available services. Returns empty list if there are no
     * services available from cache.
     * 
     * @param context The context in which to execute this method.
     * @return List of services in string format.
     */
    public synchronized static List<String> getAvailableServices(Context context)
    {
        // This list is returned even when no row or no services value exists, so the caller gets
        // an empty list in those cases.
        List<String> result = new ArrayList<String>();
        Cursor cursor = null;
        if (context == null)
        {
            XLog.e(LOG_TAG, "Context is null. Returning from getAvailableServices()");
            // A null context gives null here, not the empty list that the other no-data cases
            // return.
            return null;
        }

        try
        {
            ContentResolver contentResolver = context.getContentResolver();
            String[] projection =
            {
                LsmCP.Contract.KEY_AVAILABLE_SERVICES
            };
            if (contentResolver != null)
            {
                // The projection asks only for the services column. If the resolver is null, the
                // cursor stays null and an empty list is returned.
                cursor = contentResolver.query(LsmCP.CONTENT_URI, projection, null, null, null);
            }

            XLog.d(LOG_TAG, "Before Cursor >>> ");
            // moveToFirst returns false for an empty cursor, so only the first row is ever read
            // and any later rows are ignored.
            if (cursor != null && cursor.moveToFirst())
            {
                XLog.d(LOG_TAG, "Inside Cursor >>> ", cursor.getCount());
                if (cursor.getCount() > 0)
                {
                    XLog.i(LOG_TAG, "Number of available services: ", cursor.getCount());
                    String servicesString = cursor.getString(cursor.getColumnIndexOrThrow(LsmCP.Contract.KEY_AVAILABLE_SERVICES));
                    if (null != servicesString && servicesString.length() > 0)
                    {
                        // String.split drops trailing empty strings. For example, "print,scan"
                        // gives [print, scan] and "print," gives [print]. A stored empty string
                        // would give one empty element, so it is skipped.
                        String[] split = servicesString.split(LIST_ELEMENT_SEPARATOR.toString());
                        for (String string : split)
                        {
                            result.add(string);
                        }
                    }
                }
            }
        }
        finally
        {
            // The cursor is closed in finally so that it is released even if getColumnIndexOrThrow
            // throws. An exception from close is logged and not rethrown.
            if (cursor != null)
            {
                try
                {
                    cursor.close();
                }
                catch (Exception e)
                {
                    XLog.e(LOG_TAG, "Exception while closing cursor", e);
                }
            }
        }
        return result;
    }

    /*
     * Permits disk reads on the current thread despite StrictMode, since the
     * provider may be queried from the main thread. Returns the previous policy
     * so that it can be restored.
     */
    private static StrictMode.ThreadPolicy allowDiskReads()
    {
        // Unlike getPrinter, getAvailableServices does not call this, so its query runs under the
        // current thread policy.
        return StrictMode.allowThreadDiskReads();
    }

    /**
     * Returns a PrinterInfo object for the current printer.
     * 
     * @param context The context in which to execute this method.
     * @return PrinterInfo of the Current printer.
     */
    public synchronized static PrinterInfo getPrinter(Context context)
    {
        PrinterInfo result = null;
        Cursor cursor = null;
        StrictMode.ThreadPolicy policy = null;
        if (context == null)
        {
            XLog.e(LOG_TAG, "Context is null. Returning from getPrinter()");
            return null;
        }

        try
        {
            // The policy is relaxed before the query and the previous one is saved. The finally
            // block restores it only when it is non-null.
            policy = allowDiskReads();

            ContentResolver contentResolver = context.getContentResolver();
            if (contentResolver != null)
            {
                // A null projection returns all columns, and every column named in the Contract is
                // then looked up with getColumnIndexOrThrow. If any column is missing, an
                // IllegalArgumentException is thrown out of this method after cleanup.
                cursor = contentResolver.query(LsmCP.CONTENT_URI, null, null, null, null);
            }
            if (cursor != null && cursor.moveToFirst())
            {
                XLog.d(LOG_TAG, "Cursor is not null");
                if (cursor.getCount() > 0)
                {
                    XLog.d(LOG_TAG, "Number of printers: ", cursor.getCount());
                    result = new PrinterInfo();
                    String baseUriString = cursor.getString(cursor.getColumnIndexOrThrow(LsmCP.Contract.KEY_BASE_URI));
                    result.mBaseUri = baseUriString != null ? Uri.parse(baseUriString) : null;
                    result.mConsumerKey = cursor.getString(cursor.getColumnIndexOrThrow(LsmCP.Contract.KEY_CONSUMER_KEY));
                    result.mConsumerSecret = cursor.getString(cursor.getColumnIndexOrThrow(LsmCP.Contract.KEY_CONSUMER_SECRET));
                    // UPState.valueOf needs the exact name of an enum constant, such as
                    // UP_CONNECTED. Any other text makes it throw, and the cleanup in finally
                    // still runs.
                    result.mUpState = UPState.valueOf(cursor.getString(cursor.getColumnIndexOrThrow(LsmCP.Contract.KEY_UP_STATE)));
                    result.mUId = cursor.getString(cursor.getColumnIndexOrThrow(LsmCP.Contract.KEY_UID));

                    String servicesString = cursor.getString(cursor.getColumnIndexOrThrow(LsmCP.Contract.KEY_AVAILABLE_SERVICES));

                    // A new PrinterInfo already holds an empty ArrayList, so the parsed services
                    // are appended to that list.
                    List<String> services = result.mAvailableServices;

                    if (services == null)
                    {
                        services = new ArrayList<String>();
                    }

                    if (null != servicesString && servicesString.length() > 0)
                    {
                        // The splitting follows the same rule as getAvailableServices: "a,b" gives
                        // [a, b], and trailing empty pieces are dropped.
                        String[] split = servicesString.split(LIST_ELEMENT_SEPARATOR.toString());
                        for (String string : split)
                        {
                            services.add(string);
                        }
                    }
                    result.mAvailableServices = services;
                }
            }
        }

        finally
        {

            // This runs before the check on the base URI below, so the logged value can differ
            // from what is returned.
            XLog.d(LOG_TAG, "Returning Printer in finally", result);

            if (cursor != null)
            {
                try
                {
                    cursor.close();
                }
                catch (Exception e)
                {
                    XLog.e(LOG_TAG, "Exception while closing cursor", e);
                }
            }

            if (policy != null)
            {
                // Restoring the saved policy keeps the relaxed disk-read permission from
                // outlasting this call on the calling thread.
                StrictMode.setThreadPolicy(policy);
            }
        }

        // A printer without a base URI is treated as no printer
        if (result != null && result.mBaseUri == null)
        {
            result = null;
            XLog.d(LOG_TAG, "Returning Printer Info changing to null >>>", result);
        }
        XLog.d(LOG_TAG, "Returning Printer Info >>>", result);
        return result;
    }

    /**
     * Updates the current printer information.
     * 
     * @param context The context in which to execute this method.
     * @param baseURI The Base URI of the printer.
     * @param consumerKey The Consumer key of the printer.
     * @param consumerSecret The consumer secret of the printer.
     * @param udid The Universal identifier of the printer.
     */
    public static void insertPrinter(Context context, Uri baseURI, CharSequence consumerKey, CharSequence consumerSecret, CharSequence udid)
    {
        XLog.i(LOG_TAG, "insertPrinter()");
        if (context != null)
        {
            ContentResolver contentResolver = context.getContentResolver();
            // Only the arguments that are not null are put, so a null argument leaves its column
            // out of the insert instead of writing null. The UP state and services are not set
            // here.
            ContentValues contentValues = new ContentValues();
            if (baseURI != null)
            {
                contentValues.put(LsmCP.Contract.KEY_BASE_URI, baseURI.toString());
            }
            if (consumerKey != null)
            {
                contentValues.put(LsmCP.Contract.KEY_CONSUMER_KEY, consumerKey.toString());
            }
            if (consumerSecret != null)
            {
                contentValues.put(LsmCP.Contract.KEY_CONSUMER_SECRET, consumerSecret.toString());
            }
            if (null != udid)
            {
                contentValues.put(LsmCP.Contract.KEY_UID, udid.toString());
            }
            // The values go to the provider's insert. Nothing here removes earlier rows, and
            // getPrinter reads only the first row returned.
            if (contentResolver != null)
                contentResolver.insert(LsmCP.CONTENT_URI, contentValues);
        }
        else
        {
            XLog.e(LOG_TAG, "Context is null.. Returning from insertPrinter()");
        }
    }

    /**
     * Stores the current services into the local storage.
     * 
     * @param context The context in which to execute this method.
     * @param rootServicesList The list of services to be added in string format
     *            to the cache.
     */
    public static void updateAvailableServices(Context context, List<String> rootServicesList)
    {
        // Unlike the other writers, this method does not check context for null before using it.
        ContentResolver contentResolver = context.getContentResolver();
        ContentValues contentValues = new ContentValues();

        StringBuilder stringBuilder = new StringBuilder();
        // A null or empty list skips the loop, so an empty string is stored and not null.
        if (null != rootServicesList && rootServicesList.size() > 0)
        {
            final int sizeOfRootServicesList = rootServicesList.size();
            for (int i = 0; i < sizeOfRootServicesList; i++)
            {
                stringBuilder.append(rootServicesList.get(i));
                if (i != sizeOfRootServicesList - 1)
                {
                    // A separator is added after every element except the last. For example,
                    // [print, scan] becomes "print,scan".
                    stringBuilder.append(LIST_ELEMENT_SEPARATOR);
                }
            }
        }

        contentValues.put(LsmCP.Contract.KEY_AVAILABLE_SERVICES, stringBuilder.toString());

        // A null selection applies the update to every row under CONTENT_URI.
        contentResolver.update(LsmCP.CONTENT_URI, contentValues, null, null);

    }

    /**
     * Updates the UP state.
     * 
     * @param context The context in which to execute this method.
     * @param upState The UP state to be set.
     */
    public static void updateUPState(Context context, UPState upState)
    {

        XLog.i(LOG_TAG, "updateUPState()");
        if (context == null)
        {
            XLog.e(LOG_TAG, "Context is null. Returning from updateUPState");
            return;
        }

        ContentResolver contentResolver = context.getContentResolver();
        ContentValues contentValues = new ContentValues();
        if (null != upState)
        {
            // Moving to UP_DISCONNECTED also sets the services column to null in the same update,
            // so getAvailableServices then returns an empty list.
            if (upState.equals(UPState.UP_DISCONNECTED))
            {
                contentValues.putNull(LsmCP.Contract.KEY_AVAILABLE_SERVICES);
            }
            // The state is stored by its enum name, which is the form UPState.valueOf in
            // getPrinter expects.
            contentValues.put(LsmCP.Contract.KEY_UP_STATE, upState.name());
        }
        if (contentResolver != null)
        {
            // A null selection applies this update to every row under CONTENT_URI.
            contentResolver.update(LsmCP.CONTENT_URI, contentValues, null, null);
        }
    }

    /**
     * Updates the UDID (Universal identifier)
     * 
     * @param context The context in which to execute this method.
     * @param udid The Universal identifier.
     */
    public static void updateUid(Context context, String udid)
    {
        // This method performs no null checks on context or udid. The UID column is overwritten in
        // every row, because the selection is null.
        ContentResolver contentResolver = context.getContentResolver();
        ContentValues contentValues = new ContentValues();
        contentValues.put(LsmCP.Contract.KEY_UID, udid);
        contentResolver.update(LsmCP.CONTENT_URI, contentValues, null, null);
    }
}

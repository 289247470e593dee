/*
 * Wraps calls to a program content provider: programs are saved with insert, edited with update,
 * deleted with delete, and listed or refreshed through query, with QUERY_TYPE values or the
 * selection string naming the operation. Extra program fields travel as a JSON string under
 * APP_DATA, filled by updateJsonObject and read back by getProgramDataList. ExportAsyncTask writes
 * a .dat file of one program per line, optionally AES encrypted, then uploads it and broadcasts
 * the result. ImportAsyncTask downloads such a file and inserts its programs one at a time,
 * advancing on each save or edit status broadcast. The UI answers the import's key, duplicate and
 * limit prompts through setImportDecryptKey and continueImport, which release a shared static
 * CountDownLatch.
 */
package com.sec.android.ngen.common.alib.systemcommon.program;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.sec.android.ngen.common.alib.systemcommon.util.FileUtil;
import com.sec.android.ngen.common.alib.systemcommon.wcp.IResourceManager;
import com.sec.android.ngen.common.alib.systemcommon.wcp.WcpResourceManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.URL;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.bind.DatatypeConverter;

import net.obsalio.ui.local.android.lib.common.log.XLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This utility class will handle all the interactions with the
 * Program CP for all the operation related to program save, update
 * and get of the programs.
 */

public class ProgramUtil{

    private static final String AUTHORITY = "com.sec.android.ngen.app.send.SlideProvider";
    private static final String LOG_TAG = "ProgramUtil";
    private static final String PROGRAM_LINK = "pcp";
    private static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + PROGRAM_LINK);

    /**
     * Fixed column positions in the cursor returned for a QUERY_TYPE_GET query, read by
     * getProgramDataList. They hold only while the provider returns its columns in this order,
     * because nothing looks a column up by name.
     */
    private static final int COLUMN_INDEX_APP_ID = 0;
    private static final int COLUMN_INDEX_PROGRAM_ID = 1;
    private static final int COLUMN_INDEX_PROGRAM_NAME = 2;
    /**
     * These two and COLUMN_INDEX_CONFIG_ID describe the separate cursor from a
     * QUERY_TYPE_GET_PROGRAM_SETTING query, so their values may overlap the program columns: index
     * 1 is the program id in one cursor and the order type in the other.
     */
    private static final int COLUMN_INDEX_PROGRAM_ORDER_TYPE = 1;
    private static final int COLUMN_INDEX_PROGRAM_ORDER = 2;
    private static final int COLUMN_INDEX_CONFIG_ID = 0;
    private static final int COLUMN_INDEX_PROGRAM_ACCESS_TYPE = 3;
    private static final int COLUMN_INDEX_PROGRAM_ICON= 4;
    private static final int COLUMN_INDEX_AUTO_START= 5;
    private static final int COLUMN_INDEX_USED_COUNT= 6;
    private static final int COLUMN_INDEX_LAST_USED= 7;
    private static final int COLUMN_INDEX_INTENT_ACTION= 8;
    private static final int COLUMN_BOOKMARK_MENU_PATH = 9;
    private static final int COLUMN_DETAILS = 10;
    private static final int COLUMN_APP_DATA = 11;
    private static final int COLUMN_INDEX_INTENT_FILTER = 12;
    private static final int COLUMN_INDEX_PROGRAM_TYPE = 13;
    private static final int COLUMN_INDEX_APPLICATION_TYPE = 14;
    private static final int COLUMN_INDEX_LAUNCHER_INFO = 15;
    private static final int COLUMN_INDEX_PROGRAM_CREATOR_USER_ID = 16;
    private static final int COLUMN_INDEX_PROGRAM_CREATION_TIME = 17;
    private static final int COLUMN_INDEX_PROGRAM_LAUNCHER_PACKAGE_NAME = 18;
    private static final int COLUMN_INDEX_PROGRAM_LAUNCHER_CLASS_NAME = 19;
    private static final int COLUMN_INDEX_PROGRAM_APP_RES_ID = 20;

    /**
     * Keys for the ContentValues sent to the provider. QUERY_TYPE tells an insert or update which
     * operation the row stands for, for example the program settings instead of a program.
     */
    public static final String PROGRAM_ICON = "PROGRAM_ICON";
    public static final String PROGRAM_NAME = "PROGRAM_NAME";
    public static final String APP_RES_ID = "APP_RES_ID";
    public static final String PROGRAM_ID = "PROGRAM_ID";
    public static final String APP_ID = "APP_ID";
    public static final String APP_DATA = "APP_DATA";
    public static final String PROGRAM_ORDER_TYPE = "PROGRAM_ORDER_TYPE";
    public static final String PROGRAM_ORDER = "PROGRAM_ORDER";
    public static final String USER_ID = "USER_ID";
    public static final String CONFIG_ID = "CONFIG_ID";
    public static final String QUERY_TYPE = "QUERY_TYPE";
    public static final String QUERY_TYPE_GET = "QUERY_TYPE_GET";
    public static final String QUERY_TYPE_GET_PROGRAM_SETTING = "QUERY_TYPE_GET_PROGRAM_SETTING";
    public static final String QUERY_TYPE_SAVE_PROGRAM_SETTING = "QUERY_TYPE_SAVE_PROGRAM_SETTING";
    public static final String QUERY_TYPE_EDIT_PROGRAM_SETTING = "QUERY_TYPE_EDIT_PROGRAM_SETTING";
    public static final String QUERY_TYPE_EXPORT = "QUERY_TYPE_EXPORT";
    public static final String QUERY_TYPE_IMPORT = "QUERY_TYPE_IMPORT";
    public static final String QUERY_TYPE_REFRESH = "QUERY_TYPE_REFRESH";
    public static final String IS_OVERWRITE = "IS_OVERWRITE";
    public static final String IS_AUTO_START = "IS_AUTO_START";
    public static final String PROGRAM_TYPE = "PROGRAM_TYPE";
    public static final String QUERY_TYPE_READ_PROGRAM_SETTING = "QUERY_TYPE_READ_PROGRAM_SETTING";
    public static final String PROGRAM_SETTING = "PROGRAM_SETTING";
    public static final String PROGRAM_LAUNCHER_INFO = "PROGRAM_LAUNCHER_INFO";
    /**
     * Separator between the program name and its JSON on each line of an export file. Import
     * splits each line on this run of five spaces, so a program name holding five spaces in a row
     * would split at the wrong place.
     */
    private static final String EMPTY_STRING_FIVE_SPACE = "     ";
    private static final String FILE_SEPERATOR = "/";

    /**
     * Written as the first line of an export file and compared by checkEncryption on import to
     * choose between a plain read and a decrypting read.
     */
    private static final String ENCRYPTION_ON = "ON";
    private static final String ENCRYPTION_OFF = "OFF";


    /**
     * Padding source for checkPass: a user key shorter than KEY_LENGTH is filled up with the
     * leading characters of this constant.
     */
    private static final String KEY = "thisisasecretkey";
    private static final String ALGORITHM = "AES";
    /**
     * Sixteen characters give a 128-bit AES key when each character encodes to one byte.
     */
    private static final int KEY_LENGTH = 16;

    /**
     * Shared between the import threads and the UI callbacks: an import step creates a fresh latch
     * of count 1, broadcasts a prompt and awaits; setImportDecryptKey or continueImport stores the
     * answer and then counts the latch down.
     */
    private static CountDownLatch sCountDownLatch;
    /**
     * Key typed by the user for an encrypted import; a null value means the user cancelled.
     */
    private static String sDecryptKey;
    /**
     * Last answer to a duplicate or limit prompt, compared with PROGRAM_IMPORT_OPTION_OVERWRITE
     * and PROGRAM_IMPORT_LIMIT_EXCEED_OPTION_CANCEL by the prompt threads.
     */
    private static int sSelectedImportOption;

    private static final String DOWNLOAD_FOLDER_PATH = "/Download";

    private static final String SD_CARD_PATH = "/mnt/sdcard";

    private static final String CHMOD777 = "chmod 777 ";

    /**
     * HTTP 201 Created; onPostExecute of the export task treats only this response from
     * storeResource as a successful export.
     */
    private static final int WEBDAV_RESPONSE_CODE_CREATE_SUCCESS = 201;

    /**
     * Pads a user key to KEY_LENGTH characters by appending only the missing count of leading KEY
     * characters, and returns a key of that length or longer unchanged. Example: a 3-character key
     * gets 13 characters appended, giving 16. A 20-character key stays 20, and an AES cipher
     * rejects a key whose byte length is not 16, 24 or 32 with InvalidKeyException.
     */
    private static String checkPass(String decryptKey){
        StringBuilder key = new StringBuilder();
        int keyLength = decryptKey.length();

        if(keyLength < KEY_LENGTH){
            key.append(decryptKey);
            key.append(KEY.substring(0,KEY_LENGTH - keyLength));
        }else{
            key.append(decryptKey);
        }
        return key.toString();
    }

    /**
     * Used to communicate with UI. Receives the option selected by the user to continue the import
     * @param selectedOption option selected by the user
     */
    public static void continueImport(int selectedOption){
        // The option is stored before countDown so the thread released from await in
        // DuplicateProgramHandlerTask or ProgramLimitExceedHandlerTask reads the new value; when
        // no latch exists, the option is only stored.
        sSelectedImportOption = selectedOption;
        XLog.i(LOG_TAG, "sSelectedImportOption : ",selectedOption);
        if(sCountDownLatch != null) {
            sCountDownLatch.countDown();
        }
    }

    /**
     * Reverses encryptData for one line: Base64-decodes the text, runs it through an AES cipher in
     * decrypt mode and turns the bytes into a String with the platform charset. The key must
     * already be padded by checkPass, as decryptLine does. A wrong key can surface as one of the
     * declared cipher exceptions, which processDecryption treats as a key mismatch and answers
     * with a new prompt.
     */
    private static String decrypt(final String encryptedData, final String key)
            throws InvalidKeyException, NoSuchAlgorithmException,BadPaddingException,
            IllegalBlockSizeException,NoSuchPaddingException {
        Key formattedKey = generateKey(key);
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        cipher.init(Cipher.DECRYPT_MODE, formattedKey);
        byte[] decodedValue = DatatypeConverter.parseBase64Binary(encryptedData);
        byte[] decValue = cipher.doFinal(decodedValue);
        return new String(decValue);
    }

    /**
     * Deletes the programs
     */
    public static void deleteProgramData(ContentResolver contentResolver,List<ProgramData> programList) {
        // Collects the ids of all non-null programs whose id is not -1 and passes them as
        // selection arguments with an empty selection, leaving the provider to match them. The
        // array is sized to the whole list, so skipped entries leave null slots at its end; for
        // example ids 4, -1 and 9 send "4", "9" and null.
        if(contentResolver != null && programList != null && programList.size() > 0){
            String[] deleteProgramIdArray = new String[programList.size()];
            int deleteArrayIndex = 0;
            for(ProgramData programData : programList) {
                if(programData != null) {
                    int programId = programData.getProgramId();
                    if(programId != -1) {
                        XLog.i(LOG_TAG,"programId:  ", programId);
                        deleteProgramIdArray[deleteArrayIndex] = String.valueOf(programId);
                        deleteArrayIndex++;
                    }
                }
            }
            XLog.i(LOG_TAG,"Making the call to Program CP to delete the selected programs ");
            contentResolver.delete(CONTENT_URI,"",deleteProgramIdArray);
        }else {
            XLog.e(LOG_TAG, "Error in calling Program CP to create the resource...sContentResolver or programData or appData is null");
        }
    }

    /**
     * Method to edit the existing program.
     * @param isAutoStart stored as the overwrite flag
     */
    public static void editProgram(ContentResolver contentResolver,ProgramData programData,String userId,boolean isAutoStart) {
        // Defaults the reason to a user edit, which the import receiver ignores because it reacts
        // only to the import reason.
        editProgram(contentResolver, programData, userId, isAutoStart, ProgramConstant.PROGRAM_UPDATE_REASON_USER);
    }

    /**
     * Method to edit the existing program.
     * @param isAutoStart stored as the overwrite flag
     * @param editReason
     *              0: usage update
     *              1: Edit program
     *              2: Edit for Import
     */
    public static void editProgram(ContentResolver contentResolver,ProgramData programData,String userId,boolean isAutoStart, int editReason) {
        // Sends one update carrying the program's id, name, icon and launcher info plus an
        // APP_DATA JSON rebuilt from the program. The reason is stored in that JSON as
        // PROGRAM_UPDATE_REASON; ImportAsyncTask's receiver reads an extra of the same name to
        // pick out the edits made for an import. programData itself is changed, since its creator
        // becomes userId.
        if(contentResolver != null && programData != null) {
            XLog.i(LOG_TAG, "Making the call to Program CP to edit the program ");
            ContentValues contentValues = new ContentValues();
            contentValues.put(APP_ID, programData.getAppId());
            contentValues.put(PROGRAM_ID, programData.getProgramId());
            contentValues.put(PROGRAM_NAME, programData.getProgramName());
            contentValues.put(PROGRAM_ICON, programData.getProgramIcon());
            contentValues.put(PROGRAM_LAUNCHER_INFO, programData.getProgramLauncherInfo());
            // A program without app data gets a new empty object, so the JSON fields are still
            // written.
            JSONObject jsonObject = programData.getAppData();
            if(jsonObject == null){
                XLog.i(LOG_TAG,"editProgram >> jsonobj from ProgramData is null, creating new object...  ");
                jsonObject = new JSONObject();
            }
            // Must come before updateJsonObject, which copies the creator id into the JSON.
            programData.setProgramCreatorUserId(userId);
            updateJsonObject(jsonObject, programData);
            try {
                jsonObject.putOpt("PROGRAM_UPDATE_REASON", editReason);
            }catch (JSONException j)  {
                XLog.e(LOG_TAG,"Json exception thrown in setting key-value  in Json object ", j.getMessage());
            }
            contentValues.put(APP_DATA, jsonObject.toString());
            // A private program is stored for its user only
            if(programData.getProgramType() == ProgramConstant.PROGRAM_ACCESS_TYPE_PRIVATE && userId != null && (userId.trim().length() != 0)){
                contentValues.put(USER_ID, userId);
            }else{
                // Reached for every non-private program and for private ones whose user id is null
                // or blank.
                contentValues.put(USER_ID, "");
            }
            // The auto-start state itself travels in the JSON as PROGRAM_AUTO_START; this argument
            // only sets IS_OVERWRITE.
            contentValues.put(IS_OVERWRITE,isAutoStart);

            // No selection is passed, so the values, PROGRAM_ID among them, are all the provider
            // receives to find the row.
            contentResolver.update(CONTENT_URI, contentValues,null,null);
        }else{
            XLog.e(LOG_TAG, "Error in calling Program CP to edit the resource...sContentResolver or programData is null");
        }
    }

    /**
     * Edit the program setting like change the order of the program at UI
     */
    public static void editProgramSetting(ContentResolver contentResolver, String userId, ProgramSetting programSetting) {

        // Updates the setting row with QUERY_TYPE_EDIT_PROGRAM_SETTING, sending the config id
        // obtained from getProgramSetting together with the new order type and order string.
        // saveProgramSetting is the insert counterpart and sends no config id. A null userId is
        // still put into the values.
        if (contentResolver != null && programSetting != null) {
            XLog.i(LOG_TAG, "Making the call to Program CP to edit the program setting");

            ContentValues contentValues = new ContentValues();
            contentValues.put(QUERY_TYPE, QUERY_TYPE_EDIT_PROGRAM_SETTING);
            contentValues.put(USER_ID, userId);
            contentValues.put(CONFIG_ID, programSetting.getConfigId());
            contentValues.put(PROGRAM_ORDER_TYPE,programSetting.getOrderType());
            contentValues.put(PROGRAM_ORDER,programSetting.getProgramOrder());
            contentResolver.update(CONTENT_URI,contentValues,null,null);
        }else{
            XLog.e(LOG_TAG, "Error in calling Program CP to save the program setting...sContentResolver or programSetting is null ",programSetting);
        }
    }

    /**
     * Encrypts one export line with the per-program key padded by checkPass, then Base64-encodes
     * the cipher bytes; that encoding has no line breaks, so the result fits on one line of the
     * file. Any failure, a null key included, is logged and turned into IllegalStateException,
     * which the catch in createExportFile turns into a failed export.
     */
    private static String encryptData(String plainData, String key) {
        String encryptedValue = "";
        try {
            Key formattedKey = generateKey(checkPass(key));
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            cipher.init(Cipher.ENCRYPT_MODE, formattedKey);
            byte[] encryptedByteValue = cipher.doFinal(plainData.getBytes());
            encryptedValue = DatatypeConverter.printBase64Binary(encryptedByteValue);
            return encryptedValue;
        }catch (Exception e){
            XLog.e(LOG_TAG,e.getMessage());
        }
        throw new IllegalStateException("Encryption failed");
    }

    /**
     * Asks the Program CP to export the programs
     */
    @Deprecated
    public static void exportProgram(ContentResolver contentResolver,String exportPath, String fileName){

        XLog.i(LOG_TAG, "Making the call to Program CP to export the program ");
        if(contentResolver != null) {
            XLog.d(LOG_TAG, "CONTENT_URI:  ", CONTENT_URI);
            // The export happens as a side effect of a query: QUERY_TYPE_EXPORT goes in as the
            // selection and the path and file name as its arguments, and the cursor is closed
            // unread.
            Cursor cursor = contentResolver.query(CONTENT_URI,null,QUERY_TYPE_EXPORT, new String[]{exportPath,fileName},null);
            if(cursor != null){
                cursor.close();
            }
        }else{
            XLog.e(LOG_TAG,"Error in exporting program...contentResolver is null");
        }
    }

    /**
     * Export the selected programs to the storage location
     */
    public static void exportProgram(Context context,ContentResolver contentResolver,List<ProgramData> programList,String exportPath, String fileName){

        // Returns at once; ExportAsyncTask does the file work off the main thread and reports
        // through a PROGRAM_EXPORT_STATUS broadcast.
        XLog.i(LOG_TAG, "Method called to export the program, fileName : ", fileName);
        new ExportAsyncTask(context,contentResolver,programList).execute(exportPath,fileName);
    }

    /**
     * The string's bytes in the platform charset become the raw AES key, so their byte length
     * decides the AES key size.
     */
    private static Key generateKey(String key) {
        return new SecretKeySpec(key.getBytes(),ALGORITHM);
    }

    /**
     * Returns null when the text is not a JSON object, so a program row with bad APP_DATA gets
     * null app data rather than being dropped.
     */
    private static JSONObject getJsonObject(String appData) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(appData);
        }catch (JSONException j)   {
            XLog.e(LOG_TAG,"Exception thrown in converting to Json Object", j.getMessage());
        }
        return jsonObject;
    }

    private static ProgramData getProgramDataInstance(String programName, int programId, String userId) {
        return new ProgramData(programName,programId,userId);
    }

    /**
     * Returns the list of the programs read from the cursor
     */
    private static List<ProgramData> getProgramDataList(Cursor cursor) {
        // Walks every row from the first, building one ProgramData per row from the fixed column
        // positions. A row that throws while being read is logged and left out while the loop goes
        // on; for example an application type string that names no ApplicationType constant makes
        // valueOf throw IllegalArgumentException. A null or empty cursor gives an empty list,
        // never null.
        List<ProgramData> programDataList = new ArrayList<>();

        // moveToFirst is called only after the count check, so the do-while body never runs on an
        // empty cursor.
        if(cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    try{
                    String appId = cursor.getString(COLUMN_INDEX_APP_ID);
                    int programId = cursor.getInt(COLUMN_INDEX_PROGRAM_ID);
                    String programName = cursor.getString(COLUMN_INDEX_PROGRAM_NAME);
                    XLog.d(LOG_TAG,"programName :",programName);
                    ProgramData programData = getProgramDataInstance(programName, programId, appId);
                    int programAccessType = cursor.getInt(COLUMN_INDEX_PROGRAM_ACCESS_TYPE);
                    XLog.i(LOG_TAG,"$$$$$$$$$$$$$$$$ programAccessType :",programAccessType);
                    programData.setProgramType(programAccessType);
                    programData.setProgramIcon(cursor.getString(COLUMN_INDEX_PROGRAM_ICON));
                    // Auto start is true only for the exact PROGRAM_AUTO_START_ENABLE value; any
                    // other stored number reads as false.
                    if( cursor.getInt(COLUMN_INDEX_AUTO_START) == ProgramConstant.PROGRAM_AUTO_START_ENABLE){
                        programData.setIsAutoStart(true);
                    }else {
                        programData.setIsAutoStart(false);
                    }
                    programData.setUsedCount(cursor.getLong(COLUMN_INDEX_USED_COUNT));
                    programData.setLastUsed(cursor.getLong(COLUMN_INDEX_LAST_USED));
                    programData.setActionString(cursor.getString(COLUMN_INDEX_INTENT_ACTION));

                    programData.setPath(cursor.getString(COLUMN_BOOKMARK_MENU_PATH));
                    programData.setDetails(cursor.getString(COLUMN_DETAILS));
                    programData.setAppData(getJsonObject(cursor.getString(COLUMN_APP_DATA)));
                    programData.setIntentFilter(cursor.getString(COLUMN_INDEX_INTENT_FILTER));

                    // Likewise only PROGRAM_TYPE_BOOKMARK marks a bookmark; every other program
                    // type reads as not a bookmark.
                    if(cursor.getInt(COLUMN_INDEX_PROGRAM_TYPE) == ProgramConstant.PROGRAM_TYPE_BOOKMARK){
                        programData.setIsBookMark(true);
                    }else {
                        programData.setIsBookMark(false);
                    }
                    String applicationType = cursor.getString(COLUMN_INDEX_APPLICATION_TYPE);
                    XLog.d(LOG_TAG,"applicationType :",applicationType);
                    ApplicationType type = null;
                    // A null or blank application type falls back to Send instead of reaching
                    // valueOf.
                    if(applicationType == null || applicationType.trim().length() == 0) {
                        type = ApplicationType.Send;
                    }else {
                        type = ApplicationType.valueOf(applicationType);
                    }
                    programData.setApplicationType(type);
                    programData.setProgramLauncherInfo(cursor.getString(COLUMN_INDEX_LAUNCHER_INFO));
                    programData.setProgramCreatorUserId(cursor.getString(COLUMN_INDEX_PROGRAM_CREATOR_USER_ID));
                    programData.setCreatedTime(cursor.getLong(COLUMN_INDEX_PROGRAM_CREATION_TIME));
                    programData.setLauncherPackageName(cursor.getString(COLUMN_INDEX_PROGRAM_LAUNCHER_PACKAGE_NAME));
                    programData.setLauncherClassName(cursor.getString(COLUMN_INDEX_PROGRAM_LAUNCHER_CLASS_NAME));
                    programData.setAppResId(cursor.getInt(COLUMN_INDEX_PROGRAM_APP_RES_ID));
                    programDataList.add(programData);
                    }catch (Exception e) {
                        XLog.e(LOG_TAG, "Exception thrown :", e.getMessage());
                    }
                } while (cursor.moveToNext());
        }
        XLog.i(LOG_TAG,"Program size :",programDataList.size());
        return programDataList;
    }

    /**
     * Get the programs from the Program CP
     */
    public static List<ProgramData> getProgramList(ContentResolver contentResolver) {
        // Returns null only when the resolver is null; otherwise it returns the list from
        // getProgramDataList, which is empty when the query finds nothing or gives no cursor. The
        // finally closes the cursor even if the query or the parsing throws.
        Cursor cursor = null;
        List<ProgramData> programDataList = null;
        if(contentResolver != null) {
            XLog.d(LOG_TAG, "CONTENT_URI:  ", CONTENT_URI);
            try {
                cursor = contentResolver.query(CONTENT_URI, null, QUERY_TYPE_GET, null, null);
                programDataList = getProgramDataList(cursor);
            }finally {
                if(cursor != null){
                    cursor.close();
                }
            }
        }else{
            XLog.e(LOG_TAG,"Error in getting program list...contentResolver is null");
        }
        return programDataList;
    }

    /**
     * Reads the cursor from a QUERY_TYPE_GET_PROGRAM_SETTING query into one ProgramSetting. The
     * loop overwrites the same object for each row, so with several rows the last row's values
     * win. Returns null when the resolver is null or the cursor is null or empty, so callers must
     * check the result before reading it.
     */
    public static ProgramSetting getProgramSetting(ContentResolver contentResolver) {

        Cursor cursor = null;
        ProgramSetting programSetting = null;
        if(contentResolver != null) {
            XLog.d(LOG_TAG, "CONTENT_URI:  ", CONTENT_URI);
            try {
                cursor = contentResolver.query(CONTENT_URI, null, QUERY_TYPE_GET_PROGRAM_SETTING, null, null);

                if(cursor != null && cursor.getCount() > 0) {
                    programSetting = new ProgramSetting();
                    cursor.moveToFirst();
                    do {
                        programSetting.setConfigId(cursor.getInt(COLUMN_INDEX_CONFIG_ID));
                        programSetting.setOrderType(cursor.getInt(COLUMN_INDEX_PROGRAM_ORDER_TYPE));
                        programSetting.setProgramOrder(cursor.getString(COLUMN_INDEX_PROGRAM_ORDER));
                    }while(cursor.moveToNext());
                }else{
                    XLog.e(LOG_TAG,"Error in getting program setting...cursor is null or empty");
                }
            }finally {
                if(cursor != null) {

                    cursor.close();
                }
            }
        }else{
            XLog.e(LOG_TAG,"Error in getting program setting...contentResolver is null");
        }
        return programSetting;
    }

    /**
     * Returns the local SD card path
     */
    private static String getSdCardLocation(){
        // Falls back to the fixed SD_CARD_PATH when Environment gives no external storage
        // directory. The result is the base of the download folder used by both import and export.
        String sdCardPath = SD_CARD_PATH;
        if(Environment.getExternalStorageDirectory() != null) {
            sdCardPath = Environment.getExternalStorageDirectory().getPath();
            XLog.i(LOG_TAG, "SD Card Path : ", sdCardPath);
        }
        return sdCardPath;
    }

    /**
     * Returns whether the given file name resolves to a file inside the local download folder
     */
    private static boolean isInDownloadFolder(String fileName) {
        // Resolves both the download folder and the file inside it to canonical paths, which
        // removes . and .. segments and follows symbolic links, then requires the file path to
        // start with the folder path plus a separator. Example: with the folder at
        // /storage/x/Download, list.dat gives /storage/x/Download/list.dat and passes, while
        // ../list.dat gives /storage/x/list.dat and fails. The separator keeps a sibling such as
        // Download2 from matching; an IOException counts as outside.
        try {
            String folderPath = new File(getSdCardLocation() + DOWNLOAD_FOLDER_PATH).getCanonicalPath();
            String filePath = new File(folderPath, fileName).getCanonicalPath();
            return filePath.startsWith(folderPath + File.separator);
        } catch (IOException e) {
            XLog.e(LOG_TAG, "IOException thrown in resolving the file path ", e.getMessage());
            return false;
        }
    }

    /**
     * Only logs the requested location, the import is done by the other importProgram method
     */
    @Deprecated
    public static void importProgram(ContentResolver contentResolver,String cloudPath, String fileName) {

        XLog.i(LOG_TAG, "Called to import from selected location : ",fileName);
    }

    /**
     * Import the program from the storage location
     * @param fileName name of the local copy in the download folder
     * @param cloudPath location of the file to import
     */
    public static void importProgram(Context context,ContentResolver contentResolver,List<ProgramData> programList,String fileName, String cloudPath, String userId) {

        // Checks that fileName stays inside the download folder before it is used to build the
        // local copy's path, then starts ImportAsyncTask with the source location and that path.
        // The task downloads, reads, deletes and imports the file and reports through
        // PROGRAM_IMPORT_STATUS broadcasts. programList is used only for logging, but it must not
        // be null because its size is logged first.
        XLog.i(LOG_TAG, "Called to import from selected location : ",cloudPath);
        XLog.d(LOG_TAG,"program size : ", programList.size());
        // The containment check runs only when both values are non-null; a null cloudPath or
        // fileName reaches the last branch and only logs.
        if(cloudPath != null && fileName != null && !isInDownloadFolder(fileName)) {
            XLog.e(LOG_TAG,"Error in importing the file, fileName is not inside the download folder");
        }else if(cloudPath != null && fileName != null) {
            String destinationPath = getSdCardLocation() + DOWNLOAD_FOLDER_PATH + FILE_SEPERATOR + fileName;
            XLog.i(LOG_TAG,"destinationPath : ",destinationPath);
            new ImportAsyncTask(context,contentResolver,userId).execute(cloudPath,destinationPath);
        }else{
            XLog.e(LOG_TAG,"Error in importing the file mediaPath or fileName is null");
        }
    }

    /**
     * To refresh the list
     */
    public static void refreshProgramList(ContentResolver contentResolver, String userId, String type) {
        // Like the deprecated export, the refresh is triggered by a query with QUERY_TYPE_REFRESH
        // as the selection and the user id and type as its arguments; the cursor is closed without
        // being read.
        Cursor cursor = null;
        if(contentResolver != null) {
            XLog.d(LOG_TAG, "CONTENT_URI:  ", CONTENT_URI);
            cursor = contentResolver.query(CONTENT_URI, null, QUERY_TYPE_REFRESH, new String[]{userId,type}, null);
            if(cursor != null){
                cursor.close();
            }
        }else{
            XLog.e(LOG_TAG,"Error in getting program list...contentResolver is null");
        }
    }

    /**
     * Saves a new program through the Program CP
     * @param isAutoStart stored as the overwrite flag
     */
    public static void saveProgramData(ContentResolver contentResolver,ProgramData programData,String userId,boolean isAutoStart) {
        // Inserts a new program; unlike editProgram it puts no PROGRAM_ID into the values. The
        // creator and the creation time, now in milliseconds, are set on programData before
        // updateJsonObject so both land in the APP_DATA JSON, which is also tagged with the user
        // create reason. PROGRAM_TYPE carries the access type from getProgramType, and APP_RES_ID
        // the app resource id.
        if(contentResolver != null && programData != null) {
            XLog.i(LOG_TAG,"Making the call to CP to save the program : ", programData.getProgramName());
            ContentValues contentValues = new ContentValues();
            contentValues.put(APP_ID, programData.getAppId());
            contentValues.put(PROGRAM_NAME, programData.getProgramName());
            contentValues.put(PROGRAM_ICON,programData.getProgramIcon());
            XLog.i(LOG_TAG,"ProgramLauncherInfo > ",programData.getProgramLauncherInfo());
            contentValues.put(PROGRAM_LAUNCHER_INFO,programData.getProgramLauncherInfo());
            JSONObject jsonObject = programData.getAppData();
            if(jsonObject == null){
                XLog.i(LOG_TAG,"saveProgramData >> jsonobj from OOB is null, creating new object...  ");
                jsonObject = new JSONObject();
            }
            programData.setProgramCreatorUserId(userId);
            programData.setCreatedTime(System.currentTimeMillis());
            updateJsonObject(jsonObject, programData);
            try {
                jsonObject.putOpt("PROGRAM_CREATE_REASON", ProgramConstant.PROGRAM_CREATE_REASON_USER);
            }catch (JSONException j)  {
                XLog.e(LOG_TAG,"Json exception thrown in setting key-value  in Json object ", j.getMessage());
            }
            contentValues.put(APP_DATA, jsonObject.toString());
            // A private program is stored for its user only
            if(programData.getProgramType() == ProgramConstant.PROGRAM_ACCESS_TYPE_PRIVATE && userId != null && (userId.trim().length() != 0)){
                    contentValues.put(USER_ID, userId);
            }else{
                contentValues.put(USER_ID, "");
            }
            contentValues.put(IS_OVERWRITE,isAutoStart);
            contentValues.put(PROGRAM_TYPE,programData.getProgramType());
            contentValues.put(APP_RES_ID,programData.getAppResId());
            XLog.i(LOG_TAG,"programData.getProgramType() :  ",programData.getProgramType());
            XLog.i(LOG_TAG,"programData.getAppResId() :  ",programData.getAppResId());
            contentResolver.insert(CONTENT_URI, contentValues);
        }else{
            XLog.e(LOG_TAG, "Error in calling Program CP to create the resource...sContentResolver or programData or appData is null");
        }
    }

    /**
     * Save the updated programs setting
     * @param setting program order type
     */
    public static void saveProgramSetting(ContentResolver contentResolver, String userId, int setting, JSONObject programOrder) {

        // Inserts a setting row tagged QUERY_TYPE_SAVE_PROGRAM_SETTING, with the order JSON stored
        // in its string form and the setting argument as the order type. Only a null resolver or
        // order stops the call; a null userId is sent as it is.
        if(contentResolver != null && programOrder != null) {
            XLog.i(LOG_TAG,"Making the call to Program CP to save the program setting");
            ContentValues contentValues = new ContentValues();
            contentValues.put(QUERY_TYPE, QUERY_TYPE_SAVE_PROGRAM_SETTING);
            contentValues.put(USER_ID, userId);
            contentValues.put(PROGRAM_ORDER_TYPE,setting);
            contentValues.put(PROGRAM_ORDER,programOrder.toString());
            contentResolver.insert(CONTENT_URI,contentValues);
        }else{
            XLog.e(LOG_TAG, "Error in calling Program CP to save the program setting...sContentResolver or programOrder is null ",programOrder);
        }
    }

    /**
     * Send the broadcast to inform the UI about the status of the import/export program operation
     *
     * @param operationType 7: import, 8: export
     */
    private static void sendBroadcast(Context context, boolean isSuccess, int statusCode, int operationType, int programTotalCount, int programCompletedCount, ApplicationType applicationType){
        // Builds a PROGRAM_EXPORT_STATUS or PROGRAM_IMPORT_STATUS intent with a STATUS string.
        // Failures carry ERROR_STATUS_CODE; import successes carry the total and completed counts,
        // used both for the first announcement with 0 completed and for each progress step. An
        // import limit failure with a known application type also names that type. Any other
        // operation type, or a null context, only logs.
        if(context != null) {
            Intent importBroadcast;
            switch (operationType){
                case ProgramConstant.EXPORT_PROGRAM:
                    importBroadcast = new Intent("PROGRAM_EXPORT_STATUS");
                    if(isSuccess){
                        importBroadcast.putExtra("STATUS", "PROGRAM_EXPORT_SUCCESS");
                    }else{
                        importBroadcast.putExtra("STATUS", "PROGRAM_EXPORT_FAILED");
                        importBroadcast.putExtra("ERROR_STATUS_CODE", statusCode);
                    }
                    context.sendBroadcast(importBroadcast);
                    XLog.i(LOG_TAG,"Broadcast sent for program export..");
                    break;
                case ProgramConstant.IMPORT_PROGRAM:
                    importBroadcast = new Intent("PROGRAM_IMPORT_STATUS");
                    if(isSuccess){
                        importBroadcast.putExtra("STATUS", "PROGRAM_IMPORT_SUCCESS");
                        importBroadcast.putExtra("PROGRAM_IMPORT_TOTAL_COUNT", programTotalCount);
                        importBroadcast.putExtra("PROGRAM_IMPORT_COMPLETED_COUNT", programCompletedCount);
                    }else{
                        importBroadcast.putExtra("STATUS", "PROGRAM_IMPORT_FAILED");
                        importBroadcast.putExtra("ERROR_STATUS_CODE", statusCode);
                        if(statusCode == ProgramConstant.ERROR_STATUS_EXCEEDED && applicationType != null) {
                            importBroadcast.putExtra("LIMIT_EXCEEDED_APPLICATION_TYPE", applicationType.name());
                        }
                    }
                    context.sendBroadcast(importBroadcast);
                    XLog.i(LOG_TAG,"Broadcast sent for program import..");
                    break;
                default:
                    XLog.e(LOG_TAG,"Not provided with proper operation. hence cannot send broadcast");

            }
        }else{
            XLog.e(LOG_TAG,"Issue in sending broadcst,context is null");
        }
    }

    /**
     * Method to communicate with UI and receive the key entered by user for the imported file
     * @param decryptKey key entered by the user
     */
    public static void setImportDecryptKey(String decryptKey){
        // A null key is how the UI cancels: processDecryption sees it once the latch opens and
        // broadcasts ERROR_STATUS_DECRYPT_CANCEL. As in continueImport, the value is stored before
        // countDown.
        sDecryptKey = decryptKey;
        XLog.i(LOG_TAG, "decryptKey received : ",decryptKey != null);
        if(sCountDownLatch != null) {
            sCountDownLatch.countDown();
        }
    }

    /**
     * Update the JSON app data with the values of the program data.
     * @param jsonObject app data to update
     * @param programData data to copy into the app data
     */

    private static void updateJsonObject(JSONObject jsonObject, ProgramData programData) {
        // Writes the program's fields under PROGRAM_* keys with putOpt, which skips a null value
        // and so leaves any earlier value for that key in place. PROGRAM_TYPE is derived from the
        // bookmark flag: a bookmark writes PROGRAM_TYPE_BOOKMARK and every other program
        // PROGRAM_TYPE_FAVORITE. A JSONException stops the remaining puts and is only logged.
        try {
            jsonObject.putOpt("PROGRAM_APP_RES_ID", programData.getAppResId());
            jsonObject.putOpt("PROGRAM_LAUNCHER_PACKAGE_NAME", programData.getLauncherPackageName());
            jsonObject.putOpt("PROGRAM_LAUNCHER_CLASS_NAME", programData.getLauncherClassName());
            jsonObject.putOpt("PROGRAM_CREATION_TIME", programData.getCreatedTime());
            jsonObject.putOpt("PROGRAM_ACCESS_TYPE", programData.getProgramType());
            jsonObject.putOpt("PROGRAM_AUTO_START", programData.isIsAutoStart());
            jsonObject.putOpt("PROGRAM_TYPE",programData.isIsBookMark() ? ProgramConstant.PROGRAM_TYPE_BOOKMARK : ProgramConstant.PROGRAM_TYPE_FAVORITE);
            jsonObject.putOpt("PROGRAM_DETAILS", programData.getDetails());
            jsonObject.putOpt("PROGRAM_LAST_USED", programData.getLastUsed());
            jsonObject.putOpt("PROGRAM_USED_COUNT", programData.getUsedCount());
            jsonObject.putOpt("PROGRAM_INTENT_ACTION", programData.getActionString());
            jsonObject.putOpt("PROGRAM_INTENT_FILTER", programData.getIntentFilter());
            jsonObject.putOpt("PROGRAM_BOOKMARK_MENU_PATH", programData.getPath());
            // Checked first because calling toString on a null type would throw; a null type
            // leaves any existing PROGRAM_APPLICATION_TYPE in the JSON untouched.
            if(programData.getApplicationType() != null) {
                jsonObject.putOpt("PROGRAM_APPLICATION_TYPE", programData.getApplicationType().toString());
            }else{
                XLog.e(LOG_TAG,"Application Type from OOB is null");
            }
            jsonObject.putOpt("PROGRAM_CREATOR_USER_ID", programData.getProgramCreatorUserId());
        }catch (JSONException j)   {
            XLog.e(LOG_TAG,"Json exception thrown in setting key-value  in Json object ", j.getMessage());
        }
    }

    /**
     * Method to update the usage related data (used count and last used time) for the program
     */

    public static void updateRecentAndFrequentData(ContentResolver contentResolver, ProgramData programData,String userId){
        // Bumps the count and stamps the current time on programData itself, then saves through
        // editProgram with the access reason and the overwrite flag off. Example: a program used 4
        // times is stored with a used count of 5. The import receiver ignores these edits because
        // their reason is not the import reason.
        if(programData != null){
            long usedCount = programData.getUsedCount() + 1;
            programData.setUsedCount(usedCount);
            programData.setLastUsed(System.currentTimeMillis());
            ProgramUtil.editProgram(contentResolver, programData, userId, false, ProgramConstant.PROGRAM_UPDATE_REASON_ACCESS);
        }else{
            XLog.e(LOG_TAG,"updateRecentAndFrequentData>> programData is null");
        }
    }

    /**
     * Runs one import: doInBackground downloads and reads the file, then the programs are inserted
     * one at a time. Only the head of mImportProgramList is in flight; each import save or edit
     * status, or a skip, calls updateProgramCountAndProcessNextProgramForImport, which removes the
     * head, reports progress and starts the next. These fields hold that state across the
     * background thread, the receiver and the prompt threads.
     */
    static class ImportAsyncTask extends AsyncTask<String, String, Boolean> {

        private List<ProgramData> mImportProgramList;
        private Context mContext;
        private ContentResolver mContentResolver;
        private String mUserId;
        /**
         * Starts at 1 so the counts cannot match before the file is read; processProgramForImport
         * replaces it with the list size.
         */
        private int mTotalProgramImportCount = 1;
        /**
         * Counts programs finished in any way, whether saved, overwritten, skipped or failed, not
         * only successes.
         */
        private int mProgramImportedCount = 0;
        /**
         * Application types that hit the provider's limit during this import; later programs of
         * these types are skipped without an insert.
         */
        private List<ApplicationType> mLimitExceededApplicationList;


        /**
         * Runs on the main thread for each save or edit status broadcast and acts only on those
         * tagged with the import reason, so user saves and usage edits made meanwhile pass by; a
         * missing reason extra defaults to a non-import reason. Success or an unspecified failure
         * advances to the next program. A duplicate or limit failure must wait for the user, so it
         * moves to its own thread and the main thread stays free while the latch waits.
         */
        private final BroadcastReceiver mProgramBroadCastHandler = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                String status;
                int programCreateReason = 0;
                int programUpdateReason = 0;
                if ("PROGRAM_SAVE_STATUS".equals(action)) {
                    programCreateReason = intent.getIntExtra("PROGRAM_CREATE_REASON", ProgramConstant.PROGRAM_CREATE_REASON_USER);
                    if (programCreateReason == ProgramConstant.PROGRAM_CREATE_REASON_IMPORT) {
                        status = intent.getStringExtra("STATUS");
                        if ("PROGRAM_SAVE_SUCCESS".equals(status)) {
                            XLog.i(LOG_TAG, "Program Saved successfully : ",mProgramImportedCount);
                            updateProgramCountAndProcessNextProgramForImport();
                        } else {
                            int errorCode = intent.getIntExtra("ERROR_STATUS_CODE", ProgramConstant.ERROR_STATUS_UNSPECIFIED);
                            if (errorCode == ProgramConstant.ERROR_STATUS_DUPLICATE) {
                                // Id of the existing program reported as the duplicate, the target
                                // if the user chooses to overwrite; it is 0 when the extra is
                                // missing.
                                int duplicateProgramId = intent.getIntExtra("DUPLICATE_PROGRAM_ID", 0);
                                DuplicateProgramHandlerTask duplicateProgramHandler = new DuplicateProgramHandlerTask();
                                duplicateProgramHandler.setDuplicateProgramId(duplicateProgramId);
                                duplicateProgramHandler.start();
                            } else if(errorCode == ProgramConstant.ERROR_STATUS_EXCEEDED) {
                                new ProgramLimitExceedHandlerTask().start();
                            }else{
                                XLog.e(LOG_TAG,"Failed to save the Program due to unspecified reason");
                                updateProgramCountAndProcessNextProgramForImport();
                            }
                        }
                    }
                } else if("PROGRAM_EDIT_STATUS".equals(action)){
                    // Only edits sent by overWriteProgram carry the import reason. On this path
                    // every error other than a duplicate simply advances to the next program.
                    programUpdateReason = intent.getIntExtra("PROGRAM_UPDATE_REASON", ProgramConstant.PROGRAM_UPDATE_REASON_ACCESS);
                    if (programUpdateReason == ProgramConstant.PROGRAM_UPDATE_REASON_IMPORT){
                        status = intent.getStringExtra("STATUS");
                        if ("PROGRAM_EDIT_SUCCESS".equals(status)) {
                            XLog.i(LOG_TAG,"Program edited successfully");
                            updateProgramCountAndProcessNextProgramForImport();
                        }else{
                            final int errorCode = intent.getIntExtra("ERROR_STATUS_CODE", ProgramConstant.ERROR_STATUS_UNSPECIFIED);
                            if (errorCode == ProgramConstant.ERROR_STATUS_DUPLICATE) {
                                int duplicateProgramId = intent.getIntExtra("DUPLICATE_PROGRAM_ID", 0);
                                DuplicateProgramHandlerTask duplicateProgramHandler = new DuplicateProgramHandlerTask();
                                duplicateProgramHandler.setDuplicateProgramId(duplicateProgramId);
                                duplicateProgramHandler.start();
                            } else {
                                XLog.e(LOG_TAG, "Failed to edit the Program due to unspecified reason");
                                updateProgramCountAndProcessNextProgramForImport();
                            }
                        }
                    }
                }
            }
        };

        ImportAsyncTask() {}

        /**
         * The list of limited types starts empty; mImportProgramList stays null until the file has
         * been read.
         */
        ImportAsyncTask(Context context,ContentResolver contentResolver, String userId){
            this.mContext = context;
            mContentResolver = contentResolver;
            mUserId = userId;
            mLimitExceededApplicationList = new ArrayList<>();
        }

        /**
         * Reads only the first line of the downloaded file to choose the path. For ON it sets up
         * the latch, asks the UI for a key with a PROGRAM_IMPORT_KEY broadcast and blocks in
         * processDecryption on this background thread; any other first line, OFF included, reads
         * the file as plain text. A missing or empty file ends the import with a log and no
         * broadcast.
         */
        private void checkEncryption(String filePath) {
            BufferedReader bufferedReader = null;
            File file;
            Reader fileReader = null;
            try {
                XLog.i(LOG_TAG, "checkencryption >> filePath : ", filePath);
                file = new File(filePath);
                if(file.exists()) {
                    XLog.i(LOG_TAG, "checkencryption >> File exist");
                    fileReader = new FileReader(file);
                    bufferedReader = new BufferedReader(fileReader);
                    String data = bufferedReader.readLine();
                    if(data != null) {
                        if(ENCRYPTION_ON.equals(data)) {
                            XLog.i(LOG_TAG,"Sending broadcast for enctyption key...");
                            Intent importBroadcast = new Intent("PROGRAM_IMPORT_KEY");
                            // Created before the broadcast so a fast key reply finds a latch to
                            // count down.
                            sCountDownLatch = new CountDownLatch(1);
                            mContext.sendBroadcast(importBroadcast);
                            processDecryption(filePath);
                        }else{
                            // A plain read cannot raise the cipher exceptions, so this catch
                            // covers runtime failures; a null list from a bad JSON line still
                            // reaches processProgramForImport, which reports it as unspecified.
                            try {
                                mImportProgramList = readProgramFromImportedFile(filePath, false);
                            }catch (Exception e) {
                                XLog.i(LOG_TAG,"Sending unspecified error broadcast...",e.getMessage());
                                sendBroadcast(mContext,false,ProgramConstant.ERROR_STATUS_UNSPECIFIED,ProgramConstant.IMPORT_PROGRAM,0,0, null);
                                return;
                            }
                            processProgramForImport();
                        }

                    }
                }else{
                    XLog.e(LOG_TAG,"checkencryption >> File doesn't exist");
                }
            } catch (FileNotFoundException e) {
                XLog.e(LOG_TAG,"FileNotFoundException thrown in reading from file ",e.getMessage());
            } catch (IOException e) {
                XLog.e(LOG_TAG,"IOException thrown in reading from file  ",e.getMessage());
            }finally {
                if(bufferedReader != null){
                    try {
                        bufferedReader.close();
                    } catch (IOException e) {
                        XLog.e(LOG_TAG,"IOException thrown in closing  bufferedReader" , e.getMessage());
                    }
                }
                if(fileReader != null){
                    try {
                        fileReader.close();
                    } catch (IOException e) {
                        XLog.e(LOG_TAG,"IOException thrown in closing fileReader " , e.getMessage());
                    }
                }
            }
        }

        /**
         * Inserts one imported program with a blank app id and icon and id 0, everything imported
         * riding in the APP_DATA JSON, tagged with the import create reason and the importing user
         * so the receiver can pick out the resulting save broadcast. With a user, USER_ID is set
         * only for programs whose JSON says private; without one, the JSON is rewritten as public,
         * not read-only and without a creator. Invalid input inserts nothing and advances at once,
         * since no status broadcast would arrive to advance it.
         */
        private void createProgram(ContentResolver contentResolver,String programName,JSONObject jsonObject, boolean isAutoStart) {
            if(contentResolver != null && programName != null && jsonObject != null) {
                XLog.i(LOG_TAG,"Making the call to Program CP to save the program : ", programName);
                ContentValues contentValues = new ContentValues();
                contentValues.put(APP_ID, "");
                contentValues.put(PROGRAM_ID, 0);
                contentValues.put(PROGRAM_NAME, programName);
                contentValues.put(PROGRAM_TYPE,0);
                contentValues.put(IS_AUTO_START,false);
                contentValues.put(PROGRAM_ICON,"");
                try {
                    jsonObject.putOpt("PROGRAM_CREATE_REASON", ProgramConstant.PROGRAM_CREATE_REASON_IMPORT);
                    jsonObject.putOpt("PROGRAM_CREATOR_USER_ID", mUserId);
                }catch (JSONException j)  {
                    XLog.e(LOG_TAG,"Json exception thrown in setting key-value  in Json object ", j.getMessage());
                }
                // Read back from the JSON string after the puts; a JSON without a numeric
                // PROGRAM_ACCESS_TYPE counts as public.
                int programAccessType = getProgramAccessType(jsonObject.toString());
                if(mUserId != null){
                    if(programAccessType == ProgramConstant.PROGRAM_ACCESS_TYPE_PRIVATE){
                        contentValues.put(USER_ID, mUserId);
                    }else{
                        contentValues.put(USER_ID, "");
                    }
                }else{
                    try {
                        // Without a user the program is imported as public
                        jsonObject.putOpt("PROGRAM_ACCESS_TYPE", ProgramConstant.PROGRAM_ACCESS_TYPE_PUBLIC);
                        jsonObject.putOpt("PROGRAM_IS_READ_ONLY", false);
                        jsonObject.putOpt("PROGRAM_CREATOR_USER_ID", "");
                    }catch (JSONException j)   {
                        XLog.e(LOG_TAG,"Json exception thrown in setting key-value  in Json object ", j.getMessage());
                    }
                    contentValues.put(USER_ID,"");
                }
                contentValues.put(APP_DATA, jsonObject.toString());
                // Both callers in this class pass true, so imported inserts always carry the
                // overwrite flag, while IS_AUTO_START above is fixed at false and the auto-start
                // state stays in the JSON.
                contentValues.put(IS_OVERWRITE,isAutoStart);
                contentResolver.insert(CONTENT_URI,contentValues);
            }else{
                XLog.e(LOG_TAG,"Error in calling Program CP to create the program...contentResolver or programName or appData is null");
                updateProgramCountAndProcessNextProgramForImport();
            }
        }

        /**
         * Decrypts one file line with the user's key padded by checkPass. A null line, meaning end
         * of file, stays null so the read loop can stop. sDecryptKey must be non-null here, which
         * processDecryption checks before it reads the file.
         */
        private String decryptLine(String encodedLine)
                throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
                IllegalBlockSizeException, NoSuchPaddingException {
            String decodedLine = null;
            if(encodedLine != null){
                decodedLine = ProgramUtil.decrypt(encodedLine,ProgramUtil.checkPass(sDecryptKey));
            }
            return decodedLine;
        }

        /**
         * Opens the source location as a URL stream through FirebasePerfUrlConnection, which wraps
         * URL.openStream with performance monitoring, and copies it to destinationPath in
         * 1024-byte chunks, flushing after each. An existing file at that path is overwritten from
         * the start because FileOutputStream truncates it. Returns true only when the copy loop
         * reached the end of the stream; every exception is logged and gives false, and the opened
         * streams are closed in finally.
         */
        private static boolean getImportFileFromStorageMedia(String sourceUrl, String destinationPath) {
            boolean isSaved = false;
            InputStream mInputStream;
            BufferedInputStream bufferedInputStream = null;
            OutputStream fileOutputStream = null;
            OutputStream bufferedOutputStream = null;

            try {
                byte data[] = new byte[1024];
                XLog.i(LOG_TAG, "getImportFileFromStorageMedia>> Getting input stream from source file :  ", sourceUrl);
                XLog.i(LOG_TAG, "getImportFileFromStorageMedia>> destinationPath : ", destinationPath);
                // Passing the command as an array hands the path to chmod as one argument with no
                // shell parsing; exec returns without waiting for the command to finish.
                String[] chmodCommand = {"chmod", "777", destinationPath};
                Runtime.getRuntime().exec(chmodCommand);
                URL url = new URL(sourceUrl);
                mInputStream = FirebasePerfUrlConnection.openStream(url);
                if (mInputStream == null) {
                    XLog.e(LOG_TAG, "getImportFileFromStorageMedia>> Issue in saving the file, mInputStream is null");
                } else {
                    XLog.i(LOG_TAG, "getImportFileFromStorageMedia>> Input stream received..");
                    bufferedInputStream = new BufferedInputStream(mInputStream);
                    File dataFile = new File(destinationPath);
                    if (dataFile.createNewFile()) {
                        XLog.i(LOG_TAG, "getImportFileFromStorageMedia>> File didn't exist but created now");
                    } else {
                        XLog.i(LOG_TAG, "getImportFileFromStorageMedia>> File already exist");
                    }
                    fileOutputStream = new FileOutputStream(dataFile);
                    bufferedOutputStream = new BufferedOutputStream(fileOutputStream);
                    // read returns -1 at the end of the stream, which ends the loop; each chunk
                    // writes exactly the count read.
                    int count = bufferedInputStream.read(data);
                    XLog.d(LOG_TAG, "data size :  ", count);
                    long total = count;
                    while (count > -1) {
                        bufferedOutputStream.write(data, 0, count);
                        bufferedOutputStream.flush();
                        count = bufferedInputStream.read(data);
                        total = total + count;
                    }
                    isSaved = true;
                    XLog.i(LOG_TAG, "getImportFileFromStorageMedia>> Saved successfully, total data size : ",total,
                            " bytes");
                }
            } catch (FileNotFoundException e) {
                XLog.e(LOG_TAG,"FileNotFoundException thrown in saving the file ",e.getMessage());
            } catch (IOException e) {
                XLog.e(LOG_TAG,"IOException thrown in saving the file ",e.getMessage());
            } catch (Exception e) {
                XLog.e(LOG_TAG,"Exception thrown in saving the file ",e.getMessage());
            }finally {
                if(bufferedOutputStream != null){
                    try {
                        bufferedOutputStream.close();
                    }catch (IOException e)   {
                        XLog.e(LOG_TAG,"IOException thrown in closing the stream",e.getMessage());
                    }
                }
                if(fileOutputStream != null){
                    try {
                        fileOutputStream.close();
                    }catch (IOException e)   {
                        XLog.e(LOG_TAG,"IOException thrown in closing the stream",e.getMessage());
                    }
                }
                if(bufferedInputStream != null){
                    try {
                        bufferedInputStream.close();
                    }catch (IOException e)   {
                        XLog.e(LOG_TAG,"IOException thrown in closing the stream",e.getMessage());
                    }
                }
            }
            return isSaved;
        }

        /**
         * Returns PROGRAM_ACCESS_TYPE from the JSON text and keeps the public default when the
         * text is null, is not JSON, lacks that key or holds a non-number, since getInt throws
         * JSONException in those cases.
         */
        private static int getProgramAccessType(String jsonString) {
            // Defaults to public
            int programAccessType = ProgramConstant.PROGRAM_ACCESS_TYPE_PUBLIC;
            if(jsonString != null) {
                try {
                    JSONObject object = new JSONObject(jsonString);
                    programAccessType =  object.getInt("PROGRAM_ACCESS_TYPE");
                    XLog.i(LOG_TAG,"programAccessType : ",programAccessType);
                }catch (JSONException j)   {
                    XLog.e(LOG_TAG,"JSONException thrown in getting the program type - private/public  ", j.getMessage());
                }
            }
            return programAccessType;
        }

        /**
         * Points the imported program at the existing id and sends it through editProgram with the
         * import reason and the overwrite flag set, so its result returns as an import edit status
         * that advances the import.
         */
        private void overWriteProgram( ProgramData programData, int existingProgramId) {
            if(mContentResolver != null && programData != null && programData.getProgramName() != null) {
                XLog.i(LOG_TAG, "overWriteProgram >> Called to overwrite the program > ", programData.getProgramName(), " : programId > ",existingProgramId);
                programData.setProgramId(existingProgramId);
                ProgramUtil.editProgram(mContentResolver,programData,mUserId,true,ProgramConstant.PROGRAM_UPDATE_REASON_IMPORT);
            }else{
                XLog.e(LOG_TAG,"Error in calling Program CP to create the program...contentResolver or programName or appData is null");
            }
        }

        /**
         * A two-state loop: state 1 waits on the latch for the user's key and state 2 reads and
         * decrypts the file. A null key cancels with ERROR_STATUS_DECRYPT_CANCEL. A cipher
         * exception in state 2 makes a new latch, reports ERROR_STATUS_DECRYPT_KEY_MISMATCH and
         * returns to state 1, so the user may retry any number of times; any other exception ends
         * the import with only a log. An interrupted wait is logged and the loop goes on with
         * whatever key is stored.
         */
        private void processDecryption(String destinationPath) {
            boolean decryptPass = true;
            int decryptState = 1;
            while(decryptPass) {
                switch (decryptState) {
                    case 1:
                        XLog.i(LOG_TAG, "########## Case 1...");
                        // Wait for the decrypt key entered by the user
                        try {
                            sCountDownLatch.await();
                        } catch (InterruptedException e) {
                            XLog.e(LOG_TAG,"Import program failed, InterruptedException thrown...", e.getMessage());
                        }
                        XLog.i(LOG_TAG,"Decrypt key received from UI continue import..");
                        if(sDecryptKey != null) {
                            decryptState = 2;
                        }else{
                            XLog.i(LOG_TAG,"Decrypt key null hence cancelling the operation.");
                            sendBroadcast(mContext,false,ProgramConstant.ERROR_STATUS_DECRYPT_CANCEL,ProgramConstant.IMPORT_PROGRAM,0,0, null);
                            decryptPass = false;
                        }
                        break;
                    case 2:
                        XLog.i(LOG_TAG, "########## Case 2...");
                        try {
                            mImportProgramList = readProgramFromImportedFile(destinationPath, true);
                            decryptPass = false;
                            processProgramForImport();
                        } catch (Exception e) {
                            XLog.e(LOG_TAG, "Decrypt failed ", e.getMessage());
                            Class<?> exceptionClass = e.getClass();
                            if (exceptionClass.equals(NoSuchAlgorithmException.class) ||
                                    exceptionClass.equals(NoSuchPaddingException.class) ||
                                    exceptionClass.equals(NoSuchPaddingException.class) ||
                                    exceptionClass.equals(InvalidKeyException.class) ||
                                    exceptionClass.equals(IllegalBlockSizeException.class) ||
                                    exceptionClass.equals(BadPaddingException.class)) {
                                XLog.i(LOG_TAG, "Sending ERROR_STATUS_DECRYPT_KEY_MISMATCH broadcast...");
                                sCountDownLatch = new CountDownLatch(1);
                                sendBroadcast(mContext, false, ProgramConstant.ERROR_STATUS_DECRYPT_KEY_MISMATCH, ProgramConstant.IMPORT_PROGRAM, 0, 0, null);
                                decryptPass = true;
                                decryptState = 1;
                            } else {
                                decryptPass = false;
                            }
                        }
                }
            }
        }

        /**
         * Starts the one-by-one insert: records the list size as the total, announces it with a
         * success broadcast whose completed count is 0, registers the receiver and inserts the
         * head. Registration comes before the first insert so its save status is not missed. A
         * null or empty list, or a null resolver, reports ERROR_STATUS_UNSPECIFIED instead.
         */
        private void processProgramForImport() {
            if(mImportProgramList != null && mImportProgramList.size() > 0) {
                XLog.i(LOG_TAG, "Program list created successfully.List size : ",mImportProgramList.size());
                mTotalProgramImportCount = mImportProgramList.size();
                sendBroadcast(mContext,true,0, ProgramConstant.IMPORT_PROGRAM,mTotalProgramImportCount,0, null);
                if(mContentResolver != null) {
                    registerBroadcast();
                    ProgramData programData = mImportProgramList.get(0);
                    if(programData != null) {
                        createProgram(mContentResolver, programData.getProgramName(), programData.getAppData(), true);
                    }else {
                        XLog.e(LOG_TAG, "Failed to import the program, programData is null");
                        updateProgramCountAndProcessNextProgramForImport();
                    }
                }else{
                    XLog.e(LOG_TAG, "Failed to import the program, mContentResolver is null");
                    sendBroadcast(mContext, false, ProgramConstant.ERROR_STATUS_UNSPECIFIED, ProgramConstant.IMPORT_PROGRAM, 0, 0, null);
                }
            }else{
                XLog.e(LOG_TAG,"Failed to import the program, importProgramList is null or empty");
                sendBroadcast(mContext,false,ProgramConstant.ERROR_STATUS_UNSPECIFIED,ProgramConstant.IMPORT_PROGRAM,0,0, null);
            }
            // Unregisters only if the counts already match here. Example: a one-program list whose
            // head is null is counted by updateProgramCountAndProcessNextProgramForImport, which
            // unregisters; the counts are then 1 and 1, and the repeated unregisterReceiver throws
            // IllegalArgumentException, which this catch absorbs.
            if(mProgramImportedCount == mTotalProgramImportCount) {
                try {
                    mContext.unregisterReceiver(mProgramBroadCastHandler);
                } catch (IllegalArgumentException e) {
                    XLog.e(LOG_TAG, "Illegal argument exception :", e);
                }
            }
        }

        /**
         * Skips the flag line, then turns each later line into a ProgramData: the text before the
         * first five-space run is the name, the text after it is the JSON app data, and access
         * type, bookmark and auto-start come from that JSON. Lines that split into fewer than two
         * parts are ignored. Returns null for a missing file or any JSON error, so one bad line
         * voids the whole list, and the list read so far on an I/O error. Cipher exceptions from
         * decryptLine propagate to the caller.
         */
        private List<ProgramData> readProgramFromImportedFile(String filePath,boolean isEncrypted) throws InvalidKeyException, NoSuchAlgorithmException,
                BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
            XLog.i(LOG_TAG,"readProgramFromImportedFile >> filePath : ",filePath, ", isEncrypted: ",isEncrypted);
            BufferedReader bufferedReader = null;
            File file = null;
            Reader fileReader = null;
            List<ProgramData> programDataList = null;
            try {
                file = new File(filePath);
                if(file.exists()) {
                    XLog.i(LOG_TAG, "readProgramFromImportedFile >> File exist");
                    fileReader = new FileReader(file);
                    bufferedReader = new BufferedReader(fileReader);
                    programDataList = new ArrayList<>();
                    String data;
                    // The first line only holds the encryption flag
                    bufferedReader.readLine();
                    data = bufferedReader.readLine();
                    if(isEncrypted){
                        data = decryptLine(data);
                    }
                    ProgramData programData = null;
                    while(data != null) {
                        // Example: the line made of Scan A, five spaces and {...} splits into Scan
                        // A and the JSON text; any further parts are dropped.
                        String[] array = data.split(EMPTY_STRING_FIVE_SPACE);
                        if(array != null && array.length > 1) {
                            XLog.d(LOG_TAG,"readProgramFromImportedFile >> array size : ",array.length);
                            XLog.i(LOG_TAG,"readProgramFromImportedFile >> programName : ",array[0]);
                            programData = new ProgramData(array[0],0,null);
                            JSONObject jsonObject = new JSONObject(array[1]);
                            programData.setAppData(jsonObject);
                            programData.setProgramType(jsonObject.getInt("PROGRAM_ACCESS_TYPE"));
                            // optInt and optBoolean give 0 and false when the key is missing,
                            // whereas a missing PROGRAM_ACCESS_TYPE makes getInt above throw and
                            // voids the list.
                            int type = jsonObject.optInt("PROGRAM_TYPE");
                            XLog.d(LOG_TAG,"programType :  ",type);
                            if(type == ProgramConstant.PROGRAM_TYPE_BOOKMARK){
                                programData.setIsBookMark(true);
                            }
                            boolean isAutoStart = jsonObject.optBoolean("PROGRAM_AUTO_START");
                            XLog.d(LOG_TAG,"isAutoStart :  ",isAutoStart);
                            programData.setIsAutoStart(isAutoStart);
                            programDataList.add(programData);
                        }
                        data = bufferedReader.readLine();
                        if(isEncrypted){
                            data = decryptLine(data);
                        }
                    }
                }else{
                    XLog.e(LOG_TAG,"readProgramFromImportedFile >> File doesn't exist");
                    return null;

                }
            } catch (FileNotFoundException e) {
                XLog.e(LOG_TAG,"FileNotFoundException thrown in reading from file ",e.getMessage());
            } catch (IOException e) {
                XLog.e(LOG_TAG,"IOException thrown in reading from file  ",e.getMessage());
            } catch (JSONException e) {
                XLog.e(LOG_TAG,"JSONException thrown in reading from file  ",e.getMessage());
                programDataList = null;
            } finally {
                if(bufferedReader != null){
                    try {
                        bufferedReader.close();
                    } catch (IOException e) {
                        XLog.e(LOG_TAG,"IOException thrown in closing  bufferedReader" , e.getMessage());
                    }
                }
                if(fileReader != null){
                    try {
                        fileReader.close();
                    } catch (IOException e) {
                        XLog.e(LOG_TAG,"IOException thrown in closing fileReader " , e.getMessage());
                    }
                }
            }
            // Reached after a normal read and after a caught I/O or JSON error, so the downloaded
            // copy is removed; a propagating cipher exception skips this, which keeps the file for
            // the decryption retry.
            if(file != null && file.exists()) {
                boolean deleted = file.delete();
                XLog.i(LOG_TAG, "File deleted status : ", deleted);
            }
            return programDataList;
        }

        /**
         * Listens for both statuses because new programs report as saves and overwritten
         * duplicates report as edits.
         */
        private void registerBroadcast() {
            IntentFilter filter = new IntentFilter("PROGRAM_SAVE_STATUS");
            filter.addAction("PROGRAM_EDIT_STATUS");
            mContext.registerReceiver(mProgramBroadCastHandler, filter);
        }

        /**
         * Runs off the main thread because it blocks until the user answers the duplicate prompt
         * through continueImport. Overwrite edits the program at the head of the list, the one
         * whose insert failed, into the existing id; any other answer skips that program and
         * advances.
         */
        private class DuplicateProgramHandlerTask extends Thread {

            int mDuplicateProgramId = 0;

            private void processDuplicateProgram(int duplicateProgramId) {
                    XLog.i(LOG_TAG, "Duplicate program found, sending broadcast to OOB for user confirmation to overwrite or skip");
                    // A fresh latch for each prompt, made before the broadcast, because a
                    // CountDownLatch can be released only once.
                    sCountDownLatch = new CountDownLatch(1);
                    sendBroadcast(mContext,false,ProgramConstant.ERROR_STATUS_DUPLICATE,ProgramConstant.IMPORT_PROGRAM,0,0, null);
                    try {
                        sCountDownLatch.await();
                    } catch (InterruptedException e) {
                        XLog.e(LOG_TAG,"Failed to import the program, InterruptedException thrown...", e.getMessage());
                    }
                    XLog.i(LOG_TAG,"User response received for duplicate program ", sSelectedImportOption);
                    if(sSelectedImportOption == ProgramConstant.PROGRAM_IMPORT_OPTION_OVERWRITE) {
                        ProgramData programData = mImportProgramList.get(0);
                        overWriteProgram(programData,duplicateProgramId);
                    }else{
                        updateProgramCountAndProcessNextProgramForImport();
                    }
                }

            @Override
            public void run() {
                processDuplicateProgram(mDuplicateProgramId);
            }

            void setDuplicateProgramId(int duplicateProgramId){
                mDuplicateProgramId = duplicateProgramId;
            }
        }

        /**
         * Also blocks on its own thread for the user's answer. The application type of the program
         * that hit the limit is recorded so later programs of that type are skipped; the cancel
         * answer ends the import instead.
         */
        private class ProgramLimitExceedHandlerTask extends Thread {

            private void processProgramLimitExceeded() {
                XLog.i(LOG_TAG, "Number of Programs exceeded the limit, sending broadcast to OOB for user confirmation to continue or cancel");
                ApplicationType limitExceededAppType = ApplicationType.Send;
                // With an empty list the type falls back to Send and nothing is recorded.
                if(mImportProgramList.size() > 0){
                    ProgramData tempProgramData = mImportProgramList.get(0);
                    limitExceededAppType = tempProgramData.getApplicationType();
                    XLog.i(LOG_TAG, "Programs exceeded the allowed limit for applicationType > ", limitExceededAppType);
                    mLimitExceededApplicationList.add(limitExceededAppType);
                }
                sCountDownLatch = new CountDownLatch(1);
                sendBroadcast(mContext,false,ProgramConstant.ERROR_STATUS_EXCEEDED,ProgramConstant.IMPORT_PROGRAM,0,0, limitExceededAppType);
                try {
                    sCountDownLatch.await();
                } catch (InterruptedException e) {
                    XLog.e(LOG_TAG,"Failed to import the program, InterruptedException thrown...", e.getMessage());
                }
                XLog.i(LOG_TAG,"User response received for program limit exceeded ", sSelectedImportOption);
                // Cancels the rest of the import
                if(sSelectedImportOption == ProgramConstant.PROGRAM_IMPORT_LIMIT_EXCEED_OPTION_CANCEL) {
                    // Setting the count one short of the total lets the following update call
                    // reach the total and unregister. Example: with 5 programs, cancelling sets
                    // the count to 4, the update makes it 5 and the last progress broadcast
                    // reports 5 of 5.
                    mProgramImportedCount = mTotalProgramImportCount - 1;
                    mImportProgramList.clear();
                    mLimitExceededApplicationList.clear();
                }
                updateProgramCountAndProcessNextProgramForImport();
            }

            @Override
            public void run() {
                processProgramLimitExceeded();
            }
        }

        /**
         * Finishes the head program: counts it, removes it and broadcasts progress, then either
         * unregisters the receiver or inserts the next program. A next program that is null or of
         * a type already over its limit is counted and skipped by calling this method again, so a
         * run of skipped programs recurses once per program until one is inserted or the list
         * empties.
         */
        private void updateProgramCountAndProcessNextProgramForImport(){
            mProgramImportedCount++;
            if(mImportProgramList.size() > 0){
                mImportProgramList.remove(0);
            }
            XLog.i(LOG_TAG, "Sending broadcast for program import: ",mProgramImportedCount);
            sendBroadcast(mContext,true,0, ProgramConstant.IMPORT_PROGRAM,mTotalProgramImportCount,mProgramImportedCount, null);
            // The empty-list test also ends a cancelled import, whose list was cleared, and the
            // last program of a normal run.
            if(mProgramImportedCount == mTotalProgramImportCount || mImportProgramList.size() == 0) {
                mContext.unregisterReceiver(mProgramBroadCastHandler);
            }else{
                ProgramData programData = null;
                if(mImportProgramList.size() > 0) {
                    programData = mImportProgramList.get(0);
                }
                XLog.d(LOG_TAG, "Program Data : ", programData," list > ",mLimitExceededApplicationList);
                if(programData != null && !mLimitExceededApplicationList.contains(programData.getApplicationType())) {
                    XLog.i(LOG_TAG, "Application Type : ", programData.getApplicationType());
                    createProgram(mContentResolver, programData.getProgramName(), programData.getAppData(), true);
                }else{
                    XLog.e(LOG_TAG,"Failed to import the program, programData is null or already exceeded the limit");
                    updateProgramCountAndProcessNextProgramForImport();
                }
            }
        }

        /**
         * params[0] is the source location and params[1] the local path, as passed by
         * importProgram. The whole import, prompts included, starts on this background thread;
         * nothing in this class reads the returned value, and the result reaches the UI only
         * through broadcasts.
         */
        @Override
        protected Boolean doInBackground(String... params) {
            if(params != null) {
                if (params.length > 1) {
                    boolean isSuccess = getImportFileFromStorageMedia(params[0], params[1]);
                    if (isSuccess) {
                        XLog.i(LOG_TAG, "File successfully saved from external storage to SD card.");
                        checkEncryption(params[1]);
                    } else {
                        XLog.e(LOG_TAG, "Failed to save the file from external storage to SD card.");
                    }
                }
            }
            return Boolean.TRUE;
        }

    }

    /**
     * Writes the export file locally, uploads it through the resource manager chosen for the
     * target location, deletes the local copy and, in onPostExecute, reports the upload's response
     * code.
     */
    static class ExportAsyncTask extends AsyncTask<String, String, Boolean>{

        /**
         * Programs to export, written in list order.
         */
        List<ProgramData> mImportProgramList;
        private ContentResolver mContentResolver;
        /**
         * Stays 0 unless storeResource runs, so an export that never reached the upload reports
         * failure with status code 0.
         */
        int mResponseCode = 0;
        private Context mContext;
        /**
         * Set by createExportFile when writing throws, so a partly written file is not uploaded.
         */
        private boolean mExportFailed = false;

        ExportAsyncTask() {}

        ExportAsyncTask(Context context,ContentResolver contentResolver, List<ProgramData> programList) {
            mContext = context;
            mContentResolver = contentResolver;
            mImportProgramList = programList;
        }

        /**
         * Writes Download/fileName.dat under the SD card location: a first line of ON or OFF, then
         * one line per program of its name, five spaces and its app data JSON, whole-line
         * encrypted with the program's own key when isEncrypted is set. Import decrypts every line
         * with the one key the user enters, so a file reads back when all programs share the first
         * program's encryption setting and key. Any exception marks the export failed, and the
         * writers are closed in finally.
         */
        private void createExportFile(List<ProgramData> programList, String fileName) {
            FileWriter fileWriter = null;
            BufferedWriter bufferedWriter = null;
            File file = null;
            try{
                XLog.i(LOG_TAG, "Creating export file in local SD card...");
                String destinationFolder = getSdCardLocation() + DOWNLOAD_FOLDER_PATH;
                File folder = new File(destinationFolder);
                if(!folder.exists()){
                    XLog.i(LOG_TAG, "Folder doesn't exist creating the folder...");
                    // mkdir creates only the last folder, so the SD card location itself must
                    // already exist.
                    boolean createFolderStatus = folder.mkdir();
                    if(createFolderStatus){
                        XLog.i(LOG_TAG, "Folder created");
                    }else{
                        XLog.e(LOG_TAG, "Failed to create the folder");
                    }
                }else{
                    XLog.i(LOG_TAG, "Folder already exist");
                }
                String filePath = getFilePath(fileName);
                XLog.i(LOG_TAG,"filePath : ",filePath);
                file = new File(filePath);
                // An existing file is reused and FileWriter truncates it, so an older export of
                // the same name is replaced.
                boolean isFileCreated = file.createNewFile();
                if(isFileCreated){
                    XLog.i(LOG_TAG,"File didn't exist but created now");
                }else{
                    XLog.i(LOG_TAG,"File already exist");
                }
                fileWriter = new FileWriter(file);
                bufferedWriter = new BufferedWriter(fileWriter);
                String data;
                StringBuilder stringBuilder = new StringBuilder();
                boolean isEncryptionLineAdded = false;
                for (ProgramData programData : programList) {
                    // The flag line comes from the first program's setting alone; the two checks
                    // write it once, before that program's line.
                    boolean isEncrypted = programData.isEncrypted();
                    String key = null;
                    if(isEncrypted) {
                        if(!isEncryptionLineAdded){
                            bufferedWriter.write(ENCRYPTION_ON);
                            bufferedWriter.newLine();
                            isEncryptionLineAdded = true;
                        }
                    }
                    if(!isEncrypted){
                        if(!isEncryptionLineAdded){
                            bufferedWriter.write(ENCRYPTION_OFF);
                            bufferedWriter.newLine();
                            isEncryptionLineAdded = true;
                        }
                    }
                    stringBuilder.append(programData.getProgramName());
                    stringBuilder.append(EMPTY_STRING_FIVE_SPACE);
                    JSONObject jsonObject = programData.getAppData();
                    // A program with no app data still gets its name and separator, which on
                    // import splits into one part, because split drops trailing empty strings, and
                    // is skipped.
                    if(jsonObject != null){
                        stringBuilder.append(jsonObject.toString());
                    }
                    if(isEncrypted) {
                        key = programData.getEncryptionKey();
                        data = encryptData(stringBuilder.toString(),key);
                    }else{
                        data = stringBuilder.toString();
                    }
                    bufferedWriter.write(data);
                    bufferedWriter.newLine();
                    // Cleared so each program's line starts from empty text.
                    stringBuilder.setLength(0);
                }
            } catch (FileNotFoundException e) {
                XLog.e(LOG_TAG,"FileNotFoundException thrown in creating file ",e.getMessage());
                mExportFailed = true;
            } catch (IOException e) {
                XLog.e(LOG_TAG,"IOException thrown in creating file  ",e.getMessage());
                mExportFailed = true;
            }catch (Exception e){
                XLog.e(LOG_TAG,"Exception thrown in creating file  ",e.getMessage());
                mExportFailed = true;
            }
            finally {
                if(bufferedWriter != null){
                    try {
                        bufferedWriter.close();
                    } catch (IOException e) {
                        XLog.e(LOG_TAG,"IOException thrown in creating socket ",e.getMessage());
                    }
                }
                if(fileWriter != null){
                    try {
                        fileWriter.close();
                    } catch (IOException e) {
                        XLog.e(LOG_TAG,"IOException thrown in creating socket ",e.getMessage());
                    }
                }
            }
        }

        /**
         * The same path serves writing and the existence check after it, and it matches the name
         * that doInBackground checks with isInDownloadFolder.
         */
        private String getFilePath(String fileName) {
            return ProgramUtil.getSdCardLocation() + DOWNLOAD_FOLDER_PATH + FILE_SEPERATOR + fileName + ".dat";
        }

        /**
         * params[0] is the upload folder and params[1] the file name without the .dat suffix. The
         * name is checked with the suffix added, matching the path getFilePath builds. After a
         * write without failure, the target becomes the folder plus the name run through
         * FileUtil.encode plus .dat, and the local copy is deleted whether or not a resource
         * manager was found.
         */
        @Override
        protected Boolean doInBackground(String... params) {
            if(params != null){
                if(params.length > 1) {
                    String filePathOnCloud = params[0];
                    String fileName = params[1];
                    if(fileName == null || !isInDownloadFolder(fileName + ".dat")) {
                        XLog.e(LOG_TAG,"Failed to export the program, fileName is not inside the download folder");
                    }else if(mImportProgramList != null && mImportProgramList.size() > 0) {
                        XLog.i(LOG_TAG,"programDataList size : ",mImportProgramList.size());
                        createExportFile(mImportProgramList,params[1]);
                        String filePathInLocalSdCard = getFilePath(fileName);
                        File file = new File(filePathInLocalSdCard);
                        if(file.exists() && file.length() > -1 && !mExportFailed) {
                            XLog.i(LOG_TAG,"Export file is created, now saving the file to storage location : ",filePathOnCloud);
                            // Only the name part is encoded; the folder part from params[0] is
                            // used as given.
                            filePathOnCloud = filePathOnCloud + FILE_SEPERATOR + FileUtil.encode(fileName) + ".dat";
                            IResourceManager resourceManager = WcpResourceManager.getResourceManger(mContentResolver, filePathOnCloud);
                            // Without a resource manager nothing is uploaded and mResponseCode
                            // stays 0, which onPostExecute reports as a failure.
                            if (resourceManager != null) {
                                mResponseCode = resourceManager.storeResource(filePathInLocalSdCard, filePathOnCloud, null);
                            }
                            boolean deleted = file.delete();
                            XLog.i(LOG_TAG, "File deleted status : ", deleted);
                        }else{
                            XLog.e(LOG_TAG,"Export file is not created or invalid");
                        }
                    }else{
                        XLog.e(LOG_TAG,"Failed to export the program,programDataList is null or empty");
                    }
                }
            }
            return Boolean.TRUE;
        }

        /**
         * Runs on the main thread after doInBackground. Only a 201 from storeResource counts as
         * success; otherwise the response code is sent as the error status, 0 when no upload
         * happened.
         */
        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            boolean isSuccess = false;
            if(mResponseCode == WEBDAV_RESPONSE_CODE_CREATE_SUCCESS){
                XLog.i(LOG_TAG,"Exported file is saved to external storage");
                isSuccess = true;
            }else{
                XLog.e(LOG_TAG,"Failed to save the exported file to external storage");
            }
            sendBroadcast(mContext,isSuccess,mResponseCode,ProgramConstant.EXPORT_PROGRAM,0,0,null);
        }
    }
}

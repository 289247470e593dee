package com.sec.android.ngen.common.alib.systemcommon.constants;

import android.content.ContentResolver;
import android.net.Uri;

/**
 * Final, so no class can extend it; every member is static and reached through the class name.
 */
public final class ACPConstants {

    // **************************************************
    // Event Type Intent : When ACP status changed Intent:ACP_SYNC_COMPLETED_SUCCESSFULLY
    // **************************************************
    // Event intent name
    public static final String ACP_SYNC_COMPLETED_SUCCESSFULLY = "ACP_SYNC_COMPLETED_SUCCESSFULLY";

    // Event type Intent response return name

    /**
     * EventType
     */
    public static final String EVENT_TYPE = "EventType";

    // This the unique name of the content provider
    public static final String AUTHORITY = "com.sec.android.common.alib.acp.provider.AddressContentProvider";

    /**
     * MIME type for a result with many rows: the platform's directory cursor base type, a slash,
     * then a vendor suffix.
     */
    public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.samsung.up";

    /**
     * Single-row counterpart of CONTENT_TYPE; it uses the item cursor base type with the same
     * suffix, so the two differ only before the slash.
     */
    public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE
            + "/vnd.samsung.up";

    /**
     * Text pieces joined into SQL and selection strings, and the raw values behind the three enums
     * below.
     */
    public static class StringConstants {
        public static final String APP_NAME = "ACP";

        public static final String UNKNOWN_COLUMNS_IN_PROJECTION = "Unknown columns in projection";

        public static final String MEMBERS_SEPARATOR = "#";

        public static final String EQUALS_SPACE_BOTHSIDE = " = ";

        public static final String NOT_EQUALS_SPACE_BOTHSIDE = " != ";

        public static final String EQUALS = "=";

        /**
         * Same text as DB.GROUP_ID followed by '=' with no spaces, so appending an id gives a
         * complete selection such as GroupId=5.
         */
        public static final String GROUP_ID = "GroupId=";

        public static final String APOSTROPHE = "'";

        /**
         * Ends inside an open single quote: the caller must append the table name and then
         * APOSTROPHE, e.g. TABLE_QUERY + "entry" + APOSTROPHE ends in where tbl_name = 'entry'.
         */
        public static final String TABLE_QUERY = "select DISTINCT tbl_name from sqlite_master "
                + "where tbl_name = '";

        /**
         * Has no trailing space, so a space must come before the table name that follows, as in
         * SELECT_QUERY + " " + DB.TABLE_AB.
         */
        public static final String SELECT_QUERY = "select count(*) from";

        /**
         * The trailing space lets a table name be appended directly.
         */
        public static final String DROP_TABLE_IF_EXISTS = "DROP TABLE IF EXISTS ";

        /**
         * FolderCreationCycle.NONE takes its text from this constant.
         */
        public static final String NONE = "";

        // Checks if the id is greater then minus one for querying certain kind of queries.

        public static final String GREATER_THAN_MINUS_ONE = " >  -1 ";

        public static final String AND = " & ";

        public static final String OR = " or ";

        /**
         * Opens a parenthesised list; the caller appends the values and the closing parenthesis.
         */
        public static final String IN = " IN (";

        public static final String BODY_RESPONSE_COUNT = "body/responseCount";

        // Ascending sort order suffix for cursor queries
        public static final String SORT_ASC = " ASC";

        /**
         * EVERY_DAY, EVERY_MONTH and EVERY_YEAR back the FolderCreationCycle constants; fromString
         * matches these exact, case-sensitive strings.
         */
        public static final String EVERY_DAY = "cfpBasedOnDayOfDate";

        public static final String EVERY_MONTH = "cfpBasedOnMonthOfDate";

        public static final String EVERY_YEAR = "cfpBasedOnYearOfDate";

        /**
         * OVERWRITE, CHANGE_NAME and CANCEL back the FilePolicy constants of the same names.
         */
        public static final String OVERWRITE = "cfpOverwrite";

        public static final String CHANGE_NAME = "cfpChangeName";

        public static final String CANCEL = "cfpCancel";

        /**
         * AUTO, ANONYMOUS, PROMPT and SINGLE_SIGN_ON back the LoginType constants; the stored text
         * differs from the constant name, e.g. AUTO is stored as laExistingCredentials.
         */
        public static final String AUTO = "laExistingCredentials";

        public static final String ANONYMOUS = "laAnonymous";

        public static final String PROMPT = "laExplicit";

        public static final String SINGLE_SIGN_ON = "";

        /**
         * Booleans as text, for places that store or compare them as strings.
         */
        public static final String TRUE = "true";

        public static final String FALSE = "false";

    }

    /**
     * Database file name, schema version, table names and the column or key names used in rows and
     * change requests.
     */
    public static class DB {

        public static final String DB_TAG = "DBENTRY";

        public static final String TABLE_ENTRY = "entry";

        public static final String TABLE_AB = "ab";

        public static final String TABLE_BOOKMARK = "bookmark";

        /**
         * The provider path in IndivSpeedKeys.CONTENT_URI is indivSpeedkeys, not this table name,
         * so neither can be derived from the other.
         */
        public static final String TABLE_INDIV_SPEED_KEYS = "indiv_speed_keys";

        public static final String DATABASE_NAME = "AddressBook.db";

        public static final int DATABASE_VERSION = 2;

        public static final String STORAGE_MEDIA_NAME = "storageMediaName";

        public static final String STORAGE_MEDIA_PATH = "storageMediaPath";

        public static final String REMOVE_FROM_ALL = "removeFromAll";

        public static final String REMOVE_ALL_MEMBERS = "removeAllMembers";

        public static final String REMOVE_ALL_FIELDS = "removeAllFields";

        /**
         * Same text as the platform's BaseColumns._ID, the standard row id column.
         */
        public static final String COLUMN_ID = "_id";

        public static final String NAME = "Name";

        /**
         * Stored under the text "Fax"; the constant name and the key differ.
         */
        public static final String PHONE_NUMBER = "Fax";

        public static final String EMAIL = "Email";

        public static final String FAVORITE = "isfavorite";

        public static final String RESOURCEID = "ResourceID";

        public static final String IS_PUBLIC = "isPublic";

        public static final String STATUS = "status";

        // Following fields used for address book definitions
        public static final String GROUP_ID = "GroupId";

        public static final String NO_OF_MEMBERS = "NoOfMembers";

        public static final String IFAX = "Ifax";

        public static final String MEMBER_OF = "memberOf";

        public static final String MEMBERS = "members";

        public static final String MEMBERS_TO_REMOVE = "membersToRemove";

        public static final String MEMBERS_TO_ADD = "membersToAdd";

        public static final String FIELD_TO_ADD_OR_REPLACE = "fieldsToAddOrReplace";

        public static final String FIELDS_TO_REMOVE = "fieldsToRemove";

        /**
         * The fn keys and the Is...Present keys below pair up for fax, email, FTP and SMB;
         * FN_NAME, FN_IFAX and FN_SPEED_KEY have no Is...Present partner.
         */
        public static final String FN_NAME = "fnName";

        public static final String FN_EMAIL = "fnEmail";

        public static final String FN_FAX = "fnFax";

        public static final String FN_FTP = "fnFtp";

        public static final String FN_SMB = "fnSmb";

        public static final String IS_FAX_PRESENT = "IsFaxPresent";

        public static final String IS_FTP_PRESENT = "IsFtpPresent";

        public static final String IS_SMB_PRESENT = "IsSmbPresent";

        public static final String IS_EMAIL_PRESENT = "IsEmailPresent";

        public static final String FN_IFAX = "fnInternetFax";

        public static final String FN_SPEED_KEY = "fnSpeedkey";

        public static final String SPEEDKEY = "speedKey";

        public static final String IS_GROUP = "isGroup";

        // Column names for the address book table
        public static final String[] AB_COLUMNS = new String[] {
                "rid", "name", "readOnly", "addressBookType", "serverName", "availableSpeedKeys",
                "importDataSourceCap"
        };

        /**
         * AB_RESOURCEID through AB_IMPORT_DATASRC_CAP repeat, in the same order, the seven names
         * in AB_COLUMNS, so a rename must be made in both places.
         */
        public static final String AB_RESOURCEID = "rid";

        public static final String AB_NAME = "name";

        public static final String AB_READ_ONLY = "readOnly";

        public static final String AB_TYPE = "addressBookType";

        public static final String AB_SERVER_NAME = "serverName";

        public static final String AB_AVAILABLE_SK = "availableSpeedKeys";

        public static final String AB_IMPORT_DATASRC_CAP = "importDataSourceCap";

        /**
         * The key text differs from the constant name: ENTRIES_TO_REMOVE holds
         * entriesToRemoveFrom.
         */
        public static final String ENTRIES_TO_REMOVE = "entriesToRemoveFrom";

        public static final String ENTRIES_TO_ADD_TO = "entriesToAddTo";

        // Intent property
        public static final String AB_SERVICE_AVAILABLE_INTENT = "com.dab.abServiceAvailable";

        // Intent
        public static final String AB_SERVICE_INTENT = "com.dab.serviceAvailable";

        // ACTION
        public static final String AB_SERVICE_AVAILABLE_ACTION = "com.sec.android.action.ABSERVICE";

        // Returnable intent for ab service
        public static final String AB_SERVICE_AVAILABLE = "isAbServiceAvailable";

        /*
         * Below fields specific for FTP and SMB destinations
         */

        public static final String FTP_ADDRESS = "FTPAddress";

        /**
         * FTP and SMB keys mirror each other field by field (address, user name, password, file
         * path and name, port, login type); SMB_DOMAIN has no FTP partner, and although the
         * constant names differ (FTP_LOGIN_TYPE, SMB_LOG_IN_TYPE) both keys spell LogIn.
         */
        public static final String FTP_USERNAME = "FTPName";

        public static final String FTP_PASSWD = "FTPPassword";

        public static final String FTP_FILE_PATH = "FTPFilePath";

        public static final String FTP_FILE_NAME = "FTPFileName";

        public static final String FTP_PORT = "FTPPort";

        public static final String FTP_LOGIN_TYPE = "FTPLogInType";

        public static final String SMB_ADDRESS = "SMBAddress";

        public static final String SMB_DOMAIN = "SMBDomain";

        public static final String SMB_USERNAME = "SMBName";

        public static final String SMB_PASSWD = "SMBPassword";

        public static final String SMB_FILE_NAME = "SMBFileName";

        public static final String SMB_FILE_PATH = "SMBFilePath";

        public static final String SMB_PORT = "SMBPort";

        public static final String SMB_LOG_IN_TYPE = "SMBLogInType";

        public static final String FTP_FOLDER_LOGIN_NAME = "FTPLoginName";

        public static final String SMB_FOLDER_LOGIN_NAME = "SMBLoginName";

        public static final String FTP_FOLDER_CREATION_CYCLE = "FTPFolderCreationCycle";

        public static final String FTP_GROUP_FOR_MULTIPLE_FILES = "FTPGroupForMultipleFiles";

        public static final String FTP_FOLDER_POLICY = "FTPFolderPolicy";

        public static final String FTP_FILING_POLICY = "FTPFilingPolicy";

        public static final String SMB_FOLDER_CREATION_CYCLE = "SMBFolderCreationCycle";

        public static final String SMB_GROUP_FOR_MULTIPLE_FILES = "SMBGroupForMultipleFiles";

        public static final String SMB_FOLDER_POLICY = "SMBFolderPolicy";

        public static final String SMB_FILING_POLICY = "SMBFilingPolicy";

    }

    public static class IndivSpeedKeys {
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
                + "/indivSpeedkeys");

        /**
         * The key text is plain "id", not the "_id" of DB.COLUMN_ID.
         */
        public static final String INDIV_SK_ID = "id";

    }

    /**
     * Path segment entry; Entries below uses entries, so the two resolve to different provider
     * paths.
     */
    public static class Entry {
        /**
         * The content:// style URL for this table
         */
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/entry");

    }

    public static class Entries {
        /**
         * The content:// style URL for this table
         */
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/entries");
    }

    public static class Event {

        /**
         * The content:// style URL for this table
         */
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/event");

        /**
         * Key for event content values, separate from the EVENT_TYPE intent key at the top.
         */
        public static final String CV_EVENT_KEY = "cv_event_key";

    }

    /**
     * Content address with the path import, built like the other holders.
     */
    public static class Import {

        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/import");
    }

    /**
     * Maps each folder creation cycle to its StringConstants text.
     */
    public enum FolderCreationCycle {
        NONE(StringConstants.NONE),
        EVERY_DAY(StringConstants.EVERY_DAY),
        EVERY_MONTH(StringConstants.EVERY_MONTH),
        EVERY_YEAR(StringConstants.EVERY_YEAR);

        /**
         * Not final, and each enum constant exists once per process, so a value set here is seen
         * by every caller.
         */
        private String mValue;

        FolderCreationCycle(String value) {
            mValue = value;
        }

        /**
         * Linear scan over values() with case-sensitive equals; null input or text matching no
         * constant gives null. Example: "cfpBasedOnMonthOfDate" returns EVERY_MONTH,
         * "cfpbasedonmonthofdate" returns null.
         */
        public static FolderCreationCycle fromString(String value) {
            if (value != null) {
                for (FolderCreationCycle freqCycle : FolderCreationCycle.values()) {
                    if (freqCycle.mValue.equals(value)) {
                        return freqCycle;
                    }
                }
            }
            return null;
        }

        public String getValue() {
            return mValue;
        }

        /**
         * Changes the shared constant, so later fromString calls match the new text and no longer
         * the old one.
         */
        public void setValue(String value) {
            mValue = value;
        }
    }

    /**
     * Same lookup pattern as FolderCreationCycle, over three policy strings.
     */
    public enum FilePolicy {
        CHANGE_NAME(StringConstants.CHANGE_NAME),
        CANCEL(StringConstants.CANCEL),
        OVERWRITE(StringConstants.OVERWRITE);

        private String mValue;

        FilePolicy(String value) {
            mValue = value;
        }

        /**
         * Returns the first constant whose text equals value exactly, e.g. "cfpCancel" gives
         * CANCEL; null or unknown text gives null.
         */
        public static FilePolicy fromString(String value) {
            if (value != null) {
                for (FilePolicy policy : FilePolicy.values()) {
                    if (policy.mValue.equals(value)) {
                        return policy;
                    }
                }
            }
            return null;
        }

        public String getValue() {
            return mValue;
        }

        /**
         * Alters the constant for the whole process, changing what fromString accepts.
         */
        public void setValue(String value) {
            mValue = value;
        }
    }

    /**
     * Text to be read back with fromString must come from getValue(), since fromString never
     * matches name(): "AUTO" gives null, "laExistingCredentials" gives AUTO.
     */
    public enum LoginType {
        AUTO(StringConstants.AUTO),
        ANONYMOUS(StringConstants.ANONYMOUS),
        PROMPT(StringConstants.PROMPT),
        SINGLE_SIGN_ON(StringConstants.SINGLE_SIGN_ON);

        private String mValue;

        LoginType(String value) {
            mValue = value;
        }

        /**
         * Checks the four constants in declaration order and returns the first match; null or
         * unmatched input yields null.
         */
        public static LoginType fromString(String value) {
            if (value != null) {
                for (LoginType loginType : LoginType.values()) {
                    if (loginType.mValue.equals(value)) {
                        return loginType;
                    }
                }
            }
            return null;
        }

        public String getValue() {
            return mValue;
        }

        /**
         * Same process-wide effect as the other enums' setValue.
         */
        public void setValue(String value) {
            mValue = value;
        }
    }
}

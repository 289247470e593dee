/*
 * Holds shared program vocabulary as compile-time constants: string keys, integer operation codes,
 * status codes, option values, and two nested classes of broadcast names and configuration keys.
 * Nothing here holds state or behaviour, so the file sets no call order. Java inlines static final
 * primitives and Strings into every class that reads them, so a changed value only takes effect
 * once those readers are recompiled. Most string values equal their field names, which lets a key
 * be found by searching for either form.
 */
package com.sec.android.ngen.common.alib.systemcommon.program;

public class ProgramConstant
{
    /**
     * These keys carry their own field names as values, so a renamed constant whose string is kept
     * stays compatible with stored or sent data.
     */
    public static final String PROGRAM_ORDER = "PROGRAM_ORDER";
    public static final String PROGRAM_ORDER_TYPE = "PROGRAM_ORDER_TYPE";
    public static final String DUPLICATE_PROGRAM_ID = "DUPLICATE_PROGRAM_ID";
    public static final String IS_OVERWRITE = "IS_OVERWRITE";
    public static final String IS_WITH_RECIPIENTS = "IS_WITH_RECIPIENTS";
    public static final String PROGRAM_DATA = "PROGRAM_DATA";
    public static final String PROGRAM_SETTING = "PROGRAM_SETTING";
    public static final String CONFIGURATION = "CONFIGURATION";
    public static final String APP_RES_ID = "APP_RES_ID";
    public static final String MEDIA_PATH = "MEDIA_PATH";
    public static final String MEDIA_NAME = "MEDIA_NAME";
    public static final String PROGRAM_EDIT = "PROGRAM_EDIT";
    public static final String PROGRAM_COUNT = "PROGRAM_COUNT";
    public static final String PROGRAM_NAME = "PROGRAM_NAME";
    /**
     * The value differs from the field name, so a text search for PROGRAM_INTENT will not find
     * code that writes the literal string.
     */
    public static final String PROGRAM_INTENT = "PROGRAM_HANDLER_INTENT_SERVICE";
    public static final String PROGRAM_DELETE_COUNT = "PROGRAM_DELETE_COUNT";
    public static final String PROGRAM_LIST = "PROGRAM_LIST";
    /**
     * Includes the leading dot, so it is appended directly to a base name: "list" +
     * IMPORT_EXPORT_FILE_EXTENSION gives "list.dat".
     */
    public static final String IMPORT_EXPORT_FILE_EXTENSION = ".dat";

    public static final String PROGRAM_RES_ID = "PROGRAM_RES_ID";
    public static final String USER_RES_ID = "USER_RES_ID";

    /**
     * Operation codes are spread over several groups but together use each value from 1 to 11
     * exactly once, so a new operation needs 12 or higher to stay distinct from all of them.
     */
    public static final int COUNT_PROGRAM = 5;
    public static final int DELETE_PROGRAM = 6;
    public static final int IMPORT_PROGRAM = 7;
    public static final int EXPORT_PROGRAM = 8;

    public static final int EDIT_PROGRAM = 4;
    public static final int EDIT_PROGRAM_SETTING = 11;

    public static final int READ_PROGRAM_META_DATA = 1;
    public static final int READ_PROGRAM_DATA = 2;
    public static final int SAVE_PROGRAM_DATA = 3;
    public static final int SAVE_PROGRAM_SETTING = 9;
    public static final int READ_PROGRAM_SETTING = 10;

    /**
     * DUPLICATE, EXCEEDED and DECRYPT_KEY_MISMATCH are single bits, but UNSPECIFIED (0x00030000)
     * equals DUPLICATE | EXCEEDED and DECRYPT_CANCEL (0x00050000) equals DUPLICATE |
     * DECRYPT_KEY_MISMATCH; a test like (code & ERROR_STATUS_DUPLICATE) != 0 is also true for
     * both, so only equality tells these codes apart.
     */
    public static final int ERROR_STATUS_DUPLICATE = 0x00010000;
    public static final int ERROR_STATUS_EXCEEDED = 0x00020000;
    public static final int ERROR_STATUS_DECRYPT_KEY_MISMATCH = 0x00040000;
    public static final int ERROR_STATUS_DECRYPT_CANCEL = 0x00050000;
    public static final int ERROR_STATUS_UNSPECIFIED = 0x00030000;
    public static final int ERROR_CODE = 191919;

    /**
     * Keys for values that travel with a status result; like the keys above, each string equals
     * its field name.
     */
    public static final String STATUS = "STATUS";
    public static final String ERROR_STATUS_CODE = "ERROR_STATUS_CODE";
    public static final String RESULT_RECEIVER = "RESULT_RECEIVER";
    public static final String CALLING_PACKAGE = "CALLING_PACKAGE";
    public static final String OPERATION_TYPE = "OPERATION_TYPE";
    /**
     * Order types are numbered 1 to 3, with the third, PROGRAM_ORDER_TYPE_CUSTOMIZABLE, declared
     * further down; a new order type needs a value outside these three.
     */
    public static final int PROGRAM_ORDER_TYPE_APPLICATION = 2;
    public static final int PROGRAM_ORDER_TYPE_ALPHABETICAL = 1;

    /**
     * Both import choices share one number range: overwrite or skip takes 0 and 1, and the
     * limit-exceeded choice takes 2 and 3, so one int can hold either kind without two meanings
     * colliding.
     */
    public static final int PROGRAM_IMPORT_OPTION_OVERWRITE = 0;
    public static final int PROGRAM_IMPORT_OPTION_SKIP = 1;
    public static final int PROGRAM_IMPORT_LIMIT_EXCEED_OPTION_CANCEL = 2;
    public static final int PROGRAM_IMPORT_LIMIT_EXCEED_OPTION_CONTINUE = 3;

    /**
     * Create and update reasons are separate scales: import is 0 as a create reason but 2 as an
     * update reason, while user is 1 in both, so a value must be read against the set it belongs
     * to.
     */
    public static final int PROGRAM_CREATE_REASON_IMPORT = 0;
    public static final int PROGRAM_CREATE_REASON_USER = 1;

    public static final int PROGRAM_UPDATE_REASON_ACCESS = 0;
    public static final int PROGRAM_UPDATE_REASON_USER = 1;
    public static final int PROGRAM_UPDATE_REASON_IMPORT = 2;


    /**
     * These two-state sets each use 0 for bookmark, off, disabled or private and 1 for the other
     * state.
     */
    public static final int PROGRAM_TYPE_BOOKMARK = 0;
    public static final int PROGRAM_TYPE_FAVORITE = 1;


    public static final int PROGRAM_READ_ONLY_OFF = 0;
    public static final int PROGRAM_READ_ONLY_ON = 1;

    public static final int PROGRAM_AUTO_START_DISABLE = 0;
    public static final int PROGRAM_AUTO_START_ENABLE = 1;

    public static final int PROGRAM_CREATED_CODE = 10102;

    public static final String PROGRAM_EMPTY_STRING = "";

    public static final int PROGRAM_ACCESS_TYPE_PRIVATE = 0;
    public static final int PROGRAM_ACCESS_TYPE_PUBLIC = 1;


    public static final int PROGRAM_ORDER_TYPE_CUSTOMIZABLE = 3;

    public static final String   LIMIT_EXCEEDED_APPLICATION_TYPE = "LIMIT_EXCEEDED_APPLICATION_TYPE";

    public static final String USER_ID = "USER_ID";

    public static final String APP_ID = "APP_ID";

    public static final String APPLICATION_TYPE = "APPLICATION_TYPE";




    /**
     * Broadcast names grouped per operation as SUCCESS, FAILED and STATUS strings; the count group
     * has no STATUS entry, and the import group adds keys for the import key, the total and
     * completed counts, and a program id.
     */
    public static final class Broadcasts
    {
        public static final String PROGRAM_METADATA_FETCH_SUCCESS = "PROGRAM_METADATA_FETCH_SUCCESS";
        public static final String PROGRAM_METADATA_FETCH_FAILED = "PROGRAM_METADATA_FETCH_FAILED";
        public static final String PROGRAM_METADATA_FETCH_STATUS = "PROGRAM_METADATA_FETCH_STATUS";

        public static final String PROGRAM_SAVE_SUCCESS = "PROGRAM_SAVE_SUCCESS";
        public static final String PROGRAM_SAVE_FAILED = "PROGRAM_SAVE_FAILED";
        public static final String PROGRAM_SAVE_STATUS = "PROGRAM_SAVE_STATUS";

        public static final String PROGRAM_EDIT_SUCCESS = "PROGRAM_EDIT_SUCCESS";
        public static final String PROGRAM_EDIT_FAILED = "PROGRAM_EDIT_FAILED";
        public static final String PROGRAM_EDIT_STATUS = "PROGRAM_EDIT_STATUS";

        public static final String PROGRAM_FETCH_SUCCESS = "PROGRAM_FETCH_SUCCESS";
        public static final String PROGRAM_FETCH_FAILED = "PROGRAM_FETCH_FAILED";
        public static final String PROGRAM_FETCH_STATUS = "PROGRAM_FETCH_STATUS";

        public static final String PROGRAM_DELETE_SUCCESS = "PROGRAM_DELETE_SUCCESS";
        public static final String PROGRAM_DELETE_FAILED = "PROGRAM_DELETE_FAILED";
        public static final String PROGRAM_DELETE_STATUS = "PROGRAM_DELETE_STATUS";

        public static final String PROGRAM_READ_SETTING_STATUS = "PROGRAM_READ_SETTING_STATUS";
        public static final String PROGRAM_READ_SETTING_SUCCESS = "PROGRAM_READ_SETTING_SUCCESS";
        public static final String PROGRAM_READ_SETTING_FAILED = "PROGRAM_READ_SETTING_FAILED";

        public static final String PROGRAM_EXPORT_SUCCESS = "PROGRAM_EXPORT_SUCCESS";
        public static final String PROGRAM_EXPORT_FAILED = "PROGRAM_EXPORT_FAILED";
        public static final String PROGRAM_EXPORT_STATUS = "PROGRAM_EXPORT_STATUS";

        public static final String COUNT_SUCCESS = "COUNT_SUCCESS";
        public static final String COUNT_FAILED = "COUNT_FAILED";

        public static final String PROGRAM_IMPORT_FAILED = "PROGRAM_IMPORT_FAILED";
        public static final String PROGRAM_IMPORT_SUCCESS = "PROGRAM_IMPORT_SUCCESS";
        public static final String PROGRAM_IMPORT_STATUS = "PROGRAM_IMPORT_STATUS";
        public static final String PROGRAM_IMPORT_KEY = "PROGRAM_IMPORT_KEY";
        public static final String PROGRAM_IMPORT_TOTAL_COUNT = "PROGRAM_IMPORT_TOTAL_COUNT";
        public static final String PROGRAM_IMPORT_COMPLETED_COUNT = "PROGRAM_IMPORT_COMPLETED_COUNT";
        /**
         * Declared in this nested class rather than at top level, so callers reference it as
         * Broadcasts.PROGRAM_ID.
         */
        public static final String PROGRAM_ID = "PROGRAM_ID";
    }

    /**
     * Schema IDs here are dotted names, while the stored field names that follow repeat their own
     * constant names.
     */
    public static final class ConfigKeys
    {
        public static final String CONFIG_SCHEMA_ID_PROGRAM = "com.samsung.xoa.program";
        public static final String CONFIG_SCHEMA_ID_PROGRAM_BOOKMARK = "com.samsung.xoa.program.bookmark";
        public static final String CONFIG_SCHEMA_ID_PROGRAM_LAYOUT = "com.samsung.xoa.layout";

        /**
         * Lowercase, unlike every other value in this class.
         */
        public static final String CONFIG_NAME_PROGRAM_LAYOUT = "programs";
        public static final String PROGRAM_BOOKMARK_MENU_PATH = "PROGRAM_BOOKMARK_MENU_PATH";

        /**
         * Several field names here add a PROGRAM_ prefix to a top-level key of similar name, for
         * example PROGRAM_APP_RES_ID against APP_RES_ID and PROGRAM_SETTING_ORDER_TYPE against
         * PROGRAM_ORDER_TYPE; the strings differ, so one set cannot stand in for the other.
         */
        public static final String PROGRAM_CREATOR_USER_ID = "PROGRAM_CREATOR_USER_ID";
        public static final String PROGRAM_ACCESS_TYPE = "PROGRAM_ACCESS_TYPE";
        public static final String PROGRAM_USED_COUNT = "PROGRAM_USED_COUNT";
        public static final String PROGRAM_LAST_USED = "PROGRAM_LAST_USED";
        public static final String PROGRAM_INTENT_FILTER = "PROGRAM_INTENT_FILTER";
        public static final String PROGRAM_INTENT_ACTION = "PROGRAM_INTENT_ACTION";
        public static final String PROGRAM_LAUNCHER_CLASS_NAME = "PROGRAM_LAUNCHER_CLASS_NAME";
        public static final String PROGRAM_LAUNCHER_PACKAGE_NAME = "PROGRAM_LAUNCHER_PACKAGE_NAME";
        public static final String PROGRAM_APPLICATION_TYPE = "PROGRAM_APPLICATION_TYPE";
        public static final String PROGRAM_IS_READ_ONLY = "PROGRAM_IS_READ_ONLY";
        public static final String PROGRAM_AUTO_START = "PROGRAM_AUTO_START";
        public static final String PROGRAM_UPDATE_REASON = "PROGRAM_UPDATE_REASON";
        public static final String PROGRAM_CREATE_REASON = "PROGRAM_CREATE_REASON";
        public static final String PROGRAM_TYPE = "PROGRAM_TYPE";
        public static final String   PROGRAM_APP_RES_ID = "PROGRAM_APP_RES_ID";
        public static final String PROGRAM_DETAILS = "PROGRAM_DETAILS";
        public static final String   PROGRAM_SETTING_ORDER_TYPE = "PROGRAM_SETTING_ORDER_TYPE";
        public static final String   PROGRAM_SETTING_ORDER = "PROGRAM_SETTING_ORDER";

        public static final String PROGRAM_CREATION_TIME = "PROGRAM_CREATION_TIME";
    }

}

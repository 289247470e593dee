/*
 * Gathers account lookups, column and MIME-type names, content URIs, broadcast intents and
 * update-operation keys for an address-book content provider with the authority
 * com.sec.android.ngen.addressbook. Each of the three static lookups asks the AccountManager for
 * an account. One scans accounts of type com.uab.account for a Google-tagged one; the other two
 * delegate to AAUtil, passing the printer from LSMContentProviderHelper. Each lookup logs its
 * outcome and may return null. The nested classes hold only constants, except RequestBroadcasts,
 * which builds and reads intents for the Google account setup action, and the content URIs are
 * assembled from the authority plus path strings declared at the end of the class.
 */
package com.sec.android.ngen.common.alib.systemcommon.acp;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;

import com.sec.android.ngen.common.alib.systemcommon.lsmcp.helper.LSMContentProviderHelper;
import com.sec.android.ngen.common.alib.systemcommon.util.AAUtil;

import net.obsalio.ui.local.android.lib.common.log.XLog;

public class AcpContactsContract {

    /**
     * User-data key read from each com.uab.account account; an account matches when its value
     * under this key equals UAB_ACCOUNT_TYPE_GOOGLE.
     */
    private static final String UAB_ACCOUNT_TYPE = "UAB_ACCOUNT_TYPE";
    private static final String UAB_ACCOUNT_TYPE_GOOGLE = "UAB_ACCOUNT_TYPE_GOOGLE";
    private static final String UAB_ACCT_TYPE = "com.uab.account";
    private static final String LOG_TAG = "AcpContactsContract";

    /**
     * Returns the first com.uab.account account tagged as Google, or null; "No account exists" is
     * logged only when the array is null or empty, so accounts that exist without a Google tag
     * return null silently.
     */
    public static Account getGoogleAccount(Context context) {

        AccountManager am = (AccountManager) context.getSystemService(Context.ACCOUNT_SERVICE);
        Account account = null;
        Account[] accounts;
        accounts = am.getAccountsByType(UAB_ACCT_TYPE);

        if (accounts != null && accounts.length > 0) {
            for (int i = 0; i < accounts.length; i++) {
                Account tempAccount = accounts[i];
                // The constant sits on the left so that an account with no user data under this
                // key yields null and compares false instead of throwing.
                if (UAB_ACCOUNT_TYPE_GOOGLE.equals(am.getUserData(tempAccount, UAB_ACCOUNT_TYPE))) {
                    account = tempAccount;
                    XLog.i(LOG_TAG, "Google account found in search");
                    // Stops at the first match, so with two Google-tagged accounts the one earlier
                    // in the AccountManager array is returned.
                    break;
                }
            }
        } else {
            XLog.i(LOG_TAG, "No account exists");
        }
        return account;
    }

    public static Account getPrivateXUPAccount(Context context) {
        AccountManager accountManager = (AccountManager) context.getSystemService(Context.ACCOUNT_SERVICE);
        // The result is returned unchanged, null included; callers must handle null, since this
        // method only logs the failure.
        Account userAccount = AAUtil.getUserAccountForDAB(accountManager, LSMContentProviderHelper.getPrinter(context),
                context);
        if (userAccount != null) {
            // The user account name passes through AAUtil.extractLoggableUserAccount before
            // logging, while the device account name below is logged as it is.
            XLog.i(LOG_TAG, "User account extracted:", AAUtil.extractLoggableUserAccount(userAccount.name), ",type:",
                    userAccount.type);
        } else {
            XLog.e(LOG_TAG, "User account is null, sync cannot proceed");
        }
        return userAccount;
    }

    public static Account getPublicXUPAccount(Context context) {
        AccountManager accountManager = (AccountManager) context.getSystemService(Context.ACCOUNT_SERVICE);
        // Same pattern as the user lookup but through AAUtil.getDeviceAccount, which takes no
        // context; a null result is logged as an error and still returned.
        Account deviceAccount = AAUtil.getDeviceAccount(accountManager, LSMContentProviderHelper.getPrinter(context));
        if (deviceAccount != null) {
            XLog.i(LOG_TAG, "Device account extracted:", deviceAccount.name, ",type:",
                    deviceAccount.type);
        } else {
            XLog.e(LOG_TAG, "device account is null, sync cannot proceed");
        }
        return deviceAccount;
    }

    /**
     * Data-row column names; several kinds reuse data1, so the meaning of a column depends on the
     * row's MIME type, e.g. data1 is a display name under the name type but a number under
     * phone_v2.
     */
    public static class CommonDataKinds {
        public static class Name {
            public static final String DISPLAY_NAME = "data1";
            public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/name";
        }

        public static class Number {
            public static final String NUMBER = "data1";
            public static final String TYPE = "data2";
            public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/phone_v2";
            /**
             * Value stored in the TYPE column (data2) for numbers treated as fax.
             */
            public static final int FAX_TYPE = 13;
        }

        public static class Email {
            public static final String EMAIL = "data1";
            public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/email_v2";
        }

        public static class GroupMembership {
            public static final String GROUP_ROW_ID = "data1";
            public static final String GROUP_SOURCE_ID = "group_sourceid";
            public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/group_membership";
        }
    }

    /**
     * Raw-contact column names; FAVORITE reads the starred column.
     */
    public static class ContactDetails {
        public static final String FAVORITE = "starred";
        public static final String COUNT = "_count";
        public static final String SOURCE_ID = "sourceid";
        public static final String ID = "_id";
        public static final String CONTACT_ID = "contact_id";
        public static final String TIMES_CONTACTED = "times_contacted";
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/raw_contact";
    }

    /**
     * Group column names, several mapped onto existing group columns: IS_PUBLIC reads system_id
     * and SPEED_KEY reads notes.
     */
    public static class Groups {
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/group";
        public static final String SOURCE_ID = "sourceid";
        public static final String IS_PUBLIC = "system_id";
        public static final String ID = "_id";
        public static final String TITLE = "title";
        public static final String SPEED_KEY = "notes";
        public static final String SUMMARY_COUNT = "summ_count";
        public static final String FAVORITES = "favorites";
    }

    /**
     * Under the mfp_generic_fields MIME type, data1 to data5 carry these five values; the same
     * data columns mean FTP or SMB settings under other types, so rows must be filtered on
     * MIME_TYPE.
     */
    public static class XupContactParams {
        public static final String SPEED_KEY = "data1";
        public static final String UP_RESOURCE_ID = "data2";
        public static final String IS_PUBLIC = "data3";
        public static final String IFAX = "data4";
        public static final String DISPLAY_NAME_ALTERNATIVE = "data5";
        public static final String CONTENT_ITEM_TYPE = "vnd.sec.cursor.item/mfp_generic_fields";
    }

    public static class IFax {
        public static final String IFAX = "data1";
        public static final String CONTENT_ITEM_TYPE = "vnd.sec.cursor.item/iFax";
    }

    /**
     * FTP settings occupy data1 to data11 of a row stored under the website item MIME type.
     */
    public static class FTPParams {
        public static final String FTP_ADDRESS = "data1";
        public static final String FTP_PORT = "data2";
        public static final String FTP_LOGIN_TYPE = "data3";
        public static final String FTP_USERNAME = "data4";
        public static final String FTP_PASSWD = "data5";
        public static final String FTP_FILE_PATH = "data6";
        public static final String FTP_FILE_NAME = "data7";
        public static final String FTP_FILING_POLICY = "data8";
        public static final String FTP_FOLDER_LOGIN_NAME = "data9";
        public static final String FTP_FOLDER_CREATION_CYCLE = "data10";
        public static final String FTP_GROUP_FOR_MULTIPLE_FILES = "data11";
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/website";
    }

    /**
     * SMB settings occupy data1 to data12, one more column than FTP because of SMB_DOMAIN, under
     * the smb MIME type.
     */
    public static class SMBParams {
        public static final String SMB_ADDRESS = "data1";
        public static final String SMB_PORT = "data2";
        public static final String SMB_LOG_IN_TYPE = "data3";
        public static final String SMB_USERNAME = "data4";
        public static final String SMB_PASSWD = "data5";
        public static final String SMB_DOMAIN = "data6";
        public static final String SMB_FILE_PATH = "data7";
        public static final String SMB_FILE_NAME = "data8";
        public static final String SMB_FILING_POLICY = "data9";
        public static final String SMB_FOLDER_LOGIN_NAME = "data10";
        public static final String SMB_FOLDER_CREATION_CYCLE = "data11";
        public static final String SMB_GROUP_FOR_MULTIPLE_FILES = "data12";
        public static final String CONTENT_ITEM_TYPE = "vnd.sec.cursor.item/smb";
    }

    public static class ContentEndPointUri {
        public static final String PROVIDER_AUTHORITY = "com.sec.android.ngen.addressbook";

        public static class Query {
            /**
             * The query URIs point at the platform ContactsContract providers rather than this
             * authority, and search reuses the raw-contacts-entity URI unchanged.
             */
            public static final Uri QUERY_GROUP_CONTENT_URI = ContactsContract.Groups.CONTENT_URI;
            public static final Uri QUERY_INDIVIDUAL_CONTENT_URI = ContactsContract.RawContactsEntity.CONTENT_URI;
            public static final Uri QUERY_SEARCH_URI = QUERY_INDIVIDUAL_CONTENT_URI;
        }

        public static class Entries {
            public static final Uri CONTENT_URI = Uri.parse("content://" + PROVIDER_AUTHORITY + "/" + AcpContactsContract.ENTRIES);
        }

        public static class Entry {
            /**
             * Uses the literal path entry with no id segment, unlike ENTRY_ID below, which adds
             * /#.
             */
            public static final Uri CONTENT_URI = Uri.parse("content://" + PROVIDER_AUTHORITY + "/entry");
        }

        public static class IndivSpeedKeys {
            public static final Uri CONTENT_URI = Uri.parse("content://" + PROVIDER_AUTHORITY + "/" + AcpContactsContract.INDIV_SPEED_KEYS);
            public static final String INDIV_SK_ID = "id";
            public static final String FROM = "from";
            public static final String TO = "to";
        }

        public static class LdapAbId {
            public static final Uri CONTENT_URI = Uri.parse("content://" + PROVIDER_AUTHORITY + "/" + AcpContactsContract.LDAP_ID);
        }

        public static class LdapSearch {
            public static final Uri CONTENT_URI = Uri.parse("content://" + PROVIDER_AUTHORITY + "/" + AcpContactsContract.LDAP_SEARCH);
        }

        public static class AbServiceAvailable {
            public static final Uri CONTENT_URI = Uri.parse("content://" + PROVIDER_AUTHORITY + "/" + AcpContactsContract.AB_SERVICE_AVAILABLE);
        }
    }

    /**
     * Setup and logout broadcasts share one action and differ only in the GOOGLE_USER_LOGOUT
     * extra; FLAG_INCLUDE_STOPPED_PACKAGES lets receivers in stopped packages get them too.
     */
    public static class RequestBroadcasts {
        private static final String GOOGLE_USER_LOGOUT = "GOOGLE_USER_LOGOUT";
        private static final String GOOGLE_ACCOUNT_SETUP_ACTION = "com.sec.android.action.GOOGLE_USER_ACCOUNT_SETUP";

        /**
         * Copies every extra in userConfig.getData() into the intent; userConfig must not be null.
         */
        public static Intent getGoogleAccountSetupBcIntent(AddressBookUserConfig userConfig) {
            Intent intent = new Intent(GOOGLE_ACCOUNT_SETUP_ACTION);
            intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            intent.putExtras(userConfig.getData());
            return intent;
        }

        /**
         * Carries only the GOOGLE_USER_LOGOUT extra set to true, so receivers of the shared action
         * must test isGoogleUserLogoutIntent before treating an intent as a setup.
         */
        public static Intent getGoogleAccountLoggedOffBcIntent(String accountName) {
            Intent intent = new Intent(GOOGLE_ACCOUNT_SETUP_ACTION);
            intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            intent.putExtra(GOOGLE_USER_LOGOUT, true);
            return intent;
        }

        public static boolean isGoogleUserLogoutIntent(Intent intent) {
            // Defaults to false when the extra is absent, so setup intents read as not-logout
            // unless userConfig's data itself holds that key set to true.
            return intent.getBooleanExtra(GOOGLE_USER_LOGOUT, false);
        }
    }

    /**
     * String keys for update requests; the sending and receiving sides must use these same
     * constants, since the values are plain names.
     */
    public static class UpdateOperationContract {
        public static final String FN_NAME = "fnName";
        public static final String FN_EMAIL = "fnEmail";
        public static final String FN_FAX = "fnFax";
        public static final String FN_FTP = "fnFtp";
        public static final String FN_SMB = "fnSmb";
        public static final String FN_SPEED_KEY = "fnSpeedkey";

        public static final String MEMBERS_TO_ADD = "membersToAdd";
        public static final String MEMBERS_TO_REMOVE = "membersToRemove";
        public static final String FIELD_TO_ADD_OR_REPLACE = "fieldsToAddOrReplace";
        public static final String FIELDS_TO_REMOVE = "fieldsToRemove";
        public static final String REMOVE_ALL_MEMBERS = "removeAllMembers";
        public static final String ENTRIES_TO_ADD_TO = "entriesToAddTo";
        public static final String ENTRIES_TO_REMOVE = "entriesToRemoveFrom";
        public static final String REMOVE_ALL_FIELDS = "removeAllFields";
        public static final String REMOVE_FROM_ALL = "removeFromAll";
    }

    /**
     * ENTRIES, INDIV_SPEED_KEYS, LDAP_ID, LDAP_SEARCH and AB_SERVICE_AVAILABLE become the paths of
     * the matching ContentEndPointUri classes above.
     */
    public static final String ENTRIES = "entries";
    public static final String ENTRY_ID = "entry/#";
    public static final String EVENT = "event";
    public static final String INDIV_SPEED_KEYS = "indivSpeedkeys";
    /**
     * Column whose value selects which kind class above applies to a data row's data1, data2 and
     * other columns.
     */
    public static final String MIME_TYPE = "mimetype";
    public static final String GROUP_SPEED_KEYS = "groupSpeedkeys";
    public static final String IMPORT = "import";
    public static final String LDAP_ID = "ldapId";
    public static final String LDAP_SEARCH = "ldapsearch";
    public static final String AB_SERVICE_AVAILABLE = "abServiceAvailable";
}

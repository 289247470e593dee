/*
 * Reads and writes address book configuration records held by a remote service reached through
 * UpClient, using one relative configs endpoint for GET, POST, PUT and DELETE. A shared settings
 * record, looked up by schema SEND_APP_ID and name "default", is read into
 * AddressBookSettingConfig, or merged and written back with PUT. Per-user records under
 * USER_AB_CONFIG_SCHEMA_ID are found by principal id, deleted by their numeric id and recreated by
 * POST. Every method that sends a request first obtains an authenticated client and treats HTTP
 * 200, 201 and 304 as success. Most failures are checked exceptions thrown through @SneakyThrows,
 * so callers see them without a throws clause.
 */
package com.sec.android.ngen.common.alib.systemcommon.acp;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.sec.android.ngen.common.alib.systemcommon.up.UpClient;
import com.sec.android.ngen.common.alib.systemcommon.up.UpResponse;
import com.sec.android.ngen.common.alib.systemcommon.util.UpClientUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import lombok.SneakyThrows;

import net.obsalio.ui.local.android.lib.common.log.XLog;
import net.obsalio.ws.AppData;
import net.obsalio.ws.SensitiveStringWrapper;
import net.obsalio.ws.converters.json.JsonSupport;
import net.obsalio.ws.v1.appmgtext.configs.Config;
import net.obsalio.ws.v1.appmgtext.configs.ConfigsGetWSParams;
import net.obsalio.ws.v1.appmgtext.configs.ConfigsGetWSReturn;
import net.obsalio.ws.v1.appmgtext.configs.ConfigsPostWSParams;
import net.obsalio.ws.v1.appmgtext.configs.CustomizationKind;
import net.obsalio.ws.v1.appmgtext.configs.config.ConfigDeleteWSParams;
import net.obsalio.ws.v1.appmgtext.configs.config.ConfigPutWSParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Helper class to provide methods to fetch and update address book settings saved on UP.
 */
public class AddressBookConfigHelper {

    /**
     * Relative path for the configs collection; a record's id is appended as one more segment, so
     * id 42 gives a path ending in "configs/42".
     */
    private static final String URI_CONFIGS = "appmgtext/configs/";

    /**
     * Schema id that marks per-user address book records; used both when creating them and as the
     * filter when looking them up.
     */
    private static final String USER_AB_CONFIG_SCHEMA_ID = "com.sec.android.ngen.addressbook.user.config";

    /**
     * Schema selector for the shared default settings record; public so other code can refer to
     * the same value.
     */
    public static final String SEND_APP_ID = "10000_312";

    private static final String DEFAULT = "default";

    private static final String DATA = "data";
    private static final String ID = "id";
    private static final String CONFIGS = "configs";
    /**
     * Key inside a record's data object that must equal the requested principal id for
     * readAddressBookUserConfigIfExists to accept the record.
     */
    private static final String PRINCIPAL_ID = "principalId";
    private static final String LOG_TAG = "AbSettingsConfigHelper";
    /**
     * Same path as URI_CONFIGS, used only to build delete URIs.
     */
    private static final String URI_DELETE_CONFIG = "appmgtext/configs/";

    @SneakyThrows
    public static void createAddressBookUserConfig(Context context, JSONObject dataToBeUpdated) {
        UpClient client = UpClientUtil.getUpClientWithAuthHeader(context);

        if (client == null) {
            XLog.e(LOG_TAG, "Cannot make UP call, could not get client");
            throw new UpCallFailureException();
        }

        ConfigsPostWSParams params = new ConfigsPostWSParams();
        params.configSchemaId = USER_AB_CONFIG_SCHEMA_ID;
        params.data = new AppData(dataToBeUpdated.toString());
        params.customizationKind = CustomizationKind.CK_BASE;
        params.configActive = true;
        UpResponse upResponse = client.sendRequest("POST", Uri.parse(URI_CONFIGS), params);
        if (upResponse != null && (upResponse.mHttpStatus == HttpURLConnection.HTTP_OK || upResponse.mHttpStatus == HttpURLConnection.HTTP_CREATED || upResponse.mHttpStatus == HttpURLConnection.HTTP_NOT_MODIFIED)) {
            XLog.i(LOG_TAG, "Creation success");
        } else {
            XLog.e(LOG_TAG, "Response is null");
            throw new UpCallFailureException();
        }
    }

    /**
     * Looks up the user's record by the principal id taken from the bundle and deletes it when one
     * is found. A blank id makes the lookup throw InvalidInputException. When no record matches,
     * id stays -1 and nothing is sent. A found record without a numeric id yields 0 from optInt,
     * which still passes the id >= 0 check.
     */
    public static void deleteAddressBookUserConfig(Context context, Bundle userConfigBundle) {
        JSONObject existingConfigIfExists = readAddressBookUserConfigIfExists(context,
                AddressBookUserConfig.parseBundle(userConfigBundle).getPrincipalId());
        int id = -1;
        if (existingConfigIfExists != null) {
            id = existingConfigIfExists.optInt(ID);
        }
        if (id >= 0) {
            deleteAddressBookUserConfig(context, id);
        }
    }

    /**
     * Sends DELETE to the configs path plus the id. Success needs a body as well as status 200,
     * 201 or 304. Any other outcome logs the status when a response exists and throws
     * UpCallFailureException, so the boolean result is only ever true.
     */
    @SneakyThrows
    private static boolean deleteAddressBookUserConfig(Context context, int configId) {
        UpClient client = UpClientUtil.getUpClientWithAuthHeader(context);

        if (client == null) {
            XLog.e(LOG_TAG, "Cannot make UP call, could not get client");
            throw new UpCallFailureException();
        }

        ConfigDeleteWSParams params = new ConfigDeleteWSParams();
        Uri uri = Uri.parse(URI_DELETE_CONFIG).buildUpon().appendPath(String.valueOf(configId)).build();
        UpResponse upResponse = client.sendRequest("DELETE", uri, params);

        if (upResponse != null && upResponse.mContent != null && (upResponse.mHttpStatus == HttpURLConnection.HTTP_OK || upResponse.mHttpStatus == HttpURLConnection.HTTP_CREATED || upResponse.mHttpStatus == HttpURLConnection.HTTP_NOT_MODIFIED)) {
            XLog.i(LOG_TAG, "Existing data deleted successfully", new String(upResponse.mContent.toByteArray()));
            return true;
        }
        XLog.e(LOG_TAG, "Response is undefined");
        if (upResponse != null) {
            XLog.e(LOG_TAG, "Http Status code:", upResponse.mHttpStatus);
        }
        throw new UpCallFailureException();
    }

    /**
     * Reads the shared default record and converts its data object into a settings model. A failed
     * request throws UpCallFailureException. A successful response with no "configs" array, an
     * empty array, no data object or malformed JSON returns the model with both flags false.
     */
    @SneakyThrows
    public static AddressBookSettingConfig getAddressBookSettingConfig(Context context) {
        AddressBookSettingConfig retValue = new AddressBookSettingConfig();
        UpClient client = UpClientUtil.getUpClientWithAuthHeader(context);

        if (client == null) {
            XLog.e(LOG_TAG, "Cannot make UP call, could not get client");
            throw new UpCallFailureException();
        }

        ConfigsGetWSParams params = new ConfigsGetWSParams();
        params.selectSchema = SEND_APP_ID;
        params.selectName = DEFAULT;
        params.contentFilter = Arrays.asList("*");


        UpResponse upResponse = null;

        XLog.i(LOG_TAG, "Making call to get addressbook config");
        upResponse = client.sendRequest("GET", Uri.parse(URI_CONFIGS), params);

        if (upResponse != null && upResponse.mContent != null && (upResponse.mHttpStatus == HttpURLConnection.HTTP_OK || upResponse.mHttpStatus == HttpURLConnection.HTTP_CREATED || upResponse.mHttpStatus == HttpURLConnection.HTTP_NOT_MODIFIED)) {
            String content = new String(upResponse.mContent.toByteArray());

            try {
                JSONObject contentJsonObj = new JSONObject(content);
                // getJSONArray throws JSONException when "configs" is absent; the catch below then
                // leaves the default result in place.
                JSONArray configsJsonArray = contentJsonObj.getJSONArray(CONFIGS);
                JSONObject configJsonObject = null;
                if (configsJsonArray != null && configsJsonArray.length() > 0) {
                    XLog.i(LOG_TAG, "Found existing config");
                    // Only the first record is used when several are returned.
                    configJsonObject = configsJsonArray.getJSONObject(0);
                    if (configJsonObject != null) {
                        JSONObject dataJsonObject = configJsonObject.optJSONObject(DATA);
                        if (dataJsonObject != null) {
                            retValue = AddressBookSettingConfig.parseJson(dataJsonObject);
                        } else {
                            XLog.e(LOG_TAG, "Data not found");
                        }
                    } else {
                        XLog.e(LOG_TAG, "Config not found");
                    }
                } else {
                    XLog.e(LOG_TAG, "Configs not found at all");
                }
            } catch (JSONException e) {
                XLog.e(LOG_TAG, "Json parsing failed after etting response:", e.getMessage());
            }
        } else {
            XLog.e(LOG_TAG, "No addressbook settings found");
            throw new UpCallFailureException();
        }
        return retValue;
    }

    /**
     * Returns null when the bundle's principal id is null or blank, or when no matching record
     * exists. A record that fails isValid is still returned, and only the log line tells the two
     * cases apart. A missing client makes the lookup throw UpCallFailureException.
     */
    public static AddressBookUserConfig getAddressBookUserConfig(Context context, Bundle inputData) {
        String principalUserIdString = AddressBookUserConfig.parseBundle(inputData).getPrincipalId();
        if (principalUserIdString == null || principalUserIdString.trim().length() <= 0) {
            XLog.e(LOG_TAG, "Principal user id provided is wrong, unable to fetch config for user");
            return null;
        }
        JSONObject existingConfigIfExists = readAddressBookUserConfigIfExists(context, principalUserIdString);
        if (existingConfigIfExists != null) {
            // A record returned by the lookup always has a data object whose principalId matched,
            // so the DATA lookup here is not null.
            AddressBookUserConfig uabConfigModel = AddressBookUserConfig.parseJson(principalUserIdString, existingConfigIfExists.optJSONObject(DATA));
            if (uabConfigModel.isValid()) {
                XLog.i(LOG_TAG, "uabConfigModel formed seems to be valid");
                return uabConfigModel;
            } else {
                XLog.e(LOG_TAG, "UabConfigModel formed does not seems to be valid, might result in issues");
                return uabConfigModel;
            }
        } else {
            XLog.e(LOG_TAG, "No config found");
        }
        return null;
    }

    /**
     * Fetches the same default record as getAddressBookSettingConfig, but binds it to the typed
     * Config bean through JsonSupport, keeping its id and other fields for a later PUT. Returns
     * null when the body holds no configs or an IOException occurs; conversion problems gathered
     * in errors are only logged. A missing client or a failed response throws
     * UpCallFailureException.
     */
    @SneakyThrows
    private static Config getAppDefaultConfig(Context context) {
        UpClient client = UpClientUtil.getUpClientWithAuthHeader(context);

        if (client == null) {
            XLog.e(LOG_TAG, "Cannot make UP call, could not get client");
            throw new UpCallFailureException();
        }
        ConfigsGetWSParams params = new ConfigsGetWSParams();
        params.selectSchema = SEND_APP_ID;
        params.selectName = DEFAULT;
        params.contentFilter = Arrays.asList("*");

        UpResponse upResponse = client.sendRequest("GET", Uri.parse(URI_CONFIGS), params);
        if (upResponse != null && upResponse.mContent != null && (upResponse.mHttpStatus == HttpURLConnection.HTTP_OK || upResponse.mHttpStatus == HttpURLConnection.HTTP_CREATED || upResponse.mHttpStatus == HttpURLConnection.HTTP_NOT_MODIFIED)) {
            String content = new String(upResponse.mContent.toByteArray());
            List<Throwable> errors = new ArrayList<Throwable>();
            Config config = null;
            try {
                ConfigsGetWSReturn fromJsonString = JsonSupport.createFromJsonString(ConfigsGetWSReturn.class, content, errors, null);
                if (fromJsonString == null || fromJsonString.configs == null || fromJsonString.configs.size() < 1) {
                    XLog.e(LOG_TAG, "No Default Config is present in the system, cannot update");
                } else {
                    config = fromJsonString.configs.get(0);
                }
            } catch (IOException e) {
                XLog.e(LOG_TAG, "IOException :", e.getMessage());
            } finally {
                if (errors.size() > 0) {
                    XLog.e(LOG_TAG, "Some errors during java bean conversion", errors);
                } else {
                    XLog.i(LOG_TAG, "Conversion success");
                }
            }
            return config;
        }
        XLog.e(LOG_TAG, "Response is null");
        throw new UpCallFailureException();
    }

    /**
     * Searches per-user records for one whose data.principalId equals the argument exactly, case
     * and whitespace included, and returns the whole record with its id and data. The server query
     * is already filtered by associated principal; the loop checks the data field as well, and the
     * first match wins. Returns null for no match, an unsuccessful response or malformed JSON. The
     * client check runs before the input check, so a missing client throws UpCallFailureException
     * even for a blank id; otherwise a blank id throws InvalidInputException.
     */
    @SneakyThrows
    private static JSONObject readAddressBookUserConfigIfExists(Context context, String principalUserIdString) {
        UpClient client = UpClientUtil.getUpClientWithAuthHeader(context);

        if (client == null) {
            XLog.e(LOG_TAG, "Cannot make UP call, could not get client");
            throw new UpCallFailureException();
        }
        if (principalUserIdString == null || principalUserIdString.trim().length() <= 0) {
            XLog.e(LOG_TAG, "Principal user id passed is null or empty");
            throw new InvalidInputException();
        }
        ConfigsGetWSParams params = new ConfigsGetWSParams();
        params.selectSchema = USER_AB_CONFIG_SCHEMA_ID;
        params.selectAssocPrincipal = SensitiveStringWrapper.create(principalUserIdString);
        params.contentFilter = Arrays.asList("*");

        XLog.i(LOG_TAG, "sending request for addressbook user config if exists");
        UpResponse upResponse = client.sendRequest("GET", Uri.parse(URI_CONFIGS), params);

        if (upResponse != null && upResponse.mContent != null && (upResponse.mHttpStatus == HttpURLConnection.HTTP_OK || upResponse.mHttpStatus == HttpURLConnection.HTTP_CREATED || upResponse.mHttpStatus == HttpURLConnection.HTTP_NOT_MODIFIED)) {
            XLog.i(LOG_TAG, "Response came back for ab user config");
            String content = new String(upResponse.mContent.toByteArray());
            JSONObject contentJsonObj = null;
            JSONArray configsJsonArray = null;
            JSONObject configJsonObject = null;

            try {
                contentJsonObj = new JSONObject(content);
                configsJsonArray = contentJsonObj.getJSONArray(CONFIGS);
                if (configsJsonArray != null && configsJsonArray.length() > 0) {
                    int length = configsJsonArray.length();
                    for (int i = 0; i < length; i++) {
                        configJsonObject = configsJsonArray.getJSONObject(i);
                        // Records without a data key are skipped without the mismatch log line.
                        if (configJsonObject != null && configJsonObject.has(DATA)) {
                            JSONObject dataJsonObject = configJsonObject.optJSONObject(DATA);
                            String gotPrincipalUserId = dataJsonObject != null ? dataJsonObject.optString(PRINCIPAL_ID) : null;
                            if (principalUserIdString.equals(gotPrincipalUserId)) {
                                XLog.i(LOG_TAG, "Match found for PrincipalUserID");
                                return configJsonObject;
                            } else {
                                XLog.i(LOG_TAG, "Match not found for PrincipalUserID");
                                configJsonObject = null;
                                continue;
                            }
                        }
                    }
                    return null;
                } else {
                    return null;
                }
            } catch (JSONException e) {
                XLog.e(LOG_TAG, "Cannot make UP call, could not get client", e.getMessage());
                return null;
            }
        } else {
            XLog.e(LOG_TAG, "Response is null");
        }

        return null;
    }

    /**
     * Merges the bundle's two flags into the default record's data and PUTs the whole record back
     * to its own id. A missing default record or client makes it return quietly, and a failed PUT
     * is only logged. Only getAppDefaultConfig's failures throw from here.
     */
    public static void updateAddressBookSettingConfig(Context context, Bundle dataToBeUpdated) {
        AddressBookSettingConfig abSettingConfig = AddressBookSettingConfig.parseData(dataToBeUpdated);
        Config defaultConfig = getAppDefaultConfig(context);

        if (defaultConfig == null) {
            XLog.e(LOG_TAG, "Update wont proceeed, default config not found");
            return;
        }
        UpClient client = UpClientUtil.getUpClientWithAuthHeader(context);
        if (client == null) {
            XLog.e(LOG_TAG, "Update wont proceeed, Cannot make UP call, could not get client");
            return;
        }
        if (defaultConfig.data != null) {
            try {
                //Merge the data
                JSONObject originalObject = new JSONObject(defaultConfig.data.value);
                JSONObject culprit = abSettingConfig.getJsonData();
                Iterator<String> keys = culprit.keys();

                while (keys.hasNext()) {
                    String keyToFetch = keys.next();
                    XLog.e(LOG_TAG, "Adding key:", keyToFetch, ",value:", culprit.get(keyToFetch));
                    originalObject.put(keyToFetch, culprit.get(keyToFetch));
                }
                defaultConfig.data = new AppData(originalObject.toString());
            } catch (JSONException e) {
                XLog.e(LOG_TAG, "JSONException:", e.getMessage());
            }
        }

        // The PUT body carries the fetched record's fields unchanged apart from the merged data.
        ConfigPutWSParams configPutWSParams = new ConfigPutWSParams();
        configPutWSParams.appShortcuts = defaultConfig.appShortcuts;
        configPutWSParams.assocPrincipals = defaultConfig.assocPrincipals;
        configPutWSParams.comonName = defaultConfig.comonName;
        configPutWSParams.configActive = defaultConfig.configActive;
        configPutWSParams.data = defaultConfig.data;
        configPutWSParams.preserveOnReset = defaultConfig.preserveOnReset;

        Uri updateUri = Uri.parse(URI_CONFIGS).buildUpon().appendPath(String.valueOf(defaultConfig.id)).build();
        UpResponse upResponse = client.sendRequest("PUT", updateUri, configPutWSParams);
        if (upResponse != null && (upResponse.mHttpStatus == HttpURLConnection.HTTP_OK || upResponse.mHttpStatus == HttpURLConnection.HTTP_CREATED || upResponse.mHttpStatus == HttpURLConnection.HTTP_NOT_MODIFIED)) {
            XLog.i(LOG_TAG, "Update successful");
            return;
        }
        XLog.e(LOG_TAG, "Response is null");
        return;
    }

    /**
     * Replaces a user's record by deleting any existing one and then creating a new one from the
     * bundle's data; there is no in-place update. Delete runs before create so the lookup, which
     * returns the first match, cannot pick up and remove the record just created. If the delete
     * throws, no create is attempted.
     */
    public static void updateAddressBookUserConfig(Context context, Bundle inputData) {

        AddressBookUserConfig adbUserConfig = AddressBookUserConfig.parseBundle(inputData);
        JSONObject userConfigJsonData = adbUserConfig.getJsonData();
        JSONObject existingConfigIfExists = readAddressBookUserConfigIfExists(context, adbUserConfig.getPrincipalId());
        int id = -1;
        if (existingConfigIfExists != null) {
            id = existingConfigIfExists.optInt(ID);
        }
        if (id >= 0) {
            deleteAddressBookUserConfig(context, id);
        }
        createAddressBookUserConfig(context, userConfigJsonData);
    }

    public static class UpCallFailureException extends Exception {
        private static final String NAME = "UpCallFailureException";
        private static final long serialVersionUID = 1L;

        public UpCallFailureException() {
            super(NAME);
        }
    }

    /**
     * Checked exception thrown by the user-record lookup when the principal id is null or blank;
     * its message is fixed to the class name.
     */
    public static class InvalidInputException extends Exception {
        private static final String NAME = "InvalidInputException";
        private static final long serialVersionUID = 1L;

        public InvalidInputException() {
            super(NAME);
        }
    }
}

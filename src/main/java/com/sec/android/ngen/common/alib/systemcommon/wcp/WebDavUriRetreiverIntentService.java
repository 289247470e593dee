/*
 * Runs as a queued intent service that looks up the device's file stores of one kind, shared
 * folder or USB, through an authenticated UpClient GET and reports the outcome to the
 * ResultReceiver passed in the intent. onHandleIntent reads the storage type and receiver and
 * stores the receiver in a field. retreiveWebDavUri then builds the kind filter, sends the request
 * and parses the JSON body. It hands a non-empty list to getWebDavData, which sends the first
 * matching store's WebDAV path, media name and id. Other outcomes send result code 1 with a failed
 * STATUS, except when no UpClient is obtained, where nothing is sent.
 */
package com.sec.android.ngen.common.alib.systemcommon.wcp;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.sec.android.ngen.common.alib.systemcommon.constants.WebDavConstant;
import com.sec.android.ngen.common.alib.systemcommon.up.UpClient;
import com.sec.android.ngen.common.alib.systemcommon.up.UpResponse;
import com.sec.android.ngen.common.alib.systemcommon.util.UpClientUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import net.obsalio.ui.local.android.lib.common.log.XLog;
import net.obsalio.ws.converters.json.JsonSupport;
import net.obsalio.ws.v1.FileStoreKind;
import net.obsalio.ws.v1.device.systemdev.filestores.FileStore;
import net.obsalio.ws.v1.device.systemdev.filestores.FileStoresGetWSParams;
import net.obsalio.ws.v1.device.systemdev.filestores.FileStoresGetWSReturn;

import org.apache.http.util.ByteArrayBuffer;

/**
 * Class to retrieve WebDav Uri by making a GET on System components/ FileStores Resource Uri
 */
public class WebDavUriRetreiverIntentService extends IntentService
{
	private static final String SERVICE_NAME = "WebDavUriRetreiverIntentService";

	private static final String LOG_TAG = "WebDavUriRetreiveIS";

	private static final String URI_SYSTEMDEV_FILESTORES = "device/systemdev/filestores/";
	private static final String OP_GET = "GET";

	/**
	 * Receiver of the intent being handled, set in onHandleIntent before retreiveWebDavUri runs so
	 * that both send helpers reach it; when it is null, results are dropped without notice.
	 */
	private ResultReceiver mResultReceiver = null;

	public WebDavUriRetreiverIntentService() {
		super(SERVICE_NAME);
	}

	public WebDavUriRetreiverIntentService(String name) {
		super(SERVICE_NAME);
	}

	/**
	 * Scans in list order and keeps the first non-null store whose kind matches storageType:
	 * FSK_SHARED_FOLDER for STORAGE_TYPE_BOX, FSK_USB for STORAGE_TYPE_USB; any other storageType
	 * matches nothing, so failure is sent.
	 */
	private void getWebDavData(List<FileStore> fileStores, int storageType) {
		String webdavUri = "";
		String storageMediaName = "";
		int id = 0;

		for (FileStore fileStore : fileStores) {
			if (fileStore == null) {
				XLog.e(LOG_TAG, "retreiveWebDavUri >> Error in getting WebDav data fileStore is null");
				continue;
			}
			if ((FileStoreKind.FSK_SHARED_FOLDER.equals(fileStore.fileStoreKind) && storageType == WebDavConstant.STORAGE_TYPE_BOX)
					|| (FileStoreKind.FSK_USB.equals(fileStore.fileStoreKind) && storageType == WebDavConstant.STORAGE_TYPE_USB)) {
				XLog.i(LOG_TAG, "getWebDavData>> WebDav Uri : ", fileStore.webDavPath.getString());
				webdavUri = fileStore.webDavPath.getString();
				storageMediaName = fileStore.storageMediaName;
				id = fileStore.id;
				break;
			}
		}

		Bundle resultData = new Bundle();

		// Success needs a non-blank path, so a matched store whose path is null or only whitespace
		// is still reported as failed and its name and id are not sent.
		if(webdavUri != null && webdavUri.trim().length() > 0) {
		 resultData.putString("STATUS", "URI_RETREIVE_SUCCESS");
		 resultData.putString("WEB_DAV_URI", webdavUri);
		 resultData.putString("STORAGE_MEDIA_NAME", storageMediaName);
		 resultData.putInt("RESOURCE_ID", id);
		} else {
			resultData.putString("STATUS", "URI_RETREIVE_FAILED");
		}

		if (mResultReceiver != null) {
			// Result code is 1 for success and failure alike; receivers tell them apart only by
			// the STATUS string.
			mResultReceiver.send(1, resultData);
		}
	}

	private void sendRetrieveFailed() {
		if (mResultReceiver != null) {
			Bundle resultData = new Bundle();
			resultData.putString("STATUS", "URI_RETREIVE_FAILED");
			mResultReceiver.send(1, resultData);
		}
	}

	private void retreiveWebDavUri(final int storageType) {
		XLog.d(LOG_TAG, "retreiveWebDavUri >> Entered retreiveWebDavUri method to make the UP call...");

		final UpClient upClient = UpClientUtil.getUpClientWithAuthHeader(getApplicationContext());

		if (null != upClient) {
			FileStoresGetWSParams fileStoresGetWSParams = new FileStoresGetWSParams();

			List<FileStoreKind> fsks = new ArrayList<>();
			// BOX maps to shared folder, USB to USB, and any other value also to shared folder;
			// for such a value getWebDavData then finds no match and reports failure.
			fsks.add(storageType == WebDavConstant.STORAGE_TYPE_BOX ? FileStoreKind.FSK_SHARED_FOLDER : storageType == WebDavConstant.STORAGE_TYPE_USB ? FileStoreKind.FSK_USB : FileStoreKind.FSK_SHARED_FOLDER);

			fileStoresGetWSParams.selectByFileStoreKind = fsks;

			UpResponse resp = upClient.sendRequest(OP_GET, Uri.parse(URI_SYSTEMDEV_FILESTORES), fileStoresGetWSParams);

			// On a null response, an unauthorized, non-OK or unparsable response, or an empty
			// list, a failure status is sent to the receiver.
			if (null == resp) {
				XLog.e(LOG_TAG, "retreiveWebDavUri>> UP response is null");
				sendRetrieveFailed();
			} else if (HttpURLConnection.HTTP_UNAUTHORIZED == resp.mHttpStatus) {
				XLog.e(LOG_TAG, "retreiveWebDavUri>> UP response has unauthorized status");
				sendRetrieveFailed();
			} else if (HttpURLConnection.HTTP_OK == resp.mHttpStatus) {
				XLog.i(LOG_TAG, "retreiveWebDavUri>> UP response is OK");

				ByteArrayBuffer content = resp.mContent;

				if(null != content) {
					// Bytes are decoded with the platform default charset before JSON parsing.
					String jsonData = new String(content.toByteArray());

					try {
						// A parse error surfaces as IOException and is turned into a failure
						// result below.
						FileStoresGetWSReturn fileStoresGetWSReturn = JsonSupport.createFromJsonString(FileStoresGetWSReturn.class, jsonData, null, null);
						if (null !=fileStoresGetWSReturn) {
							List<FileStore> fileStoreList = fileStoresGetWSReturn.filestores;
							if(null != fileStoreList && fileStoreList.size() != 0)
							{
								XLog.d(LOG_TAG, "retreiveWebDavUri>> File Store Data Return Size:", fileStoreList.size());
								getWebDavData(fileStoreList, storageType);
							}
							else
							{
								XLog.e(LOG_TAG, "retreiveWebDavUri>> fileStoreList is null or empty");
								sendRetrieveFailed();
							}
						} else {
							XLog.e(LOG_TAG, "retreiveWebDavUri >> fileStoresGetWSReturn is null");
							sendRetrieveFailed();
						}
					} catch (IOException ex) {
						XLog.e(LOG_TAG, "retreiveWebDavUri>> Got exception: IOException, msg:", ex.getMessage());
						sendRetrieveFailed();
					}
				} else {
					sendRetrieveFailed();
				}
			} else {
				XLog.e(LOG_TAG, "retreiveWebDavUri>> UP response unhandled status: ", resp.mHttpStatus);
				XLog.e(LOG_TAG, "retreiveWebDavUri>> UP response content: ", resp.mContent);
				sendRetrieveFailed();
			}
		}
		else {
			// Without an UpClient only a log line is written; the receiver is never called for
			// this intent.
			XLog.e(LOG_TAG, "retreiveWebDavUri>> Unable to get the upClient...");
		}
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		// A missing STORAGE_TYPE extra defaults to the shared folder.
		int type = intent.getIntExtra("STORAGE_TYPE", WebDavConstant.STORAGE_TYPE_BOX);
		// The receiver must be read before the lookup, since the send helpers use the field rather
		// than a parameter.
		mResultReceiver = intent.getParcelableExtra("RESULT_RECEIVER");
		retreiveWebDavUri(type);
	}
}

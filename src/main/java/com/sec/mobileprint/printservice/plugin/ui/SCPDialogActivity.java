package com.sec.mobileprint.printservice.plugin.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.sec.app.samsungprintservice.R;
import com.sec.mobileprint.printservice.plugin.analytics.events.ScpInstallClickEvent;
import com.sec.mobileprint.printservice.plugin.analytics.events.ShowScreenEvent;
import com.sec.mobileprint.printservice.plugin.utils.PluginUtils;

import timber.log.Timber;

public class SCPDialogActivity extends Activity {

	/**
	 * Shared by all instances. It follows onCreate and onDestroy, not whether the window is
	 * actually in front.
	 */
	private static boolean sIsActivityVisible;

	private AlertDialog mAlertDialog;

	/**
	 * The new-task flag lets a context that is not an activity start this screen.
	 */
	public static void startAsNewTask(Context context) {
		Intent intent = new Intent(context, SCPDialogActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static boolean isCurrentlyVisible() {
		return sIsActivityVisible;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sIsActivityVisible = true;
		ShowScreenEvent.Screen.SCREEN_SCP_DIALOG.send(getApplication());
		showDialog();
	}

	private void showDialog() {

		int scpStatus = PluginUtils.isSCPInstalled();

		AlertDialog.Builder alert = new AlertDialog.Builder(this, R.style.DialogTheme);
		alert.setTitle(R.string.samsung_cloud_print);

		int btnStringRes;
		// A status of 0 picks the install message and button. Any other value from isSCPInstalled
		// picks the update wording.
		if (scpStatus == 0) {
			alert.setMessage(R.string.samsung_cloud_printer_msg);
			btnStringRes = R.string.install;
		} else  {
			alert.setMessage(R.string.samsung_cloud_printer_update_msg);
			btnStringRes = R.string.update;
		}

		alert.setPositiveButton(btnStringRes, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				new ScpInstallClickEvent().send(getApplication());

				String appPackageName = "com.sec.cloudprint";

				if (!safeStartStoreActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)))
						&& !safeStartStoreActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)))) {
					Toast.makeText(SCPDialogActivity.this, R.string.sps_error, Toast.LENGTH_LONG).show();
					Timber.e("Can't start any activity for SCP app store");
				} else {
					doFinish();
				}
			}
		});

		alert.setNegativeButton(R.string.common_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				doFinish();
			}
		});

		alert.setIcon(R.drawable.icon_scp_application);
		alert.setCancelable(true);

		mAlertDialog = alert.create();
		mAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				doFinish();
			}
		});
		mAlertDialog.show();

	}

	/**
	 * Returns false only on ActivityNotFoundException; other exceptions from startActivity are not
	 * caught here. The new-task flag opens the store in its own task.
	 */
	private boolean safeStartStoreActivity(Intent intent) {
		boolean result = true;

		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Timber.w("Can't start store activity: ", e);
			result = false;
		}

		return result;
	}

	/**
	 * Setting the field to null turns later calls into no-ops. This matters because a button, the
	 * dismiss listener, back and onDestroy can each reach this method.
	 */
	private void hideDialog() {
		if (mAlertDialog != null) {
			if (mAlertDialog.isShowing()) {
				mAlertDialog.dismiss();
			}
			mAlertDialog = null;
		}
	}

	private void doFinish() {
		hideDialog();
		finish();
	}

	@Override
	protected void onDestroy() {
		sIsActivityVisible = false;
		// Dismisses the dialog before the activity itself goes away.
		hideDialog();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// super is not called here; doFinish closes the dialog and finishes the activity instead.
		doFinish();
	}
}

/*
 * Builds a mailto send intent with a subject and an optional body, then launches it through a
 * system chooser titled by the caller, using the context given at construction.
 */
package com.sec.mobileprint.printservice.plugin.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public class EmailSendHelper {

    private Context mContext;

    public EmailSendHelper(Context context) {
        this.mContext = context;
    }

	public void send(final String title, final String to, final String subject, final String text) {
		Uri uriToAddr = Uri.fromParts("mailto", to, null);
		Intent emailIntent = new Intent(Intent.ACTION_SENDTO, uriToAddr);
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		// A null or empty body is left off the intent entirely rather than sent as an empty extra.
		if (!TextUtils.isEmpty(text)) {
			emailIntent.putExtra(Intent.EXTRA_TEXT, text);
		}

		mContext.startActivity(Intent.createChooser(emailIntent, title));
	}
}

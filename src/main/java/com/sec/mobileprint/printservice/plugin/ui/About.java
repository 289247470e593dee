/*
 * Shows an about screen with the app version and the license text from the app's assets. onCreate
 * sends a screen-view event and loads the splash layout. It then wires and hides both buttons,
 * fills the license view line by line from LICENSE_EN.txt, and sets the version from package info.
 * The supplies click opens a web page in a browser, and the print-queue branch does nothing.
 */
package com.sec.mobileprint.printservice.plugin.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sec.app.samsungprintservice.R;
import com.sec.mobileprint.printservice.plugin.analytics.events.ShowScreenEvent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import timber.log.Timber;

/**
 * Activity to display About dialog of the Mobile Print tool
 */
public class About extends Activity implements View.OnClickListener {
    private TextView textVersion;
    private TextView textLicense;
    private Button btnPrintQueue;
    private Button btnSupplies;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ShowScreenEvent.Screen.SCREEN_ABOUT.send(getApplication());

        setContentView(R.layout.splash);
        textVersion = (TextView) findViewById(R.id.textVersion);
        textLicense = (TextView) findViewById(R.id.textLicense);
        btnSupplies = (Button) findViewById(R.id.btnSupplies);
        btnSupplies.setOnClickListener(this);
        btnPrintQueue = (Button) findViewById(R.id.btnPrintQueue);
        btnPrintQueue.setOnClickListener(this);
        // hide buttons
        btnSupplies.setVisibility(View.GONE);
        btnPrintQueue.setVisibility(View.GONE);
        // read EULA
        StringBuffer strBufferEula = new StringBuffer();
        try {
            InputStream inputStream = getAssets().open("LICENSE_EN.txt");
            BufferedReader in = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            String str = in.readLine();
            while (str != null) {
                // readLine strips line endings, so a newline is added back after each line; if
                // reading fails midway, whatever text was read so far is still shown.
                strBufferEula.append(str);
                strBufferEula.append("\n");
                str = in.readLine();
            }
        } catch (IOException e) {
        	Timber.e(e);
        }
        textLicense.setText(strBufferEula);
        // set version
        PackageInfo pInfo = null;
		try {
			pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			Timber.e(e);
		}
		// If the package lookup fails, pInfo stays null and the version view keeps its text from
		// the layout.
		String version = "";
		if (pInfo != null) {
	        version = pInfo.versionName;
	        textVersion.setText(getResources().getString(R.string.application_Version)+": " + version);
		}
    }

    @Override
    public void onClick(View v) {
        // Buttons are matched by reference against the views found in onCreate.
        if (v == btnSupplies) {
            Intent i = new Intent();
            i.setAction(Intent.ACTION_VIEW);
            i.addCategory(Intent.CATEGORY_BROWSABLE);
            i.setData(Uri.parse("http://www.printer-vendor.example"));
            startActivity(i);
        } else if (v == btnPrintQueue) {

        }
    }
}

/*
 * Shows an about screen: it hides the action bar, inflates the splash layout, fills the license
 * view with a bundled asset text and shows the installed version name. The supplies and
 * print-queue buttons are wired to this activity as click listener, then hidden. onClick reacts
 * only to the supplies button, sending a view intent for a web address.
 */
package com.sec.mobileprint.hpamazon.plugin.ui;

import android.annotation.SuppressLint;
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

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

@SuppressLint("NewApi")
public class About extends Activity implements View.OnClickListener {

    private TextView textVersion;
    private TextView textLicense;
    private Button btnSupplies;
    private Button btnPrintQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getActionBar().hide();
        setContentView(R.layout.splash);

        textVersion = (TextView) findViewById(R.id.textVersion);
        textLicense = (TextView) findViewById(R.id.textLicense);
        btnSupplies = (Button) findViewById(R.id.btnSupplies);

        btnSupplies.setOnClickListener(this);

        btnPrintQueue = (Button) findViewById(R.id.btnPrintQueue);

        btnPrintQueue.setOnClickListener(this);

        // Both buttons are gone from the layout, so only the version and license texts are
        // visible.
        btnSupplies.setVisibility(View.GONE);
        btnPrintQueue.setVisibility(View.GONE);


        StringBuffer stringBufferEula = new StringBuffer();

        try {
            InputStream inputStream = getAssets()
                    .open("LICENSE_EN" + ".txt");

            BufferedReader bf = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));

            // readLine strips line terminators, so each line gets "\n" appended again. If an
            // IOException occurs mid-read, whatever was read so far is still shown.
            String line = bf.readLine();
            while (line != null) {
                stringBufferEula.append(line).append("\n");
                line = bf.readLine();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        textLicense.setText(stringBufferEula);

        PackageInfo pInfo = null;
        try {
            // A failed lookup leaves pInfo null, so the version view keeps whatever text the
            // layout gave it.
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (pInfo != null) {
            String version = pInfo.versionName;


            textVersion.setText(getResources().getString(R.string.application_Version) + ": " + version);
        }


    }

    @Override
    public void onClick(View v) {
        // This compares object identity, so a click on any other view, including btnPrintQueue,
        // does nothing.
        if (v == btnSupplies) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            // BROWSABLE restricts resolution to activities that accept links opened from a
            // browser.
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setData(Uri.parse("http://www.samsung.com"));
            startActivity(intent);
        }
    }
}

/*
 * Shows the legal and version screen. onCreate loads a bundled license text asset into one text
 * view and the installed package's version name into another, and hides both action buttons.
 * onClick reacts only to the supplies button, passing a web address to any browsable activity
 * through an ACTION_VIEW intent.
 */
package com.sec.mobileprint.kitkat.plugin.ui;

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

public class About extends Activity implements View.OnClickListener {
    private Button btnSupplies;
    private Button btnPrintQueue;
    private TextView textVersion;
    private TextView textLicense;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.splash);

        textVersion = (TextView) findViewById(R.id.textVersion);
        textLicense = (TextView)findViewById(R.id.textLicense);
        
        btnSupplies = (Button) findViewById(R.id.btnSupplies);
        btnSupplies.setOnClickListener(this);
        btnPrintQueue= (Button) findViewById(R.id.btnPrintQueue);
        btnPrintQueue.setOnClickListener(this);

        // Both buttons keep this activity as their click listener but start hidden, and nothing in
        // this class makes them visible again.
        btnSupplies.setVisibility(View.GONE);
        btnPrintQueue.setVisibility(View.GONE);
        
        StringBuffer stringBufferEula = new StringBuffer();
        
		// Each line read gets a trailing newline, so the lines "A" and "B" become "A\nB\n". On an
		// IOException the stack trace is printed and the view shows whatever lines were read
		// before the failure, possibly none.
		try {
			InputStream inputStream = getAssets().open("LICENSE_EN.txt");
			BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
			
			String line = reader.readLine();
			while (line != null) {
				stringBufferEula.append(line).append("\n");
				line = reader.readLine();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}        
        
		textLicense.setText(stringBufferEula); 
      
		// pInfo stays null when the package lookup throws, and the version view is then left as
		// the layout set it.
		PackageInfo pInfo = null;
		
		try {
			pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
        if(pInfo != null){
            String version = pInfo.versionName;
            textVersion.setText(getResources().getString(R.string.application_Version) + ": " + version);        	
        }
    }
    
    /**
     * Only btnSupplies is handled; clicks from any other view, including btnPrintQueue, do
     * nothing.
     */
    public void onClick(View v) {
        if (v == btnSupplies) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setData(Uri.parse("http://www.printmaker.example"));
            startActivity(intent);
      }
    }    

}

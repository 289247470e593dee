/*
 * Subclassed activities get an edge-to-edge layout: creation installs a decor-view insets listener
 * that pads content clear of system bars and cutouts.
 */
package com.sec.mobileprint.printservice.plugin.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.sec.app.samsungprintservice.R;

public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyEdgeToEdge();
    }

    private void applyEdgeToEdge() {
        // Apply edge-to-edge styling
        ViewCompat.setOnApplyWindowInsetsListener(getWindow().getDecorView(), (v, insets) -> {
            // While the activity is finishing, insets pass through untouched, so no padding or
            // color change happens.
            if (isFinishing()) {
                return insets;
            }
            Insets systemInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
            v.setPadding(systemInsets.left, systemInsets.top, systemInsets.right, systemInsets.bottom);
            v.setBackgroundColor(getColor(R.color.sps_background_color));
            // Returning CONSUMED keeps child views from applying these insets again, so padding is
            // not doubled.
            return WindowInsetsCompat.CONSUMED;
        });
    }
}

/*
 * Shows a screen listing legal and privacy documents, where tapping an entry opens
 * LicenseViewActivity with that entry's URL. onCreate sets up the action bar and layout, fills
 * mItems, then builds the list from the items' titles and sends a screen-open analytics event.
 * mItems is the state the list and the click handler share: row order in the adapter matches list
 * order, so a click position indexes mItems directly. The up arrow closes the screen.
 */
package com.sec.mobileprint.printservice.plugin.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.sec.app.samsungprintservice.R;
import com.sec.mobileprint.printservice.plugin.analytics.events.ShowScreenEvent;

import java.util.ArrayList;
import java.util.List;

public class LegalInfoActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    /**
     * Order here is the on-screen row order; onItemClick relies on row position i being element i.
     */
    private final List<ListItem> mItems = new ArrayList<>();

    public static Intent createStartingIntent(Context context) {
        return new Intent(context, LegalInfoActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initActionBar();
        setContentView(R.layout.legal_information);

        // Must run before initListView, because the adapter is built from a one-time copy of the
        // titles, so items added later would never appear.
        addItems();
        initListView();

        ShowScreenEvent.Screen.SCREEN_OPEN_SOURCE.send(getApplication());
    }

    private void addItems() {
        mItems.add(new LicenseViewListItem(LicenseViewActivity.OPEN_SOURCE_URL, getString(R.string.sps_open_source_licenses)));
        mItems.add(new LicenseViewListItem(LicenseViewActivity.CALNOLIN_LICENSE_URL, getString(R.string.sps_calnolin_licenses)));
        mItems.add(new LicenseViewListItem(LicenseViewActivity.CALNOLIN_OPENSOURCE_LICENSE_URL, getString(R.string.sps_calnolin_opensource_licenses)));
        mItems.add(new LicenseViewListItem(LicenseViewActivity.HP_PRIVACY_STATEMENT_URL, getString(R.string.sps_hp_privacy_statement)));
        mItems.add(new LicenseViewListItem(LicenseViewActivity.GOOGLE_PRIVACY_STATEMENT_URL, getString(R.string.sps_google_privacy_statement)));
        mItems.add(new LicenseViewListItem(LicenseViewActivity.EULA_URL, getString(R.string.sps_eula)));
    }

    private void initListView() {
        List<String> itemTitles = new ArrayList<>();

        for (ListItem item : mItems) {
            itemTitles.add(item.getTitle());
        }

        // The adapter holds only title strings, in the same order as mItems, so each row's
        // position maps back to its ListItem.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, itemTitles);
        ListView menuList = findViewById(R.id.menu_list);
        menuList.setAdapter(adapter);
        menuList.setOnItemClickListener(this);
    }

    private void initActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayUseLogoEnabled(false);
            actionBar.setHomeAsUpIndicator(R.drawable.action_icon_back);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the back arrow enabled in initActionBar; finishing returns to the
        // previous screen, and the event still passes to super.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position is valid for mItems because the adapter was built from it in the same order.
        mItems.get(position).onClick();
    }

    private abstract class ListItem {
        @Nullable
        private String mTitle;

        ListItem(@Nullable String title) {
            mTitle = title;
        }

        @Nullable
        public String getTitle() {
            return mTitle;
        }

        public abstract void onClick();
    }

    private class LicenseViewListItem extends ListItem {
        private final String mURL;

        LicenseViewListItem(String url, @Nullable String title) {
            super(title);

            mURL = url;
        }

        @Override
        public void onClick() {
            // Opens the document viewer on the URL this row was created with.
            LicenseViewActivity.start(LegalInfoActivity.this, mURL);
        }
    }
}

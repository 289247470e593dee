/*
 * Shows the add-printer screen: a toolbar with up navigation and a settings menu entry, plus a
 * FragmentManualPrinterList kept under a fixed tag in the details container. The list's commands
 * are rebuilt in onCreate and on each resume, so an enable-P2P command appears only while
 * P2pPermissions reports not ready. A clicked command either launches the P2P enable dialog for a
 * result or shows DialogAddPrinter. Results from the P2P dialog, and from the setup dialogs
 * started in onCreate, can close the screen.
 */
package com.sec.mobileprint.printservice.plugin.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.sec.app.samsungprintservice.R;
import com.sec.mobileprint.printservice.plugin.analytics.events.ShowScreenEvent;
import com.sec.mobileprint.printservice.plugin.ui.dialog.DialogAddPrinter;
import com.sec.mobileprint.printservice.plugin.ui.dialog.P2pEnableDialog;
import com.sec.mobileprint.printservice.plugin.ui.dialog.TransparentActivity;
import com.sec.mobileprint.printservice.plugin.ui.notification.Approvals;
import com.sec.mobileprint.printservice.plugin.ui.notification.P2pPermissions;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class ActivityAddPrinter extends AppCompatActivity {

    /**
     * Item id for the overflow settings entry; it is matched in onOptionsItemSelected.
     */
    private static final int MENU_SETTINGS_ID = 1;

    /**
     * These ids travel inside the CommandInfo objects given to the fragment and come back through
     * onCommandClick, so the two must stay distinct.
     */
    private static final int ENABLE_P2P_COMMAND_ID = 101;
    private static final int ADD_PRINTER_COMMAND_ID = 102;

    /**
     * Separate request codes let onActivityResult tell the P2P enable result from the setup
     * result.
     */
    private static final int REQUEST_CODE_P2P_ENABLE = 1000;
    private static final int REQUEST_CODE_SETUP = 1001;

    public static final String FRAGMENT_TAG = "fragment_add_printer";
    public static final String DIALOG_MENU_TAG = "dialog_menu";
    public static final String DIALOG_ADD_TAG = "dialog_add";

    /**
     * Built once per activity instance and reused by every refreshCommandList call; the enable
     * command passes 0 as its icon argument, while the add command passes a drawable.
     */
    private final FragmentManualPrinterList.CommandInfo mEnableP2pCommand =
            new FragmentManualPrinterList.CommandInfo(R.string.p2p_enable_action, 0, ENABLE_P2P_COMMAND_ID);
    private final FragmentManualPrinterList.CommandInfo mAddPrinterCommand =
            new FragmentManualPrinterList.CommandInfo(R.string.dialog_title__add_printer, R.drawable.ic_add_24px, ADD_PRINTER_COMMAND_ID);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ShowScreenEvent.Screen.SCREEN_ADD_PRINTER.send(this);

        setContentView(R.layout.activity_add_printer);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayUseLogoEnabled(false);
        }

        // Looking the fragment up by tag first keeps a recreated activity from adding a second
        // copy next to the one the fragment manager restored.
        FragmentManualPrinterList deviceFragment = (FragmentManualPrinterList) getSupportFragmentManager()
                .findFragmentByTag(FRAGMENT_TAG);
        if (deviceFragment == null) {
            deviceFragment = new FragmentManualPrinterList();
                getSupportFragmentManager()
                        .beginTransaction()
                        .add(R.id.details, deviceFragment, FRAGMENT_TAG)
                        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                        .commitAllowingStateLoss();
            }

        refreshCommandList(deviceFragment);

        // The setup result returns under REQUEST_CODE_SETUP, and onActivityResult closes this
        // screen if approval is still missing.
        TransparentActivity.showSetupDialogs(this, REQUEST_CODE_SETUP);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Readiness is checked again on resume, so a P2P change made while another screen was in
        // front is reflected in the command list.
        final FragmentManualPrinterList deviceFragment = (FragmentManualPrinterList) getSupportFragmentManager()
                .findFragmentByTag(FRAGMENT_TAG);
        if (deviceFragment != null) {
            refreshCommandList(deviceFragment);
        }
    }

    /**
     * When P2P is not ready, the list is [enable P2P, add printer]; when it is ready, the list is
     * just [add printer]. Each call hands the fragment a new list.
     */
    private void refreshCommandList(final FragmentManualPrinterList fragment) {
        final List<FragmentManualPrinterList.CommandInfo> commands = new ArrayList<>();
        if (!P2pPermissions.isReady(this)) {
            commands.add(mEnableP2pCommand);
        }

            commands.add(mAddPrinterCommand);

        fragment.setCommands(commands);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, MENU_SETTINGS_ID, 0, R.string.settings_shortcut).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both handled cases break and then still call super, so the base class sees every item,
        // handled or not.
        switch (item.getItemId()) {
            case MENU_SETTINGS_ID: {
                Intent intent = new Intent(this, ActivityPluginSettings.class);
                startActivity(intent);
            }
            break;
            case android.R.id.home: {
                finish();
            }
            break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Handles the ids set in refreshCommandList; any other id is only logged.
     */
    void onCommandClick(int commandId) {
        Timber.d("onCommandClick(%s)", commandId);
        if (commandId == ENABLE_P2P_COMMAND_ID) {
            Intent intent = P2pEnableDialog.launchIntent(ActivityAddPrinter.this);
            startActivityForResult(intent, REQUEST_CODE_P2P_ENABLE);
        } else if (commandId == ADD_PRINTER_COMMAND_ID) {
                // An existing dialog under DIALOG_ADD_TAG is removed in its own committed
                // transaction before a new one is shown, so repeated clicks leave one dialog
                // rather than a stack.
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                Fragment prev = getSupportFragmentManager().findFragmentByTag(DIALOG_ADD_TAG);
                if (prev != null) {
                ft.remove(prev);
                }
                ft.commitAllowingStateLoss();

                // Create and show the dialog.
                ft = getSupportFragmentManager().beginTransaction();
                DialogFragment newFragment = new DialogAddPrinter();
                // show throws IllegalStateException if the fragment manager's state is already
                // saved; the exception is logged and no dialog appears.
                try {
                    newFragment.show(ft, DIALOG_ADD_TAG);
                } catch (IllegalStateException e) {
                    Timber.w(e);
                }
            }
        }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // A P2P result closes the screen only if permissions are now ready; otherwise it fails
        // both conditions and reaches super.
        if (requestCode == REQUEST_CODE_P2P_ENABLE && P2pPermissions.isReady(this)) {
            finish();
        } else if (requestCode == REQUEST_CODE_SETUP) {
            if (!Approvals.isApproved(this)) {
                finish();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}

/*
 * Shows the saved manual printers followed by a set of command rows in one list, and sends clicks
 * on each kind to a different handler. The shared ManualDeviceList supplies the devices; a
 * DataSetObserver registered in onAttach rebuilds the adapter whenever that list changes, and it
 * is unregistered in onDestroy. The adapter is created in onAttach, bound to the ListView in
 * onActivityCreated, and filled by updateViews, which setCommands also calls. A device click opens
 * an AddPrinterContextMenu dialog that onActivityResult later dismisses. A command click is passed
 * to the hosting ActivityAddPrinter.
 */
package com.sec.mobileprint.printservice.plugin.ui;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.sec.app.samsungprintservice.R;
import com.sec.mobileprint.printservice.plugin.manualdevice.ManualDeviceInfo;
import com.sec.mobileprint.printservice.plugin.manualdevice.ManualDeviceList;
import com.sec.mobileprint.printservice.plugin.ui.dialog.AddPrinterContextMenu;
import com.sec.mobileprint.printservice.plugin.utils.Either;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import timber.log.Timber;

public class FragmentManualPrinterList extends Fragment {


    /**
     * One non-device row: a string resource for the label, a drawable for the icon, and the id
     * handed to the activity when the row is clicked.
     */
    static class CommandInfo {
        final int nameId;
        final int iconId;
        final int commandId;

        CommandInfo(int nameId, int iconId, int commandId) {
            this.nameId = nameId;
            this.iconId = iconId;
            this.commandId = commandId;
        }
    }

    private ManualDeviceList mManualDeviceList;
    private ManualDeviceArrayAdapter mDeviceListAdapter;
    private DialogFragment mContextMenuFragment;

    /**
     * Stays empty until setCommands is called; updateViews appends these rows after all device
     * rows.
     */
    private List<CommandInfo> mCommands = Collections.emptyList();

    /**
     * Left items are device rows and Right items are command rows, and both use the same row
     * layout.
     */
    private class ManualDeviceArrayAdapter extends ArrayAdapter<Either<ManualDeviceInfo, CommandInfo>> {

        ManualDeviceArrayAdapter() {
            super(getActivity(), R.layout.adapter_add_printer_row, new ArrayList<>());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows can come from either kind, so each bind sets the icon, the IP line's
            // visibility and the click listener again; otherwise a reused command row would keep a
            // hidden IP line.
            View view = convertView;
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.adapter_add_printer_row, parent, false);
            }

            TextView manualItemName = view.findViewById(R.id.txt_printer_name);
            TextView manualItemIP = view.findViewById(R.id.txt_printer_ip);
            ImageView manualItemImage = view.findViewById(R.id.image_printer_icon);
            Either<ManualDeviceInfo, CommandInfo> either = getItem(position);

            if (either instanceof Either.Left) {
                final ManualDeviceInfo device = ((Either.Left<ManualDeviceInfo, CommandInfo>) either).getLeft();
                manualItemImage.setImageResource(R.mipmap.ic_launcher);
                if (device != null) {
                    manualItemName.setText(device.getDeviceFriendlyName());
                    manualItemIP.setText(device.getHostName());
                }
                manualItemIP.setVisibility(View.VISIBLE);

                view.setOnClickListener(v -> onDeviceClick(device));
            } else if (either instanceof Either.Right) {
                CommandInfo commandInfo = ((Either.Right<ManualDeviceInfo, CommandInfo>) either).getRight();
                manualItemName.setText(getString(commandInfo.nameId));
                manualItemIP.setVisibility(View.GONE);
                manualItemImage.setImageResource(commandInfo.iconId);

                view.setOnClickListener(v -> onCommandClick(commandInfo));
            }

            return view;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_add_printer_list, container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mManualDeviceList = ManualDeviceList.getInstance(context);
        mDeviceListAdapter = new ManualDeviceArrayAdapter();

        // Because the instance is retained, onAttach can run again with the same observer; the
        // IllegalStateException from a second registration is logged and ignored, so the existing
        // registration stays.
        try {
            mManualDeviceList.registerObserver(mDeviceListObserver);
        } catch (IllegalStateException e) {
            Timber.w(e, "mDeviceListObserver is already registered");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining keeps the adapter, the observer and mCommands across activity recreation, and
        // this is why onAttach may register twice.
        setRetainInstance(true);
    }

    @Override
    public void onDestroy() {
        mManualDeviceList.unregisterObserver(mDeviceListObserver);
        super.onDestroy();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Needs the view inflated in onCreateView; the adapter is attached before updateViews
        // fills it.
        ListView listView = getView().findViewById(R.id.add_printer_list);
        listView.setAdapter(mDeviceListAdapter);
        updateViews();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result delivered to this fragment closes the device menu opened by onDeviceClick, if
        // there is one.
        if (mContextMenuFragment != null) {
            mContextMenuFragment.dismiss();
            mContextMenuFragment = null;
        }
    }

    /**
     * If this runs before onAttach, the adapter is still null and updateViews does nothing; the
     * stored commands appear when onActivityCreated calls updateViews.
     */
    void setCommands(List<CommandInfo> commands) {
        mCommands = commands;
        updateViews();
    }

    private void updateViews() {
        if (mDeviceListAdapter != null) {
            // Rebuilds the list from scratch, devices first and then commands. With 2 devices and
            // 1 command, positions 0–1 are Left rows and position 2 is a Right row.
            mDeviceListAdapter.clear();
            List<ManualDeviceInfo> devices = ManualDeviceList.getInstance(getContext()).getDevices();

            for (ManualDeviceInfo device : devices) {
                mDeviceListAdapter.add(Either.left(device));
            }

            for (CommandInfo command : mCommands) {
                mDeviceListAdapter.add(Either.right(command));
            }
        }
    }

    private void onCommandClick(@NonNull CommandInfo commandInfo) {
        FragmentActivity fragmentActivity = getActivity();
        // The command is forwarded only when the host is ActivityAddPrinter; otherwise the click
        // does nothing.
        if (fragmentActivity instanceof ActivityAddPrinter) {
            ((ActivityAddPrinter) fragmentActivity).onCommandClick(commandInfo.commandId);
        }
    }


    private void onDeviceClick(@NonNull ManualDeviceInfo deviceInfo) {
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        // Removing the previous "dialog_menu" fragment in the same transaction keeps at most one
        // menu, and the back-stack entry lets Back close it.
        Fragment prev = getFragmentManager().findFragmentByTag("dialog_menu");
        if (prev != null) {
            fragmentTransaction.remove(prev);
        }
        fragmentTransaction.addToBackStack(null);

        mContextMenuFragment = AddPrinterContextMenu.newInstance(deviceInfo);
        // show commits the transaction; if that throws IllegalStateException, no menu appears but
        // mContextMenuFragment still holds the new dialog.
        try {
            mContextMenuFragment.show(fragmentTransaction, "dialog_menu");
        } catch (IllegalStateException e) {
            //do nothing
        }
    }

    /**
     * Called when ManualDeviceList notifies its observers; it rebuilds every row from the current
     * device list.
     */
    private DataSetObserver mDeviceListObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            updateViews();
        }
    };
}

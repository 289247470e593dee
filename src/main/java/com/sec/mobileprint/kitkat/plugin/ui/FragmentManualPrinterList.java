/*
 * Fragment that holds the list of manually added printers, loads it from storage on first creation
 * and keeps it in memory across configuration changes. Adding, removing and modifying each update
 * the list, refresh the adapter, write the whole list back through ManualDeviceIO and then switch
 * between the list and the host activity's empty-state text. A long press on a row opens a dialog
 * for that printer, using the listener stored by newInstance. One instance is shared through a
 * static field until releaseInstance clears it.
 */
package com.sec.mobileprint.kitkat.plugin.ui;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.sec.app.samsungprintservice.R;
import com.sec.mobileprint.core.App;
import com.sec.mobileprint.kitkat.plugin.ui.dialog.DialogLongPressEventInAddPrinter;
import com.sec.mobileprint.kitkat.plugin.utils.ManualDeviceIO;
import com.sec.mobileprint.kitkat.plugin.utils.ManualDeviceInfo;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class FragmentManualPrinterList extends Fragment {

	private ListView mDeviceListView;
	private AdapterAddPrinterList mDeviceListAdapter;
	/**
	 * Shared with the adapter by reference, so in-place changes show after notifyDataSetChanged;
	 * replacing the list requires setItem.
	 */
	private ArrayList<ManualDeviceInfo> mDeviceList = null;
	private TextView mTextView;
	DialogFragment newFragment;
	private View view;
	
	// Listener
	static ActivityAddPrinter.DialogAddPrinterListener listener;

	static FragmentManualPrinterList addPrinterListFragment = null;

	public FragmentManualPrinterList() {
	}

	/**
	 * Each call replaces the static listener, even when an existing instance is returned.
	 */
	public static FragmentManualPrinterList newInstance(ActivityAddPrinter.DialogAddPrinterListener dialoglistener) {
		listener = dialoglistener;
		if (addPrinterListFragment == null) {
			addPrinterListFragment = new FragmentManualPrinterList();
		}
		
		return addPrinterListFragment;
	}

	public static FragmentManualPrinterList getInstance() {
		return addPrinterListFragment;
	}

	/**
	 * Clearing the field makes the next newInstance build a fresh fragment.
	 */
	public static void releaseInstance() {
		addPrinterListFragment = null;
		System.gc();
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		if (container == null) {
			return null;
		}
		
		// The view is inflated once per view lifecycle and returned again on later calls. Without
		// a container, no view is created.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_add_printer_list, container, false);
			
			Log.e("NNN", "onCreateView: "+ view);
		}

		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Retained across configuration changes, so mDeviceList outlives the activity; the
		// adapter is rebuilt for each new activity.
		setRetainInstance(true);

		// Retrieve arguments
		getArguments();

		// Storage is read only when the retained instance has no list yet; a failed or null load
		// leaves an empty list.
		if (mDeviceList == null) {
			loadManualPrinterList();
			if (mDeviceList == null) {
				mDeviceList = new ArrayList<ManualDeviceInfo>();
			}
		}
		mDeviceListAdapter = new AdapterAddPrinterList(getActivity(), R.layout.adapter_add_printer_row, mDeviceList);
	}

	@Override
	public void onResume() {
		super.onResume();

		updateViews();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mDeviceListAdapter = new AdapterAddPrinterList(getActivity(), R.layout.adapter_add_printer_row, mDeviceList);
		initContentsView(savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		view = null;
	}

    /**
     * Needs the view from onCreateView. onActivityCreated calls this before onResume runs
     * updateViews, which uses mDeviceListView.
     */
    private void initContentsView(Bundle savedInstanceState) {
        Log.e("", "initContentsView: " + view);
		mDeviceListView = (ListView) view.findViewById(R.id.add_printer_list);

		mDeviceListView.setAdapter(mDeviceListAdapter);
		mDeviceListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				FragmentTransaction ft = getFragmentManager().beginTransaction();
				// Removing any earlier dialog in the same transaction keeps at most one menu
				// dialog, and the back stack entry lets Back close it.
				Fragment prev = getFragmentManager().findFragmentByTag("dialogmenu");
				if (prev != null) {
					ft.remove(prev);
				}
				ft.addToBackStack(null);

				// Create and show the dialog.
				newFragment = DialogLongPressEventInAddPrinter.newInstance(mDeviceList.get(position), listener);
				newFragment.show(ft, "dialogmenu");

				// False leaves the long click unconsumed.
				return false;
			}
		});

		mDeviceListAdapter.notifyDataSetChanged();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		newFragment.dismiss();
	}

	/**
	 * Appends, redraws and then saves the whole list together with its new size.
	 */
	public void addPrinter(final ManualDeviceInfo manualDeviceInfo) {
		mDeviceList.add(manualDeviceInfo);
		mDeviceListAdapter.notifyDataSetChanged();
		mDeviceListView.invalidate();

		ManualDeviceIO.saveManualDeviceInfo(App.context, mDeviceList.size(),
				mDeviceList);
		
		updateViews();
	}

	/**
	 * List.remove matches by equals and drops only the first matching entry; when none matches,
	 * the list is unchanged but is still saved.
	 */
	public void removePrinter(final ManualDeviceInfo manualDeviceInfo) {
		mDeviceList.remove(manualDeviceInfo);
		mDeviceListAdapter.notifyDataSetChanged();
		mDeviceListView.invalidate();

		ManualDeviceIO.saveManualDeviceInfo(App.context, mDeviceList.size(),
				mDeviceList);
		
		updateViews();
	}

	
	/**
	 * Builds a new list in which each entry equal to the old one is replaced by a fresh copy of
	 * the new one's friendly name, device name and IP address; other entries are kept as the same
	 * objects. Example: [A, B, C] with B as the old entry becomes [A, B', C]. Because mDeviceList
	 * then points at a new list, setItem must hand it to the adapter.
	 */
	public void modifyPrinter(final ManualDeviceInfo beforeManualDeviceInfo, final ManualDeviceInfo afterManualDeviceInfo) {

		ArrayList<ManualDeviceInfo> newDeviceList = new ArrayList<ManualDeviceInfo>();

		for (int i = 0; i < mDeviceList.size(); i++) {
			if (mDeviceList.get(i).equals(beforeManualDeviceInfo)) {
				newDeviceList.add(new ManualDeviceInfo()
						.setDeviceFreindlyName(afterManualDeviceInfo.getDeviceFreindlyName())
						.setDeviceName(afterManualDeviceInfo.getDeviceName())
						.setIPAdd(afterManualDeviceInfo.getIPAdd()));
			} else {
				newDeviceList.add(mDeviceList.get(i));
			}
		}

		mDeviceList = newDeviceList;
		for (ManualDeviceInfo device : mDeviceList) {
			Log.e("NNN", "mDeviceList: " + device);
		}

		mDeviceListAdapter.setItem(mDeviceList);

		mDeviceListAdapter.notifyDataSetChanged();

		ManualDeviceIO
				.saveManualDeviceInfo(App.context, mDeviceList.size(), mDeviceList);
		
		updateViews();
	}

	private void loadManualPrinterList() {
		try {
			mDeviceList = ManualDeviceIO.loadManualDeviceInfo(App.context);

		} catch (Exception e) {
			Log.e("FragmentManualPrinterList", "loadManualPrinterList failed", e);
		}
	}
	
	/**
	 * Shows the list when it has entries and hides it otherwise, asking the host to hide or show
	 * its text box; the host must be an ActivityAddPrinter.
	 */
	private void updateViews() {

		if(mDeviceList.size()>0){
			mDeviceListView.setVisibility(View.VISIBLE);
			((ActivityAddPrinter)getActivity()).showTextBox(false);
		} else {
			mDeviceListView.setVisibility(View.GONE);
			((ActivityAddPrinter)getActivity()).showTextBox(true);
		}
	}
}

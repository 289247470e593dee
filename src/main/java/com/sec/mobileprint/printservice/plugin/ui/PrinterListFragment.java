/*
 * Shows the printer list with a search box and three toggle buttons for network, Wi-Fi Direct and
 * manually added printers. Toggle changes are written to preferences and query changes to
 * mFilterText, and each change then asks a HomeActivity host to repopulate the list. The adapter
 * exists only once the print service binding connects, so printers passed in earlier are kept in
 * mCurrentPrinters and used to seed it. onDestroyView closes the binding and drops the adapter, so
 * later updates are skipped.
 */
package com.sec.mobileprint.printservice.plugin.ui;

import android.app.SearchManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButtonToggleGroup;
import com.sec.app.samsungprintservice.R;
import com.sec.mobileprint.core.App;
import com.sec.mobileprint.core.SpsPreferenceMgr;
import com.sec.mobileprint.printservice.plugin.SamsungPrintService;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class PrinterListFragment extends Fragment {

    private SamsungPrintService.Binding mServiceBinding;
    private PrinterListAdapter mListAdapter;
    private RecyclerView mRecyclerView;
    private SearchView mSearchView;
    private String mFilterText;
    private MaterialButtonToggleGroup mButtonToggleGroup;
    /**
     * True for a new fragment instance; setToggleButtonSelection clears it after resetting all
     * three filters to shown.
     */
    private boolean mFirstLaunch = true;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Timber.d("onCreateView()");

        super.onCreateView(inflater, container, savedInstanceState);

        View root = inflater.inflate(R.layout.fragment_printer_list, container, false);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());

        mRecyclerView = root.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(layoutManager);
        setHasOptionsMenu(true);

        mButtonToggleGroup = (MaterialButtonToggleGroup) root.findViewById(R.id.printerListToggleButton);
        // Runs before the listener is added, so its check() calls neither write preferences nor
        // trigger a repopulate.
        setToggleButtonSelection();
        // Each toggle writes only its own preference. An id that matches no case writes nothing
        // but still repopulates.
        mButtonToggleGroup.addOnButtonCheckedListener(((group, checkedId, isChecked) -> {
            switch (checkedId) {
                case R.id.btn_show_manual_printer:
                    SpsPreferenceMgr.getInstance(App.context).setShowManualPrinters(isChecked);
                    break;
                case R.id.btn_show_network_printer:
                    SpsPreferenceMgr.getInstance(App.context).setShowNetworkPrinters(isChecked);
                    break;
                case R.id.btn_show_wfd_printer:
                    SpsPreferenceMgr.getInstance(App.context).setShowWfdPrinters(isChecked);
                    break;
            }
            // Repopulating is left to the host; with any other activity the preference changes but
            // the list is not rebuilt here.
            if (getActivity() instanceof HomeActivity) {
                ((HomeActivity) getActivity()).populateList();
            }
        }));

        mServiceBinding = new SamsungPrintService.Binding(getActivity());
        // Row holders need the connected service, so the adapter is created in this callback from
        // the latest mCurrentPrinters snapshot.
        mServiceBinding.connect(samsungPrintService -> {
            mListAdapter = new PrinterListAdapter(mCurrentPrinters, samsungPrintService);
            mRecyclerView.setAdapter(mListAdapter);
        });

        return root;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        MenuItem searchItem = menu.findItem(R.id.search_printers);
        searchItem.setVisible(true);
        mSearchView = (SearchView) searchItem.getActionView();
        // Integer.MAX_VALUE removes the width cap so the search field can span the toolbar.
        mSearchView.setMaxWidth(Integer.MAX_VALUE);
        final SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        mSearchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        mSearchView.setQueryHint(getString(R.string.printer_search_hint));
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting only clears focus, because filtering already happens on each text
                // change.
                mSearchView.clearFocus();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Every text change stores the query and repopulates, so the list filters as the
                // user types.
                mFilterText = newText;
                if (getActivity() instanceof HomeActivity) {
                    ((HomeActivity) getActivity()).populateList();
                }
                return true;
            }
        });
        // Opens the search field expanded rather than as an icon.
        mSearchView.setIconified(false);
    }

    /**
     * Latest query text; null until the query first changes.
     */
    String getFilterText() {
        return mFilterText;
    }

    /**
     * Row-binding contract that the adapter casts its holders to.
     */
    public interface ItemHolder {
        void bindData(PrinterItem printerItem);
    }

    @Override
    public void onDestroyView() {
        Timber.d("onDestroyView()");
        if (mServiceBinding != null) {
            mServiceBinding.close();
        }
        // With the adapter cleared, any update still posted to the RecyclerView becomes a no-op.
        mListAdapter = null;
        super.onDestroyView();
    }

    /**
     * Initialised at construction, so it is never null when the connect callback reads it.
     */
    private List<PrinterItem> mCurrentPrinters = new ArrayList<>();

    public void updatePrinterList(List<PrinterItem> printers) {
        // The copy kept here seeds a future adapter, while a live adapter receives the caller's
        // list itself.
        mCurrentPrinters = new ArrayList<>(printers);
        if (mRecyclerView != null) {
            // Posting defers the adapter update to the RecyclerView's UI-thread queue. Before
            // onCreateView there is no view, and before the service connects there is no adapter;
            // in both cases only the snapshot is kept.
            mRecyclerView.post(() -> {
                if (mListAdapter != null) {
                    mListAdapter.updateList(printers);
                }
            });
        }
    }

    private void setToggleButtonSelection() {
        // A new instance sets all three preferences to true and checks all three buttons. A later
        // call on the same instance, such as after its view is recreated, restores whatever the
        // user last chose.
        if (mFirstLaunch) {
            mFirstLaunch = false;
            SpsPreferenceMgr.getInstance(App.context).setShowNetworkPrinters(true);
            SpsPreferenceMgr.getInstance(App.context).setShowWfdPrinters(true);
            SpsPreferenceMgr.getInstance(App.context).setShowManualPrinters(true);
        }
        if (SpsPreferenceMgr.getInstance(App.context).displayNetworkPrinters()) {
            mButtonToggleGroup.check(R.id.btn_show_network_printer);
        }
        if (SpsPreferenceMgr.getInstance(App.context).displayWfdPrinters()) {
            mButtonToggleGroup.check(R.id.btn_show_wfd_printer);
        }
        if (SpsPreferenceMgr.getInstance(App.context).displayManualPrinters()) {
            mButtonToggleGroup.check(R.id.btn_show_manual_printer);
        }
    }
}

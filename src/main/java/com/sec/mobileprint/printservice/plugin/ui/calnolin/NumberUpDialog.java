/*
 * Shows a dialog for choosing how many pages print on each sheet and, when the printer supports
 * it, the order those pages are laid out in. setArguments(ISettingsProvider) stores the current
 * choice and the available values for both settings in a Bundle. onCreateDialog turns those
 * integers into localized labels for two spinners. Picking a number-up entry calls refreshView,
 * which disables the order controls for the single-page entry. After OK, the chosen labels are
 * turned back into integers on dismissal and handed to the hosting ActivityAdvancedPrintSettings.
 */
package com.sec.mobileprint.printservice.plugin.ui.calnolin;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.sec.app.samsungprintservice.R;
import com.sec.mobileprint.printservice.plugin.ISettingsProvider;
import com.sec.mobileprint.printservice.plugin.ui.ActivityAdvancedPrintSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class displays the NumberUp and PrintOrder dialog.
 */

public class NumberUpDialog extends DialogFragment implements AdapterView.OnItemSelectedListener {
    private Spinner mNumberUpSpinner;
    private Spinner mPrintOrderSpinner;
    private TextView mPrintOrderTxt;
    private View mPrintOrderView;
    /**
     * Set by the OK and Cancel button handlers. onDismiss reports values only when it is true, so
     * any other dismissal, such as the back key, reports nothing.
     */
    private boolean mOk = false;
    /**
     * Read from the arguments. When it is false the order section is hidden, and refreshView never
     * enables or disables its controls.
     */
    private boolean mPrintOrderSupported;

    @SuppressLint("UseSparseArrays")
    public static Map<Integer, Integer> NumberUpStringIds = new HashMap<Integer, Integer>() {
        {
            put(1, R.string.calnolin_none);
            put(2, R.string.calnolin_2in1);
            put(4, R.string.calnolin_4in1);
            put(6, R.string.calnolin_6in1);
            put(8, R.string.calnolin_8in1);
            put(9, R.string.calnolin_9in1);
            put(12, R.string.calnolin_12in1);
            put(16, R.string.calnolin_16in1);
        }
    };

    @SuppressLint("UseSparseArrays")
    public static Map<Integer, Integer> PrintOrderStringIds = new HashMap<Integer, Integer>() {
        {
            put(0, R.string.calnolin_horizontally_from_top_left);
            put(1, R.string.calnolin_vertically_from_top_left);
            put(2, R.string.calnolin_horizontally_from_top_right);
            put(3, R.string.calnolin_vertically_from_top_right);
            put(4, R.string.calnolin_horizontally_from_bottom_left);
            put(5, R.string.calnolin_vertically_from_bottom_left);
            put(6, R.string.calnolin_horizontally_from_bottom_right);
            put(7, R.string.calnolin_vertically_from_bottom_right);
        }
    };

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The parent is null because the AlertDialog hosts the view once setView is called.
        View view = getActivity().getLayoutInflater().inflate(R.layout.calnolin_number_up_preference, null);
        initializeViews(view);
        setListener();

        // show() runs before the listeners are replaced, so the buttons already exist and
        // getButton below returns them.
        final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.calnolin_number_up))
                .setView(view)
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, null)
                .show();

        dialog.setCanceledOnTouchOutside(false);
        // Replacing the buttons' click listeners means each handler records the choice in mOk
        // before calling the fragment's dismiss, which then leads to onDismiss.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener((View v) -> {
            mOk = true;
            dismiss();
        });
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener((View v) -> {
            mOk = false;
            dismiss();
        });

        // Sets the starting enabled and visible state of the order controls from the preselected
        // number-up entry.
        refreshView();
        return dialog;
    }

    private void initializeViews(View view) {
        mNumberUpSpinner = (Spinner) view.findViewById(R.id.numberup_spinner);
        mPrintOrderTxt = (TextView) view.findViewById(R.id.printorder_txt);
        mPrintOrderSpinner = (Spinner) view.findViewById(R.id.printorder_spinner);
        mPrintOrderView = view.findViewById(R.id.printorder_view);

        // Labels keep the provider's order, so a spinner position indexes this list directly.
        List<String> values = new ArrayList<String>(supportedNumberUpValues(getArguments().getIntegerArrayList("numberUpArrayValues")));
        ArrayAdapter<String> vAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, values);
        vAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mNumberUpSpinner.setAdapter(vAdapter);
        // Finds the current count by its label. For example, numberUp 4 with available values [1,
        // 2, 4] gives the labels none, 2in1 and 4in1, and the selection is index 2.
        mNumberUpSpinner.setSelection(values.indexOf(getString(NumberUpStringIds.get(getArguments().getInt("numberUp")))));

        List<String> values2 = new ArrayList<String>(supportedPrintOrderValues(getArguments().getIntegerArrayList("printOrderArrayValues")));
        mPrintOrderSupported = getArguments().getBoolean("printOrderSupported");
        ArrayAdapter<String> vAdapter2 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, values2);
        vAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mPrintOrderSpinner.setAdapter(vAdapter2);
        // Preselects the current order code the same way, by finding its label in values2.
        mPrintOrderSpinner.setSelection(values2.indexOf(getString(PrintOrderStringIds.get(getArguments().getInt("nUpPrintOrder")))));
    }

    private void setListener() {
        // Only the number-up spinner gets a listener, because only its value changes the state of
        // the order controls.
        mNumberUpSpinner.setOnItemSelectedListener(this);
    }

    /**
     * Converts each count to its localized label in input order. A count missing from
     * NumberUpStringIds throws while its resource id is unboxed.
     */
    private List<String> supportedNumberUpValues(List<Integer> numberupValues) {
        List<String> supportedList = new ArrayList<String>();
        for (int value : numberupValues) {
            supportedList.add(getString(NumberUpStringIds.get(value)));
        }
        return supportedList;
    }

    private List<String> supportedPrintOrderValues(List<Integer> printorderValues) {
        List<String> supportedList = new ArrayList<String>();
        for (int value : printorderValues) {
            supportedList.add(getString(PrintOrderStringIds.get(value)));
        }
        return supportedList;
    }

    /**
     * Reverses the label lookup by comparing the localized text of every map entry with the
     * selected item. It falls back to 1, no number-up, when nothing matches.
     */
    private int numberUpSelectedItem(String item) {
        for (Map.Entry<Integer, Integer> entry : NumberUpStringIds.entrySet()) {
            if (TextUtils.equals(getString(entry.getValue()), item)) {
                return entry.getKey();
            }
        }
        return 1;

    }

    /**
     * Reverses the order label lookup the same way. It falls back to code 0, horizontally from top
     * left, when nothing matches.
     */
    private int printOrderSelectedItem(String item) {
        for (Map.Entry<Integer, Integer> entry : PrintOrderStringIds.entrySet()) {
            if (TextUtils.equals(getString(entry.getValue()), item)) {
                return entry.getKey();
            }
        }
        return 0;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mOk) {
            ActivityAdvancedPrintSettings callingActivity = (ActivityAdvancedPrintSettings) getActivity();
            // Both spinners are read, so an order value is reported even when the order controls
            // are disabled or hidden.
            callingActivity.onNumberUpReturnValues(numberUpSelectedItem(mNumberUpSpinner.getSelectedItem().toString()),
                                                   printOrderSelectedItem(mPrintOrderSpinner.getSelectedItem().toString()));
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        refreshView();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * When order is supported, selecting the none entry (a count of 1) disables the order spinner
     * and its caption, and any other count enables them.
     */
    private void refreshView() {
        if (mPrintOrderSupported) {
            if (mNumberUpSpinner.getSelectedItem().toString().equals(getString(R.string.calnolin_none))) {
                mPrintOrderSpinner.setEnabled(false);
                mPrintOrderTxt.setEnabled(false);
            } else {
                mPrintOrderSpinner.setEnabled(true);
                mPrintOrderTxt.setEnabled(true);
            }
        }
        mPrintOrderView.setVisibility(mPrintOrderSupported ? View.VISIBLE : View.GONE);
    }

    /**
     * Fills the Bundle keys that initializeViews reads. It has to be called before the dialog is
     * created, because getArguments would otherwise be null. It returns this so calls can be
     * chained.
     */
    public NumberUpDialog setArguments(ISettingsProvider provider) {
        final Bundle arguments = new Bundle();
        arguments.putInt("numberUp", provider.getNumberUp().getValidSelection());
        arguments.putIntegerArrayList("numberUpArrayValues", new ArrayList<Integer>(provider.getNumberUp().getAvailable()));
        arguments.putBoolean("printOrderSupported", provider.isPrintOrderSupported());
        arguments.putInt("nUpPrintOrder", provider.getPrintOrder().getValidSelection());
        arguments.putIntegerArrayList("printOrderArrayValues", new ArrayList<Integer>(provider.getPrintOrder().getAvailable()));

        setArguments(arguments);
        return this;
    }
}

/*
 * Lets the user pick how many pages go on one sheet and, where supported, the order they are laid
 * out in. setArguments(ISettingsProvider) must run before the dialog is shown: it stores the
 * current choices and the available integer values in the arguments bundle that onCreateDialog
 * reads. The two static maps turn those integers into localized labels for the spinners, and the
 * reverse lookups turn the selected labels back into integers. Only when OK was pressed does
 * onDismiss pass the two chosen integers to the hosting ActivityAdvancedPrintSettings.
 */
package com.sec.mobileprint.printservice.plugin.ui.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialogFragment;

import com.sec.app.samsungprintservice.R;
import com.sec.mobileprint.printservice.plugin.ISettingsProvider;
import com.sec.mobileprint.printservice.plugin.analytics.events.ShowScreenEvent;
import com.sec.mobileprint.printservice.plugin.ui.ActivityAdvancedPrintSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

////////////////////////////////////////////////////////////////////////////////////////////////////////////
// Description : Class used for settings for the Calnolin Number Up Dialog

public class NumberUpDialog extends AppCompatDialogFragment implements AdapterView.OnItemSelectedListener {
    public static final String TAG = "N-Up Dialog";

    /**
     * Argument bundle keys written by setArguments and read back in initializeViews; both sides
     * must use the same names.
     */
    private static final String ARG_NUP = "numberUp";
    private static final String ARG_NUP_ARRAY_VAL = "numberUpArrayValues";
    private static final String ARG_NUP_ORDER_SUPPORT = "printOrderSupported";
    private static final String ARG_NUP_ORDER = "nUpPrintOrder";
    private static final String ARG_NUP_ORDER_VAL = "printOrderArrayValues";

    private Spinner mNumberUpSpinner;
    private Spinner mPrintOrderSpinner;
    private TextView mPrintOrderTxt;
    private View mPrintOrderView;
    /**
     * Set to true only by the OK button. onDismiss runs for OK, Cancel and back alike, and this
     * flag decides whether the selection is reported.
     */
    private boolean mOk = false;

    /**
     * Pages per sheet mapped to label resources. Only these keys can be shown, and a value without
     * an entry here has no label. Key 1, one page per sheet, is labelled as none, which
     * refreshView checks for.
     */
    @SuppressLint("UseSparseArrays")
    public static Map<Integer, Integer> NumberUpStringIds = new HashMap<Integer, Integer>() {
        {
            //Number Up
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

    /**
     * Print order codes 0 to 7 mapped to label resources. printOrderSelectedItem falls back to
     * code 0 when no label matches.
     */
    @SuppressLint("UseSparseArrays")
    public static Map<Integer, Integer> PrintOrderStringIds = new HashMap<Integer, Integer>() {
        {
            //Print Order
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

    /**
     * Read from the arguments in initializeViews. refreshView depends on it, so initializeViews
     * must run before the first refresh.
     */
    private boolean mPrintOrderSupported;

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // Description : Method called when the dialog is created
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        LayoutInflater lif = getActivity().getLayoutInflater();
        View dialogView = lif.inflate(R.layout.calnolin_number_up_preference, null);

        initializeViews(dialogView);
        setListener();

        AlertDialog numberUpDialog = new AlertDialog.Builder(getActivity())
                // Set Dialog Title
                .setTitle(getString(R.string.calnolin_number_up))
                .setView(dialogView)

                .setPositiveButton(android.R.string.ok, null)

                .setNegativeButton(android.R.string.cancel, null)
                .show();

        numberUpDialog.setCanceledOnTouchOutside(false);

        // The buttons exist only after show(). Replacing their click listeners lets mOk be set
        // before dismiss() triggers onDismiss.
        Button positiveButton = numberUpDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        positiveButton.setOnClickListener(v -> {
            mOk = true;
            dismiss();
        });

        Button negativeButton = numberUpDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        negativeButton.setOnClickListener(v -> {
            mOk = false;
            dismiss();
        });

        // Applies the initial enabled state and visibility of the print-order row for the
        // preselected number-up value.
        refreshView();

        ShowScreenEvent.Screen.SCREEN_NUMBER_UP_DIALOG.send(getActivity());

        return numberUpDialog;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // Description : Method used to initialize views
    private void initializeViews(View convertView) {
        int spinnerIndex = 0;
        // Get Number Up Settings
        mNumberUpSpinner = (Spinner) convertView.findViewById(R.id.numberup_spinner);

        mPrintOrderTxt = (TextView) convertView.findViewById(R.id.printorder_txt);

        mPrintOrderSpinner = (Spinner) convertView.findViewById(R.id.printorder_spinner);

        mPrintOrderView = convertView.findViewById(R.id.printorder_view);

        //the number up array to display in the number up spinner
        List<String> supportedNumberUpValues = new ArrayList<String>(supportedNumberUpValues(getArguments().getIntegerArrayList(ARG_NUP_ARRAY_VAL)));
        final ArrayAdapter<String> numberUpAdapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, supportedNumberUpValues);

        numberUpAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        mNumberUpSpinner.setAdapter(numberUpAdapter);

        //Sets the number up spinner at the appropriate position in the spinner
        spinnerIndex = supportedNumberUpValues.indexOf(getString(NumberUpStringIds.get(getArguments().getInt(ARG_NUP)).intValue()));

        // The saved value is turned into its label and looked up among the supported labels. For
        // example, with available values [1, 2, 4] and a saved value of 4, the label of
        // calnolin_4in1 sits at index 2, so the spinner starts there.
        mNumberUpSpinner.setSelection(spinnerIndex);

        List<String> supportedPrintOrderValues = new ArrayList<String>(supportedPrintOrderValues(getArguments().getIntegerArrayList(ARG_NUP_ORDER_VAL)));

        mPrintOrderSupported = getArguments().getBoolean(ARG_NUP_ORDER_SUPPORT);

        final ArrayAdapter<String> printOrderAdapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, supportedPrintOrderValues);

        printOrderAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        mPrintOrderSpinner.setAdapter(printOrderAdapter);

        //Sets the print order spinner at the appropriate position in the spinner
        spinnerIndex = supportedPrintOrderValues.indexOf(getString(PrintOrderStringIds.get(getArguments().getInt(ARG_NUP_ORDER)).intValue()));

        // Same label lookup for the print order, using the saved order code.
        mPrintOrderSpinner.setSelection(spinnerIndex);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // Description : Method used to set the listener
    private void setListener() {
        mNumberUpSpinner.setOnItemSelectedListener(this);
    }

    /**
     * Converts each available value to its label in list order, so spinner positions line up one
     * to one with the available values.
     */
    private List<String> supportedNumberUpValues(List<Integer> intList) {
        List<String> strList = new ArrayList<String>();

        for (int i : intList) {
            strList.add(getString(NumberUpStringIds.get(i)));
        }

        return strList;
    }

    /**
     * Same conversion for print order codes, also keeping the list order.
     */
    private List<String> supportedPrintOrderValues(List<Integer> intList) {
        List<String> strList = new ArrayList<String>();

        for (int i : intList) {
            strList.add(getString(PrintOrderStringIds.get(i)));
        }
        return strList;
    }

    /**
     * Reverse lookup that compares each label with the spinner text and returns the first key
     * whose label matches. If nothing matches, the result is 1, one page per sheet.
     */
    private int numberUpSelectedItem(String selectedItem) {

        for (Map.Entry<Integer, Integer> entry : NumberUpStringIds.entrySet()) {
            if (TextUtils.equals(getString(entry.getValue()), selectedItem)) {
                return (entry.getKey()).intValue();
            }
        }
        return 1;
    }

    /**
     * Reverse lookup for the print order, returning code 0 when no label matches.
     */
    private int printOrderSelectedItem(String selectedItem) {

        for (Map.Entry<Integer, Integer> entry : PrintOrderStringIds.entrySet()) {
            if (TextUtils.equals(getString(entry.getValue()), selectedItem)) {
                return (entry.getKey()).intValue();
            }
        }
        return 0;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // Description : method called when the dialog disappear
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The host activity must be ActivityAdvancedPrintSettings. Both values are read back from
        // the spinner text, including the print order when its row is hidden or disabled.
        if (mOk) {
            ((ActivityAdvancedPrintSettings) getActivity()).onNumberUpReturnValues(
                    numberUpSelectedItem(mNumberUpSpinner.getSelectedItem().toString()),
                    printOrderSelectedItem(mPrintOrderSpinner.getSelectedItem().toString()));
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // Description : OnItemSelectedListener methods
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Every number-up change re-evaluates whether the print-order controls are enabled.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {
        refreshView();
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // Description : method used to refresh the number up view content
    private void refreshView() {

        // When print order is supported, its spinner and label are disabled while the none entry
        // (one page per sheet) is selected, and enabled for any other count.
        if (mPrintOrderSupported) {

            if (mNumberUpSpinner.getSelectedItem().toString().equals(getString(R.string.calnolin_none))) {
                mPrintOrderSpinner.setEnabled(false);
                mPrintOrderTxt.setEnabled(false);
            } else {
                mPrintOrderSpinner.setEnabled(true);
                mPrintOrderTxt.setEnabled(true);
            }
        }

        // Without print-order support, the whole row is hidden rather than just disabled.
        mPrintOrderView.setVisibility(mPrintOrderSupported ? View.VISIBLE : View.GONE);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // Description : Method used to add arguments to the intent used to start the dialog
    public NumberUpDialog setArguments(ISettingsProvider settings) {

        // Fills the arguments from the current settings and returns this for chaining. The
        // available collections are copied into ArrayLists because the bundle stores integer lists
        // in that form.
        Bundle argBundle = new Bundle();

        argBundle.putInt(ARG_NUP, settings.getNumberUp().getValidSelection());

        argBundle.putIntegerArrayList(ARG_NUP_ARRAY_VAL, new ArrayList<Integer>(settings.getNumberUp().getAvailable()));

        argBundle.putBoolean(ARG_NUP_ORDER_SUPPORT, settings.isPrintOrderSupported());

        argBundle.putInt(ARG_NUP_ORDER, settings.getPrintOrder().getValidSelection());

        argBundle.putIntegerArrayList(ARG_NUP_ORDER_VAL, new ArrayList<Integer>(settings.getPrintOrder().getAvailable()));

        // This resolves to the framework's Bundle overload, not to this method, because the
        // parameter type differs.
        this.setArguments(argBundle);
        return this;
    }
}

/*
 * Shows a finishing-options dialog for a print job, where staple, punch and fold each appear as
 * either a spinner of labelled choices or a single on/off switch, next to bind, saddle-stitch and
 * jog-offset switches. The caller fills the argument bundle through setArguments from
 * CalnolinJobOptions, and onCreateDialog reads it back in initializeViews, hides rows in
 * viewVisibility and shows the dialog. Every spinner or switch change goes through refreshView,
 * which records the new value, rebuilds the full option lists and re-runs the constraint passes in
 * a fixed order, so that conflicting choices are removed or their switches disabled. On OK,
 * onDismiss turns the displayed labels back into integer option values and hands them, with the
 * three booleans, to the host ActivityAdvancedPrintSettings.
 */
package com.sec.mobileprint.printservice.plugin.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.appcompat.widget.SwitchCompat;

import com.sec.app.samsungprintservice.R;
import com.sec.mobileprint.core.App;
import com.sec.mobileprint.printservice.plugin.ui.ActivityAdvancedPrintSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.calnolin.printlibrary.CalnolinJobOptions;

import timber.log.Timber;

/**
 * Acts as the one listener for all three spinners and all six switches; both callbacks funnel into
 * refreshView, which tells the source apart by view ID.
 */
public class FinishingDialog extends AppCompatDialogFragment implements AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener {

    public final static String TAG = "Finishing Dialog";
    /**
     * Bundle keys written by setArguments and read back in initializeViews: the supported keys
     * drive row visibility, the selection keys the initial state, and the options keys carry the
     * integer option values from CalnolinJobOptions.
     */
    private static final String ARG_STAPLE_SUPPORTED = "staple_supported";
    private static final String ARG_PUNCH_SUPPORTED = "punch_supported";
    private static final String ARG_FOLD_SUPPORTED = "fold_supported";
    private static final String ARG_BIND_SUPPORTED = "bind_supported";
    private static final String ARG_SADDLE_STITCH_SUPPORTED = "saddle_stitch_supported";
    private static final String ARG_JOG_OFFSET_SUPPORTED = "jog_offset_supported";
    private static final String ARG_STAPLE_SWITCH_SELECTION = "staple_switch_selection";
    private static final String ARG_PUNCH_SWITCH_SELECTION = "punch_switch_selection";
    private static final String ARG_FOLD_SWITCH_SELECTION = "fold_switch_selection";
    private static final String ARG_BIND_SELECTION = "bind_selection";
    private static final String ARG_SADDLE_STITCH_SELECTION = "saddle_stitch_selection";
    private static final String ARG_JOG_OFFSET_SELECTION = "jog_offset_selection";
    /**
     * True selects the portrait label maps for staple and punch, false the landscape ones; fold
     * uses a single map either way.
     */
    private static final String ARG_MEDIA_ORIENTATION = "media_orientation";
    private static final String ARG_STAPLE_OPTIONS = "staple_options";
    private static final String ARG_STAPLE_SELECTION = "staple_selection";
    private static final String ARG_PUNCH_OPTIONS = "punch_options";
    private static final String ARG_PUNCH_SELECTION = "punch_selection";
    private static final String ARG_FOLD_OPTIONS = "fold_options";
    private static final String ARG_FOLD_SELECTION = "fold_selection";
    /**
     * Each of staple, punch and fold has a spinner row and a switch row, of which viewVisibility
     * keeps at most one; bind, saddle stitch and jog offset only have switches.
     */
    private Spinner mStapleSpinner;
    private Spinner mPunchSpinner;
    private Spinner mFoldSpinner;
    private SwitchCompat mStapleSwitch;
    private SwitchCompat mPunchSwitch;
    private SwitchCompat mFoldSwitch;
    private SwitchCompat mBindSwitch;
    private SwitchCompat mSaddleStitchSwitch;
    private SwitchCompat mJogOffsetSwitch;
    private LinearLayout mStapleSpinnerLayout;
    private LinearLayout mPunchSpinnerLayout;
    private LinearLayout mFoldSpinnerLayout;
    private FrameLayout mStapleSwitchLayout;
    private FrameLayout mPunchSwitchLayout;
    private FrameLayout mFoldSwitchLayout;
    private FrameLayout mBindLayout;
    private FrameLayout mSaddleStitchLayout;
    private FrameLayout mJogOffsetLayout;
    private TextView mStapleSwitchSummary;
    private TextView mPunchSwitchSummary;
    private TextView mFoldSwitchSummary;

    /**
     * Created once in initializeViews and refilled in place by refreshSpinner.
     */
    private ArrayAdapter<String> mStapleAdapter;
    private ArrayAdapter<String> mPunchAdapter;
    private ArrayAdapter<String> mFoldAdapter;

    /**
     * Integer option values as received in the bundle, and the display labels built from them; the
     * label lists are replaced wholesale at the start of every applyConstraints run and then
     * trimmed by the passes.
     */
    private ArrayList<Integer> mStapleIntegerOptions;
    private ArrayList<String> mStapleStringOptions;
    private ArrayList<Integer> mPunchIntegerOptions;
    private ArrayList<String> mPunchStringOptions;
    private ArrayList<Integer> mFoldIntegerOptions;
    private ArrayList<String> mFoldStringOptions;

    /**
     * Map each staple or punch option value to a string resource ID, chosen by orientation in
     * initializeViews; onDismiss walks them in reverse to turn a label back into its value.
     */
    private Map<Integer, Integer> mStapleStringIds;
    private Map<Integer, Integer> mPunchStringIds;

    /**
     * Read from the arguments; they only decide row visibility in viewVisibility and play no part
     * in the constraint passes.
     */
    private boolean mStapleSupported = false;
    private boolean mPunchSupported = false;
    private boolean mFoldSupported = false;
    private boolean mBindSupported = false;
    private boolean mSaddleStitchSupported = false;
    private boolean mJogOffsetSupported = false;

    /**
     * Set by the OK and Cancel buttons just before dismiss(), and read in onDismiss to decide
     * whether the choices are reported.
     */
    private boolean mOk = false;

    /**
     * Label last chosen in each spinner, kept across constraint passes, so that when a rebuilt
     * list contains it again, refreshSpinner reselects it.
     */
    private String mStapleSelection;
    private String mPunchSelection;
    private String mFoldSelection;

    /**
     * On/off state of each switch, changed through refreshView and pushed back to the views by
     * switchSetting.
     */
    private boolean mStapleStatus = false;
    private boolean mPunchStatus = false;
    private boolean mFoldStatus = false;
    private boolean mBindStatus = false;
    private boolean mSaddleStitchStatus = false;
    private boolean mJogOffsetStatus = false;

    private TextView mBindSummary;
    private TextView mSaddleStitchSummary;
    private TextView mJogOffsetSummary;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Views are inflated and wired before the dialog exists, so initializeViews can fill the
        // spinners and restore switch states from the arguments first.
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View contentView = inflater.inflate(R.layout.calnolin_finishing_dialog, null);
        initializeViews(contentView);
        // show() is called inside the builder chain because getButton only returns the buttons
        // once the dialog is shown; the null click listeners given here are replaced just below.
        AlertDialog dialog = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(),
                R.style.FinishingDialog))
                .setTitle(getString(R.string.calnolin_finishing))
                .setView(contentView)
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, null)
                .show();

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        int color = getThemeAccentColor(App.context);
        dialog.getButton(Dialog.BUTTON_POSITIVE).setTextColor(color);
        dialog.getButton(Dialog.BUTTON_NEGATIVE).setTextColor(color);
        // Touches outside the dialog do not dismiss it; the back key still can, which leaves mOk
        // false so nothing is reported.
        dialog.setCanceledOnTouchOutside(false);
        // The listener set here runs in place of the builder's one; mOk is set before dismiss()
        // because dismissing runs onDismiss, which reads it.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(view -> {
            mOk = true;
            dismiss();
        });
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(view -> {
            mOk = false;
            dismiss();
        });
        // Must follow initializeViews, since it needs the supported flags and integer option lists
        // read from the arguments.
        viewVisibility();
        return dialog;
    }

    /**
     * Resolves colorAccent against the theme of the given context, following references to the
     * final value; the caller passes App.context, so the application theme sets the button color,
     * not the FinishingDialog style.
     */
    private static int getThemeAccentColor(Context context) {
        final TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.colorAccent, value, true);
        return value.data;
    }

    private void initializeViews( View contentView) {
        findView(contentView);
        setListener();

        // getArguments() must have been filled by setArguments before the dialog is created; keys
        // missing from a filled bundle read as false here and as 0 from getInt.
        mStapleSupported = getArguments().getBoolean(ARG_STAPLE_SUPPORTED);
        mPunchSupported = getArguments().getBoolean(ARG_PUNCH_SUPPORTED);
        mFoldSupported = getArguments().getBoolean(ARG_FOLD_SUPPORTED);
        mBindSupported = getArguments().getBoolean(ARG_BIND_SUPPORTED);
        mSaddleStitchSupported = getArguments().getBoolean(ARG_SADDLE_STITCH_SUPPORTED);
        mJogOffsetSupported = getArguments().getBoolean(ARG_JOG_OFFSET_SUPPORTED);

        if (getArguments().getBoolean(ARG_MEDIA_ORIENTATION)) {
            mStapleStringIds = StringIdMappings.STAPLE_STRING_IDS_PORTRAIT;
            mPunchStringIds = StringIdMappings.PUNCH_STRING_IDS_PORTRAIT;
        } else {
            mStapleStringIds = StringIdMappings.STAPLE_STRING_IDS_LANDSCAPE;
            mPunchStringIds = StringIdMappings.PUNCH_STRING_IDS_LANDSCAPE;
        }

        // The same three steps repeat for punch and fold: build labels from the values, bind them
        // to the spinner, then pick the initial label.
        mStapleIntegerOptions = getArguments().getIntegerArrayList(ARG_STAPLE_OPTIONS);
        mStapleStringOptions = supportedOptions(mStapleIntegerOptions, mStapleStringIds);

        mStapleAdapter = new ArrayAdapter<>(getActivity(), R.layout.common_spinner_item, mStapleStringOptions);
        mStapleSpinner.setAdapter(mStapleAdapter);

        // With more than one value the spinner row is shown and the saved value is looked up;
        // otherwise the switch row is shown and the label comes from key 3, the same value
        // selectedItemValue falls back to. A saved value with no entry in the map makes unboxing
        // the null lookup throw.
        if (mStapleIntegerOptions.size() > 1) {
            mStapleSelection = getString(mStapleStringIds.get(getArguments().getInt(ARG_STAPLE_SELECTION)));
        } else {
            mStapleSelection = getString(mStapleStringIds.get(3));
        }

        // The spinner is positioned by label text, so the selection must come from the same map as
        // the list; indexOf gives -1 when it is not there.
        mStapleSpinner.setSelection(mStapleStringOptions.indexOf(mStapleSelection));
        mStapleStatus = getArguments().getBoolean(ARG_STAPLE_SWITCH_SELECTION);

        mPunchIntegerOptions = getArguments().getIntegerArrayList(ARG_PUNCH_OPTIONS);
        mPunchStringOptions = supportedOptions(mPunchIntegerOptions, mPunchStringIds);

        mPunchAdapter = new ArrayAdapter<>(getActivity(), R.layout.common_spinner_item, mPunchStringOptions);
        mPunchSpinner.setAdapter(mPunchAdapter);

        if (mPunchIntegerOptions.size() > 1) {
            mPunchSelection = getString(mPunchStringIds.get(getArguments().getInt(ARG_PUNCH_SELECTION)));
        } else {
            mPunchSelection = getString(mPunchStringIds.get(3));
        }

        mPunchSpinner.setSelection(mPunchStringOptions.indexOf(mPunchSelection));
        mPunchStatus = getArguments().getBoolean(ARG_PUNCH_SWITCH_SELECTION);

        mFoldIntegerOptions = getArguments().getIntegerArrayList(ARG_FOLD_OPTIONS);
        mFoldStringOptions = supportedOptions(mFoldIntegerOptions, StringIdMappings.FOLD_STRING_IDS);

        mFoldAdapter = new ArrayAdapter<>(getActivity(), R.layout.common_spinner_item, mFoldStringOptions);
        mFoldSpinner.setAdapter(mFoldAdapter);

        if (mFoldIntegerOptions.size() > 1) {
            mFoldSelection = getString(StringIdMappings.FOLD_STRING_IDS.get(getArguments().getInt(ARG_FOLD_SELECTION)));
        } else {
            mFoldSelection = getString(StringIdMappings.FOLD_STRING_IDS.get(3));
        }

        mFoldSpinner.setSelection(mFoldStringOptions.indexOf(mFoldSelection));
        mFoldStatus = getArguments().getBoolean(ARG_FOLD_SWITCH_SELECTION);

        mBindStatus = getArguments().getBoolean(ARG_BIND_SELECTION);
        mSaddleStitchStatus = getArguments().getBoolean(ARG_SADDLE_STITCH_SELECTION);
        mJogOffsetStatus = getArguments().getBoolean(ARG_JOG_OFFSET_SELECTION);

        // The listeners are already attached here, so setChecked on a switch whose saved state
        // differs from its current one fires onCheckedChanged and thus a full refreshView pass.
        switchSetting();
    }

    /**
     * Every view found here is used later without a null check, so the layout must contain all of
     * these IDs.
     */
    private void findView(View contentView) {
        mStapleSpinnerLayout = contentView.findViewById(R.id.staple_spinner_layout);
        mStapleSwitchLayout = contentView.findViewById(R.id.staple_switch_layout);
        mPunchSpinnerLayout = contentView.findViewById(R.id.punch_spinner_layout);
        mPunchSwitchLayout = contentView.findViewById(R.id.punch_switch_layout);
        mFoldSpinnerLayout = contentView.findViewById(R.id.fold_spinner_layout);
        mFoldSwitchLayout = contentView.findViewById(R.id.fold_switch_layout);

        mBindLayout = contentView.findViewById(R.id.bind_layout);
        mSaddleStitchLayout = contentView.findViewById(R.id.saddle_stitch_layout);
        mJogOffsetLayout = contentView.findViewById(R.id.jog_offset_layout);

        mStapleSpinner = contentView.findViewById(R.id.staple_spinner);
        mStapleSwitch = contentView.findViewById(R.id.staple_switch);
        mPunchSpinner = contentView.findViewById(R.id.punch_spinner);
        mPunchSwitch = contentView.findViewById(R.id.punch_switch);
        mFoldSpinner = contentView.findViewById(R.id.fold_spinner);
        mFoldSwitch = contentView.findViewById(R.id.fold_switch);

        mBindSwitch = contentView.findViewById(R.id.bind_switch);
        mSaddleStitchSwitch = contentView.findViewById(R.id.saddle_stitch_switch);
        mJogOffsetSwitch = contentView.findViewById(R.id.jog_offset_switch);

        mStapleSwitchSummary = contentView.findViewById(R.id.staple_switch_state);
        mPunchSwitchSummary = contentView.findViewById(R.id.punch_switch_state);
        mFoldSwitchSummary = contentView.findViewById(R.id.fold_switch_state);

        mBindSummary = contentView.findViewById(R.id.bind_state);
        mSaddleStitchSummary = contentView.findViewById(R.id.saddle_stitch_state);
        mJogOffsetSummary = contentView.findViewById(R.id.jog_offset_state);
    }

    private void setListener() {
        mStapleSpinner.setOnItemSelectedListener(this);
        mStapleSwitch.setOnCheckedChangeListener(this);
        mPunchSpinner.setOnItemSelectedListener(this);
        mPunchSwitch.setOnCheckedChangeListener(this);
        mFoldSpinner.setOnItemSelectedListener(this);
        mFoldSwitch.setOnCheckedChangeListener(this);
        mBindSwitch.setOnCheckedChangeListener(this);
        mSaddleStitchSwitch.setOnCheckedChangeListener(this);
        mJogOffsetSwitch.setOnCheckedChangeListener(this);
    }

    /**
     * Detaches every listener so that the setChecked and setSelection calls made while refreshView
     * applies constraints do not call back into refreshView.
     */
    private void removeListener() {
        mStapleSpinner.setOnItemSelectedListener(null);
        mStapleSwitch.setOnCheckedChangeListener(null);
        mPunchSpinner.setOnItemSelectedListener(null);
        mPunchSwitch.setOnCheckedChangeListener(null);
        mFoldSpinner.setOnItemSelectedListener(null);
        mFoldSwitch.setOnCheckedChangeListener(null);
        mBindSwitch.setOnCheckedChangeListener(null);
        mSaddleStitchSwitch.setOnCheckedChangeListener(null);
        mJogOffsetSwitch.setOnCheckedChangeListener(null);
    }

    /**
     * Builds labels in the order of the values; duplicate values give duplicate labels, an empty
     * list gives an empty spinner, and a value missing from stringIds makes unboxing the null
     * lookup throw.
     */
    private ArrayList<String> supportedOptions(ArrayList<Integer> options, Map<Integer, Integer> stringIds) {
        ArrayList<String> result = new ArrayList<>();
        for (int value : options) {
            result.add(getString(stringIds.get(value)));
        }
        return result;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Only an OK click reports values; Cancel, back and any other dismissal leave mOk false.
        // The host activity must be an ActivityAdvancedPrintSettings or the cast throws, and the
        // 4, 5 and 10 passed below are what is reported for staple, punch and fold while their
        // switch is on.
        if (mOk) {
            ((ActivityAdvancedPrintSettings) getActivity()).onFinishingReturnValues(
                    selectedItemValue(String.valueOf(mStapleSpinner.getSelectedItem()),
                            mStapleStringIds, mStapleStatus, 4),
                    selectedItemValue(String.valueOf(mPunchSpinner.getSelectedItem()),
                            mPunchStringIds, mPunchStatus, 5),
                    selectedItemValue(String.valueOf(mFoldSpinner.getSelectedItem()),
                            StringIdMappings.FOLD_STRING_IDS, mFoldStatus, 10),
                    mBindStatus, mSaddleStitchStatus, mJogOffsetStatus);
        }
    }

    /**
     * Turns a displayed label back into its integer option value by comparing it with the resolved
     * text of each map entry; when the row's switch is on, the fixed definition value is returned
     * without looking at the label. Example: punch switch on returns 5 whatever the punch spinner
     * shows; switch off with a label matching entry k returns k. If two entries resolve to the
     * same text, whichever the map iterates first wins, and an empty spinner yields the text
     * "null" from String.valueOf, which matches no entry.
     */
    private int selectedItemValue(String selectedItem, Map<Integer, Integer> stringIds,
            boolean isSwitchEnabled, final int definition) {
        if (isSwitchEnabled) {
            return definition;
        }
        for (Map.Entry<Integer, Integer> option : stringIds.entrySet()) {
            if (selectedItem.equals(getString(option.getValue()))) {
                return option.getKey();
            }
        }
        // no matching option: fall back to the default value
        return 3;
    }

    /**
     * No action: losing a spinner selection keeps the remembered label and the constraints already
     * applied.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        Timber.i("Entering onCheckedChanged >>> ");
        refreshView(compoundButton.getId(), b);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // refreshView ignores the flag for spinner IDs and reads the label from the spinner
        // itself, so position != 0 only matters if an ID here were a switch.
        refreshView(parent.getId(), position != 0);
    }

    /**
     * Each of staple, punch and fold keeps one row: the spinner when more than one option value
     * exists, the switch otherwise, and neither when unsupported. Example: staple supported with a
     * single value hides the spinner and leaves the switch. Rows are only hidden here, never made
     * visible, so everything else keeps the layout's visibility.
     */
    private void viewVisibility() {
        if (!mStapleSupported) {
            mStapleSpinnerLayout.setVisibility(View.GONE);
            mStapleSwitchLayout.setVisibility(View.GONE);
        } else if (mStapleIntegerOptions.size() > 1) {
            mStapleSwitchLayout.setVisibility(View.GONE);
        } else {
            mStapleSpinnerLayout.setVisibility(View.GONE);
        }

        if (!mPunchSupported) {
            mPunchSpinnerLayout.setVisibility(View.GONE);
            mPunchSwitchLayout.setVisibility(View.GONE);
        } else if (mPunchIntegerOptions.size() > 1) {
            mPunchSwitchLayout.setVisibility(View.GONE);
        } else {
            mPunchSpinnerLayout.setVisibility(View.GONE);
        }

        if (!mFoldSupported) {
            mFoldSpinnerLayout.setVisibility(View.GONE);
            mFoldSwitchLayout.setVisibility(View.GONE);
        } else if (mFoldIntegerOptions.size() > 1) {
            mFoldSwitchLayout.setVisibility(View.GONE);
        } else {
            mFoldSpinnerLayout.setVisibility(View.GONE);
        }

        if (!mBindSupported) {
            mBindLayout.setVisibility(View.GONE);
        }

        if (!mSaddleStitchSupported) {
            mSaddleStitchLayout.setVisibility(View.GONE);
        }

        if (!mJogOffsetSupported) {
            mJogOffsetLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Position 0 counts as no staple choice, so the pass only acts when a later entry is selected.
     * It reads the staple spinner as last refilled, because adapters change only in
     * refreshSpinner; each key in STAPLE_CONSTRAINT_TABLE whose text matches names labels to drop
     * from the punch and fold lists.
     */
    private void applyConstraintsForStapleSpinner() {
        if (mStapleSpinner.getSelectedItemPosition() > 0) {
            String selectItem = mStapleSpinner.getSelectedItem().toString();
            for (Map.Entry<Integer, List<Integer>> stapleMap:
                    FinishingsConstraintTable.STAPLE_CONSTRAINT_TABLE.entrySet()) {
                if (getString(stapleMap.getKey()).equals(selectItem)) {
                    for (int constraint: stapleMap.getValue()) {
                        // remove(Object) drops the first equal label and does nothing when the
                        // label is absent, so table entries naming labels not in a list have no
                        // effect.
                        mPunchStringOptions.remove(getString(constraint));
                        mFoldStringOptions.remove(getString(constraint));
                    }
                }
            }
            // the Bind switch is disabled for corner staples, enabled otherwise
            if (selectItem.equals(getString(R.string.calnolin_staple_top_left))
                    || selectItem.equals(getString(R.string.calnolin_staple_top_right))
                    || selectItem.equals(getString(R.string.calnolin_staple_bottom_left))
                    || selectItem.equals(getString(R.string.calnolin_staple_bottom_right))) {
                mBindSwitch.setEnabled(false);
            } else {
                mBindSwitch.setEnabled(true);
            }
            // A staple position chosen from the spinner rules out the staple, punch, fold and
            // saddle-stitch switches; jog offset is left alone.
            mStapleSwitch.setEnabled(false);
            mPunchSwitch.setEnabled(false);
            mFoldSwitch.setEnabled(false);
            mSaddleStitchSwitch.setEnabled(false);
        }
        // The punch and fold spinners are refilled even when nothing was removed, so this pass
        // also rebinds them to the lists rebuilt in applyConstraints.
        refreshSpinner(mPunchAdapter, mPunchStringOptions, mPunchSpinner, mPunchSelection);
        refreshSpinner(mFoldAdapter, mFoldStringOptions, mFoldSpinner, mFoldSelection);
    }

    private void applyConstraintsForStapleSwitch() {
        // The staple switch itself stays enabled so it can be turned off again; punch, fold,
        // saddle-stitch and bind switches are disabled, jog offset is not.
        if (mStapleStatus) {
            mStapleStringOptions.clear();
            //While the staple switch is on, the spinners only offer "off"
            mStapleStringOptions.add(getString(R.string.calnolin_off));
            mPunchStringOptions.clear();
            mPunchStringOptions.add(getString(R.string.calnolin_off));
            mFoldStringOptions.clear();
            mFoldStringOptions.add(getString(R.string.calnolin_off));
            mPunchSwitch.setEnabled(false);
            mFoldSwitch.setEnabled(false);
            mSaddleStitchSwitch.setEnabled(false);
            mBindSwitch.setEnabled(false);
        }
        refreshSpinner(mStapleAdapter, mStapleStringOptions, mStapleSpinner, mStapleSelection);
        refreshSpinner(mPunchAdapter, mPunchStringOptions, mPunchSpinner, mPunchSelection);
        refreshSpinner(mFoldAdapter, mFoldStringOptions, mFoldSpinner, mFoldSelection);
    }

    private void applyConstraintsForPunchSpinner() {
        // Same shape as the staple spinner pass, but matches against the punch table and trims the
        // staple and fold lists; it never touches the bind, saddle-stitch or jog-offset switches.
        if (mPunchSpinner.getSelectedItemPosition() > 0) {
            for (Map.Entry<Integer, List<Integer>> punchMap:
                    FinishingsConstraintTable.PUNCH_CONSTRAINT_TABLE.entrySet()) {
                if (getString(punchMap.getKey()).equals(mPunchSpinner.getSelectedItem())) {
                    for (int constraint : punchMap.getValue()) {
                        mStapleStringOptions.remove(getString(constraint));
                        mFoldStringOptions.remove(getString(constraint));
                    }
                }
            }
            mStapleSwitch.setEnabled(false);
            mPunchSwitch.setEnabled(false);
            mFoldSwitch.setEnabled(false);
        }
        refreshSpinner(mStapleAdapter, mStapleStringOptions, mStapleSpinner, mStapleSelection);
        refreshSpinner(mFoldAdapter, mFoldStringOptions, mFoldSpinner, mFoldSelection);
    }

    private void applyConstraintsForPunchSwitch() {
        // Leaves the punch switch itself, bind and jog offset enabled, and disables staple, fold
        // and saddle stitch.
        if (mPunchStatus) {
            mStapleStringOptions.clear();
            mStapleStringOptions.add(getString(R.string.calnolin_off));
            mPunchStringOptions.clear();
            mPunchStringOptions.add(getString(R.string.calnolin_off));
            mFoldStringOptions.clear();
            mFoldStringOptions.add(getString(R.string.calnolin_off));
            mStapleSwitch.setEnabled(false);
            mFoldSwitch.setEnabled(false);
            mSaddleStitchSwitch.setEnabled(false);
        }
        refreshSpinner(mStapleAdapter, mStapleStringOptions, mStapleSpinner, mStapleSelection);
        refreshSpinner(mPunchAdapter, mPunchStringOptions, mPunchSpinner, mPunchSelection);
        refreshSpinner(mFoldAdapter, mFoldStringOptions, mFoldSpinner, mFoldSelection);
    }

    private void applyConstraintsForFoldSpinner() {
        // A fold choice past position 0 cuts the staple and punch lists to the off label and
        // disables all six switches; the fold list itself keeps all its labels.
        if (mFoldSpinner.getSelectedItemPosition() > 0) {
            mStapleStringOptions.clear();
            mStapleStringOptions.add(getString(R.string.calnolin_off));
            mPunchStringOptions.clear();
            mPunchStringOptions.add(getString(R.string.calnolin_off));
            mStapleSwitch.setEnabled(false);
            mPunchSwitch.setEnabled(false);
            mFoldSwitch.setEnabled(false);
            mBindSwitch.setEnabled(false);
            mSaddleStitchSwitch.setEnabled(false);
            mJogOffsetSwitch.setEnabled(false);
        }
        refreshSpinner(mStapleAdapter, mStapleStringOptions, mStapleSpinner, mStapleSelection);
        refreshSpinner(mPunchAdapter, mPunchStringOptions, mPunchSpinner, mPunchSelection);
    }

    private void applyConstraintsForFoldSwitch() {
        // Disables every switch except fold itself. The fold list is cleared but not refilled into
        // its spinner in this pass; it still reaches the spinner because the later bind,
        // saddle-stitch and jog-offset passes each refresh fold.
        if (mFoldStatus) {
            mStapleStringOptions.clear();
            mStapleStringOptions.add(getString(R.string.calnolin_off));
            mPunchStringOptions.clear();
            mPunchStringOptions.add(getString(R.string.calnolin_off));
            mFoldStringOptions.clear();
            mFoldStringOptions.add(getString(R.string.calnolin_off));
            mStapleSwitch.setEnabled(false);
            mPunchSwitch.setEnabled(false);
            mBindSwitch.setEnabled(false);
            mSaddleStitchSwitch.setEnabled(false);
            mJogOffsetSwitch.setEnabled(false);
        }
        refreshSpinner(mStapleAdapter, mStapleStringOptions, mStapleSpinner, mStapleSelection);
        refreshSpinner(mPunchAdapter, mPunchStringOptions, mPunchSpinner, mPunchSelection);
    }

    private void applyConstraintsForBind() {
        // The four corner staple labels, the same ones the staple spinner pass checks before
        // enabling bind; with bind on they are removed from the staple list, leaving other staple
        // labels selectable.
        List<Integer> bind = Arrays.asList(R.string.calnolin_staple_top_left,
                R.string.calnolin_staple_top_right, R.string.calnolin_staple_bottom_left,
                R.string.calnolin_staple_bottom_right);
        if (mBindStatus) {
            for (int constraint: bind) {
                mStapleStringOptions.remove(getString(constraint));
            }
            mFoldStringOptions.clear();
            mFoldStringOptions.add(getString(R.string.calnolin_off));
            mStapleSwitch.setEnabled(false);
            mFoldSwitch.setEnabled(false);
            mSaddleStitchSwitch.setEnabled(false);
        }
        refreshSpinner(mStapleAdapter, mStapleStringOptions, mStapleSpinner, mStapleSelection);
        refreshSpinner(mFoldAdapter, mFoldStringOptions, mFoldSpinner, mFoldSelection);
    }

    private void applyConstraintsForSaddleStitch() {
        // Disables every switch except saddle stitch itself and cuts all three spinners to the off
        // label.
        if (mSaddleStitchStatus) {
            mStapleStringOptions.clear();
            mStapleStringOptions.add(getString(R.string.calnolin_off));
            mPunchStringOptions.clear();
            mPunchStringOptions.add(getString(R.string.calnolin_off));
            mFoldStringOptions.clear();
            mFoldStringOptions.add(getString(R.string.calnolin_off));
            mStapleSwitch.setEnabled(false);
            mPunchSwitch.setEnabled(false);
            mFoldSwitch.setEnabled(false);
            mBindSwitch.setEnabled(false);
            mJogOffsetSwitch.setEnabled(false);
        }
        refreshSpinner(mStapleAdapter, mStapleStringOptions, mStapleSpinner, mStapleSelection);
        refreshSpinner(mPunchAdapter, mPunchStringOptions, mPunchSpinner, mPunchSelection);
        refreshSpinner(mFoldAdapter, mFoldStringOptions, mFoldSpinner, mFoldSelection);
    }

    private void applyConstraintsForJogOffset() {
        // Conflicts only with fold and saddle stitch: the fold list shrinks to the off label and
        // those two switches are disabled.
        if (mJogOffsetStatus) {
            mFoldStringOptions.clear();
            mFoldStringOptions.add(getString(R.string.calnolin_off));
            mFoldSwitch.setEnabled(false);
            mSaddleStitchSwitch.setEnabled(false);
        }
        refreshSpinner(mFoldAdapter, mFoldStringOptions, mFoldSpinner, mFoldSelection);
    }

    /**
     * Each run starts from the full label lists and all switches enabled, then runs the nine
     * passes in this order; later passes see lists already trimmed by earlier ones, and since only
     * the first pass ever re-enables a switch (bind), a disable from any pass holds. What a
     * spinner finally shows is the last refreshSpinner call for it in this sequence.
     */
    private void applyConstraints() {
        mStapleStringOptions = supportedOptions(mStapleIntegerOptions, mStapleStringIds);
        mPunchStringOptions = supportedOptions(mPunchIntegerOptions, mPunchStringIds);
        mFoldStringOptions = supportedOptions(mFoldIntegerOptions, StringIdMappings.FOLD_STRING_IDS);

        mStapleSwitch.setEnabled(true);
        mPunchSwitch.setEnabled(true);
        mFoldSwitch.setEnabled(true);
        mBindSwitch.setEnabled(true);
        mSaddleStitchSwitch.setEnabled(true);
        mJogOffsetSwitch.setEnabled(true);

        applyConstraintsForStapleSpinner();
        applyConstraintsForStapleSwitch();
        applyConstraintsForPunchSpinner();
        applyConstraintsForPunchSwitch();
        applyConstraintsForFoldSpinner();
        applyConstraintsForFoldSwitch();
        applyConstraintsForBind();
        applyConstraintsForSaddleStitch();
        applyConstraintsForJogOffset();
    }

    /**
     * The remembered selection string is not changed here, so a label removed by one run is
     * selected again as soon as a later run restores it; the false argument skips the selection
     * animation.
     */
    private void refreshSpinner(ArrayAdapter<String> adapter, ArrayList<String> stringOptions,
            Spinner spinner, String selection) {
        adapter.clear();
        adapter.addAll(stringOptions);
        spinner.setAdapter(adapter);
        spinner.setSelection(stringOptions.indexOf(selection), false);
    }

    /**
     * Example: turning the punch switch on sets mPunchStatus, applyConstraints rebuilds the lists,
     * the punch switch pass cuts all three spinners to off and disables the staple, fold and
     * saddle-stitch switches, and switchSetting redraws every switch.
     */
    private void refreshView(int id, boolean b) {
        // Listeners stay off for the whole update so the setChecked calls in switchSetting cannot
        // re-enter this method; setListener at the end puts them back.
        removeListener();
        if(id == R.id.staple_spinner) {
            mStapleSelection = mStapleSpinner.getSelectedItem().toString();
        } else if (id == R.id.staple_switch) {
            mStapleStatus = b;
        } else if (id == R.id.punch_spinner) {
            mPunchSelection = mPunchSpinner.getSelectedItem().toString();
        } else if (id == R.id.punch_switch) {
            mPunchStatus = b;
        } else if (id == R.id.fold_spinner) {
            mFoldSelection = mFoldSpinner.getSelectedItem().toString();
        } else if (id == R.id.fold_switch) {
            mFoldStatus = b;
        } else if (id == R.id.bind_switch) {
            mBindStatus = b;
        } else if (id == R.id.saddle_stitch_switch) {
            mSaddleStitchStatus = b;
        } else if (id == R.id.jog_offset_switch) {
            mJogOffsetStatus = b;
        } else {
            // Any other view ID resets all six switch states to off before the constraints run.
            disableAllOptions();
        }
        applyConstraints();
        switchSetting();
        setListener();
    }

    private void disableAllOptions(){
        mStapleStatus = false;
        mPunchStatus = false;
        mFoldStatus = false;
        mBindStatus = false;
        mSaddleStitchStatus = false;
        mJogOffsetStatus = false;
    }

    /**
     * SWITCH_SUMMARY_STRING_IDS is keyed by the Boolean state; the first three rows pass the
     * resource ID straight to setText, the last three resolve it with getString first, which shows
     * the same text.
     */
    private void switchSetting() {
        mStapleSwitch.setChecked(mStapleStatus);
        mStapleSwitchSummary.setText(StringIdMappings.SWITCH_SUMMARY_STRING_IDS.get(mStapleStatus));

        mPunchSwitch.setChecked(mPunchStatus);
        mPunchSwitchSummary.setText(StringIdMappings.SWITCH_SUMMARY_STRING_IDS.get(mPunchStatus));

        mFoldSwitch.setChecked(mFoldStatus);
        mFoldSwitchSummary.setText(StringIdMappings.SWITCH_SUMMARY_STRING_IDS.get(mFoldStatus));

        mBindSwitch.setChecked(mBindStatus);
        mBindSummary.setText(getString(StringIdMappings.SWITCH_SUMMARY_STRING_IDS.get(mBindStatus)));

        mSaddleStitchSwitch.setChecked(mSaddleStitchStatus);
        mSaddleStitchSummary.setText(getString(StringIdMappings.SWITCH_SUMMARY_STRING_IDS.get(mSaddleStitchStatus)));

        mJogOffsetSwitch.setChecked(mJogOffsetStatus);
        mJogOffsetSummary.setText(getString(StringIdMappings.SWITCH_SUMMARY_STRING_IDS.get(mJogOffsetStatus)));

    }

    /**
     * Stores the job options in the fragment's arguments and returns this so creation can be
     * chained; it must run before the dialog is created, since initializeViews reads every value
     * from getArguments(). Bind, saddle stitch and jog offset count as supported only with more
     * than one available value, while staple, punch and fold use the flags the options object
     * reports.
     */
    public FinishingDialog setArguments(CalnolinJobOptions calnolinJobOptions,
            boolean mediaOrientation) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(ARG_STAPLE_SUPPORTED, calnolinJobOptions.isStapleSupported());
        // getValidSelection is implicitly cast to Boolean or Integer. A value of another type throws here,
        // and a null one throws when putBoolean or putInt unboxes it.
        bundle.putBoolean(ARG_STAPLE_SWITCH_SELECTION,
                calnolinJobOptions.getStapleSwitch().getValidSelection());
        // The available values go into a new ArrayList because putIntegerArrayList only accepts an
        // ArrayList.
        bundle.putIntegerArrayList(ARG_STAPLE_OPTIONS,
                new ArrayList<>(calnolinJobOptions.getStapleList().getAvailable()));
        bundle.putInt(ARG_STAPLE_SELECTION,
                calnolinJobOptions.getStapleList().getValidSelection());

        bundle.putBoolean(ARG_PUNCH_SUPPORTED, calnolinJobOptions.isPunchSupported());
        bundle.putBoolean(ARG_PUNCH_SWITCH_SELECTION,
                calnolinJobOptions.getPunchSwitch().getValidSelection());
        bundle.putIntegerArrayList(ARG_PUNCH_OPTIONS,
                new ArrayList<>(calnolinJobOptions.getPunchList().getAvailable()));
        bundle.putInt(ARG_PUNCH_SELECTION,
                calnolinJobOptions.getPunchList().getValidSelection());

        bundle.putBoolean(ARG_FOLD_SUPPORTED, calnolinJobOptions.isFoldSupported());
        bundle.putBoolean(ARG_FOLD_SWITCH_SELECTION,
                calnolinJobOptions.getFoldSwitch().getValidSelection());
        bundle.putIntegerArrayList(ARG_FOLD_OPTIONS,
                new ArrayList<>(calnolinJobOptions.getFoldList().getAvailable()));
        bundle.putInt(ARG_FOLD_SELECTION,
                calnolinJobOptions.getFoldList().getValidSelection());

        bundle.putBoolean(ARG_BIND_SUPPORTED,
                calnolinJobOptions.getBind().getAvailable().size() > 1);
        bundle.putBoolean(ARG_BIND_SELECTION,
                calnolinJobOptions.getBind().getValidSelection());

        bundle.putBoolean(ARG_SADDLE_STITCH_SUPPORTED,
                calnolinJobOptions.getSaddleStitch().getAvailable().size() > 1);
        bundle.putBoolean(ARG_SADDLE_STITCH_SELECTION,
                calnolinJobOptions.getSaddleStitch().getValidSelection());

        bundle.putBoolean(ARG_JOG_OFFSET_SUPPORTED,
                calnolinJobOptions.getJogOffset().getAvailable().size() > 1);
        bundle.putBoolean(ARG_JOG_OFFSET_SELECTION,
                calnolinJobOptions.getJogOffset().getValidSelection());

        bundle.putBoolean(ARG_MEDIA_ORIENTATION, mediaOrientation);
        // Calls the framework's single-argument Fragment.setArguments(Bundle), not this overload.
        setArguments(bundle);
        return this;
    }
}

package com.sec.mobileprint.printservice.plugin.ui.dialog;

import androidx.fragment.app.DialogFragment;

/**
 * General methods used between the different dialogs.
 */
abstract class TransparentDialogFragment extends DialogFragment {

  private String mDialogType;

  /**
   * Constructor.
   *
   * @param dialogType Type of dialog this class creates.
   */
  TransparentDialogFragment(String dialogType) {
    mDialogType = dialogType;
  }

  /**
   * Get type of dialog this class creates.
   *
   * @return Dialog type.
   */
  String getDialogType() {
    return mDialogType;
  }

  private TransparentActivity getTransparentActivity() {
    return (TransparentActivity) getActivity();
  }

  /**
   * Request the next step in the setup flow be shown.
   * <p>
   * If there are no more steps, {@link TransparentActivity#finish()} is called.
   */
  void showNextSetupStep() {
    TransparentActivity activity = getTransparentActivity();
    // If the fragment has left its activity, nothing happens.
    if (!isDetached() && activity != null) {
      // show() either adds the next dialog or finishes the activity when no step remains. Either
      // way, this fragment is then dismissed.
      activity.show(TransparentActivity.SETUP_DIALOG_TYPE);
      dismiss();
    }
  }

  /**
   * Request the dialog flow be ended.
   */
  void finish() {
    TransparentActivity activity = getTransparentActivity();
    if (!isDetached() && activity != null) {
      getTransparentActivity().finish();
      dismiss();
    }
  }
}

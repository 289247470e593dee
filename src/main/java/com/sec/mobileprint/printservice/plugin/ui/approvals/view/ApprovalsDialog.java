/*
 * Builds and immediately shows the agreement dialog, whose positive button stays disabled until
 * the agreement checkbox is ticked. The agreement strings have their link placeholders replaced
 * with keys and are parsed as HTML. Each link is then swapped for a clickable span that hands its
 * key to the listener instead of opening a URL. Pressing the button calls onComplete, and
 * cancelling, including a touch outside, calls onCancel.
 */
package com.sec.mobileprint.printservice.plugin.ui.approvals.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.sec.app.samsungprintservice.R;
import com.sec.mobileprint.printservice.plugin.utils.UiUtils;

import timber.log.Timber;

public class ApprovalsDialog implements View.OnClickListener {
    private final AlertDialog mDialog;
    private final IApprovalsView.ApprovalListener mListener;
    private CheckBox mCheckBoxAgree;
    private Button mButtonAgree;

    ApprovalsDialog(Context context, boolean isUpdate,
                    IApprovalsView.ApprovalListener listener) {
        Timber.d("ApprovalsDialog()");
        mListener = listener;
        Context thmContext = UiUtils.getDialogBuilderContext(context);
        LayoutInflater inflater = LayoutInflater.from(thmContext);
        @SuppressLint("InflateParams")
        View dialogView = inflater.inflate(R.layout.layout_privacy_overlay, null);
        mDialog = UiUtils.createDialogBuilder(context)
                .setView(dialogView)
                .setPositiveButton(R.string.sps_start, (DialogInterface dialog, int which) -> mListener.onComplete())
                .create();
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.setOnCancelListener((DialogInterface dialog) -> mListener.onCancel());
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            Window window = mDialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }
        // show() must come before getButton, because AlertDialog creates its buttons only when it
        // is shown and getButton returns null before that.
        mDialog.show();

        mCheckBoxAgree = (CheckBox) dialogView.findViewById(R.id.privacy_accept_agreements_checkbox);
        mCheckBoxAgree.setOnClickListener(this);
        mButtonAgree = mDialog.getButton(AlertDialog.BUTTON_POSITIVE);

        // Privacy notice and terms
        String agree1text = context.getResources().getString(R.string.sps_tc_agreements1_text).replace("%s", "license");
        // Here "%s" becomes "privacy" and "#privacysettings" becomes "data_collection", the two
        // other link keys the presenter handles.
        String agree2text = context.getResources().getString(R.string.sps_tc_agreements1_user_checkbox_selection_text).replace("%s", "privacy").replace("#privacysettings", "data_collection");

        TextView agree1 = (TextView) dialogView.findViewById(R.id.privacy_agreements_text);
        TextView agree2 = (TextView) dialogView.findViewById(R.id.privacy_accept_text);
        agree1.setText(agree1text);
        agree2.setText(agree2text);
        htmlize(agree1);
        htmlize(agree2);

        dialogView.findViewById(R.id.txtImportantNotice).setVisibility(isUpdate ? View.VISIBLE : View.GONE);
        dialogView.findViewById(R.id.txtOurTermsHasChanged).setVisibility(isUpdate ? View.VISIBLE : View.GONE);

        // Matches the button to the checkbox's initial state, so it starts disabled unless the
        // layout begins checked.
        updateControls();
    }

    private void updateControls() {
        boolean status = mCheckBoxAgree.isChecked();
        mButtonAgree.setEnabled(status);
    }

    /**
     * Parses the view's current text as HTML, then replaces each URLSpan with a ClickableSpan
     * covering the same start, end and flags, so a tap calls onLinkClicked with the href string.
     * LinkMovementMethod is what lets the spans receive taps at all.
     */
    private void htmlize(TextView text) {
        final Spanned spanned;
        // FROM_HTML_MODE_LEGACY on API 24 and later gives the same parsing as the older
        // single-argument fromHtml.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            spanned = Html.fromHtml(text.getText().toString(), Html.FROM_HTML_MODE_LEGACY);
        } else {
            spanned = Html.fromHtml(text.getText().toString());
        }
        SpannableStringBuilder spannableHtml = new SpannableStringBuilder(spanned);

        URLSpan spans[] = spannableHtml.getSpans(0, spanned.length(), URLSpan.class);
        for (final URLSpan span : spans) {
            ClickableSpan clickable = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    mListener.onLinkClicked(span.getURL());
                }
            };

            spannableHtml.setSpan(clickable, spannableHtml.getSpanStart(span), spannableHtml.getSpanEnd(span), spannableHtml.getSpanFlags(span));
            // Removing the URLSpan stops its own onClick from also trying to open the href as a
            // URI.
            spannableHtml.removeSpan(span);
        }
        text.setText(spannableHtml);
        text.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * dismiss does not fire the cancel listener, so closing this way reports neither onComplete
     * nor onCancel.
     */
    public void close() {
        mDialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        // Only the agreement checkbox registers this listener; each toggle re-evaluates whether
        // the button is enabled.
        if (v instanceof CheckBox) {
            updateControls();
        }
    }
}

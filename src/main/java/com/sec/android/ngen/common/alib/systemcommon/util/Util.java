/*
 * Shows short on-screen messages through a single shared custom toast, and starts the Service Mode
 * login screen. displayToast keeps the current toast and its text in static fields, so repeated
 * calls with the same text reuse and re-show one toast rather than stacking new ones. The nested
 * toast class builds its view from getMessageView, which wraps the text in a black, centred
 * layout.
 */
package com.sec.android.ngen.common.alib.systemcommon.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import net.obsalio.ui.local.android.lib.common.log.XLog;

public class Util {

	private static final String LOG_TAG = "Util";

    /* Private Android Members */
    private static UtilToast sToast;
    private static CharSequence sPreviousMessage;
    private static TextView sMessageView ;


    /**
     * Does nothing when the context is null. Every toast is built from the application context, so
     * the static field never holds the caller's context.
     */
    public static void displayToast(Context pContext, CharSequence pText, int pDuration) {

        XLog.d(LOG_TAG, "pText: ", pText, ", pDuration: ", pDuration, ", sPreviousMessage: ", sPreviousMessage);
        if (null == pContext) {
            return;
        }
        pContext = pContext.getApplicationContext();

        // On the first call, the toast is built with the given text and that text is recorded. The
        // check below then sees equal text and does not build it again.
        if (null == sToast) {
            sPreviousMessage = pText;
            sToast = UtilToast.makeTextWithDuration(pContext, pText, pDuration);
        }

        if (null != pText && null != sToast) {
            // Text equal to the previous message keeps the existing toast. For example, calling
            // twice with "Busy" shows the same toast twice, while "Done" cancels it and builds a
            // new one.
            if (!pText.equals(sPreviousMessage)) {
                sToast.cancel(); // close the previous toast
                sPreviousMessage = pText;
                sToast = UtilToast.makeTextWithDuration(pContext, pText, pDuration);
            }
        }

        if (null != sToast) {
            // The duration is set again because a reused toast keeps the duration it was built
            // with.
            sToast.setDuration(pDuration);
            sToast.show();
        }
    }
  
    public static void cancelToast() {
        if(null != sToast) {
            sToast.cancel();
        }
    }    
    
    /**
     * Builds a new centred white text view on each call and keeps only the latest one in the
     * static field.
     */
    private static TextView getMessageView(Context pContext, CharSequence pText) {
    	sMessageView = new TextView(pContext);
    	sMessageView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    	sMessageView.setPadding(10, 0, 10, 0);
    	sMessageView.setGravity(Gravity.CENTER);
    	sMessageView.setTextColor(Color.WHITE);
    	sMessageView.setText(pText);
        return sMessageView;
    }

    private final static String SERVICE_MODE_PACKAGE = "com.sec.android.ngen.app.servicemode";
    private final static String SERVICE_MODE_LOGIN_PAGE = "com.sec.android.ngen.common.alib.servicemode.main.ServiceModeLogInActivity";

    /**
     * Called to launch Service Mode; this only works when the ServiceMode app is installed on the device.
     * @param context
     */
    public static void callServiceMode(Context context)
    {
	    Intent myIntent = new Intent();
        ComponentName componentName = new ComponentName(SERVICE_MODE_PACKAGE,SERVICE_MODE_LOGIN_PAGE);
        myIntent.setComponent(componentName);
	    // The new-task flag is required by Android when an activity is started from a context that
	    // is not an activity.
	    myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    context.startActivity(myIntent);
    }
    
  //----------------------------------------------------------------------------------------//
    // Class for Util Toast
    //----------------------------------------------------------------------------------------//
    private static class UtilToast extends Toast {

        /**
         * Uses the given view in place of the standard toast layout and places it at the bottom
         * centre, raised 52 pixels.
         */
        private UtilToast( Context context, View view, int duration ) {
            super(context);
            super.setView(view);
            super.setDuration(duration);
            super.setGravity(Gravity.BOTTOM, 0, 52);
        }

        private static UtilToast getToast(Context pContext, CharSequence pText, int pDuration) {
            LinearLayout layout = new LinearLayout(pContext);
            layout.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            layout.setBackgroundColor(Color.BLACK);
            layout.addView(Util.getMessageView(pContext, pText));

            return new UtilToast(pContext, layout, pDuration);
        }


        public static UtilToast makeTextWithDuration(Context context, CharSequence text, int duration) {
            return UtilToast.getToast(context, text, duration );
        }
    }
}

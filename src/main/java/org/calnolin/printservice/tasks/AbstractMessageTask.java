/*
 * Runs one service-message request on a background task and sends the resulting Intent back to the
 * requester. The constructor wraps the message's obtain() result and reads the request Intent and
 * its extras from that message's obj. Subclasses build the reply in doInBackground. onPostExecute
 * tags the reply with the request action, sends it through the message's messenger, and then
 * always posts message 19 to the service's job handler. The service is held through a
 * WeakReference, so the accessors here return null once it has been collected.
 */
package org.calnolin.printservice.tasks;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;

import java.lang.ref.WeakReference;

import org.calnolin.common.CoroutinesAsyncTask;
import org.calnolin.common.ServiceMessage;
import org.calnolin.jni.PdfRender;
import org.calnolin.printservice.WprintService;

public abstract class AbstractMessageTask extends CoroutinesAsyncTask<Void, String, Intent> {

    public final Intent intent;
    public final Bundle extras;
    public final ServiceMessage serviceMessage;
    public final WeakReference<WprintService> serviceRef;

    public AbstractMessageTask(ServiceMessage serviceMessage, WprintService wprintService) {
        // The intent and extras fields below are read from this wrapped copy, not from the
        // caller's ServiceMessage.
        this.serviceMessage = new ServiceMessage(serviceMessage.obtain());

        Object object = this.serviceMessage.getMessage().obj;

        // Any obj that is not an Intent leaves both intent and extras null, so subclasses must
        // null-check them before reading keys.
        if (object != null && this.serviceMessage.getMessage().obj instanceof Intent) {
            this.intent = (Intent) this.serviceMessage.getMessage().obj;
            this.extras = (this.intent != null) ? this.intent.getExtras() : null;
        } else {
            this.intent = null;
            this.extras = null;
        }

        this.serviceRef = new WeakReference<>(wprintService);
    }

    /**
     * A null or empty error code falls back to "failed-communication-error", so every error reply
     * carries a non-empty "print-error" extra.
     */
    public Intent createErrorReturnIntent(String errorCode) {
        return new Intent().setAction("org.androidprinting.intent.ACTION_RETURN_PRINT_ERROR").putExtra("print-error", TextUtils.isEmpty(errorCode) ? "failed-communication-error" : errorCode);
    }

    @Override
    public void onPostExecute(Intent intent) {
        // A null result sends no reply but still reaches the job handler signal below.
        if (intent != null) {
            Intent requestIntent = this.intent;
            if (requestIntent != null) {
                intent.putExtra("request-action", requestIntent.getAction());
            }

            if (this.serviceMessage.getMessenger() != null) {
                try {
                    // The reply goes out as what=0 with the Intent as obj. A RemoteException is
                    // swallowed so that the job handler is still signalled.
                    this.serviceMessage.getMessenger().send(Message.obtain(null, 0, intent));
                } catch (RemoteException unused) {}
            }
        }

        // This runs after every task, whether or not a reply was sent.
        WprintService.JobHandler jobHandler = getJobHandler();
        if (jobHandler != null) {
            jobHandler.sendEmptyMessage(19);
        }
    }

    public WprintService.JobHandler getJobHandler() {
        WprintService wprintService = serviceRef.get();
        if (wprintService == null) {
            return null;
        }
        return wprintService.getJobHandler();
    }

    public PdfRender getPdfRender() {
        WprintService wprintService = serviceRef.get();
        if (wprintService == null) {
            return null;
        }
        return wprintService.getPdfRender();
    }

    /**
     * A null intent, or an empty key or value, is skipped silently, so callers can pass values
     * that may be missing from the request.
     */
    public void putExtraData(Intent intent, String key, String value) {
        if (intent != null) {
            if (!(TextUtils.isEmpty(key) || TextUtils.isEmpty(value))) {
                intent.putExtra(key, value);
            }
        }
    }
}

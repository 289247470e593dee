/*
 * Binds to WPrintService when constructed and forwards intents to it as Messages through the bound
 * Messenger. Until the binder arrives, sends are queued in pendingRequests and replayed in order
 * by onServiceConnected; after a disconnect or close they are dropped with a log or an
 * onFailure(null). A send with a response listener runs on the main looper and gets its own
 * ServiceHandler as reply target, and responseListeners maps that handler to the listener until
 * the listener reports it is done. The connection's monitor guards the queue and the listener map.
 */
package org.calnolin.printservice;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.print.PrinterId;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class WPrintServiceConnection implements AutoCloseable {
    private class InternalServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // Assigned before the queue is drained so that each Request.dispatch sees a live
            // messenger and sends directly; otherwise send would append to the very list being
            // iterated.
            serviceMessenger = new Messenger(service);
            synchronized (WPrintServiceConnection.this)
            {
                Iterator<Request> iterator = pendingRequests.iterator();
                while (iterator.hasNext())
                {
                    Request req = iterator.next();
                    req.dispatch();
                }
                // dispatch does not remove entries, so the queue is emptied only after every entry
                // has been sent.
                pendingRequests.clear();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // Once set, later sends fail at once instead of queuing requests that no connection
            // would ever deliver.
            disconnected = true;
            serviceMessenger = null;
            if (disconnectListener != null) {
                disconnectListener.onDisconnect();
            }
            try {
                context.unbindService(this);
            } catch (IllegalArgumentException e) {
                Log.e("WprintServiceConn", "error while unbinding from wprint", e);
            }
            // Nulling this makes a later close skip its own unbind, so the service is unbound only
            // once.
            serviceConnection = null;
        }
    }
    /**
     * Holds the connection weakly so that handlers still waiting for replies do not keep it alive;
     * the handler instance itself is the key into responseListeners.
     */
    private static class ServiceHandler extends Handler {
        final WeakReference<WPrintServiceConnection> connectionRef;

        ServiceHandler(WPrintServiceConnection wprintServiceConnection) {
            this.connectionRef = new WeakReference<WPrintServiceConnection>(wprintServiceConnection);
        }

        @Override
        public void handleMessage(Message msg) {
            WPrintServiceConnection connection = (WPrintServiceConnection) this.connectionRef.get();
            if (connection != null && msg != null && (msg.obj instanceof Intent)) {
                Intent intent = (Intent) msg.obj;
                synchronized (connection) {
                    // A reply whose handler was removed by close or remove(listener) finds no
                    // listener and is ignored.
                    OnResponseListener listener = (OnResponseListener) connection.responseListeners.get(this);
                    if (listener != null) {
                        String action = intent.getAction();
                        // An error reply calls onFailure but leaves the listener registered. Any
                        // other reply removes it only when onResponse returns true, so one request
                        // can receive several replies before finishing.
                        if ("org.androidprinting.intent.ACTION_RETURN_PRINT_ERROR".equals(action)) {
                            listener.onFailure(intent);
                        } else if (listener.onResponse(intent)) {
                            connection.responseListeners.remove(this);
                        }
                    }
                }
            }
        }
    }
    public interface OnDisconnectListener {
        void onDisconnect();
    }

    public interface OnResponseListener {
        void onFailure(Intent intent);

        boolean onResponse(Intent intent);
    }

    /**
     * A send made before the service is bound; exactly one of listener and replyTo is set, and
     * dispatch replays it through the matching send overload.
     */
    private class Request {
        final Intent intent;
        final OnResponseListener listener;
        final Messenger replyTo;

        public Request(Intent intent, Messenger messenger) {
            this.intent = intent;
            this.listener = null;
            this.replyTo = messenger;
        }

        public Request(Intent intent, OnResponseListener listener) {
            this.intent = intent;
            this.listener = listener;
            this.replyTo = null;
        }

        public void dispatch() {
            if (this.listener != null) {
                send(this.intent, this.listener);
            } else {
                send(this.intent, this.replyTo);
            }
        }
    }

    private Context context;
    private Map<Handler, OnResponseListener> responseListeners = new HashMap<Handler, OnResponseListener>();
    private Messenger serviceMessenger;
    private ServiceConnection serviceConnection;
    private OnDisconnectListener disconnectListener;
    private boolean disconnected = false;
    private final List<Request> pendingRequests = new ArrayList<WPrintServiceConnection.Request>();

    public WPrintServiceConnection(Context context) {
        this(context, null);
    }

    public WPrintServiceConnection(Context context, OnDisconnectListener onDisconnectListener) {
        this.context = context;
        // The listener is notified from onServiceDisconnected, not from close.
        this.disconnectListener = onDisconnectListener;
        this.serviceConnection = new InternalServiceConnection();
        this.context.bindService(new Intent("org.androidprinting.intent.ACTION_GET_PRINT_SERVICE", null, this.context, WPrintService.class), this.serviceConnection, 1);
    }

    public void clearPrinterInfoCache() {
        send("org.androidprinting.intent.ACTION_CLEAR_INFO_CACHE");
    }

    @Override
    public void close() {
        // Clearing both collections drops queued requests and makes any late replies find no
        // listener.
        synchronized (this) {
            if (this.serviceConnection != null) {
                try {
                    this.context.unbindService(this.serviceConnection);
                } catch (IllegalArgumentException e) {
                    Log.e("WprintServiceConn", "error while unbinding from wprint", e);
                }
                this.serviceConnection = null;
                this.serviceMessenger = null;
                this.pendingRequests.clear();
                this.responseListeners.clear();
            }
        }
        // Set even when already unbound, so any later send fails fast.
        this.disconnected = true;
    }

    public void getPrinterCapabilities(PrinterId printerId, String str, OnResponseListener onResponseListener) {
        // The printer address is always sent; the cache key is added only when a PrinterId is
        // given.
        Intent putExtra = new Intent("org.androidprinting.intent.ACTION_GET_PRINT_OPTIONS").putExtra("printer-address", str);
        if (printerId != null) {
            putExtra.putExtra("capabilities-cache-key", printerId.getLocalId());
        }
        send(putExtra, onResponseListener);
    }

    /**
     * Compares by identity and removes every handler mapped to this listener, so a listener shared
     * by several requests stops receiving replies for all of them.
     */
    public synchronized void remove(OnResponseListener onResponseListener) {
        Iterator<Map.Entry<Handler, OnResponseListener>> iterator = this.responseListeners.entrySet().iterator();
        while (iterator.hasNext()) {
            if (onResponseListener == iterator.next().getValue()) {
                iterator.remove();
            }
        }
    }

    public synchronized void send(Intent intent) {
        send(intent, (Messenger) null);
    }

    /**
     * A null messenger means no reply is expected; before binding the request is queued rather
     * than lost.
     */
    public synchronized void send(Intent intent, Messenger messenger) {
        if (this.serviceMessenger == null) {
            if (this.disconnected) {
                Log.w("WprintServiceConn", new StringBuilder("Cannot send message ").append(intent.getAction()).append(" (no service)").toString());
            } else {
                this.pendingRequests.add(new Request(intent, messenger));
            }
        } else {
            Message obtain = Message.obtain(null, 0, intent);
            obtain.replyTo = messenger;
            try {
                this.serviceMessenger.send(obtain);
            } catch (RemoteException e) {
                Log.e("WprintServiceConn", new StringBuilder("Failed to send message ").append(intent.getAction()).toString(), e);
            }
        }
    }

    /**
     * Sends whose replies must reach a listener; a null listener falls back to the plain
     * fire-and-forget send.
     */
    public synchronized void send(final Intent intent, final OnResponseListener onResponseListener) {
        if (onResponseListener == null) {
            send(intent);
        } else if (Looper.myLooper() != Looper.getMainLooper()) {
            // Re-posted to the main looper because ServiceHandler is created with the calling
            // thread's looper, so replies are then delivered on the main thread.
            new Handler(this.context.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    WPrintServiceConnection.this.send(intent, onResponseListener);
                }
            });
        } else if (this.serviceMessenger == null) {
            if (this.disconnected) {
                new StringBuilder("Cannot send message ").append(intent.getAction()).append(" (no service)");
                // After a disconnect the listener is told synchronously, with a null intent, that
                // nothing was sent.
                onResponseListener.onFailure(null);
            } else {
                this.pendingRequests.add(new Request(intent, onResponseListener));
            }
        } else {
            Message obtain = Message.obtain(null, 0, intent);
            // A fresh handler per request keeps replies separate: two concurrent capability
            // queries each reach only their own listener.
            ServiceHandler serviceHandler = new ServiceHandler(this);
            this.responseListeners.put(serviceHandler, onResponseListener);
            obtain.replyTo = new Messenger(serviceHandler);
            try {
                this.serviceMessenger.send(obtain);
            } catch (RemoteException e) {
                onResponseListener.onFailure(null);
                // Unregistered on a failed send so that the listener receives no further callbacks
                // for this request.
                this.responseListeners.remove(serviceHandler);
            }
        }
    }

    /**
     * Wraps a bare action string, as used by clearPrinterInfoCache, in an intent with no extras
     * and sends it without a reply target.
     */
    public synchronized void send(String str) {
        send(new Intent(str));
    }
}

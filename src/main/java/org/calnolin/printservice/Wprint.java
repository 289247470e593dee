/*
 * Client for a bound WprintService that sends request Intents to it through a Messenger. The
 * constructor starts an asynchronous bind, and until onServiceConnected runs, every send is queued
 * in pendingRequests; on connect the queue is replayed in order and cleared. Requests with a
 * listener go through sendIntentWithListener, which always runs on the main looper and gives each
 * request its own ServiceHandler as replyTo. Each reply is routed to its listener by looking up
 * that handler in responseListeners. After an unexpected disconnect or close(), sends are dropped
 * instead of queued. Most public methods only build an Intent with an action and extras and pass
 * it to one of the three send methods.
 */
package org.calnolin.printservice;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.print.PrinterId;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.calnolin.common.PrintServiceUtil;
import org.calnolin.printlibrary.PrinterConnectionInfo;
import org.calnolin.util.SafeCloseable;

import timber.log.Timber;

public class Wprint implements SafeCloseable {
  public interface OnDisconnectListener {
    void onDisconnect();
  }

  public interface OnResponseListener {
    /**
     * Invoked when a non-error response is received to a request
     * @param responseIntent the response intent
     * @return true if this listener should be removed after reacting to this response
     */
    boolean onResponse(Intent responseIntent);

    void onFailure(Intent intent);
  }

  public final Context context;
  public WprintService service;
  /**
   * Requests made before the service connects, replayed in insertion order by onServiceConnected
   * and guarded by this object's lock.
   */
  public final ArrayList<Request> pendingRequests = new ArrayList<>();
  public Messenger serviceMessenger;
  public ServiceConnection serviceConnection;
  public final OnDisconnectListener disconnectListener;
  /**
   * Maps each request's own reply handler to its listener. An entry leaves when onResponse returns
   * true, when sending fails, through remove(), or on close().
   */
  public final HashMap<Handler, OnResponseListener> responseListeners = new HashMap<>();
  /**
   * Once true, sends are dropped rather than queued. It is set on an unexpected service disconnect
   * and by close(), and nothing here resets it.
   */
  public boolean disconnected = false;

  /**
   * A queued request holds either a response listener or a plain replyTo Messenger;
   * onServiceConnected picks the send path by whether listener is null.
   */
  public final class Request {
    public final Intent intent;

    public final OnResponseListener listener;
    public final Messenger replyTo;

    public Request(Intent intent, OnResponseListener listener) {
      this.intent = intent;
      this.listener = listener;
      replyTo = null;
    }

    public Request(Intent intent, Messenger replyTo) {
      this.intent = intent;
      this.listener = null;
      this.replyTo = replyTo;
    }
  }

  @Deprecated
  public Wprint(Context context, int connectionType,
                OnDisconnectListener onDisconnectListener) {
    // connectionType is ignored.
    this(context, onDisconnectListener);
  }

  public Wprint(Context context) {
    this(context, null);
  }

  public Wprint(Context context, OnDisconnectListener onDisconnectListener) {
    super();

    this.context = context;
    disconnectListener = onDisconnectListener;

    serviceConnection = new InternalServiceConnection();
    Intent bindIntent = new Intent("org.androidprinting.intent.ACTION_GET_PRINT_SERVICE", null, context, WprintService.class);
    // Binding is asynchronous: service and serviceMessenger stay null, and requests queue until
    // onServiceConnected runs.
    context.bindService(bindIntent, serviceConnection, Context.BIND_AUTO_CREATE);
  }

  public class InternalServiceConnection implements ServiceConnection {
    @Override
    public void onServiceConnected(ComponentName componentName, IBinder localBinder) {
      // The cast requires the binder returned for this bind to be a
      // WprintService.WprintServiceBinder.
      WprintService.WprintServiceBinder wsBinder = (WprintService.WprintServiceBinder) localBinder;
      service = wsBinder.getService();
      serviceMessenger = wsBinder.getServiceMessenger();

      // serviceMessenger is already set, so each replayed request is sent rather than queued
      // again. Holding the lock keeps other send calls from adding to the list while it is
      // iterated.
      synchronized (Wprint.this) {
        for (Request request: pendingRequests) {
          if (request.listener != null) {
            sendIntentWithListener(request.intent, request.listener);
          }
          else {
            sendIntentTo(request.replyTo, request.intent);
          }
        }
        pendingRequests.clear();
      }
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
      // Later sends are dropped rather than queued. The disconnect listener is told before the
      // warning is logged.
      disconnected = true;
      serviceMessenger = null;
      service = null;
      if (disconnectListener != null) disconnectListener.onDisconnect();
      Timber.w("Service disconnected unexpectedly");
    }
  }

  /**
   * Reply handler for a single request. It holds the Wprint only weakly, so a reply that arrives
   * after the client is gone is ignored. It finds its listener by looking itself up in
   * responseListeners.
   */
  public static class ServiceHandler extends Handler {
    public final WeakReference<Wprint> wprintRef;

    public ServiceHandler(Wprint wprint) {
      wprintRef = new WeakReference<>(wprint);
    }

    @Override
    public void handleMessage(Message msg) {
      final Wprint wprint = wprintRef.get();
      if (wprint == null) {
        return;
      }

      // A reply whose entry was already removed finds no listener and is dropped. Error replies
      // call onFailure but keep the entry, so the same handler can still deliver later replies.
      if (msg != null && msg.obj instanceof Intent) {
        final Intent responseIntent = (Intent) msg.obj;
        synchronized (wprint) {
          final OnResponseListener listener = wprint.responseListeners.get(this);
          if (listener != null) {
            if ("org.androidprinting.intent.ACTION_RETURN_PRINT_ERROR".equals(responseIntent.getAction())) {
              listener.onFailure(responseIntent);
            }
            else if (listener.onResponse(responseIntent)) {
              wprint.responseListeners.remove(this);
            }
          }
        }
      }
    }
  }

  public final synchronized void sendIntent(Intent intent) {
    sendIntentTo(null, intent);
  }

  public final synchronized void sendIntentTo(Messenger replyTo, Intent intent) {
    // With no messenger, the intent is dropped with a warning after a disconnect or close, and
    // queued with its replyTo before the first connection.
    if (serviceMessenger == null) {
      if (disconnected) {
        Timber.w("Cannot send message %s (no service)", intent.getAction());
        return;
      }
      else {
        Request request = new Request(intent,replyTo);
        pendingRequests.add(request);
      }
    }
    else {
      // The intent travels as the message obj with what set to 0. replyTo may be null for requests
      // that expect no reply; a RemoteException is only logged.
      Message msg = Message.obtain(null, 0, intent);
      msg.replyTo = replyTo;

      try {
        serviceMessenger.send(msg);
      } catch (RemoteException e) {
        Timber.w(e, "Failed to send message %s", intent.getAction());
      }
    }
  }

  public final synchronized void sendIntentWithListener(Intent intent, OnResponseListener listener) {
    if (listener == null) {
      sendIntent(intent);
      return;
    }

    // Off the main thread, the request is reposted through SendOnMainLooper and this call returns
    // at once. As a result, the ServiceHandler created below is always bound to the main looper,
    // and replies are handled there.
    if (Looper.myLooper() != Looper.getMainLooper()) {
      // Listeners are registered and sent from the main thread
      Handler mainHandler = new Handler(context.getMainLooper());
      mainHandler.post(new SendOnMainLooper(this, intent, listener));
      return;
    }

    if (serviceMessenger == null) {
      if (disconnected) {
        Timber.w("Cannot send message %s (no service)", intent.getAction());
        // The failure is reported synchronously with a null intent, so onFailure implementations
        // must accept null.
        listener.onFailure(null);
        return;
      }
      else {
        Request request = new Request(intent, listener);
        pendingRequests.add(request);
      }
    }
    else {
      Message msg = Message.obtain(null, 0, intent);

      // A fresh handler per request keeps each reply tied to its own listener; the mapping is
      // undone if the send throws.
      ServiceHandler msgHandler = new ServiceHandler(this);
      responseListeners.put(msgHandler, listener);
      msg.replyTo = new Messenger(msgHandler);

      try {
        serviceMessenger.send(msg);
      }
      catch (RemoteException e) {
        Timber.w(e, "Couldn't send message");
        listener.onFailure(null);
        responseListeners.remove(msgHandler);
      }
    }
  }

  @Override
  public void close() {
    // serviceConnection is nulled after unbinding, so a second close() skips the unbind. Queued
    // requests and registered listeners are discarded without being notified.
    synchronized (this) {
      if (serviceConnection != null) {
        try {
          context.unbindService(serviceConnection);
        } catch (IllegalArgumentException e) {
          Timber.e(e, "error while unbinding from wprint");
        }
        serviceConnection = null;
        serviceMessenger = null;

        pendingRequests.clear();
        responseListeners.clear();
      }
    }
    disconnected = true;
  }

  public boolean isSslSupported(String deviceId)
  {
    // The printer is looked up among those the service discovered, keyed by the id normalised
    // through PrintServiceUtil.getValidUuid. The result is false when unbound, when the printer is
    // unknown, or when it has no secure uri.
    if (service != null) {
      String keyNoPrefix = PrintServiceUtil.getValidUuid(deviceId);
      DiscoveryPrinterInfo printer = service.discoveredPrinters.get(keyNoPrefix);
      if (printer != null && printer.getSecureUri() != null) {
        return true;
      }
    }
    return false;
  }

  public void getPrinterCapabilities(PrinterConnectionInfo connectionInfo, OnResponseListener listener) {
    PrinterId printerId = connectionInfo.getPrinterId();
    Intent intent = new Intent("org.androidprinting.intent.ACTION_GET_PRINT_OPTIONS")
        .putExtra("printer-address", connectionInfo.getAddress())
        .putExtra("printer-port-number", connectionInfo.getPort())
        .putExtra("authentication-token", connectionInfo.getAccessToken())
        .putParcelableArrayListExtra("printer-uris", connectionInfo.getUris());

    if (printerId != null) {
      // The local id also serves as the capabilities cache key.
      intent.putExtra("printer-local-id", printerId.getLocalId());
      intent.putExtra("capabilities-cache-key", printerId.getLocalId());
    }

    sendIntentWithListener(intent, listener);
  }

  public void sendPrintJobRequest(Intent intent, OnResponseListener listener)
  {
    // The action is set on a copy, so the caller's intent keeps its own action.
    intent = new Intent(intent).setAction("org.androidprinting.intent.ACTION_PRINT");
    sendIntentWithListener(intent, listener);
  }

  public void cancelPrintJobRequest(String jobhandle, OnResponseListener listener)
  {
    Intent intent = new Intent("org.androidprinting.intent.ACTION_CANCEL_PRINT_JOB")
              .putExtra("print-job-handle",jobhandle);
    sendIntentWithListener(intent, listener);
  }

  public void startMonitoringPrinterStatus(Bundle printerInfoBundle, Messenger replyTo) {
    Intent intent = new Intent("org.androidprinting.intent.ACTION_START_MONITORING_PRINTER_STATUS")
        .putExtras(printerInfoBundle);
    sendIntentTo(replyTo, intent);
  }

  public void stopMonitoringPrinterStatus(String printerAddress, Messenger replyTo) {
    Intent intent = new Intent("org.androidprinting.intent.ACTION_STOP_MONITORING_PRINTER_STATUS")
        .putExtra("printer-address", printerAddress);
    sendIntentTo(replyTo, intent);
  }

  public void registerStatusReceiver(OnResponseListener listener)
  {
    Intent intent = new Intent("org.androidprinting.intent.ACTION_REGISTER_STATUS_RECEIVER");
    // sendIntentWithListener is itself synchronized, so this block only re-enters the same
    // monitor; the same holds for the other wrapped sends below.
    synchronized (this) {
      sendIntentWithListener(intent, listener);
    }
  }

  public void unregisterStatusReceiver()
  {
    synchronized (this) {
      sendIntent(new Intent("org.androidprinting.intent.ACTION_UNREGISTER_STATUS_RECEIVER"));
    }
  }

  public void clearPrinterInfoCache() {
    synchronized (this) {
      sendIntent(new Intent("org.androidprinting.intent.ACTION_CLEAR_INFO_CACHE"));
    }
  }

  public void clearPrinterUris()
  {
    synchronized(this) {
      sendIntent(new Intent("org.androidprinting.intent.ACTION_CLEAR_URIS_CACHE"));
    }
  }

  public void getCachedAuthenticationCredentials(String hostname, OnResponseListener listener) {
    Intent intent = new Intent("org.androidprinting.intent.ACTION_GET_CACHED_CREDENTIALS")
        .putExtra("authentication-hostname", PrintServiceUtil.getIpAndPath(hostname));
    sendIntentWithListener(intent, listener);
  }

  public void acceptPolicy() {
    Intent intent = new Intent("org.androidprinting.intent.ACTION_PRINT_SERVICE_ACCEPT_PRINT_POLICY");
    synchronized (this) {
      sendIntent(intent);
    }
  }

  public void setPolicyListener(boolean enable) {
    Intent intent = new Intent("org.androidprinting.intent.ACTION_PRINT_SERVICE_NULL_PRINT_POLICY_LISTENER")
        .putExtra("policy-listener", enable);
    synchronized (this) {
      sendIntent(intent);
    }
  }

  public void setDefaultJobOptions(String options) {
    Intent intent = new Intent("org.androidprinting.intent.ACTION_PRINT_SERVICE_SET_OPTIONS")
        .putExtra("ssl", options);
    synchronized (this) {
      sendIntent(intent);
    }
  }

  public void updateCachedPrinterInfo(Bundle bundle, OnResponseListener listener) {
    Intent intent = new Intent("org.androidprinting.intent.ACTION_UPDATE_INFO_CACHE")
      .putExtras(bundle);
    sendIntentWithListener(intent, listener);
  }

  /**
   * Matches by identity and removes every handler mapped to this listener, since one listener may
   * be registered through several requests; later replies to those handlers are ignored.
   */
  public synchronized void remove(Wprint.OnResponseListener callback) {
    Iterator<Map.Entry<Handler, OnResponseListener>> it = responseListeners.entrySet().iterator();
    while (it.hasNext()) {
      Map.Entry<Handler, OnResponseListener> e = it.next();
      if (callback == e.getValue()) {
        it.remove();
      }
    }
  }

  public void setCredentialsHandler(Wprint.OnResponseListener listener) {
    Intent intent = new Intent("org.androidprinting.intent.ACTION_REGISTER_CREDENTIALS_HANDLER");
    synchronized (this) {
      sendIntentWithListener(intent, listener);
    }
  }

  public void setPolicyHandler(Wprint.OnResponseListener listener) {
    Intent intent = new Intent("org.androidprinting.intent.ACTION_REGISTER_POLICY_HANDLER");
    synchronized (this) {
      sendIntentWithListener(intent, listener);
    }
  }

  public void setValidateCertificateHandler(Wprint.OnResponseListener listener) {
    Intent intent = new Intent("org.androidprinting.intent.ACTION_REGISTER_VALIDATE_CERTIFICATE_HANDLER");
    synchronized (this) {
      sendIntentWithListener(intent, listener);
    }
  }

  public void needPrintingData(boolean needed) {
    Intent intent = new Intent("org.androidprinting.intent.ACTION_NEED_PRINTING_DATA")
        .putExtra("need_printing_data", needed);
    synchronized (this) {
      sendIntent(intent);
    }
  }

  public void sendCredentialsResponse(String userPass, String hostname) {
    Intent intent = new Intent("org.androidprinting.intent.ACTION_RESPONSE_CREDENTIALS")
        .putExtra("authentication-userpass", userPass)
        .putExtra("authentication-hostname", PrintServiceUtil.getIpAndPath(hostname));
    synchronized (this) {
      sendIntent(intent);
    }
  }

  public void setValidateCertificateResponse(String printerLocalId, int response) {
    Intent intent = new Intent("org.androidprinting.intent.ACTION_RESPONSE_VALIDATE_CERTIFICATE")
        .putExtra("response_validate_certificate", response)
        .putExtra("printer-local-id", printerLocalId);
    synchronized (this) {
      sendIntent(intent);
    }
  }

  public void startBleDiscovery(Uri discoveryUri, Messenger serviceHandler) {
    // The discovery Uri is carried as the intent's data, and serviceHandler receives the replies.
    Intent intent = new Intent("org.androidprinting.intent.ACTION_START_BLE_DEVICE_DISCOVERY", discoveryUri);
    sendIntentTo(serviceHandler, intent);
  }

  public void stopBleDiscovery(Uri discoveryUri) {
    Intent intent = new Intent("org.androidprinting.intent.ACTION_STOP_BLE_DEVICE_DISCOVERY", discoveryUri);
    synchronized (this) {
      sendIntentTo(null, intent);
    }
  }

  public void startP2pDiscovery(Uri discoveryUri, String netInterface, Messenger serviceHandler) {
    // Uses discovery method 1 by default.
    startP2pDiscovery(discoveryUri, netInterface, serviceHandler, 1);
  }

  public void startP2pDiscovery(Uri discoveryUri, String netInterface, Messenger serviceHandler, int discoveryMethod) {
    Intent intent = new Intent("org.androidprinting.intent.ACTION_START_P2P_DEVICE_DISCOVERY", discoveryUri)
        .putExtra("multicast-network-ifc", netInterface);
    intent.putExtra("device.discovery.method", discoveryMethod);
    sendIntentTo(serviceHandler, intent);
  }

  public void stopP2pDiscovery(Uri discoveryUri) {
    Intent intent = new Intent("org.androidprinting.intent.ACTION_STOP_P2P_DEVICE_DISCOVERY", discoveryUri);
    synchronized (this) {
      sendIntentTo(null, intent);
    }
  }

  public void startDiscovery(Uri discoveryUri, Messenger serviceHandler, Boolean enableSsl) {
    Intent intent = new Intent("org.androidprinting.intent.ACTION_START_DEVICE_DISCOVERY", discoveryUri);
    // enableSsl is stored as a Boolean extra.
    intent.putExtra("device.discovery.ssl_setting", enableSsl);
    sendIntentTo(serviceHandler, intent);
  }

  public void startDiscovery(Uri discoveryUri, Messenger serviceHandler, Boolean enableSsl, int method) {
    Intent intent = new Intent("org.androidprinting.intent.ACTION_START_DEVICE_DISCOVERY", discoveryUri);
    intent.putExtra("device.discovery.ssl_setting", enableSsl);
    intent.putExtra("device.discovery.method", method);
    sendIntentTo(serviceHandler, intent);
  }

  public void stopDiscovery(Uri discoveryUri, Messenger serviceHandler) {
    Intent intent = new Intent("org.androidprinting.intent.ACTION_STOP_DEVICE_DISCOVERY", discoveryUri);
    sendIntentTo(serviceHandler, intent);
  }

  /**
   * Carries a listener request onto the main looper, where run() calls sendIntentWithListener
   * again and now passes its thread check.
   */
  static class SendOnMainLooper implements Runnable {
    public final Wprint wprint;
    public final Intent intent;
    public final Wprint.OnResponseListener listener;

    public SendOnMainLooper(Wprint wprint, Intent intent, Wprint.OnResponseListener listener) {
      this.wprint = wprint;
      this.intent = intent;
      this.listener = listener;
    }

    @Override
    public void run() {
      wprint.sendIntentWithListener(intent, listener);
    }
  }
}

/*
 * Tracks whether a Wi-Fi transport network is available, using a ConnectivityManager callback, and
 * queues listeners that want to hear when it becomes available. The constructor registers the
 * callback at once through start(). onAvailable sets the connected flag and, if listeners are
 * queued, runs each one on the main thread and then empties the queue; onLost only clears the
 * flag. isConnected(listener) reads the flag under the same lock that onAvailable takes, so a
 * listener is queued only while the flag is false. stop() unregisters and resets all state, and
 * start() can register again afterwards.
 */
package org.calnolin.printlibrary;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CopyOnWriteArrayList;

public final class WifiConnectionInformation {

  public interface WifiAvailabilityListener {
    void onWifiAvailable();
  }

  public final ConnectivityManager.NetworkCallback networkCallback;
  public final ConnectivityManager connectivityManager;
  public boolean connected = false;
  public boolean registered = false;
  public final CopyOnWriteArrayList<WifiAvailabilityListener> pendingListeners = new CopyOnWriteArrayList<>();

  public boolean isConnected() {
    return isConnected(null);
  }

  public boolean isConnected(WifiAvailabilityListener listener) {
    // Before start() or after stop() this returns false without queueing the listener, so such a
    // listener is never called.
    if (!registered || connectivityManager == null) {
      return false;
    }

    synchronized (pendingListeners) {
      if (!connected && listener != null) {
        pendingListeners.add(listener);
      }
      return connected;
    }
  }

  public void start() {
    if (registered || connectivityManager == null) {
      return;
    }

    NetworkRequest.Builder builder = new NetworkRequest.Builder();
    builder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
    NetworkRequest networkRequest = builder.build();
    connectivityManager.registerNetworkCallback(networkRequest, networkCallback);
    registered = true;
  }

  public void stop() {
    if (!registered || connectivityManager == null) {
      return;
    }
    connectivityManager.unregisterNetworkCallback(networkCallback);
    registered = false;
    connected = false;
    pendingListeners.clear();
  }

  public WifiConnectionInformation(Context context) {
    // With no context or no connectivity service, the callback stays null and start(), stop() and
    // isConnected() all return early.
    connectivityManager = context != null ? (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE) : null;
    if (connectivityManager != null) {
      networkCallback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(Network network) {
          super.onAvailable(network);
          boolean hasPending;
          synchronized (pendingListeners) {
            connected = true;
            hasPending = !pendingListeners.isEmpty();
          }
          if (hasPending) {
            // Listeners run on the main looper rather than on the thread that delivers network
            // callbacks.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
              @Override
              public void run() {
                for (WifiAvailabilityListener listener : pendingListeners) {
                  listener.onWifiAvailable();
                }
                pendingListeners.clear();
              }
            });
          }
        }

        @Override
        public void onLost(Network network) {
          super.onLost(network);
          // Set outside the lock; queued listeners are kept until a later onAvailable or stop().
          connected = false;
        }
      };
      start();
    }
    else {
      networkCallback = null;
    }
  }
}

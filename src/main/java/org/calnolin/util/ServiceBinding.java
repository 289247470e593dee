/*
 * Binds lazily to an Android service and hands the typed service object to waiting listeners.
 * connect either calls back at once, queues the listener behind a bind already under way, or
 * starts a new bind. The inner connection sets service through the subclass's toService and then
 * drains the queue. close unbinds and drops all state, and a disconnect clears service and
 * connection so the next connect binds again.
 */
package org.calnolin.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.LinkedList;
import java.util.List;

import timber.log.Timber;

public abstract class ServiceBinding<T> implements SafeCloseable {
    public interface BindListener<T> {
        void onBound(T service);
    }

    public final List<BindListener<T>> listeners = new LinkedList<>();
    public final Context context;
    public final Intent bindIntent;
    public ServiceConnection connection;
    public T service;

    public ServiceBinding(Context context, Intent bindIntent) {
        this.context = context;
        this.bindIntent = bindIntent;
    }

    @Override
    public void close() {
        if (connection == null) {
            return;
        }
        try {
            context.unbindService(connection);
        } catch (IllegalArgumentException ex) {
            Timber.w("unbindService of %s failed", service);
        }
        connection = null;
        service = null;
        listeners.clear();
    }

    public boolean connect(BindListener<T> listener) {
        if (service != null) {
            listener.onBound(service);
            return true;
        }
        listeners.add(listener);
        // A non-null connection with no service means a bind is pending, so the listener just
        // waits in the queue.
        if (connection != null) {
            // someone is already binding
            return true;
        }
        connection = new BindingServiceConnection();
        if (context.bindService(bindIntent, connection, Context.BIND_AUTO_CREATE)) {
            return true;
        } else {
            // The bind was refused, so reset the connection to let a later connect retry, and drop
            // this listener since no callback will come.
            connection = null;
            listeners.remove(listener);
            return false;
        }
    }

    public Context getContext() {
        return context;
    }

    public T getService() {
        return service;
    }

    public abstract T toService(IBinder binder);

    public class BindingServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            service = toService(binder);
            for (BindListener<T> listener : listeners) {
                listener.onBound(service);
            }
            // Clearing after delivery means each queued listener is called only once, and later
            // connects are served by the service check instead.
            listeners.clear();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Timber.w("Service crashed: %s", name);
            try {
                context.unbindService(this);
            } catch (IllegalArgumentException ex) {
                Timber.w("unbindService of %s failed", name);
            }
            service = null;
            connection = null;
        }
    }
}

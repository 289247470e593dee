package com.sec.mobileprint.intentsdk;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.sec.mobileprint.MainLooperWait.waitFor;

/** Another app's side of an intent service: binds it by its action, sends requests in Messages, keeps the Intents that come back. */
public final class IntentServiceClient {
    private static final String REPLY_PREFIX = "org.androidprinting.intent.";
    public final List<Intent> replies = new CopyOnWriteArrayList<>();
    private final Messenger replyTo = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            replies.add((Intent) msg.obj);
        }
    });
    private Messenger service;

    /** Binds the app's service that answers this action and waits until it is connected. */
    public IntentServiceClient(String bindAction) {
        Application app = RuntimeEnvironment.getApplication();
        app.bindService(new Intent(bindAction).setPackage(app.getPackageName()), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                service = new Messenger(binder);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
        waitFor(() -> service != null);
    }

    public void send(String action, Bundle extras) throws RemoteException {
        Message msg = Message.obtain(null, 0, new Intent(action).putExtras(extras));
        msg.replyTo = replyTo;
        service.send(msg);
    }

    /** Waits for the reply with this org.androidprinting action (named without its prefix). */
    public Intent reply(String action) {
        waitFor(() -> find(action) != null);
        return find(action);
    }

    public Intent find(String action) {
        for (Intent i : replies) {
            if ((REPLY_PREFIX + action).equals(i.getAction())) {
                return i;
            }
        }
        return null;
    }
}

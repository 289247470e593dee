/*
 * Wraps an Android Messenger behind IMessenger so the print service can send replies;
 * ServiceMessage builds one from an incoming message's replyTo, which may be null.
 */
package org.calnolin.common.messaging;

import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

/**
 * Messenger implementation for use in the Calnolin print service
 */
public class ServiceMessenger implements IMessenger {

    private Messenger messenger;

    public ServiceMessenger(Messenger m) {
        messenger = m;
    }

    @Override
    public void send(Message msg) throws RemoteException {
        // A null Messenger makes send do nothing instead of throwing.
        if (messenger != null) {
            messenger.send(msg);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (o != null) {
            return ((ServiceMessenger) o).getMessenger().equals(messenger);
        }
        return false;
    }

    public Messenger getMessenger() {
        return messenger;
    }

}

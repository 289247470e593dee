package org.calnolin.common.messaging;

import android.os.Message;
import android.os.RemoteException;

/**
 * Interface for Messenger
 */
public interface IMessenger {
    /**
     * Sends a message
     * 
     * @param msg - The message to send
     * @throws RemoteException
     */
    public void send(Message msg) throws RemoteException;
}

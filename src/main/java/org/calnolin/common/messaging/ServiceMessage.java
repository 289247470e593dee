package org.calnolin.common.messaging;

import android.os.Message;

/**
 * Implementation of an CalnolinMessage Object for use in the Calnolin Print service
 */
public class ServiceMessage extends AbstractMessage {

    public ServiceMessage(Message m) {
        this.mMessage = m;
        this.replyTo = new ServiceMessenger(mMessage.replyTo);
    }
}

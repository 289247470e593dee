/*
 * Wraps a received Message and keeps its replyTo Messenger for sending replies.
 */
package org.calnolin.common;

import android.os.Message;
import android.os.Messenger;

public class ServiceMessage {

    private Message mMessage;
    private Messenger mMessenger;

    public ServiceMessage(Message message) {
        mMessage = message;
        mMessenger = message.replyTo;
    }

    public Message getMessage(){
        return mMessage;
    }

    public Messenger getMessenger(){
        return mMessenger;
    }

    /**
     * Message.obtain(Message) returns a new pooled Message copied from the wrapped one.
     */
    public Message obtain() {
        return Message.obtain(mMessage);
    }
}

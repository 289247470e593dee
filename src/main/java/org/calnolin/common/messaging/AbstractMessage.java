package org.calnolin.common.messaging;

import android.os.Message;

/**
 *
 * Base class for Calnolin messages
 *
 */
public abstract class AbstractMessage {
    protected Message mMessage;
    public IMessenger replyTo;

    /**
     * 
     * @return Returns the underlying message obtained by this Message object.
     */
    public Message getMessage() {
        return mMessage;
    }

    /**
     * 
     * @return Returns a Message object with the same data as the underlying
     *         message
     */
    public Message obtain() {
        return Message.obtain(mMessage);
    }
}

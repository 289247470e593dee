/*
 * Defines an Intent whose action asks for the UP connection to a printer to be broken. It can be
 * created fresh with that action or copied from a received intent. A static helper returns an
 * IntentParams for a plain Intent, so a receiver does not need to wrap the intent first.
 */
package com.sec.android.ngen.common.alib.systemcommon.intents;

import android.content.Intent;

import com.sec.android.ngen.common.alib.systemcommon.util.Preconditions;

/**
 * An intent which indicates that UP connection with a printer should be broken as soon as possible.
 */
public class UpDisconnectedIntent extends Intent implements IIntentWrapper<UpDisconnectedIntent.IntentParams>
{

    /**
     * Action type for this intent
     */
    public static final String ACTION_UP_DISCONNECTED = "com.sec.android.action.UP_DISCONNECTED";

    /**
     * Empty constructor
     */
    public UpDisconnectedIntent()
    {
        // Only the action is set, so receivers recognise this intent by matching
        // ACTION_UP_DISCONNECTED.
        super(ACTION_UP_DISCONNECTED);
    }

    /**
     * Constructs an instance from an existing {@link Intent}.
     * 
     * @param src the source intent to be used as the wrapped implementation.
     */
    public UpDisconnectedIntent(Intent src)
    {
        // Intent's copy constructor keeps the action of src, and that action is not checked
        // against ACTION_UP_DISCONNECTED.
        super(src);
    }

    /**
     * Get the parameters of this (wrapper) intent as an instance of the {@link IntentParams} class.
     * 
     * @return the parameters or null.
     */
    @Override
    public IntentParams getIntentParams()
    {
        return null;
    }

    @Override
    public Intent putIntentParams(IntentParams params)
    {
        // Passes params to Preconditions.checkNotNull and then returns this same intent, so
        // further Intent calls can be chained.
        Preconditions.checkNotNull(params);
        return this;
    }

    /**
     * Container for the parameters of the this intent.
     */
    public static class IntentParams
    {

        /**
         * Default constructor.
         */
        public IntentParams()
        {

        }

        final private Object mJunk = null;

        public Object getSomeArbitraryValue()
        {
            return mJunk;
        }

    }

    /**
     * Factory method that wraps an {@link IntentParams} instance from the given {@link UpDisconnectedIntent}.
     */
    public static IntentParams getIntentParams(Intent intent)
    {
        // This static method has the same name as the instance getIntentParams() but takes the
        // intent as an argument, so it works on an intent that was never wrapped.
        Preconditions.checkNotNull(intent);
        // Nothing is read from the intent, and every call returns a new IntentParams instance.
        return new IntentParams();
    }

}

/*
 * Defines an Intent whose action marks the UP connection to a printer as ready, so senders and
 * receivers can share one action string. The no-argument constructor builds a new intent with that
 * action. The copy constructor wraps an intent that was received. The nested IntentParams type
 * fills the generic slot of IIntentWrapper.
 */
package com.sec.android.ngen.common.alib.systemcommon.intents;

import android.content.Intent;

import com.sec.android.ngen.common.alib.systemcommon.util.Preconditions;

/**
 * An intent which indicates that UP connection with a printer appears to be ready.
 */
public class UpConnectedReadyIntent extends Intent implements IIntentWrapper<UpConnectedReadyIntent.IntentParams>
{

    /**
     * Action type for this intent
     */
    public static final String ACTION_UP_CONNECTED_READY = "com.sec.android.action.UP_CONNECTED_READY";

    /**
     * Empty constructor
     */
    public UpConnectedReadyIntent()
    {
        // Only the action is set here, so an intent filter on ACTION_UP_CONNECTED_READY is what
        // matches this intent.
        super(ACTION_UP_CONNECTED_READY);
    }

    /**
     * Constructs an instance from an existing {@link Intent}.
     * 
     * @param src the source intent to be used as the wrapped implementation.
     */
    public UpConnectedReadyIntent(Intent src)
    {
        // Android's Intent copy constructor takes its action from src, and that action is not
        // checked against ACTION_UP_CONNECTED_READY.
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
        // callers can chain further Intent calls.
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

}

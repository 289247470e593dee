/*
 * Defines an Intent whose action reports that the UP connection to a printer is unavailable. It
 * can be built new with that action or copied from a received intent. A static helper returns an
 * IntentParams for any plain Intent without wrapping it.
 */
package com.sec.android.ngen.common.alib.systemcommon.intents;

import android.content.Intent;

import com.sec.android.ngen.common.alib.systemcommon.util.Preconditions;

/**
 * An intent which indicates that UP connection with a printer is unavailable.
 */
public class UpUnAvailableIntent extends Intent implements IIntentWrapper<UpUnAvailableIntent.IntentParams>
{

    /**
     * Action type for this intent
     */
    public static final String ACTION_UNAVAILABLE = "com.sec.android.action.CONNECTION_UNAVAILABLE";

    /**
     * Empty constructor
     */
    public UpUnAvailableIntent()
    {
        // Only the action is set, so receivers recognise this intent by matching
        // ACTION_UNAVAILABLE.
        super(ACTION_UNAVAILABLE);
    }

    /**
     * Constructs an instance from an existing {@link Intent}.
     * 
     * @param src the source intent to be used as the wrapped implementation.
     */
    public UpUnAvailableIntent(Intent src)
    {
        // Intent's copy constructor keeps the action of src, and that action is not checked
        // against ACTION_UNAVAILABLE.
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
     * Factory method that wraps an {@link IntentParams} instance from the given {@link UpUnAvailableIntent}.
     */
    public static IntentParams getIntentParams(Intent intent)
    {
        // This static method shares its name with the instance getIntentParams() but takes the
        // intent as an argument, so it works on an intent received without wrapping.
        Preconditions.checkNotNull(intent);
        // No extras are read from the intent, and each call returns a fresh IntentParams instance.
        return new IntentParams();
    }

}

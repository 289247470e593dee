/*
 * Defines an Intent whose action reports that the UP connection is broken but may be set up again.
 * It can be created with that action or copied from a received intent. A static helper returns an
 * IntentParams for a plain Intent, so receivers need not wrap it.
 */
package com.sec.android.ngen.common.alib.systemcommon.intents;

import android.content.Intent;

import com.sec.android.ngen.common.alib.systemcommon.util.Preconditions;

/**
 * An intent which indicates that UP connection is broken but may be attempted to establish again.
 */
public class UpUnreachableIntent extends Intent implements IIntentWrapper<UpUnreachableIntent.IntentParams>
{

    /**
     * Action type for this intent
     */
    public static final String ACTION_UNREACHABLE = "com.sec.android.action.UP_UNREACHABLE";

    /**
     * Empty constructor
     */
    public UpUnreachableIntent()
    {
        // Only the action is set, so receivers recognise this intent by matching
        // ACTION_UNREACHABLE.
        super(ACTION_UNREACHABLE);
    }

    /**
     * Constructs an instance from an existing {@link Intent}.
     * 
     * @param src the source intent to be used as the wrapped implementation.
     */
    public UpUnreachableIntent(Intent src)
    {
        // Intent's copy constructor keeps the action of src, and that action is not checked
        // against ACTION_UNREACHABLE.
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
     * Factory method that wraps an {@link IntentParams} instance from the given {@link UpUnreachableIntent}.
     */
    public static IntentParams getIntentParams(Intent intent)
    {
        // This static method shares its name with the instance getIntentParams() but takes the
        // intent as an argument, so it works on an intent that was never wrapped.
        Preconditions.checkNotNull(intent);
        // The intent's contents are not read, and every call returns a new IntentParams instance.
        return new IntentParams();
    }

}

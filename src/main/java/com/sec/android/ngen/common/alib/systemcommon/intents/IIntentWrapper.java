package com.sec.android.ngen.common.alib.systemcommon.intents;

import android.content.Intent;

/**
 * Converts between a typed parameter object and an Intent for one kind of request.
 */
public interface IIntentWrapper<DataType> {

    /**
     * Every implementation shown here returns null, except UpConnectedIntent, which reads its own
     * extras.
     */
    DataType getIntentParams();

    /**
     *
     * packs given parameters into an intent
     * @param params data to be putted into the intent
     * @return intent, which can be used to send request to other service
     */
    Intent putIntentParams(DataType params);

}

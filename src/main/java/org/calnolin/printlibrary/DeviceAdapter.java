/*
 * List adapter that can test whether it holds an element, and that signals a change to each
 * observer as soon as it registers.
 */
package org.calnolin.printlibrary;

import android.content.Context;
import android.database.DataSetObserver;
import android.widget.ArrayAdapter;

public class DeviceAdapter<T> extends ArrayAdapter<T> {


    public DeviceAdapter(Context context) {
        super(context, 0);
    }

    public boolean contains(T obj) {
        // getPosition returns -1 for an absent element, so membership follows the elements'
        // equals.
        return getPosition(obj) >= 0;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        if (observer != null)
            observer.onChanged();

        super.registerDataSetObserver(observer);
    }

}

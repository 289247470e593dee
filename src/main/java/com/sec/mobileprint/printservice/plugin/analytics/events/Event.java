package com.sec.mobileprint.printservice.plugin.analytics.events;

import android.content.Context;
import android.os.Bundle;

import com.sec.mobileprint.printservice.plugin.analytics.Analytics;

/**
 * Base class for all Analytics events.<br>
 * <br>
 * All Analytics events extend {@code Event}. The implementor must implement the name abstract method:<br>
 * <br>
 * <code>
 * public class MyEvent extends Event {<br>
 * &nbsp;&nbsp;&nbsp;&nbsp;&#64;Override<br>
 * &nbsp;&nbsp;&nbsp;&nbsp;public String getName() {<br>
 * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;return "my_event";<br>
 * &nbsp;&nbsp;&nbsp;&nbsp;}<br>
 * }
 * </code>
 */
public abstract class Event {
    /**
     * Replaced wholesale by setBundle; subclasses write parameters into whichever bundle is
     * current when they run.
     */
    private Bundle mBundle;
    /**
     * Upper bound on string parameter length used by truncateParameter.
     */
    private static final int MAX_EVENT_PARAMETER_VALUE = 95;
    
    public Event() {
        mBundle = new Bundle();
    }

    /**
     * @return The name of the Analytics event.
     */
    public abstract String getName();

    /**
     * @return The event {@link android.os.Bundle} which contains all event parameters.
     */
    public Bundle getBundle() {
        return mBundle;
    }

    /**
     * @param bundle Modify the event {@link android.os.Bundle} which contains all event parameters.
     */
    public void setBundle(Bundle bundle) {
        mBundle = bundle;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(getName());
        builder.append(" {");
        // Key order follows the bundle's own iteration order, which is not guaranteed to match
        // insertion order.
        for (String key : mBundle.keySet()) {
            Object value = mBundle.get(key);
            builder.append(key);
            builder.append(":");
            builder.append(value == null ? "NULL" : value.toString());
            builder.append(";");
        }
        builder.append("}");
        return builder.toString();
    }
    
    /**
     * Returns at most 94 characters when longer than 95, since the substring end is
     * MAX_EVENT_PARAMETER_VALUE - 1; a 95-character string is returned unchanged. A null param
     * throws.
     */
    static String truncateParameter(String param) {
    	if (param.length() > MAX_EVENT_PARAMETER_VALUE) {
    		return param.substring(0, MAX_EVENT_PARAMETER_VALUE - 1);
    	}
    	return param;
    }

    /**
     * Sends the event with the force flag set.
     * @param context The context.
     */
    public void force(Context context) {
        // The force flag is passed through to Analytics.sendEvent; what it bypasses is decided
        // there.
        Analytics.sendEvent(context, this, true);
    }

    /**
     * Sends the event without the force flag.
     * @param context The context.
     */
    public void send(Context context) {
        Analytics.sendEvent(context, this, false);
    }

    /**
     * Sends the event.
     * @param analytics The Analytics instance.
     */
    public void send(Analytics analytics) {
        // Sends through an existing instance instead of the static entry point, always without
        // force.
        analytics.sendEvent(this, false);
    }
    
}

package com.sec.android.ngen.common.alib.systemcommon.util;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class EventUtil {

    public static final String EVENT_TIMEZONE_KEY = "timezone";
    public static final String EVENT_TIME_KEY = "time";
    public static final String EVENT_RESOURCE_PATH_KEY = "resourcePath";
    public static final String EVENT_PARCELABLE_KEY = "eventParcelable";
    @SuppressWarnings("nls")
    private static final String EVENT_TOPIC_PREFIX_FOR_ACTION = "net.obsalio.";

    /**
     * Returns Intent action for Event topic
     * @example For topic com.samsung.xop.event.job.end.v1 Intent action
     *          becomes - net.obsalio.com.samsung.xop.event.job
     *
     * @param eventTopic
     * @return
     */
    public static String getIntentActionFromEventTopic(String eventTopic) {
        if (eventTopic != null) {
            // Only the last dot-separated segment is dropped: "a.b.end.v1" becomes
            // "net.obsalio.a.b.end". A topic with no dot makes substring(0, -1) throw
            // StringIndexOutOfBoundsException.
            return EVENT_TOPIC_PREFIX_FOR_ACTION
                    + eventTopic.substring(0, eventTopic.lastIndexOf('.'));
        } else {
            return null;
        }

    }

    /**
     * Generates set of action for all event of a package using event classes.
     *
     * @param clazzs
     * @return
     */
    public static Set<String> getIntentActionsFromClassPackages(List<Class<?>> clazzs) {
        // Returns plain package names with no prefix. Null entries and classes without a package
        // are skipped, and duplicates collapse into one. A null list throws NullPointerException.
        Set<String> packages = new HashSet<String>();
        for (Class<?> clazz : clazzs) {
            if ((clazz != null) && (clazz.getPackage() != null)) {
                packages.add(clazz.getPackage().getName());
            }
        }
        return packages;
    }

}

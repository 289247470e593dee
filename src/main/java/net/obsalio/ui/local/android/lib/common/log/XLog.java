/*
 * Joins a list of message pieces into one string and writes it to the Android log at verbose,
 * debug, info, warn or error level; cp writes a separate checkpoint line. Each level method must
 * pass two isLoggable checks, one on a global level tag and one on the caller's tag. It then joins
 * its pieces in one shared builder under a lock. It may add the calling class, method, line and
 * thread to the front through logCombination, which reads a fixed stack depth and so must be
 * called directly from a level method.
 */
package net.obsalio.ui.local.android.lib.common.log;

import android.util.Log;

/**
 * Logging facade over the Android framework log.
 */
public final class XLog
{
    /**
     * Suffix of the checkpoint tag that cp builds; it is private and no method here assigns it
     * after it is set up.
     */
    private static String sPkg = "";
    /**
     * One builder shared by all five level methods; each use clears it and reads it back inside a
     * synchronized block on the builder itself, so pieces from concurrent calls cannot mix. 256 is
     * only its starting capacity.
     */
    private static StringBuilder sLogMsgBuilder = new StringBuilder(256);

    public static void v(String tag, Object... msgs)
    {
        // A null varargs array, as when a bare null is passed as the only piece, logs nothing.
        if (tag == null || msgs == null) {
            return;
        }

        // Both XAP_LOG_LEVEL_TAG and the caller's tag, shortened by loggableTag, must allow this
        // level; if either refuses it, no string is built.
        if (!Log.isLoggable("XAP_LOG_LEVEL_TAG", Log.VERBOSE) || !Log.isLoggable(loggableTag(tag), Log.VERBOSE)) {
            return;
        }

        try {
            String msg = null;

            synchronized (sLogMsgBuilder) {
                // setLength(0) empties the builder but keeps its grown capacity, and the toString
                // copy is taken before the lock is released.
                sLogMsgBuilder.setLength(0);

                for (Object msgSlice : msgs) {
                    String msgPart = null;
                    if (msgSlice != null) {
                        if (msgSlice instanceof String) {
                            msgPart = (String)msgSlice;
                        }
                        else {
                            msgPart = msgSlice.toString();
                        }
                    }
                    // A null piece reaches append as a null String, which StringBuilder writes as
                    // the text null, so v(tag, "id=", 7, null) yields id=7null.
                    sLogMsgBuilder.append(msgPart);
                }

                msg = sLogMsgBuilder.toString();
            }

            // This check passes unless XAP_LOG_FORMAT_TAG's level is set above ERROR; when it
            // passes, the caller's class, method, line and thread go in front of the message.
            if (Log.isLoggable("XAP_LOG_FORMAT_TAG", Log.ERROR)) {
                msg = logCombination(msg);
            }

            Log.v(tag, msg);
        }
        catch (Exception e) {
            // An exception while the message is built, such as a piece whose toString throws, is
            // logged with its message under the tag XLog and not passed to the caller.
            Log.e(XLog.class.getSimpleName(), e.getMessage());
        }
    }

    /**
     * Same steps as v, checked and written at DEBUG.
     */
    public static void d(String tag, Object... msgs)
    {
        if (tag == null || msgs == null) {
            return;
        }

        if (!Log.isLoggable("XAP_LOG_LEVEL_TAG", Log.DEBUG) || !Log.isLoggable(loggableTag(tag), Log.DEBUG)) {
            return;
        }

        try {
            String msg = null;

            synchronized (sLogMsgBuilder) {
                sLogMsgBuilder.setLength(0);

                for (Object msgSlice : msgs) {
                    String msgPart = null;
                    if (msgSlice != null) {
                        if (msgSlice instanceof String) {
                            msgPart = (String)msgSlice;
                        }
                        else {
                            msgPart = msgSlice.toString();
                        }
                    }
                    sLogMsgBuilder.append(msgPart);
                }

                msg = sLogMsgBuilder.toString();
            }

            if (Log.isLoggable("XAP_LOG_FORMAT_TAG", Log.ERROR)) {
                // Must stay a direct call from this method, because logCombination finds the
                // caller at a fixed stack index.
                msg = logCombination(msg);
            }

            Log.d(tag, msg);
        }
        catch (Exception e) {
            Log.e(XLog.class.getSimpleName(), e.getMessage());
        }
    }

    /**
     * Same steps as v, checked and written at INFO.
     */
    public static void i(String tag, Object... msgs)
    {
        if (tag == null || msgs == null) {
            return;
        }

        if (!Log.isLoggable("XAP_LOG_LEVEL_TAG", Log.INFO) || !Log.isLoggable(loggableTag(tag), Log.INFO)) {
            return;
        }

        try {
            String msg = null;

            synchronized (sLogMsgBuilder) {
                sLogMsgBuilder.setLength(0);

                for (Object msgSlice : msgs) {
                    String msgPart = null;
                    if (msgSlice != null) {
                        if (msgSlice instanceof String) {
                            msgPart = (String)msgSlice;
                        }
                        else {
                            msgPart = msgSlice.toString();
                        }
                    }
                    sLogMsgBuilder.append(msgPart);
                }

                msg = sLogMsgBuilder.toString();
            }

            if (Log.isLoggable("XAP_LOG_FORMAT_TAG", Log.ERROR)) {
                msg = logCombination(msg);
            }

            Log.i(tag, msg);
        }
        catch (Exception e) {
            Log.e(XLog.class.getSimpleName(), e.getMessage());
        }
    }

    /**
     * Same steps as v, checked and written at WARN.
     */
    public static void w(String tag, Object... msgs)
    {
        if (tag == null || msgs == null) {
            return;
        }

        if (!Log.isLoggable("XAP_LOG_LEVEL_TAG", Log.WARN) || !Log.isLoggable(loggableTag(tag), Log.WARN)) {
            return;
        }

        try {
            String msg = null;

            synchronized (sLogMsgBuilder) {
                sLogMsgBuilder.setLength(0);

                for (Object msgSlice : msgs) {
                    String msgPart = null;
                    if (msgSlice != null) {
                        if (msgSlice instanceof String) {
                            msgPart = (String)msgSlice;
                        }
                        else {
                            msgPart = msgSlice.toString();
                        }
                    }
                    sLogMsgBuilder.append(msgPart);
                }

                msg = sLogMsgBuilder.toString();
            }

            if (Log.isLoggable("XAP_LOG_FORMAT_TAG", Log.ERROR)) {
                msg = logCombination(msg);
            }

            Log.w(tag, msg);
        }
        catch (Exception e) {
            Log.e(XLog.class.getSimpleName(), e.getMessage());
        }
    }

    /**
     * Same steps as v, checked and written at ERROR; its own failures also go out through Log.e
     * under the tag XLog.
     */
    public static void e(String tag, Object... msgs)
    {
        if (tag == null || msgs == null) {
            return;
        }

        if (!Log.isLoggable("XAP_LOG_LEVEL_TAG", Log.ERROR) || !Log.isLoggable(loggableTag(tag), Log.ERROR)) {
            return;
        }

        try {
            String msg = null;

            synchronized (sLogMsgBuilder) {
                sLogMsgBuilder.setLength(0);

                for (Object msgSlice : msgs) {
                    String msgPart = null;
                    if (msgSlice != null) {
                        if (msgSlice instanceof String) {
                            msgPart = (String)msgSlice;
                        }
                        else {
                            msgPart = msgSlice.toString();
                        }
                    }
                    sLogMsgBuilder.append(msgPart);
                }

                msg = sLogMsgBuilder.toString();
            }

            if (Log.isLoggable("XAP_LOG_FORMAT_TAG", Log.ERROR)) {
                msg = logCombination(msg);
            }

            Log.e(tag, msg);
        }
        catch (Exception e) {
            Log.e(XLog.class.getSimpleName(), e.getMessage());
        }
    }

    /**
     * Log.isLoggable throws for a tag longer than 23 characters on older Android releases, so the
     * level checks use its first 23 characters.
     */
    private static String loggableTag(String tag)
    {
        return tag.length() > 23 ? tag.substring(0, 23) : tag;
    }

    /**
     * The check uses the tag XAP_CHECKPOINT.<sPkg> at VERBOSE, but the line is written at DEBUG
     * under the plain XAP_CHECKPOINT tag.
     */
    public static void cp(String msg)
    {
        String tag = String.format("%s.%s", "XAP_CHECKPOINT", sPkg);
        if (tag.length() > 23) {
            // A tag longer than 23 characters is cut to its first 22 before the check.
            tag = tag.substring(0, 22);
        }

        if (!Log.isLoggable(tag, Log.VERBOSE)) {
            return;
        }

        Log.d("XAP_CHECKPOINT", msg);
    }

    /**
     * Returns null when the caller frame or msg is null; otherwise it returns
     * [class][method():line][thread] msg.
     */
    private static String logCombination(String msg)
    {
        String combMsg = null;
        // Index 4 is the frame read as the code that called a level method, so adding a call layer
        // between a level method and here changes which frame is read.
        StackTraceElement caller = Thread.currentThread().getStackTrace()[4];
        if (caller != null && msg != null) {
            String[] classSegs = caller.getClassName().split("[.]");
            if (classSegs.length != 0) {
                combMsg = String.format("[%s][%s():%d][%s] %s", classSegs[classSegs.length - 1],
                                        caller.getMethodName(), caller.getLineNumber(), Thread
                                            .currentThread().getName(), msg);
            }
            else {
                // Reached only when splitting gives no segments, as for a name made only of dots;
                // the full name is used then.
                combMsg = String.format("[%s][%s():%d][%s] %s", caller.getClassName(), caller
                    .getMethodName(), caller.getLineNumber(), Thread.currentThread().getName(), msg);
            }
        }

        return combMsg;
    }
}

/*
 * Reports whether the device holds any wake locks other than partial ones, judged from the text
 * output of an adb dumpsys power command. The single method starts the process, joins its output
 * lines, then counts a total from a "size=" line and subtracts the lines naming PARTIAL_WAKE_LOCK.
 * Any failure is logged and yields false.
 */
package com.sec.android.ngen.common.alib.systemcommon.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import net.obsalio.ui.local.android.lib.common.log.XLog;

/**
 * This class handles the power operations in AndroidApp
 * 
 *
 */
public class DevicePowerManager {

    /* adb shell dumpsys power | grep -E "Wake Lock|_WAKE_LOCK" */
    private static final String ADB = "adb";
    private static final String SHELL = "shell";
    private static final String DUMPSYS = "dumpsys";
    private static final String POWER = "power";
    private static final String PIPE_SYMBOL = "|";
    private static final String GREP = "grep";
    private static final String GREP_EXTRA_E = "-E";
    private static final String GREP_STRING = "Wake Lock|_WAKE_LOCK";
    /**
     * The text after this marker on a line is read as the total wake lock count.
     */
    private static final String SIZE_DELIMETER = "size=";
    private static final String PARTIAL_WAKE_LOCK = "PARTIAL_WAKE_LOCK";
    private static final String LOG_TAG = "DevicePowerManager";


    /**
     * Checks for non-PARTIAL WakeLocks and returns it's status
     * 
     * @return Returns true if non-PARTIAL wakelocks are present as system will
     *         keep CPU running when wakelocks are present.
     */
    @SuppressWarnings("nls")
    public static boolean isWakeLockOn() {
        String res = "";
        // Stays false unless parsing completes, so every early return and exception reports no
        // wake lock.
        boolean isWakeLockOn = false;
        try {
            XLog.i(LOG_TAG, "[isWakeLockOn]Execute adb command");
            // ProcessBuilder starts the adb program with these words as its argument list; only
            // the process's standard output is read below.
            Process process =
                    new ProcessBuilder(ADB, SHELL, DUMPSYS, POWER, PIPE_SYMBOL, GREP,
                            GREP_EXTRA_E, "'" + GREP_STRING + "'").start();
            if (null == process)
            {
                XLog.e(LOG_TAG, "[isWakeLockOn]Process:null");
                return false;
            }

            if (null == process.getInputStream())
            {
                XLog.e(LOG_TAG, "[isWakeLockOn]Inputstream:null");
                return false;
            }

            StringBuilder m_builder = new StringBuilder();
            String temp;
            BufferedReader m_reader = null;
            try {
                m_reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                while ((temp = m_reader.readLine()) != null) {
                    m_builder.append(temp);
                    // '#' marks each line end so the joined text can be split back into lines; a
                    // '#' inside a line would also split that line.
                    m_builder.append('#');
                }
            } catch (IOException e) {
                XLog.e(LOG_TAG, "[isWakeLockOn]Exception in reading stream:", e.getMessage());
            } finally {
                if (m_reader != null) {
                    try {
                        m_reader.close();
                    } catch (IOException e) {
                        XLog.e(LOG_TAG, "[isWakeLockOn]Exception in reading stream:", e.getMessage());
                    }
                }
            }

            res = m_builder.toString();
            String[] args = res.split("#");
            int allWakeLocks = 0;
            int partialWakeLocks = 0;

            for (int i = 0; i < args.length; i++) {
                XLog.i(LOG_TAG, "[isWakeLockOn]Line ", i, " : ", args[i]);
                if (null != args[i] && args[i].length() != 0) {
                    String str = args[i];
                    // For "Wake Locks: size=3" the value is 3; a later size line overwrites an
                    // earlier one. A non-numeric tail throws NumberFormatException, which the
                    // catch below turns into false.
                    if (str.indexOf(SIZE_DELIMETER) != -1) {
                        String[] s = str.split(SIZE_DELIMETER);
                        if (null != s && s.length > 1) {
                            allWakeLocks = Integer.valueOf(s[1]);
                        }
                    } else if (str.indexOf(PARTIAL_WAKE_LOCK) != -1) {
                        // Each output line naming PARTIAL_WAKE_LOCK counts as one partial lock.
                        ++partialWakeLocks;
                    } else {
                        XLog.e(LOG_TAG, "[isWakeLockOn]Invalid line");
                    }
                } else {
                    XLog.e(LOG_TAG, "[isWakeLockOn]Line is empty or null");
                }
            }
            // Example: size=3 with two partial lines gives 1, so true; if the partial lines
            // outnumber the size, the count is zero or negative and the result is false.
            int nonpwlCount = allWakeLocks - partialWakeLocks;
            isWakeLockOn = nonpwlCount > 0;
            XLog.i(LOG_TAG, "[isWakeLockOn]WakeLock size = ", nonpwlCount);
        } catch (IOException e) {
            XLog.e(LOG_TAG, "[isWakeLockOn]Exception in executing adb command:", e.getMessage());
        } catch (Exception e) {
            XLog.e(LOG_TAG, "[isWakeLockOn]Exception in executing adb command:", e.getMessage());
        }
        return isWakeLockOn;
    }
}

package org.calnolin.jni;

import android.os.Build;

import org.calnolin.common.PrintServiceUtil;
import org.calnolin.common.PrinterStatusMonitor;
import org.calnolin.printservice.WprintService;

/**
 * Thin Java front for the native print library. Each callNative* method forwards to one native*
 * method and returns its result unchanged. Methods that take a printer address pass it through
 * PrintServiceUtil.getIp first, so native code only ever sees that form of the address.
 */
public class WprintJni {
    /**
     * Static, so it can be read without a WprintJni instance.
     */
    public static int getApiVersion() {
        return android.os.Build.VERSION.SDK_INT;
    }

    public int callNativeShouldLoadPdfLibs() {
        return nativeShouldLoadPdfLibs();
    }

    public int callNativeGetCapabilities(String ip, int port, String username, String password, String jobname, WprintPrinterCapabilities printerCapabilities) {
        return nativeGetCapabilities(PrintServiceUtil.getIp(ip), port, username, password, jobname, printerCapabilities);
    }

    public int callNativeGetDefaultJobParameters(String ip, int port, WprintJobParams jobParams, WprintPrinterCapabilities capabilities) {
        return nativeGetDefaultJobParameters(PrintServiceUtil.getIp(ip), port, jobParams, capabilities);
    }

    public int callNativeGetFinalJobParameters(String ip, int port, WprintJobParams jobParams, WprintPrinterCapabilities capabilities) {
        return nativeGetFinalJobParameters(PrintServiceUtil.getIp(ip), port, jobParams, capabilities);
    }

    public int callNativeCancelJob(int jobHandle) {
        return nativeCancelJob(jobHandle);
    }

    public int callNativeResumeJob(int jobHandle) {
        return nativeResumeJob(jobHandle);
    }

    public void callNativeMonitorStatusStart(long printerHandle, PrinterStatusMonitor printerStatusMonitor) {
        nativeMonitorStatusStart(printerHandle, printerStatusMonitor);
    }

    public void callNativeMonitorStatusStop(long printerHandle) {
        nativeMonitorStatusStop(printerHandle);
    }

    public WprintStartJobResult callNativeStartJob(String ip, int port, String username, String password,
                                                   WprintJobParams jobParams, WprintPrinterCapabilities printerCapabilities, String[] printerSupportedOptions, String searchHost) {
        return nativeStartJob(PrintServiceUtil.getIp(ip), port, username, password, jobParams, printerCapabilities, printerSupportedOptions, searchHost);
    }

    public int callNativeEndJob(int jobHandle) {
        return nativeEndJob(jobHandle);
    }

    public WprintCallbackParams callNativeGetPrinterStatus(String ip, int port, String path, String system, String name) {
        // Both the address and the path handed to native code are derived from ip.
        return nativeGetPrinterStatus(PrintServiceUtil.getIp(ip), port, PrintServiceUtil.getPath(ip), system, name);
    }

    public long callNativeMonitorStatusSetup(String ip, int port, String system, String name, String model, String mac) {
        // Arguments are matched by position, so name, model and mac fill the native parameters
        // declared as jobName, sourceName and jobID. Reordering either list changes what native
        // code receives.
        return nativeMonitorStatusSetup(PrintServiceUtil.getIp(ip), port, PrintServiceUtil.getPath(ip), name, model, mac);
    }

    public int callNativeInit(WprintService.JobHandler jobHandler, String printJobHandlerName, PdfRender renderer, String[] rendererOptions) {
        return nativeInit(jobHandler, printJobHandlerName, renderer, rendererOptions);
    }

    public void callNativeSetSourceInfo(String sourceName, String loadLibsString, String sourceSystem) {
        nativeSetSourceInfo(sourceName, loadLibsString, sourceSystem);
    }

    public int callNativeSetTimeouts(int printerOnlineTimeout, int jobStartTimeout, int jobCompletionTimeout) {
        return nativeSetTimeouts(printerOnlineTimeout, jobStartTimeout, jobCompletionTimeout);
    }

    public void callNativeSetNeedPrintingData(boolean needPrintingData) {
        nativeSetNeedPrintingData(needPrintingData);
    }

    public int callNativeExit() {
        return nativeExit();
    }

    public int callNativeGetDefaultIppPort() {
        return nativeGetDefaultIppPort();
    }

    public int callNativeGetPdfPageCount(String filePath) {
        return nativeGetPdfPageCount(filePath);
    }

    public void callNativeSetPolicyListener(boolean shouldRegister) {
        nativeSetPolicyListener(shouldRegister);
    }

    //
    // JNI Functions
    //

    public native int nativeShouldLoadPdfLibs();

    /**
     * JNI binds these methods by name and signature. Renaming one, changing a parameter type or
     * moving the class to another package breaks the binding, and the call then throws
     * UnsatisfiedLinkError.
     */
    public native int nativeInit(WprintService.JobHandler jobHandler, String printJobHandlerName, PdfRender renderer, String[] rendererOptions);

    /**
     * Private natives can only be reached through their callNative* wrappers, which apply the
     * address conversion where one is needed.
     */
    private native int nativeCancelJob(int jobHandle);

    private native int nativeGetCapabilities(String ip, int port, String username, String password, String jobname, WprintPrinterCapabilities printerCapabilities);

    private native int nativeGetDefaultJobParameters(String ip, int port, WprintJobParams jobParams, WprintPrinterCapabilities capabilities);

    private native int nativeGetFinalJobParameters(String ip, int port, WprintJobParams jobParams, WprintPrinterCapabilities capabilities);

    private native int nativeResumeJob(int jobHandle);

    public native void nativeSetSourceInfo(String sourceName, String loadLibsString, String sourceSystem);

    public native int nativeSetTimeouts(int printerOnlineTimeout, int jobStartTimeout, int jobCompletionTimeout);

    public native void nativeSetNeedPrintingData(boolean needPrintingData);

    public native void nativeSetPolicyListener(boolean needNotification);

    public native WprintStartJobResult nativeStartJob(String ip, int port, String username, String password,
                                                             WprintJobParams jobParams, WprintPrinterCapabilities printerCapabilities, String[] printerSupportedOptions, String searchHost);

    public native int nativeEndJob(int jobHandle);

    public native WprintCallbackParams nativeGetPrinterStatus(String ip, int port, String path, String system, String name);

    private native void nativeMonitorStatusStart(long printerHandle, PrinterStatusMonitor printerStatusMonitor);

    private native void nativeMonitorStatusStop(long printerHandle);

    public native long nativeMonitorStatusSetup(String ip, int port, String path, String jobName, String sourceName, String jobID);

    public native int nativeExit();

    public native int nativeGetDefaultIppPort();

    public native int nativeGetPdfPageCount(String filePath);
}

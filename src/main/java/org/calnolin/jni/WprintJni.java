/*
 * Exposes a native printing library to Java through one thin wrapper per native entry point, and
 * each wrapper forwards its arguments unchanged except that every printer address passes through
 * PrintServiceUtil.getIp first. Capability and job-parameter calls pass caller-supplied
 * WprintPrinterCapabilities and WprintJobParams objects and return an int. Start-job and
 * printer-status calls return result objects instead. Status monitoring is set up once per printer
 * to get a long handle, which the start and stop calls then take. Many native methods are public,
 * so code that calls them directly skips the getIp step the wrappers apply.
 */
package org.calnolin.jni;

import android.os.Build;

import org.calnolin.common.PrintServiceUtil;
import org.calnolin.common.PrinterStatusMonitor;
import org.calnolin.printservice.WprintService;

/**
 * Holds no fields, so between calls the only Java-side state is the job and printer handles that
 * callers keep and pass back in.
 */
public class WprintJni {
    /**
     * Static and independent of the native library; it reads the running platform's SDK level
     * straight from android.os.Build.
     */
    public static int getApiVersion() {
        return android.os.Build.VERSION.SDK_INT;
    }

    public int callNativeShouldLoadPdfLibs() {
        return nativeShouldLoadPdfLibs();
    }

    /**
     * Only ip goes through getIp. The localId, credentials and the includeMediaColDatabase flag
     * reach native code as given.
     */
    public int callNativeGetCapabilities(String localId, String ip, int port, String path, String scheme, String token, String locale, WprintPrinterCapabilities printerCapabilities, boolean includeMediaColDatabase) {
        return nativeGetCapabilities(localId, PrintServiceUtil.getIp(ip), port, path, scheme, token, locale, printerCapabilities, includeMediaColDatabase);
    }

    public int callNativeGetDefaultJobParameters(String ip, int port, WprintJobParams jobParams, WprintPrinterCapabilities capabilities) {
        return nativeGetDefaultJobParameters(PrintServiceUtil.getIp(ip), port, jobParams, capabilities);
    }

    public int callNativeGetFinalJobParameters(String ip, int port, WprintJobParams jobParams, WprintPrinterCapabilities capabilities) {
        return nativeGetFinalJobParameters(PrintServiceUtil.getIp(ip), port, jobParams, capabilities);
    }

    /**
     * Cancel, resume and end take only the int job handle and no address, so no getIp step applies
     * to them.
     */
    public int callNativeCancelJob(int jobHandle) {
        return nativeCancelJob(jobHandle);
    }

    public int callNativeResumeJob(int jobHandle) {
        return nativeResumeJob(jobHandle);
    }

    /**
     * The handle comes from callNativeMonitorStatusSetup. nativeMonitorStatusStart is private, so
     * outside code can begin monitoring only through this wrapper, which passes the monitor object
     * through as given.
     */
    public void callNativeMonitorStatusStart(long printerHandle, PrinterStatusMonitor printerStatusMonitor) {
        nativeMonitorStatusStart(printerHandle, printerStatusMonitor);
    }

    /**
     * Use the same handle that was given to the start call. The native method is private, so
     * outside code reaches it only here.
     */
    public void callNativeMonitorStatusStop(long printerHandle) {
        nativeMonitorStatusStop(printerHandle);
    }

    /**
     * searchHost is a second host value, but unlike ip it is forwarded without getIp. fileNames,
     * pageCount and pdfLevel also pass through untouched.
     */
    public WprintStartJobResult callNativeStartJob(String ip, int port, String mimeType, String token,
                                                   WprintJobParams jobParams, WprintPrinterCapabilities printerCapabilities, String[] fileNames, String searchHost, int pageCount, int pdfLevel, String locale) {
        return nativeStartJob(PrintServiceUtil.getIp(ip), port, mimeType, token, jobParams, printerCapabilities, fileNames, searchHost, pageCount, pdfLevel, locale);
    }

    public int callNativeEndJob(int jobHandle) {
        return nativeEndJob(jobHandle);
    }

    public WprintCallbackParams callNativeGetPrinterStatus(String ip, int port, String path, String scheme, String token, String locale) {
        return nativeGetPrinterStatus(PrintServiceUtil.getIp(ip), port, path, scheme, token, locale);
    }

    /**
     * Returns the long printer handle that the monitor start and stop wrappers take. It is the
     * only call here that also takes a userName.
     */
    public long callNativeMonitorStatusSetup(String ip, int port, String path, String scheme, String userName, String token, String locale) {
        return nativeMonitorStatusSetup(PrintServiceUtil.getIp(ip), port, path, scheme, userName, token, locale);
    }

    public String callNativeGetStringsUriForLanguage(String language, String sysLanguage, String ip, int port, String path, String scheme, String serviceName) {
        return nativeGetStringsUriForLanguage(language, sysLanguage, PrintServiceUtil.getIp(ip), port, path, scheme, serviceName);
    }

    /**
     * No address is involved, so the job handler, its name, the renderer and its options go to
     * native init as given, and the int result is returned unchecked.
     */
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

    /**
     * The Java parameter is named shouldRegister while the native one is named needNotification;
     * the same boolean is passed through.
     */
    public void callNativeSetPolicyListener(boolean shouldRegister) {
        nativeSetPolicyListener(shouldRegister);
    }

    //
    // JNI Functions
    //

    public native int nativeShouldLoadPdfLibs();

    public native int nativeInit(WprintService.JobHandler jobHandler, String printJobHandlerName, PdfRender renderer, String[] rendererOptions);

    /**
     * Private natives like this one can be reached only through their callNative wrapper, so the
     * getIp step always applies to their address arguments.
     */
    private native int nativeCancelJob(int jobHandle);

    private native int nativeGetCapabilities(String localId, String ip, int port, String path, String scheme, String token, String locale, WprintPrinterCapabilities printerCapabilities, boolean includeMediaColDatabase);

    private native int nativeGetDefaultJobParameters(String ip, int port, WprintJobParams jobParams, WprintPrinterCapabilities capabilities);

    private native int nativeGetFinalJobParameters(String ip, int port, WprintJobParams jobParams, WprintPrinterCapabilities capabilities);

    private native int nativeResumeJob(int jobHandle);

    public native void nativeSetSourceInfo(String sourceName, String loadLibsString, String sourceSystem);

    public native int nativeSetTimeouts(int printerOnlineTimeout, int jobStartTimeout, int jobCompletionTimeout);

    public native void nativeSetNeedPrintingData(boolean needPrintingData);

    public native void nativeSetPolicyListener(boolean needNotification);

    /**
     * Public, so a direct caller passes ip to native code without the getIp step that
     * callNativeStartJob applies.
     */
    public native WprintStartJobResult nativeStartJob(String ip, int port, String mimeType, String token,
                                                             WprintJobParams jobParams, WprintPrinterCapabilities printerCapabilities, String[] fileNames, String searchHost, int pageCount, int pdfLevel, String locale);

    public native int nativeEndJob(int jobHandle);

    public native WprintCallbackParams nativeGetPrinterStatus(String ip, int port, String path, String scheme, String token, String locale);

    private native void nativeMonitorStatusStart(long printerHandle, PrinterStatusMonitor printerStatusMonitor);

    private native void nativeMonitorStatusStop(long printerHandle);

    public native long nativeMonitorStatusSetup(String ip, int port, String path, String scheme, String userName, String token, String locale);

    public native String nativeGetStringsUriForLanguage(String language, String sysLanguage, String ip, int port, String path, String scheme, String serviceName);

    public native int nativeExit();

    public native int nativeGetDefaultIppPort();

    /**
     * Takes a local file path rather than a printer address, which is why its wrapper forwards the
     * argument unchanged.
     */
    public native int nativeGetPdfPageCount(String filePath);
}

/*
 * Resolves a printer address to a PrinterInfo holding capabilities and default job parameters, and
 * caches it per key in one static LRU cache shared by every task instance. getPrinterInfo returns
 * a cached entry when it can. Otherwise it probes URIs taken from the bundle, from discovery, or
 * built by sendCapabilityRequest. Each probe first sets the printerUri field and then calls
 * requestCapabilities, which reads that field, so the two must stay paired in that order. On
 * success cacheCapabilities fetches job defaults for the final printerUri and stores the entry.
 * Failures return a PrinterInfo carrying an error string rather than null.
 */
package org.calnolin.printservice.tasks;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.LruCache;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.calnolin.common.PrintServiceUtil;
import org.calnolin.common.PrinterInfo;
import org.calnolin.common.ServiceMessage;
import org.calnolin.jni.WprintJni;
import org.calnolin.jni.WprintJobParams;
import org.calnolin.jni.WprintPrinterCapabilities;
import org.calnolin.printlibrary.CertificateStore;
import org.calnolin.printservice.DiscoveryPrinterInfo;
import org.calnolin.printservice.WprintService;
import org.calnolin.util.LocaleHelper;

import timber.log.Timber;

public abstract class AbstractPrinterInfoTask extends AbstractMessageTask {
    /**
     * Holds at most 25 entries and is keyed by the capabilities cache key (the address by
     * default). It is static, so clearCache empties it for all tasks.
     */
    public static final LruCache<String, PrinterInfo> printerInfoCache = new LruCache<>(25);

    /**
     * These are tried in this order only when the address itself carries no path.
     */
    public static final List<String> capabilityPaths = Arrays.asList("/ipp/print", "/ipp/printer");
    public final WprintJni wprintJni;
    /**
     * This is the URI currently being probed. It is shared state that requestCapabilities and
     * cacheCapabilities read, and it becomes the URI stored in the cached PrinterInfo.
     */
    public Uri printerUri;

    public AbstractPrinterInfoTask(ServiceMessage serviceMessage, WprintService wprintService, WprintJni wprintJni) {
        super(serviceMessage, wprintService);
        this.wprintJni = wprintJni;
    }

    public static void clearCache() {
        Timber.d("clearing printer info cache");
        printerInfoCache.evictAll();
    }

    public String findJobUuid() {
        if (this.intent == null) {
            return null;
        }

        Bundle extras = this.intent.getExtras();
        return (extras != null) ? extras.getString("print-job-handle") : null;
    }

    public PrinterInfo getCachedPrinterInfo(String cacheKey) {
        return printerInfoCache.get(cacheKey);
    }

    public WprintJni getJni() {
        return this.wprintJni;
    }

    public String getLocale() {
        return LocaleHelper.getLanguage(serviceRef.get().getApplicationContext());
    }

    /**
     * Callers distinguish success from failure by getErrorResult(), because every failure path
     * returns a PrinterInfo built from an error string.
     */
    public PrinterInfo getPrinterInfo(final String printerAddress, final Bundle bundle) {
        Pair<Integer, WprintPrinterCapabilities> requestCapabilities;
        String cacheKey = printerAddress;

        Timber.d("getPrinterInfo() entered, address: %s", printerAddress);

        if (bundle != null) {
            // Capability cache key is the address, unless supplied separately
            cacheKey = bundle.getString("capabilities-cache-key", printerAddress);
        }
        // Fails when the address or key is empty, or when the service is gone (getJobHandler
        // returns null in that case).
        if (TextUtils.isEmpty(printerAddress) || TextUtils.isEmpty(cacheKey) || getJobHandler() == null) {
            Timber.d("getPrinterInfo() returning null as all is empty");
            return new PrinterInfo("printer-address-error");
        }

        // Setting "refresh-capabilities" to true bypasses the cache read only. A fresh result is
        // still stored under the same key.
        PrinterInfo printerInfoFromCache = (bundle == null || !bundle.getBoolean("refresh-capabilities")) ? printerInfoCache.get(cacheKey) : null;
        if (printerInfoFromCache != null) {
            Timber.d("Cache for cacheKey : %s is saved printerInfo uri :  %s", cacheKey, printerInfoFromCache.getUri());
            Timber.d("Initial uris from cached capabilities are ippUri = %s and ippsUri = %s",
                printerInfoFromCache.getPrinterCaps().getPrinterUri(),
                printerInfoFromCache.getPrinterCaps().getSecurePrinterUri()
            );
        }

        final String authenticationToken = (bundle == null) ? null : bundle.getString("authentication-token", null);
        WprintService wprintService = this.serviceRef.get();
        // Without a live service, the encryption setting defaults to "when-available".
        String encryptionRequired = wprintService != null ? wprintService.getEncryptionRequired() : "when-available";

        Timber.d("getPrinterInfo() : Global SSL settings: %s, Port: %d", encryptionRequired, (printerInfoFromCache != null) ? printerInfoFromCache.getPortNum() : -1);

        // if ssl setting is global SECURITY_SSL_ALWAYS right now, don't use cached ipp uri for getting further capabilities
        if (printerInfoFromCache != null && (!encryptionRequired.equals("always") || !printerInfoFromCache.getUriScheme().equals("ipp"))) {
            // Inside the cache branch, the setting "always" implies the cached scheme is not ipp.
            // With any other setting, the cached entry is returned unchanged at the end.
            if (encryptionRequired.equals("always")) {
                Timber.d("getPrinterInfo() : enter with cached printer info ssl uri and SECURITY_SSL_ALWAYS");

                // A result of -1 from isDeviceOnline is treated as unreachable on the cached port.
                if (PrintServiceUtil.isDeviceOnline(printerAddress, new int[]{printerInfoFromCache.getPortNum(), 0}) == -1) {
                    Timber.d("Port error found, hence making printerInfo as null");
                    return new PrinterInfo("port-error");
                }
                Uri printerUri = printerInfoFromCache.getPrinterCaps().getPrinterUri();
                Uri uri = printerInfoFromCache.getUri();
                if (printerUri != null && uri != null) {
                    int port = PrintServiceUtil.getPort(printerUri.getAuthority());
                    // A missing port in the capabilities' printer URI counts as 631.
                    if (PrintServiceUtil.getPort(printerUri.getAuthority()) == -1) {
                        port = 631;
                    }
                    if (PrintServiceUtil.getPort(uri.getAuthority()) == -1) {
                        // The cached URI is rebuilt with :631 when it has no port, so the two
                        // ports can be compared.
                        uri = new Uri.Builder().scheme(uri.getScheme()).encodedAuthority(PrintServiceUtil.getIp(uri.getAuthority()) + ":" + 631).path(uri.getPath()).build();
                    }

                    // Checking discovery uri port ipps with mUri port too.
                    if (port == PrintServiceUtil.getPort(uri.getAuthority())) {
                        printerUri = uri;
                        this.printerUri = printerUri;
                        Timber.d("fetchInfoIfSamePort(), requestCapabilities with mUri is %s", printerUri);
                        requestCapabilities = requestCapabilities(authenticationToken);
                        WprintPrinterCapabilities printerCaps = requestCapabilities.second;
                        if (printerCaps != null) {
                            return cacheCapabilities(cacheKey, printerCaps);
                        }
                        Timber.d("new printerCaps is null with ipps uri, so making printerInfo as null");
                        return new PrinterInfo("printer-new-capability-error");
                    }
                }
            }
            return printerInfoFromCache;
        }

        Timber.d("getPrinterInfo() : printer info null or SECURITY_SSL_ALWAYS with non ssl uri");

        int portNum = -1;
        List<Uri> uriCheckList = null;
        WprintPrinterCapabilities capabilities = null;
        if (bundle != null) {
            // A URI list supplied in the bundle takes priority over discovery, and the port filter
            // below does not apply to it.
            uriCheckList = bundle.getParcelableArrayList("printer-uris");
            portNum = bundle.getInt("printer-port-number", -1);
            Timber.d("getPrinterInfo() : from bundleData, port : %d", portNum);
        }
        if (uriCheckList == null) {
            if (wprintService != null) {
                DiscoveryPrinterInfo discoveryPrinterInfo = wprintService.getPrinterInfo(cacheKey);
                if (discoveryPrinterInfo == null) {
                    Timber.d("getDiscoveryInfo() address: %s", printerAddress);
                    int indexOf = printerAddress.indexOf(47);
                    String address = indexOf > 0 ? printerAddress.substring(0, indexOf) : printerAddress;
                    WprintService wprintService2 = this.serviceRef.get();
                    discoveryPrinterInfo = wprintService2 != null ? wprintService2.getPrinterInfo(address) : null;
                }
                if (discoveryPrinterInfo != null) {
                    uriCheckList = discoveryPrinterInfo.getUriCheckList();
                    // With a requested port, only the first discovered URI on that port is kept.
                    // If none matches, the list becomes null, which switches to manual probing
                    // below.
                    if (portNum != -1) {
                        // Keep only the first discovered uri on the requested port
                        List<Uri> arrayList = new ArrayList<>();
                        boolean found = false;
                        for (Uri next : uriCheckList) {
                            if (PrintServiceUtil.getPort(next.getAuthority()) == portNum) {
                                arrayList.add(next);
                                found = true;
                                break;
                            }
                        }
                        if (found) {
                            uriCheckList = arrayList;
                        } else {
                            uriCheckList = null;
                        }
                    }
                }
            }
        }

        if (uriCheckList != null) {
            for (Uri uri : uriCheckList) {
                Timber.d("getPrinterInfo() : Discovered uri: %s", uri);
            }
            // URIs are tried in list order. The loop stops at the first capabilities, or at status
            // 4 or -3; any other status moves on to the next URI.
            for (Uri u : uriCheckList) {
                Timber.d("getPrinterInfo() : requesting capabilities with uri: %s", u);
                this.printerUri = u;
                requestCapabilities = requestCapabilities(authenticationToken);
                WprintPrinterCapabilities printerCaps = requestCapabilities.second;
                capabilities = printerCaps;
                if (printerCaps != null) {
                    break;
                }
                if (requestCapabilities.first == 4) {
                    break;
                } else if (requestCapabilities.first == -3) {
                    break;
                }
            }
        } else {
            Timber.d("getPrinterInfo() : No discovery uris found, fetch capabilities with possible paths");

            // An address that already has a path is probed as given. Otherwise each entry of
            // capabilityPaths is appended in turn until one returns capabilities.
            String path = PrintServiceUtil.getPath(printerAddress);
            if (path == null) {
                for (String paths : capabilityPaths) {
                    capabilities = sendCapabilityRequest(portNum, printerAddress + paths, authenticationToken);
                    if (capabilities != null) break;
                }
            } else {
                Timber.d("getPrinterInfo() : try capabilities for manual printers when path provided %s", path);
                capabilities = sendCapabilityRequest(portNum, printerAddress, authenticationToken);
            }
        }

        if (capabilities != null) {
            // After an ipp fetch, the advertised secure URI is adopted when its port (631 if
            // missing) matches the current one, or when it answers on its own port. Otherwise the
            // capabilities are marked as not SSL-capable and their secure URI is cleared.
            if (printerUri.getScheme().equals("ipp")) {
                WprintPrinterCapabilities secureCap = capabilities;
                Uri securePrinterUri = secureCap.getSecurePrinterUri();
                if (securePrinterUri != null) {
                    int port = PrintServiceUtil.getPort(securePrinterUri.getAuthority());
                    if (PrintServiceUtil.getPort(securePrinterUri.getAuthority()) == -1) {
                        port = 631;
                        securePrinterUri = new Uri.Builder().scheme(securePrinterUri.getScheme()).encodedAuthority(PrintServiceUtil.getIp(securePrinterUri.getAuthority()) + ":" + 631).path(securePrinterUri.getPath()).build();
                    }
                    if (port == PrintServiceUtil.getPort(printerUri.getAuthority())) {
                        this.printerUri = securePrinterUri;
                    } else if (PrintServiceUtil.isDeviceOnline(printerAddress, new int[]{PrintServiceUtil.getPort(securePrinterUri.getAuthority()), 0}) == PrintServiceUtil.getPort(securePrinterUri.getAuthority())) {
                        // Update uri with secure uri if it's online.
                        this.printerUri = securePrinterUri;
                    } else {
                        secureCap.setCanSsl(false);
                        secureCap.setSecurePrinterUri("");
                    }
                }
                Timber.d("getPrinterInfo() : check if mUri = %s is upgraded to secure uri = %s", printerUri, securePrinterUri);
            }
            // The entry is cached with whatever printerUri the upgrade step left, so a later cache
            // hit may return an ipps URI.
            return cacheCapabilities(cacheKey, capabilities);
        }
        // Every probe failed, so nothing is cached.
        return new PrinterInfo("printer-capability-error");
    }

    /**
     * The authority is PrintServiceUtil.getIp of the address plus the given port, and the path is
     * PrintServiceUtil.getPath of the address.
     */
    public static Uri buildUri(int port, String address, String scheme) {
        return new Uri.Builder()
            .scheme(scheme)
            .encodedAuthority(PrintServiceUtil.getIp(address) + ":" + port)
            .path(PrintServiceUtil.getPath(address))
            .build();
    }

    /**
     * Probe order: ipp on the given port, ipp:631, ipps on the given port, ipps:443, then ipps:631.
     * A negative port skips the given-port steps, and the setting "always" skips both ipp steps.
     * Each step runs only while there are no capabilities and the last status was not 4.
     */
    private WprintPrinterCapabilities sendCapabilityRequest(int port, String address, String token) {
        // A null value here means no probe has run yet, which each condition below treats as "keep
        // probing".
        Pair<Integer, WprintPrinterCapabilities> requestCapabilities = null;
        WprintService wprintService = this.serviceRef.get();
        String encryptionRequired = wprintService != null ? wprintService.getEncryptionRequired() : "when-available";
        WprintPrinterCapabilities capabilities = null;
        // if encryptionRequired is always , then skip doing non secure ipp requests
        if (!encryptionRequired.equals("always")) {
            // First sending capability request to manual uri
            if (port >= 0) {
                this.printerUri = buildUri(port, address, "ipp");
                Timber.d("sendCapabilityRequest() : requesting capabilities with manual uri: %s", this.printerUri);
                requestCapabilities = requestCapabilities(token);
                capabilities = requestCapabilities.second;
            } else {
                requestCapabilities = null;
            }
            if (requestCapabilities == null || !(capabilities != null || requestCapabilities.first == 4)) {
                this.printerUri = buildUri(631, address, "ipp");
                Timber.d("sendCapabilityRequest() : printerCaps null, now requesting capabilities with manual uri: %s", this.printerUri);
                requestCapabilities = requestCapabilities(token);
                capabilities = requestCapabilities.second;
            }
        }
        if (port >= 0 && (requestCapabilities == null || !(capabilities != null || requestCapabilities.first == 4))) {
            this.printerUri = buildUri(port, address, "ipps");
            Timber.d("sendCapabilityRequest() : requesting capabilities with manual ipps uri: %s", this.printerUri);
            requestCapabilities = requestCapabilities(token);
            capabilities = requestCapabilities.second;
        }
        if (requestCapabilities == null || !(capabilities != null || requestCapabilities.first == 4)) {
            this.printerUri = buildUri(443, address, "ipps");
            Timber.d("sendCapabilityRequest() : printerCaps null, now requesting capabilities with manual uri: %s", this.printerUri);
            requestCapabilities = requestCapabilities(token);
            capabilities = requestCapabilities.second;
        }
        // A status of 4 stops probing even with no capabilities, so the final ipps:631 attempt is
        // skipped.
        if (capabilities != null || requestCapabilities.first == 4) {
            return capabilities;
        }
        this.printerUri = buildUri(631, address, "ipps");
        Timber.d("sendCapabilityRequest() : printerCaps null again, now requesting capabilities with manual uri: %s", this.printerUri);
        // This is the last fallback; its capabilities, or null, are returned as they are.
        return requestCapabilities(token).second;
    }

    /**
     * Returns null when printerUri is null. When the host does not answer, it returns status -1
     * with no capabilities. Only native status 0 keeps the capabilities; any other status nulls
     * them.
     */
    private Pair<Integer, WprintPrinterCapabilities> requestCapabilities(String token) {
        Timber.d("requestCapabilities(), with uri: %s", this.printerUri);
        if (this.printerUri == null) {
            // no uri to query
            return null;
        }
        WprintPrinterCapabilities capabilities = null;
        // The URI's own port and 0 are passed together to isDeviceOnline, whose -1 result marks
        // the host as unreachable.
        int[] ports = {PrintServiceUtil.getPort(this.printerUri.getAuthority()), 0};
        String ip = PrintServiceUtil.getIp(this.printerUri.getAuthority());
        int isDeviceOnline = PrintServiceUtil.isDeviceOnline(ip, ports);
        Timber.d("requestCapabilities(), port : %d", isDeviceOnline);
        int status = -1;
        if (isDeviceOnline != -1) {
            capabilities = new WprintPrinterCapabilities();
            Bundle extras = this.intent.getExtras();
            String printerLocalId = (extras != null) ? extras.getString("printer-local-id") : null;
            // The media-database flag is read from the extras captured in the constructor.
            boolean includeMedia = this.extras.getBoolean("include-media-col-database");
            Timber.d("includeMediaColDatabase: %s", includeMedia);
            status = wprintJni.callNativeGetCapabilities(printerLocalId, PrintServiceUtil.getIp(this.printerUri.getAuthority()), PrintServiceUtil.getPort(this.printerUri.getAuthority()), this.printerUri.getPath(), this.printerUri.getScheme(), token, getLocale(), capabilities, includeMedia);
            Timber.d("requestCapabilities(), value of status is : %d", status);
            if (status != 0) {
                capabilities = null;
            }
        }
        return Pair.create(status, capabilities);
    }

    /**
     * A native return of 0 attaches the certificate stored under cacheKey, builds the PrinterInfo
     * for printerUri, and caches it. Any other return gives "job-param-error" and caches nothing.
     */
    private PrinterInfo cacheCapabilities(String cacheKey, WprintPrinterCapabilities capabilities) {
        WprintJobParams wprintJobParams = new WprintJobParams();
        if (this.wprintJni.callNativeGetDefaultJobParameters(PrintServiceUtil.getIp(this.printerUri.getAuthority()), PrintServiceUtil.getPort(this.printerUri.getAuthority()), wprintJobParams, capabilities) == 0) {
            CertificateStore certificateStore = new CertificateStore(serviceRef.get());
            capabilities.setCertificate(certificateStore.get(cacheKey));
            PrinterInfo printerInfo = new PrinterInfo(this.printerUri, capabilities, wprintJobParams, null);
            printerInfoCache.put(cacheKey, printerInfo);
            Timber.d("Caching Capabilities key=%s, mUri=%s", cacheKey, this.printerUri.toString());
            return printerInfo;
        }
        return new PrinterInfo("job-param-error");
    }
}

/*
 * Tells whether a network interface is usable for discovery: not loopback, up, and not virtual.
 */
package com.sec.print.mobileprint.df;

import java.lang.reflect.InvocationTargetException;
import java.net.NetworkInterface;

public class DiscoveryUtil {

    public static boolean isNetworkIntefaceWorking(NetworkInterface networkInterface) {
        try {
            // Looks the methods up by name at run time; if the lookup, the access or the call
            // fails, the interface counts as working.
            return !(Boolean) networkInterface.getClass().getMethod("isLoopback").invoke(networkInterface)
                    && (Boolean) networkInterface.getClass().getMethod("isUp").invoke(networkInterface)
                    && !(Boolean) networkInterface.getClass().getMethod("isVirtual").invoke(networkInterface);
        } catch (InvocationTargetException ex) {
            return true;
        } catch (NoSuchMethodException ex) {
            return true;
        } catch (IllegalAccessException ex) {
            return true;
        }
    }

}

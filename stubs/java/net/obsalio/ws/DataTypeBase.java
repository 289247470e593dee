/*
 * Stand-in for the device web service client SDK (net.obsalio.ws), which can't be had:
 * only the members that com.sec.android.ngen calls, written from those callers.
 */
package net.obsalio.ws;

import java.io.Serializable;

/** Base of every data type the web service exchanges as JSON. */
public abstract class DataTypeBase implements Serializable {
}

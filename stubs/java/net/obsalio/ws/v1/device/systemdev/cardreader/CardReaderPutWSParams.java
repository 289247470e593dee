/*
 * Stand-in for the device web service client SDK (net.obsalio.ws), which can't be had:
 * only the members that com.sec.android.ngen calls, written from those callers.
 */
package net.obsalio.ws.v1.device.systemdev.cardreader;

import java.util.List;
import net.obsalio.ws.DataTypeBase;

public class CardReaderPutWSParams extends DataTypeBase {
    public List<String> contentFilter;
}

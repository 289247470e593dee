/*
 * Stand-in for the device web service client SDK (net.obsalio.ws), which can't be had:
 * only the members that com.sec.android.ngen calls, written from those callers.
 */
package net.obsalio.ws.v1.device.systemdev.filestores;

import java.util.List;
import net.obsalio.ws.DataTypeBase;
import net.obsalio.ws.v1.FileStoreKind;

public class FileStoresGetWSParams extends DataTypeBase {
    public List<FileStoreKind> selectByFileStoreKind;
}

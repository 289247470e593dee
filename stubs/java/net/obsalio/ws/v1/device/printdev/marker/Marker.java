/*
 * Stand-in for the device web service client SDK (net.obsalio.ws), which can't be had:
 * only the members that com.sec.android.ngen calls, written from those callers.
 */
package net.obsalio.ws.v1.device.printdev.marker;

import java.util.List;
import net.obsalio.ws.DataTypeBase;
import org.codehaus.jackson.map.annotate.JsonDeserialize;
import org.codehaus.jackson.map.annotate.JsonSerialize;

public class Marker extends DataTypeBase {
    @JsonSerialize(contentAs = MarkerMode.class)
    @JsonDeserialize(contentAs = MarkerMode.class)
    public List markerModes;
}

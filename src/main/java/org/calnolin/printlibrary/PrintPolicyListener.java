/*
 * Callback reporting a policy that a printer requires, with the print result.
 */
package org.calnolin.printlibrary;

import android.os.Bundle;
import android.print.PrinterId;

public interface PrintPolicyListener {
    void onPolicyRequirement(Bundle printResult, PrinterId printerId, String policyName);
}

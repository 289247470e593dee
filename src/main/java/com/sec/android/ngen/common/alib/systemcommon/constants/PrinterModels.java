/*
 * Names a model key, four model identifier strings and an intent action named for the printer
 * model.
 */
package com.sec.android.ngen.common.alib.systemcommon.constants;

public class PrinterModels {

    /**
     * Key under which a model string is carried; compare it with the identifiers below by exact
     * text.
     */
    public static final String MODEL = "model";
    public static final String POLARIS_PRINTER = "polaris-n";
    public static final String RUSHMORE_PRINTER = "rushmore";
    public static final String ELBERTO_PRINTER = "elberto2";
    public static final String TRANSFORMER_PRINTER = "xmer";
    public static final String PRINTER_MODEL_INTENT_ACTION = "net.obsalio.intent.action.printermodel";
}

/*
 * Shared folder names for temporary documents and print-to-file output, plus a fixed IP address
 * string.
 */
package com.sec.mobileprint.printservice.plugin;

public class PluginConstants {

  public static final String TEMP_DOCUMENT_FOLDER = "TempDocument";
  public static final String PRINT_TO_FILE_FOLDER = "PrintToFile";

  public static final String FOUR_GEN_UI_IP_ADDRESS = "127.254.254.254";
}

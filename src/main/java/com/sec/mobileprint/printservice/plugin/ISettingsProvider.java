/*
 * Contract for a job's print settings. Duplex, borderless, N-up, quality, print order and media
 * type are each exposed as an IOptions holding the available choices and a current selection.
 * Alongside these sit capability flags, job options, and applySettings, which writes the choices
 * into a PrintJobInfo.Builder. Duplex and quality codes are distinct powers of two, so each takes
 * its own bit. N-up codes equal the pages per sheet, for example NUP_6IN1 is 6.
 */
package com.sec.mobileprint.printservice.plugin;

import android.print.PrintJobInfo;

import java.util.List;

import org.calnolin.printlibrary.CalnolinJobOptions;

public interface ISettingsProvider {

  int DUPLEX_MODE_NONE = 1;
  int DUPLEX_MODE_LONG_EDGE = 2;
  int DUPLEX_MODE_SHORT_EDGE = 4;
  int DUPLEX_MODE_PRINTER_DEFAULT = 8;

  int PRINT_QUALITY_DRAFT = 1;
  int PRINT_QUALITY_NORMAL = 2;
  int PRINT_QUALITY_HIGH = 4;

  int NUP_NONE = 1;
  int NUP_2IN1 = 2;
  int NUP_4IN1 = 4;
  int NUP_6IN1 = 6;
  int NUP_8IN1 = 8;
  int NUP_9IN1 = 9;
  int NUP_12IN1 = 12;
  int NUP_16IN1 = 16;

  int PRINT_ORDER_HORIZONTAL_TOP_LEFT = 0;
  int PRINT_ORDER_VERTICAL_TOP_LEFT = 1;
  int PRINT_ORDER_HORIZONTAL_TOP_RIGHT = 2;
  int PRINT_ORDER_VERTICAL_TOP_RIGHT = 3;
  int PRINT_ORDER_HORIZONTAL_BOTTOM_LEFT = 4;
  int PRINT_ORDER_VERTICAL_BOTTOM_LEFT = 5;
  int PRINT_ORDER_HORIZONTAL_BOTTOM_RIGHT = 6;
  int PRINT_ORDER_VERTICAL_BOTTOM_RIGHT = 7;
  /**
   * Follows the eight real orders, which use the values 0 to 7.
   */
  int PRINT_ORDER_NOT_SUPPORT = 8;

  int MEDIA_TYPE_PLAIN = 0;
  int MEDIA_TYPE_HEAVYWEIGHT = 1;
  int MEDIA_TYPE_LIGHTWEIGHT = 2;
  int MEDIA_TYPE_LETTERHEAD = 3;
  int MEDIA_TYPE_COLORED = 4;
  int MEDIA_TYPE_PHOTO = 5;
  int MEDIA_TYPE_PHOTOGLOSSY = 6;
  int MEDIA_TYPE_SEMIGLOSS = 7;
  int MEDIA_TYPE_HIGHGLOSS = 8;
  int MEDIA_TYPE_LABEL = 9;
  int MEDIA_TYPE_TRANSPARENCY = 10;
  /**
   * Media type codes run consecutively from 0 to 11.
   */
  int MEDIA_TYPE_AUTO = 11;

  IOptions<Integer> getDuplex();
  IOptions<Boolean> getBorderless();
  IOptions<Integer> getNumberUp();
  IOptions<Integer> getPrintQuality();
  IOptions<Integer> getPrintOrder();
  IOptions<Integer> getMediaType();
  void applySettings(PrintJobInfo.Builder builder);
  boolean isPrintOrderSupported();
  boolean isSamsungAccoutingFeaturesSupported();
  boolean isNupSupported();
  boolean isDuplexDependsOnMediaType();
  boolean isFinishingSupported();
  CalnolinJobOptions getJobOptions();
  void setJobOptions(CalnolinJobOptions jobOptions);

  interface IOptions<T> {
    List<T> getAvailable();
    T getSelection();
    void setSelection(T option);
    T getValidSelection();
  }
}

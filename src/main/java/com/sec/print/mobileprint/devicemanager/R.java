package com.sec.print.mobileprint.devicemanager;

public final class R {

     private R() {
     }
}

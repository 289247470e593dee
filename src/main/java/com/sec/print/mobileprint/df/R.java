package com.sec.print.mobileprint.df;

public final class R {

     private R() {
     }
}

package com.sec.mobileprint.log.utils;

public final class R {
    private R() {
    }
}

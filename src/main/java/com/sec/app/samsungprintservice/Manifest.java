package com.sec.app.samsungprintservice;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    public static final class permission {
        /**
         * Compared as an exact string; any edit makes a different permission.
         */
        public static final String SHARE_DATA="com.sec.cloudprint.permission.SHARE_DATA";
    }
}

/*
 * Gathers HTTP status codes, header text, keys and URI pieces for WebDAV storage access, plus
 * broadcast names for whether a URI was retrieved. Codes are plain ints to compare with a response
 * status, and the URI pieces are joined as prefix and paths.
 */
package com.sec.android.ngen.common.alib.systemcommon.constants;

public class WebDavConstant {

    /**
     * Standard HTTP status values named by how they are treated; 207 is the WebDAV Multi-Status
     * reply and 204 is No Content.
     */
    public static final int WEBDAV_RESPONSE_CODE_OK = 200;
    public static final int WEBDAV_RESPONSE_CODE_CREATE_SUCCESS = 201;
    public static final int WEBDAV_RESPONSE_CODE_RETREIVE_SUCCESS = 207;
    public static final int WEBDAV_RESPONSE_CODE_UNAUTHORIZED = 401;
    public static final int WEBDAV_RESPONSE_CODE_STORAGE_FULL = 403;
    public static final int WEBDAV_RESPONSE_CODE_UPDATE_SUCCESS = 204;
    public static final int WEBDAV_RESPONSE_CODE_CREATE_DUPLICATION = 405;
    public static final int WEBDAV_RESPONSE_CODE_FOLDERNOTCREATED = 409;
    public static final int WEBDAV_RESPONSE_CODE_RENAME_DUPLICATION = 412;
    /**
     * Scheme word with a trailing space, so encoded credentials follow directly in an
     * Authorization header; HTTP matches the scheme name without regard to case.
     */
    public static final String WEBDAV_AUTHORIZATION_BASIC = "basic ";
    public static final String WEB_DAV_URI = "WEB_DAV_URI";
    public static final String RESPONSE_EXPIRATION = "expirationPeriod";
    public static final String WEBDAV_FOLDER_TYPE_PRIVATE = "secured";
    public static final String WEBDAV_FOLDER_TYPE_SYSTEM = "system";
    public static final String WEBDAV_FOLDER_TYPE_PUBLIC = "public";
    public static final String STORAGE_MEDIA_NAME = "STORAGE_MEDIA_NAME";
    public static final String STORAGE_TYPE = "STORAGE_TYPE";
    /**
     * Values for the STORAGE_TYPE key; GET_WEBDAV_DATA also equals 1 but belongs to a different
     * key space.
     */
    public static final int STORAGE_TYPE_BOX = 1;
    public static final int STORAGE_TYPE_USB = 2;
    public static final String STATUS = "STATUS";
    public static final String RESOURCE_ID = "RESOURCE_ID";
    /**
     * The UP: prefix is part of each property name and must be kept when matching.
     */
    public static final String GETFILESIZE = "UP:imagesize";
    public static final String GETFILESIZEWIDTH = "UP:width";
    public static final String GETFILESIZEHEIGHT = "UP:height";
    public static final String GETFILETOTALPAGES = "UP:pagecount";
    /**
     * ROOT_WEBDAV_URI already starts with the separator, so joining it after another slash would
     * double it.
     */
    public static final String WEBDAV_URI_PREFIX = "content://";
    public static final String SYMBOL_FILEPATH_SEPERATOR = "/";
    public static final String ROOT_WEBDAV_URI = "/webdav";
    public static final String RESULT_RECEIVER = "RESULT_RECEIVER";
    public static final int GET_WEBDAV_DATA = 1;

    /**
     * Two broadcast names for the success and failure outcome of retrieving a URI.
     */
    public static final class Broadcasts {

        public static final String URI_RETREIVE_SUCCESS = "URI_RETREIVE_SUCCESS";
        public static final String URI_RETREIVE_FAILED = "URI_RETREIVE_FAILED";
    }
}

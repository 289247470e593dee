package com.sec.android.ngen.common.alib.systemcommon.util;

import java.io.IOException;
import java.util.ArrayList;

import net.obsalio.ui.local.android.lib.common.log.XLog;
import net.obsalio.ws.converters.json.JsonSupport;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;

/**
 * This Class provides mapping of JSON string in to objects of specified type
 * 
 *
 */
public class ObjectMapper{

    private static final String TAG = "ObjectMapper"; //$NON-NLS-1$
    
    /**
    * Maps given string to specified type
    * 
    * @param jsonString - JSON string to be mapped
    * @param clazz - Type of desired object
    * 
    * @return - mapped object, or null if mapping fails
    */
   public static final <T> T map(String jsonString, Class<T> clazz) {
       try {
           // Only parse, mapping and I/O failures are turned into null. Any other exception
           // reaches the caller.
           return JsonSupport.createFromJsonString(clazz, jsonString, new ArrayList<>(), null);
       } catch (JsonParseException e) {
    	   XLog.w(TAG, e.getMessage());
	}catch (JsonMappingException e) {
		XLog.w(TAG, e.getMessage());
	}catch (IOException e) {
		XLog.w(TAG, e.getMessage());
	}
	return null;
   }
}

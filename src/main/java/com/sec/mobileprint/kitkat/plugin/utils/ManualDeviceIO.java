/*
 * Keeps manually added printers as a list of ManualDeviceInfo objects, serialized with Java object
 * streams into a file named manualdeviceinfo in the app's cache directory. The file holds an int
 * count followed by that many objects. loadManualDeviceInfo reads it back, and each change loads
 * the whole list, edits it and rewrites the file through saveManualDeviceInfo. A failed load
 * returns null, which addDeviceInfo treats as an empty list.
 */
package com.sec.mobileprint.kitkat.plugin.utils;

import android.content.Context;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

public class ManualDeviceIO {
	
	/**
	 * Return values of addDeviceInfo.
	 */
	public static final int DEVINFO_ADDITION_SUCCESSFUL = 1;
	public static final int DEVINFO_ADDITION_DUPLICATE = 2;
	public static final int DEVINFO_ADDITION_FAILED = 0;
	
	
	public static ArrayList<ManualDeviceInfo> loadManualDeviceInfo(Context ctx) {
		FileInputStream ios = null;
		try
		{
			ArrayList<ManualDeviceInfo> mDevicesList;
			mDevicesList  = new ArrayList<ManualDeviceInfo>();
   		    ManualDeviceInfo devinfo= new ManualDeviceInfo();
			
      		File root = ctx.getCacheDir();
      		File file = new File(root,"manualdeviceinfo");
      		
      		
      		ios = new FileInputStream(file);
      		ObjectInput objectinput = new ObjectInputStream(ios);
      		// A stored count of zero or less yields an empty list.
      		int j=objectinput.readInt();
      		if(j>0)
      		{                         
		    for( int i=0;i<j;i++)
		    {
      		devinfo = (ManualDeviceInfo)objectinput.readObject();
      		mDevicesList.add(devinfo); 
		    }
      		} 	
      		objectinput.close();	
      		ios.close();			
        return mDevicesList;
		} catch (Exception e) {
			closeQuietly(ios);
			  return null;
		}	
		
	}
	


	public static boolean saveManualDeviceInfo(Context ctx, int tot, ArrayList<ManualDeviceInfo> mDevicesList  ) {
		    FileOutputStream fos = null;

		    try
		    {
		   		    ManualDeviceInfo devinfo= new ManualDeviceInfo();

		    		File root = ctx.getCacheDir();
		    		File file = new File(root,"manualdeviceinfo");
		    		 
		        	// Opening the stream truncates the file, so a failure after this point leaves
		        	// only part of the list written.
		        	fos = new FileOutputStream(file);
                   	ObjectOutput objectoutput = new ObjectOutputStream(fos);
               	   	// Writes tot, then the first tot items. tot must not exceed the list size, or
               	   	// get throws and the method returns false.
               	   	objectoutput.writeInt(tot);
                   	
		 		    for( int i=0;i<tot;i++)
		 		    {
		           	devinfo=mDevicesList.get(i);
               	    objectoutput.writeObject(devinfo);
		 		    }   
		
		    		objectoutput.flush();
		    		objectoutput.close();
	               	fos.flush();
		    		fos.close();
		     return true;
			}catch(Exception io){io.printStackTrace();closeQuietly(fos);}
		     return false;
		}
	
	
	public static int addDeviceInfo(Context ctx, ManualDeviceInfo devinfo){
		int ret = DEVINFO_ADDITION_FAILED;
		ArrayList<ManualDeviceInfo> list = loadManualDeviceInfo(ctx);
		if(list==null){
			list = new ArrayList<ManualDeviceInfo>();
		}
		
		// Gives DUPLICATE when isDuplicate matches and FAILED only when the save fails.
		if(!isDuplicate(list, devinfo)){
			list.add(devinfo);
			int size= list.size();
			if(saveManualDeviceInfo(ctx, size, list)){
				ret = DEVINFO_ADDITION_SUCCESSFUL;
			}
		} else {
			ret = DEVINFO_ADDITION_DUPLICATE;
		}
		return ret;
	}
	
	/**
	 * A duplicate needs both the IP and the friendly name to match exactly, so the same IP under a
	 * new name is added.
	 */
	public static boolean isDuplicate(ArrayList<ManualDeviceInfo> list, ManualDeviceInfo devInfo){
		boolean ret = false;
		if(list!=null){
		for(int i=0; i<list.size(); i++)
			if((list.get(i).getIPAdd().equals(devInfo.getIPAdd())) && (list.get(i).getDeviceFreindlyName().equals(devInfo.getDeviceFreindlyName())))
				return true;
		}
		return ret;
	}
	
	/**
	 * index is a position in the stored order, as returned by loadManualDeviceInfo.
	 */
	public static boolean deleteDevice(Context ctx, int index){
		ArrayList<ManualDeviceInfo> list = loadManualDeviceInfo(ctx);
		list.remove(index);
		int size= list.size();
		return saveManualDeviceInfo(ctx, size, list);		
	}
	
	public static boolean deleteDevice(Context cntxt, String ip, String devName){
		ArrayList<ManualDeviceInfo> list = loadManualDeviceInfo(cntxt);
		int index = 0;
		// Removes only the first entry matching both name and IP, then stops at once so the
		// for-each iterator never advances past a removal. With no match, the list is rewritten
		// unchanged.
		for(ManualDeviceInfo m:list){
			if(m.getDeviceFreindlyName().equals(devName) && m.getIPAdd().equals(ip)) {
				list.remove(index);
				break;
			}
			index++;
		}
		int size= list.size();
		return saveManualDeviceInfo(cntxt, size, list);
	}
	
	public static ManualDeviceInfo getManualDeviceInfoFromFile(Context ctx, int index){
		ArrayList<ManualDeviceInfo> list = loadManualDeviceInfo(ctx);
		return list.get(index);
	}
	
	public static String getManualDeviceFreindlyNameFromIP(Context cntxt, String IPAddress) {
		// Returns the friendly name of the first entry with this IP; null when none matches or
		// when loading fails, since the resulting exception is caught.
		try{
		ArrayList<ManualDeviceInfo> manualDevices =ManualDeviceIO.loadManualDeviceInfo(cntxt);
		for(ManualDeviceInfo devInfo:manualDevices){
			if(devInfo.getIPAdd().equals(IPAddress)){
				return devInfo.getDeviceFreindlyName();
			}
		}
		} catch(Exception e){}
		return null;
	}

	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}
}

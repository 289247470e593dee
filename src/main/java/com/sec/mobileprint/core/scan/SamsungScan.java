/*
 * Runs one network scan job off the UI thread and reports progress and the final outcome back
 * through the request message's reply Messenger. The constructor reads the scan options from the
 * request Intent's extras. doInBackground converts them into the numeric parameters the ScannerLib
 * calls take, opens a session, and pulls image blocks page by page into uniquely named files. It
 * then converts or renames those files to the chosen format. Progress updates and the final result
 * both go out as Intents on messages to the same Messenger. They share one Bundle, mResult, so
 * keys set by earlier updates stay in later messages.
 */
package com.sec.mobileprint.core.scan;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.sec.mobileprint.printservice.plugin.utils.Log;
import com.sec.print.mobileprint.sf.ScannerLib;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

@SuppressLint("NewApi")
public class SamsungScan extends AsyncTask<Void, Integer, Integer> {
	
	/**
	 * Taken from the request's replyTo; when it is null, progress and results are computed but
	 * never delivered.
	 */
	private Messenger mMessenger = null;
    private Message mMessage = null;
    /** The scanner IP address to connect on */
    private String mIPAddress = null;
    /**
     * Extras of the request Intent; every setting read in setAllParameters comes from here, so a
     * null request leaves this null.
     */
    private Bundle mScanSettings = null;
    /**
     * Shared by onProgressUpdate and onPostExecute and never cleared, so each message carries
     * every key put so far.
     */
    private Bundle mResult = null;
    private ScannerLib scanner = new ScannerLib();
    private boolean mIsCanceled = false;
    
	  /** Scan parameters **/
    int mXStartPoint = 0;
    int mYStartPoint = 0;
    int mScanWidth = 0;
    int mScanHeight = 0;
    int mScanColor = 0;
    int mScanSource = 0;
    int mScanQuality = 0;
    int mScanFileType = 0;
    int mPreviewScale = 1;
    /**
     * Holds the absolute path the scanner writes the current page to, with no extension;
     * setFileName replaces it before each page.
     */
    String mScanFileName = null;
    String mScanFolder = null;
    int mPaperSize = 0;
    
    ArrayList <String>mScannedFileNameList;	// 멀티페이징 처리인 경우 페이지 수만큼 파일이 생기므로 저장될 파일명을 저장한다.
    
    // Authentication 
    String mUserName = "";
    String mPassword = "";
    
    public static final int SCAN_PROGRESS_START_PAGE = 1;
    public static final int SCAN_PROGRESS_END_PAGE = 2;
    public static final int SCAN_PROGRESS_START_SAVE_FILE = 3;
    public static final int SCAN_PROGRESS_END_SAVE_FILE = 4;
    
    
    private static final int kFileType_PDF = 6;
    private int mServiceType;
    public static final String MYDOCUMENT_FILE_PREFIX = "SAM_IMG_";
    private static final String SDCARD_ROOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
    
    /* Save Scan file */
    private static final String SCAN_FILE_PATH = SDCARD_ROOT_PATH + "/SamsungPrintServicePlugin/Scan/";

	public SamsungScan(Message msg, int serviceType) {
		this.mMessage = msg;
        if (mMessage != null){
        	this.mMessenger = mMessage.replyTo;
        	Intent intent = (Intent) mMessage.obj;
        	this.mScanSettings = intent.getExtras();
        	this.mIPAddress = mScanSettings.getString("scanner-address");
        	this.mScanFolder = mScanSettings.getString("scan_image_folder");
        	// A missing or empty folder falls back to the default scan path, and a given folder
        	// gets a trailing slash so names can be appended to it directly.
        	if ((this.mScanFolder == null) || mScanFolder.length() == 0){
        		mScanFolder = SCAN_FILE_PATH;
        	}else{
        		if (mScanFolder.endsWith("/") == false){
        			mScanFolder = mScanFolder + "/";
        		}
        	}
        }
        this.mServiceType = serviceType;
        this.mResult = new Bundle();
	}
	
	 public void startScan(){ 
		 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			 // From Honeycomb on, the thread pool lets this task run beside other AsyncTasks
			 // instead of waiting behind them on the serial executor.
			 this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);	// 병렬처리
		 }else{
			 this.execute((Void[]) null); // 순서대로 처리
		 }		 
    }
	 
	 /**
	  * Asks the library to stop and marks the task, so doInBackground skips the save and convert
	  * step after the session ends.
	  */
	 public void cancelScan(){
		 scanner.asyncCancel();
		 mIsCanceled = true;
	 }
	 
	 @Override
	 protected Integer doInBackground(Void... params) {
		// Get scan capability from scanner
	      int caps[] = scanner.getCapabilities(mIPAddress);
	      // A nonzero first element is the library's error code and is returned as the task
	      // result; no session is open yet, so there is nothing to close.
	      if (caps[0] != 0) {
	    	  return caps[0];
	      }
	      int result = setAllParameters();
	      if (result != 0) {
	    	  return result;
	      }
	      
	      // Start scan session
	      result = scanner.startScanSession(mIPAddress);
	      if (result != 0) {
	    	  return result;
	      }
	      
	      // Set scanner parameters
          if (caps[6] == 0) {
          	result = scanner.setParameters(mXStartPoint, mYStartPoint, mScanWidth, mScanHeight, 0,
        			mScanQuality, mScanSource, mScanColor, 1, mScanFileName, 1);
          } else {
          	// Authentication is supported
              result = scanner.setParameters2(mXStartPoint, mYStartPoint, mScanWidth, mScanHeight, 0,
              		mScanQuality, mScanSource, mScanColor, 1, mScanFileName, 1, mUserName, mPassword, 
              		1, 0);
          }
          // From here on a session is open, so every error path closes it with endScanSession
          // before returning its code.
          if (result != 0) {
    		  scanner.endScanSession();
    		  return result;
    	  }
	      
	     int blockResult[]; 
	     int blockCount = 0;
	     int pageCount = 0;
	     int width, height;
	     ArrayList<String> previewFileList = new ArrayList<String>();
	     mScannedFileNameList = new ArrayList<String>();
	     // The outer loop runs once per page and the inner loop once per image block of that page,
	     // until isLastBlock reports a nonzero second element.
	     do{
	    	 publishProgress(new Integer[]{SCAN_PROGRESS_START_PAGE, pageCount+1});
	    	 do {
	    		 blockCount++;
	    		 blockResult = scanner.readImageBlock();
	    		 if (blockResult == null) {
	    			 // Error
	    			 scanner.endScanSession();
	    			 // A null block result has no error code of its own, so -1 is returned, which
	    			 // onPostExecute reports as kOpenError.
	    			 return -1;
	    		 }
	    		 if (blockResult[0] != 0) {
	    			// Error
	    			scanner.endScanSession();
	    			 return blockResult[0];
	    		 }
	    		 width = blockResult[5];
	    		 height = blockResult[7];
	    		 
	    		 blockResult = scanner.isLastBlock();
	    		 if (blockResult[0] != 0) {
	    			// Error
	    			scanner.endScanSession();
	    			 return blockResult[0];
	    		 }
	    	 } while (blockResult[1] == 0);
	    	 
	    	 
			// The page was written under the name in use when it started, so that name is recorded
			// before setFileName picks the next one.
			previewFileList.add(mScanFileName);
			publishProgress(new Integer[]{SCAN_PROGRESS_END_PAGE, pageCount+1});
	        
			pageCount++;
	        // Two pages finished within the same second get the same timestamp, but the first
	        // page's file already exists, so the second falls back to the prefixed, numbered name
	        // (for example SAM_IMG_yyyy_MM_dd_01).
	        result = setFileName();	// 페이지 변경시 파일명을 일정한 규칙에 따라 변경한다.
	        if (result != 0) {
    			// Error
    			scanner.endScanSession();
    			 return result;
    		 }
	        // Move to next page
	        blockResult = scanner.nextPage(mScanFileName);
	        if (blockResult[0] != 0) {
	        	// Error
    			scanner.endScanSession();
    			return blockResult[0];
	        }
	        // blockResult[1] = The value of endOfJob. (1: more pages to scan, 0: no more)
	    } while (blockResult[1] == 1);
	    // On normal completion the task result becomes whatever endScanSession returns.
	    result = scanner.endScanSession();
		
	    // After a cancel no file is converted or renamed and no save progress is sent.
	    if (mIsCanceled == false){
	    	 publishProgress(new Integer[]{SCAN_PROGRESS_START_SAVE_FILE, 0});	    	

			try {
	        	// PNG output converts each raw page to a new .PNG file and deletes the raw file;
	        	// only the converted names are reported.
	        	if (mScanFileType == 2) {
	        		String convertFileName;
		        	for (String scanFileName : previewFileList) {
		    			convertFileName = scanFileName + ".PNG";
		        		scanner.convertImageFormat(scanFileName, convertFileName, 1, mScanFileType);
		    			new File(scanFileName).delete();
		    			mScannedFileNameList.add(convertFileName);
		    		}
				} else if (mScanFileType == kFileType_PDF) {
					double paperWidth = ScanMedia.getPaperWidth(mPaperSize, true);
					double paperHeight = ScanMedia.getPaperHeight(mPaperSize, true);
					// Convert array of images to PDF
					scanner.convertImagesToPDF(previewFileList.toArray(new String[previewFileList.size()]),
	                          previewFileList.get(0) + ".pdf", (float) (paperWidth*72), (float) (paperHeight*72),
	                          (float) 18, 0, 1);
					mScannedFileNameList.add(previewFileList.get(0) + ".pdf");
					
					for (String scanFileName : previewFileList) {
						new File(scanFileName).delete();
					}
				}else if (mScanFileType == 1){
					for (String scanFileName : previewFileList) {
						// File to be renamed
						File file = new File(scanFileName); 
						// Destination file
						File dir = new File(scanFileName + ".JPG"); 
						file.renameTo(dir);
						mScannedFileNameList.add(scanFileName + ".JPG");
					}
				}
			} catch (Exception e) {
				// Any exception during conversion or renaming replaces the session result with -3.
				result = -3;
			}
			
			publishProgress(new Integer[]{SCAN_PROGRESS_END_SAVE_FILE, 0});	
	    }
	    return result;
	 }
	 
	 @Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
		
		Intent resultIntent = new Intent();
		resultIntent.setAction("org.androidprinting.intent.ACTION_RETURN_SCAN_PROGRESS");
		
		// values[0] is one of the SCAN_PROGRESS constants and values[1] is the 1-based page
		// number, which only the two page events use.
		switch (values[0]) {
		case SCAN_PROGRESS_START_PAGE:
			mResult.putString("progress_type", "progress_start_page");
			mResult.putString("progress_start_page_no", Integer.toString(values[1]));
			break;
		case SCAN_PROGRESS_END_PAGE:
			mResult.putString("progress_type", "progress_end_page");
			mResult.putString("progress_end_page_no", Integer.toString(values[1]));
			break;
		case SCAN_PROGRESS_START_SAVE_FILE:
			mResult.putString("progress_type", "progress_start_save_file");
			break;
		case SCAN_PROGRESS_END_SAVE_FILE:
			mResult.putString("progress_type", "progress_start_save_file");
			break;
		default:
			break;
		}
		
		resultIntent.putExtras(mResult);
		Message returnmsg = Message.obtain(null, 0, resultIntent);
        try {
            if (mMessenger != null) {
                mMessenger.send(returnmsg);
            }
        } catch (RemoteException e) {
        	Log.printStackTrace(e);
        }
	}
	 
	 @Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		
		Intent resultIntent = new Intent();
		
		if (mMessenger != null) {
			// Only a zero result sends the file list; any other code goes through the switch, and
			// codes it does not name, such as -28 from setFileName, are sent as kUnknownError.
			if (result == 0) {
				resultIntent.setAction("org.androidprinting.intent.ACTION_RETURN_SCAN_RESULT");
                mResult.putStringArrayList("file_path_list", mScannedFileNameList);
            }else{
            	resultIntent.setAction("org.androidprinting.intent.ACTION_RETURN_SCAN_ERROR");
            	switch (result) {
				case -3:
	                mResult.putString("scan-error", "kNoGetCapabilities");
					break;
				case -1:
	                mResult.putString("scan-error", "kOpenError");
					break;
				case 1:
	                mResult.putString("scan-error", "kUserCancel");
					break;
				case -2:
	                mResult.putString("scan-error", "kCloseError");
					break;
				case 2:
	                mResult.putString("scan-error", "kUnknownError");
					break;
				case -5:
					mResult.putString("scan-error", "kSessionOpenError");
					break;
				case -7:
					mResult.putString("scan-error", "kNoMemory");
					break;
				case 4:
					mResult.putString("scan-error", "kJam");
					break;
				case 5:
					mResult.putString("scan-error", "kCoverOpen");
					break;
				case 6:
					mResult.putString("scan-error", "kLocked");
					break;
				case 7:
					mResult.putString("scan-error", "kBusy");
					break;
				case 10:
					mResult.putString("scan-error", "kSecurityError");
					break;
				case 11:
					mResult.putString("scan-error", "kInvalidUser");
					break;
				case 12:
					mResult.putString("scan-error", "kInvalidePasswd");
					break;
				case 13:
					mResult.putString("scan-error", "kAuthError");
					break;
				case 14:
					mResult.putString("scan-error", "kEmptyPassword");
					break;
				case 15:
					mResult.putString("scan-error", "kNoPermission");
					break;
				case 16:
					mResult.putString("scan-error", "kExceedQuota");
					break;
				case 18:
					mResult.putString("scan-error", "kTimeOut");
					break;
				case -19:
					mResult.putString("scan-error", "kNoWritableExternalStorage");
					break;
				case -18:
					mResult.putString("scan-error", "kNoExternalStorage");
					break;
				default:
					mResult.putString("scan-error", "kUnknownError");
					break;
				}	// end switch
            }
			
			resultIntent.putExtras(mResult);
			Message returnmsg = Message.obtain(null, 0, resultIntent);
			try {
				if (mMessenger != null) {
					mMessenger.send(returnmsg);
				}
			} catch (RemoteException e) {
				Log.printStackTrace(e);
			}
		}
	 }
	 
	 /**
	  * Fills the scan fields from the request extras, then picks the first file name, whose result
	  * it returns. An unrecognised mode gives 2 and a missing one 3. An unrecognised source or
	  * file type leaves the field as it was, initially 0, while a missing one gives 1. Any quality
	  * other than the two matched strings gives 1.
	  */
	 public int setAllParameters(){
		 int result = 0; 
		 setPaper();
		 
		// mode
		String mode = mScanSettings.getString("scan_mode");
        if ((mode != null) && mode.length() != 0){
        	if (mode.equals("Color")){
        		mScanColor = 3;
        	}else{
        		mScanColor = 2; 	
        	}
        }else{
        	mScanColor = 3;
        }

        // source
        String source = mScanSettings.getString("scan_source");
        if ((source != null) && source.length() != 0){
        	if (source.equals("Flatbed")){
        		mScanSource = 1;
        	}else if (source.equals("ADF")){
        		mScanSource = 2;
        	}else if (source.equals("Auto")){
        		mScanSource = 8;
        	}
        }else{
        	mScanSource = 1;
        }

        // Quality
        String quality = mScanSettings.getString("scan_resolution");
        if ((quality != null) && quality.length() != 0){
        	if (quality.equals("Heigh")){
        		mScanQuality = 4;
        	}else if (quality.equals("Medium")){
        		mScanQuality = 2;
        	}else{
        		mScanQuality = 1;
        	}
        }else{
        	mScanQuality = 1;
        }
        
        // File type
        String fileType = mScanSettings.getString("scan_file_type");
        if ((fileType != null) && fileType.length() != 0){
        	if (fileType.equals("JPG")){
        		mScanFileType = 1;
        	}else if (fileType.equals("PNG")){
        		mScanFileType = 2; 
        	}else if (fileType.equals("PDF")){
        		mScanFileType = kFileType_PDF; 
        	}
        }else{
        	mScanFileType = 1;
        }
        
      //Preview scale
        String previewScale = mScanSettings.getString("scan_scale");
        if ((previewScale != null) && previewScale.length() != 0){
        	if (previewScale.equals("one")){
        		mPreviewScale = 1;
        	}else if (previewScale.equals("half")){
        		mPreviewScale = 2;
        	}else if (previewScale.equals("quarter")){
        		mPreviewScale = 4;
        	}else if (previewScale.equals("eighth")){
        		mPreviewScale = 8;
        	}
        	
        }else{
        	mPreviewScale = 1;
        }
        
      //User Authtication
        mUserName = mScanSettings.getString("username");
        mPassword = mScanSettings.getString("password");
        
        // File path
        result = setFileName();
        return result;
	 }
	 
	 /**
	  * Paper index 2 is used when no size is given; width and height come from ScanMedia with
	  * false as the second argument and start at the origin.
	  */
	 public void setPaper(){
		 mPaperSize = 2;
		 String mediaSize = mScanSettings.getString("scan_size");
			if ((mediaSize != null) && mediaSize.length() != 0){
				mPaperSize = ScanMedia.getPaperIndexFromName(mediaSize);
	    }
			
		mXStartPoint = 0;
		mYStartPoint = 0;
	    mScanWidth = (int) ScanMedia.getPaperWidth(mPaperSize, false);
	    mScanHeight = (int) ScanMedia.getPaperHeight(mPaperSize, false);
	 }
	 
	 /**
	  * Builds a timestamp name such as yyyy-MM-dd HH.mm.ss inside the scan folder, creating the
	  * folder if needed. It returns -28 if the folder can neither be found nor created.
	  */
	 public int setFileName(){
		String YearStr, MonthStr, DayStr, HourStr, MinuteStr, SecStr;
		int i_FileName = 0;
		File file = null;
		boolean bUnique = false;
		int result = 0;
		
		String sdState = Environment.getExternalStorageState();
		File saveFolderPath = Environment.getExternalStorageDirectory();
		
		File path = new File(mScanFolder);
		if (path.exists() || path.mkdirs()) {
			SimpleDateFormat YearFormat = new SimpleDateFormat("yyyy", Locale.US);
			SimpleDateFormat MonthFormat = new SimpleDateFormat("MM", Locale.US);
			SimpleDateFormat DayFormat = new SimpleDateFormat("dd", Locale.US);
			SimpleDateFormat HourFormat = new SimpleDateFormat("HH", Locale.US);
			SimpleDateFormat minuteFormat = new SimpleDateFormat("mm", Locale.US);
			SimpleDateFormat SecFormat = new SimpleDateFormat("ss", Locale.US);

			YearStr = YearFormat.format(new Date());
			MonthStr = MonthFormat.format(new Date());
			DayStr = DayFormat.format(new Date());
			HourStr = HourFormat.format(new Date());
			MinuteStr = minuteFormat.format(new Date());
			SecStr = SecFormat.format(new Date());
			
		    mScanFileName = YearStr + "-" + MonthStr + "-" + DayStr + " " + HourStr + "." + MinuteStr + "." + SecStr;
		    
			// Each clash raises the counter and switches to a prefixed date name, padding counts 1
			// to 9 to two digits and leaving 10 and up unpadded. The check only looks for a file
			// with exactly this name, with no extension.
			do {
				file = new File(mScanFolder, mScanFileName);
				if (file != null) {
					if (file.exists()) {
						if (++i_FileName > 9) {
							mScanFileName = MYDOCUMENT_FILE_PREFIX + YearStr + "_" + MonthStr + "_" + DayStr + "_" + i_FileName;
						} else {
							mScanFileName = MYDOCUMENT_FILE_PREFIX + YearStr + "_" + MonthStr + "_" + DayStr + "_0" + i_FileName;
						}
					} else {
						bUnique = true;
						// On success the field holds the full path, which is what the scanner
						// calls receive.
						mScanFileName = file.getAbsolutePath();
						file = null;
					}
				} // end if
			} while (!bUnique);
		}else{
			return -28;
		}
		return result;
	 }

}

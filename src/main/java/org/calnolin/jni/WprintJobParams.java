/*
 * Holds the settings of one print job and converts them to and from Android Bundles keyed by
 * attribute names. updateJobParams merges a Bundle into the fields, turning string values into int
 * codes through WprintMappings.getKey, and getJobParams builds a new Bundle, turning those codes
 * back into strings through the same WprintMappings maps. An absent key leaves its field alone,
 * except for orientation and job margins, which every update call sets; this makes the result
 * depend on earlier calls. The copy constructor lets a caller branch a job's settings, and the
 * copy gets its own arrays.
 */
package org.calnolin.jni;

import android.os.Bundle;
import android.text.TextUtils;

import timber.log.Timber;

/**
 * Options for the job to be submitted.
 */
@SuppressWarnings({"PMD.TooManyMethods", "PMD.ExcessivePublicCount"})
public final class WprintJobParams {
   // name of print job
   private String mJobName = null;

   // Job originating user name
   private String mJobOriginatingUserName = null;

   // password for job
   private String mJobPassword = null;

   // User id that is accounted as the initiator of the job, using job
   // accounting service
   private String mJobAccountUserId = null;

   // Job accounting id (for example, billing id) used to classify the job,
   // using job accounting service
   private String mJobAccountId = null;

   // page range in the document
   private String mPageRange = null;

   // Document category "Photo" or "Doc"
   private String mDocumentCategory = null;

   // application internal data
   private byte[] mNativeData = null;

   // horizontal and vertical alignment flags
   private int mAlignment = 0;

   // Password for PDL
   private String mUserPass = null;

   // Taken from the Bundle as-is in updateJobParams, with no mapping; each one changes only when
   // its own key is present, and mFaceUpDownStatus is read only alongside "output-tray".
   private boolean mCollate;
   private int mNumberUp;
   private int mPrintOrder;
   private boolean mFilePassthrough;
   private String mOutputTray;
   private int mFaceUpDownStatus;
   private double mPdfFileSize;
   private String mAdvancedMediaType;
   private float mSourceWidth;
   private float mSourceHeight;
   private boolean mPreventPrintScaling;

   // print finishing
   private int[] mFinishing;
   // Length of the finishing array most recently copied in updateJobParams.
   private int mFinishingNum;

   // boolean variable for enabling/disabling borderless printing
   private int mBorderless;
   
   // Duplex mode
   private int mDuplex;
   
   // resolution used for rendering PDFs
   private int mPdfRenderResolution;
   
   // Client job id (IPP "client_job-id")
   private String mClientJobId;
   
   // SSL security to use
   private int mUseSsl;
   
   // PDL printer pin print support
   private int mPinprint;
   
   // PDL printer accounting support
   private int mAccounting;
   
   // PDL printer authentication support
   private int mAuthenticate;
   
   // media size
   private int mMediaSize;
   
   // media type
   private int mMediaType;
   
   // media source tray
   private String mMediaTray;
   
   // print quality
   private int mQuality;
   
   // rendering flags
   private int mRenderFlags;
   
   // number of copies in job
   private int mNumCopies;
   
   // color space
   private int mColorSpace;
   
   // printable pixels of the raster
   private int mPrintableWidth;
   private int mPrintableHeight;
   
   // page size
   private float mPageWidth;
   private float mPageHeight;
   
   // margins
   private float mPageMarginTop;
   private float mPageMarginBottom;
   private float mPageMarginLeft;
   private float mPageMarginRight;

   // user defined job margins
   private float mJobMarginTop;
   // Set on every updateJobParams call: a missing key gives 0 and a negative value is raised to 0.
   private float mJobMarginBottom;
   private float mJobMarginLeft;
   private float mJobMarginRight;
   
   // printing PDF document to fit page
   private boolean mFitToPage;

   // printing PDF document to fill page (leave no margins)
   private boolean mFillPage;
   
   // document scaling
   private boolean mDocumentScaling;

   // automatic orientation
   private boolean mAutoRotate;

   // set portrait mode
   private boolean mPortraitMode;

   // set landscape mode
   private boolean mLandscapeMode;

   /**
    * Explicit copy constructor.
    *
    * @param   params   job params to copy
    */
   public WprintJobParams(final WprintJobParams params) {
      // shallow copy fields
      mBorderless = params.mBorderless;
      mDuplex = params.mDuplex;
      mPdfRenderResolution = params.mPdfRenderResolution;
      // Strings are shared by reference, which is enough because Java strings are immutable.
      mClientJobId = params.mClientJobId;
      mJobName = params.mJobName;
      mJobOriginatingUserName = params.mJobOriginatingUserName;
      mPinprint = params.mPinprint;
      mUseSsl = params.mUseSsl;
      mJobPassword = params.mJobPassword;
      mAccounting = params.mAccounting;
      mJobAccountUserId = params.mJobAccountUserId;
      mJobAccountId = params.mJobAccountId;
      mAuthenticate = params.mAuthenticate;
      mMediaSize = params.mMediaSize;
      mMediaType = params.mMediaType;
      mMediaTray = params.mMediaTray;
      mQuality = params.mQuality;
      mRenderFlags = params.mRenderFlags;
      mNumCopies = params.mNumCopies;
      mColorSpace = params.mColorSpace;
      mPrintableWidth = params.mPrintableWidth;
      mPrintableHeight = params.mPrintableHeight;
      mPageWidth = params.mPageWidth;
      mPageHeight = params.mPageHeight;
      mPageMarginTop = params.mPageMarginTop;
      mPageMarginBottom = params.mPageMarginBottom;
      mPageMarginLeft = params.mPageMarginLeft;
      mPageMarginRight = params.mPageMarginRight;
      mPageRange = params.mPageRange;
      mJobMarginTop = params.mJobMarginTop;
      mJobMarginBottom = params.mJobMarginBottom;
      mJobMarginLeft = params.mJobMarginLeft;
      mJobMarginRight = params.mJobMarginRight;
      mDocumentScaling = params.mDocumentScaling;
      mFitToPage = params.mFitToPage;
      mAutoRotate = params.mAutoRotate;
      mFillPage = params.mFillPage;
      mPortraitMode = params.mPortraitMode;
      mLandscapeMode = params.mLandscapeMode;
      mDocumentCategory = params.mDocumentCategory;
      mUserPass = params.mUserPass;
      mNumberUp = params.mNumberUp;
      mPrintOrder = params.mPrintOrder;
      mCollate = params.mCollate;
      mFilePassthrough = params.mFilePassthrough;
      mOutputTray = params.mOutputTray;
      mFaceUpDownStatus = params.mFaceUpDownStatus;
      mPdfFileSize = params.mPdfFileSize;
      mAdvancedMediaType = params.mAdvancedMediaType;
      mSourceWidth = params.mSourceWidth;
      mSourceHeight = params.mSourceHeight;
      mPreventPrintScaling = params.mPreventPrintScaling;

      // deep-copy arrays
      if (params.mNativeData != null) {
         // A fresh array, so later writes to one object's native data or finishing list do not
         // show up in the other; a null source array leaves the copy's field null.
         mNativeData = new byte[params.mNativeData.length];
         System.arraycopy(params.mNativeData, 0, this.mNativeData, 0, mNativeData.length);
      }

      if (params.mFinishing != null) {
         mFinishing = new int[params.mFinishing.length];
         System.arraycopy(params.mFinishing, 0, this.mFinishing, 0, mFinishing.length);
      }
   }

   // Fields start at Java defaults, so all three orientation flags are false and getJobParams
   // writes no "orientation-requested" until updateJobParams has run.
   public WprintJobParams() {
   }

    // Sets exactly one of mAutoRotate, mPortraitMode and mLandscapeMode; a null or empty value
    // counts as "auto", and because matching is exact and case-sensitive, "Landscape" or
    // "reverse-portrait" also fall through to auto.
    private void updateJobOrientationParam(final Bundle bundle) {
        String orientationRequested = bundle.getString("orientation-requested");
        if (TextUtils.isEmpty(orientationRequested)) {
            orientationRequested = "auto";
        }

        if (orientationRequested.equals("portrait")) {
            mAutoRotate = false;
            mPortraitMode = true;
            mLandscapeMode = false;
        } else if (orientationRequested.equals("landscape")) {
            mAutoRotate = false;
            mPortraitMode = false;
            mLandscapeMode = true;
        } else {
            mAutoRotate = true;
            mPortraitMode = false;
            mLandscapeMode = false;
        }
    }

   /**
    * Retrieve job parameters as a bundle.
    *
    * @return   job parameters as a bundle
    */
   public Bundle getJobParams() {
      // A new Bundle is built on every call, so a caller can change the returned one without
      // touching this object's fields.
      Bundle jobParameters = new Bundle();
      jobParameters.putString("client_job-id", mClientJobId);
      // Int codes are turned back into strings with the same WprintMappings maps that
      // updateJobParams reads with getKey, so a value set through a key such as "sides" is written
      // back under that same key.
      jobParameters.putString("ssl", WprintMappings.USE_SSL_MAP.get(mUseSsl));
      jobParameters.putString("job-password-supported", WprintMappings.PIN_PRINT_MAP.get(mPinprint));
      jobParameters.putString("job-accounting", WprintMappings.ACCOUNTING_MAP.get(mAccounting));
      jobParameters.putString("uri-authentication", WprintMappings.AUTHENTICATION_MAP.get(mAuthenticate));
      // The finishing array is put into the Bundle as it is held in this object, and a null array
      // gives a null entry.
      jobParameters.putIntArray("finishing", mFinishing);
      jobParameters.putString("sides", WprintMappings.DUPLEX_MAP.get(mDuplex));
      jobParameters.putInt("copies", mNumCopies);
      jobParameters.putString("print-quality", WprintMappings.QUALITY_MAP.get(mQuality));
      jobParameters.putBoolean("fit-to-page", mFitToPage);
      jobParameters.putBoolean("fill-page", mFillPage);

      // Auto wins over landscape, and landscape over portrait; if all three flags are false, as
      // right after the default constructor, the key is left out.
      if (mAutoRotate) {
          jobParameters.putString("orientation-requested", "auto");
      } else if (mLandscapeMode) {
          jobParameters.putString("orientation-requested", "landscape");
      } else if (mPortraitMode) {
          jobParameters.putString("orientation-requested", "portrait");
      }

      jobParameters.putString("media-size-name",
            WprintMappings.PAPER_SIZE_MAP.get(mMediaSize));
      jobParameters.putString("media-type", WprintMappings.PAPER_TYPE_MAP.get(mMediaType));
      jobParameters.putString("media-source", mMediaTray);
      jobParameters.putString("print-color-mode", WprintMappings.COLOR_SPACE_MAP.get(mColorSpace));
      final String bordersOn = "on";
      final String bordersOff = "off";
      // Any nonzero mBorderless counts as on; updateJobParams itself only ever stores 1 or 0.
      jobParameters.putString("full-bleed", mBorderless != 0 ? bordersOn : bordersOff);
      jobParameters.putString("page-range", mPageRange);
      jobParameters.putString("pdf-render-resolution", WprintMappings.RESOLUTION_MAP.get(mPdfRenderResolution));
      jobParameters.putInt("printable-pixel-width", mPrintableWidth);
      jobParameters.putInt("printable-pixel-height", mPrintableHeight);
      jobParameters.putFloat("page-width", mPageWidth);
      jobParameters.putFloat("page-height", mPageHeight);
      jobParameters.putFloat("page-margin-top", mPageMarginTop);
      jobParameters.putFloat("page-margin-left", mPageMarginLeft);
      jobParameters.putFloat("page-margin-right", mPageMarginRight);
      jobParameters.putFloat("page-margin-bottom", mPageMarginBottom);
      jobParameters.putFloat("source-width", mSourceWidth);
      jobParameters.putFloat("source-height", mSourceHeight);
      jobParameters.putString("authentication-userpass", mUserPass);
      jobParameters.putInt("number-up", mNumberUp);
      jobParameters.putInt("print-order", mPrintOrder);
      jobParameters.putString("output-tray", mOutputTray);
      jobParameters.putInt("face-up-down-status", mFaceUpDownStatus);
      jobParameters.putBoolean("collate", mCollate);
      jobParameters.putBoolean("file-passthrough", mFilePassthrough);
      jobParameters.putDouble("pdf-file-size", mPdfFileSize);
      jobParameters.putString("advanced_media_type", mAdvancedMediaType);
      return jobParameters;
   }
   
   
   /**
    * Retrieve the ssl value for the job.
    *
    * @return   ssl value
    */
   public int getUseSsl() {
       // Returns the int code, not the string that getJobParams writes under "ssl".
       return mUseSsl;
   }

   /**
    * Update job parameters to new settings.
    *
    * @param   newParams   new parameters to update
    */
   @SuppressWarnings({"PMD.NcssMethodCount", "PMD.CyclomaticComplexity", "PMD.NPathComplexity"})
   public void updateJobParams(final Bundle newParams) {

      // For example "on" gives 1, while "ON", "off" or an empty value gives 0.
      if (newParams.containsKey("full-bleed")) {
         try {
            final String attrValue = newParams.getString("full-bleed");
            if (!TextUtils.isEmpty(attrValue)) {
               final String bordersOn = "on";
               mBorderless = attrValue.equals(bordersOn) ? 1 : 0;
            } else {
               mBorderless = 0;
            }
         } catch (Exception e) {
            // Any exception while reading the value turns borderless off instead of failing the
            // update, and is logged at debug level through Timber.
            mBorderless = 0;
            Timber.d(e, "Exception caught setting borderless");
         }
      }

      if (newParams.containsKey("sides")) {
         // getKey does a reverse lookup, from the string value to the int code that the map stores
         // it under.
         mDuplex = WprintMappings.getKey(WprintMappings.DUPLEX_MAP, newParams.getString("sides"));
      }

      if (newParams.containsKey("ssl")) {
         mUseSsl = WprintMappings.getKey(WprintMappings.USE_SSL_MAP, newParams.getString("ssl"));
      }

      if (newParams.containsKey("copies")) {
          // Bundle.getInt returns 0 when the value stored under the key is not an int.
          mNumCopies = newParams.getInt("copies");
      }

      if (newParams.containsKey("pdf-render-resolution")) {
         mPdfRenderResolution = WprintMappings.getKey(WprintMappings.RESOLUTION_MAP,
               newParams.getString("pdf-render-resolution"));
      }

      if (newParams.containsKey("print-quality")) {
         mQuality = WprintMappings.getKey(WprintMappings.QUALITY_MAP,
               newParams.getString("print-quality"));
      }
      
      // Bundle.getBoolean returns false when the value stored under the key is not a boolean.
      if (newParams.containsKey("fit-to-page")) {
         mFitToPage = newParams.getBoolean("fit-to-page");
      }

      if (newParams.containsKey("fill-page")) {
         mFillPage = newParams.getBoolean("fill-page");
      }
      
      // Read under the key "smart-document-scaling", which differs from the field name.
      if (newParams.containsKey("smart-document-scaling")) {
         mDocumentScaling = newParams.getBoolean("smart-document-scaling");
      }
      
      if (newParams.containsKey("job-password-supported")) {
         mPinprint = WprintMappings.getKey(WprintMappings.PIN_PRINT_MAP,
               newParams.getString("job-password-supported"));
      }
      
      if (newParams.containsKey("job-accounting")) {
         mAccounting = WprintMappings.getKey(WprintMappings.ACCOUNTING_MAP,
               newParams.getString("job-accounting"));
      }
      
      // The string is stored as given; a null value clears any earlier id.
      if (newParams.containsKey("client_job-id")) {
         mClientJobId = newParams.getString("client_job-id");
      }
      
      if (newParams.containsKey("job-name")) {
         mJobName = newParams.getString("job-name");
      }
      
      if (newParams.containsKey("job-originating-user-name")) {
         mJobOriginatingUserName = newParams.getString("job-originating-user-name");
      }
      
      if (newParams.containsKey("job-password")) {
         mJobPassword = newParams.getString("job-password");
      }
      
      if (newParams.containsKey("job-accounting-user-id")) {
         mJobAccountUserId = newParams.getString("job-accounting-user-id");
      }
      
      if (newParams.containsKey("job-accounting-id")) {
         mJobAccountId = newParams.getString("job-accounting-id");
      }
      
      if (newParams.containsKey("uri-authentication")) {
         mAuthenticate = WprintMappings.getKey(WprintMappings.AUTHENTICATION_MAP,
               newParams.getString("uri-authentication"));
      }

        // Called whether or not the key is present, so a bundle without "orientation-requested"
        // resets an earlier landscape setting to auto rotation.
        updateJobOrientationParam(newParams);

      if (newParams.containsKey("media-size-name")) {
         mMediaSize = WprintMappings.getKey(WprintMappings.PAPER_SIZE_MAP,
               newParams.getString("media-size-name"));
      }

      if (newParams.containsKey("media-type")) {
          mMediaType = WprintMappings.getKey(WprintMappings.PAPER_TYPE_MAP,
                  newParams.getString("media-type"));
      }

      if (newParams.containsKey("media-source")) {
         mMediaTray = newParams.getString("media-source");
      }

      if (newParams.containsKey("print-color-mode")) {
          mColorSpace = WprintMappings.getKey(WprintMappings.COLOR_SPACE_MAP,
                  newParams.getString("print-color-mode"));
      }

      if (newParams.containsKey("page-range")) {
         mPageRange = newParams.getString("page-range");
      }
      
      if (newParams.containsKey("print-document-category")) {
         mDocumentCategory = newParams.getString("print-document-category");
      }
      
      // Math.max also clears negative input: -3.0 becomes 0 and a missing key gives 0, so margins
      // from an earlier call never survive.
      float topMargin = newParams.getFloat("job-margin-top", 0.f);
      mJobMarginTop = Math.max(topMargin, 0);
      
      float leftMargin = newParams.getFloat("job-margin-left", 0.f);
      mJobMarginLeft = Math.max(leftMargin, 0);
      
      float rightMargin = newParams.getFloat("job-margin-right", 0.f);
      mJobMarginRight = Math.max(rightMargin, 0);
      
      float bottomMargin = newParams.getFloat("job-margin-bottom", 0.f);
      mJobMarginBottom = Math.max(bottomMargin, 0);

      // Sets source's width
      if (newParams.containsKey("source-width")) {
         mSourceWidth = newParams.getFloat("source-width");
      }
      // Sets source height
      if (newParams.containsKey("source-height")) {
         mSourceHeight = newParams.getFloat("source-height");
      }

      // without an explicit alignment, derive it from the document category
      if (newParams.containsKey("alignment")) {
         mAlignment = newParams.getInt("alignment");
      } else {
         // mDocumentCategory may come from an earlier call, since it persists, and this runs after
         // the category key is read so that a category in the same bundle takes effect. Example: a
         // first call with "print-document-category" = "Photo" and a second call with neither
         // "alignment" nor a category both end with mAlignment = 17, overwriting an explicit
         // alignment set between them; any category other than "Photo" or "Doc" leaves mAlignment
         // unchanged.
         if (!TextUtils.isEmpty(mDocumentCategory)) {
            if (mDocumentCategory.equals("Photo")) {
               mAlignment = 17;
            } else if (mDocumentCategory.equals("Doc")) {
               mAlignment = 7;
            }
         }
      }

      if (newParams.containsKey("finishing")) {
        // A null array leaves the previous finishing list in place; a non-null one is copied into
        // a new array, so the caller's later edits to its array are not seen here.
        if (newParams.getIntArray("finishing") != null) {
            mFinishingNum = newParams.getIntArray("finishing").length;
            mFinishing = new int[mFinishingNum];
            System.arraycopy(newParams.getIntArray("finishing"),
                    0, mFinishing, 0, mFinishingNum);
        }
      }

      if (newParams.containsKey("authentication-userpass")) {
         mUserPass = newParams.getString("authentication-userpass");
      }

      if (newParams.containsKey("number-up")) {
         mNumberUp = newParams.getInt("number-up");
      }

      if (newParams.containsKey("print-order")) {
         mPrintOrder = newParams.getInt("print-order");
      }

      if (newParams.containsKey("output-tray")) {
         mOutputTray = newParams.getString("output-tray");
         // The face-up/down status is read only together with an output tray, and getInt gives 0
         // when that key is missing.
         mFaceUpDownStatus = newParams.getInt("face-up-down-status");
      }

      if (newParams.containsKey("collate")) {
         mCollate = newParams.getBoolean("collate");
      }

      if (newParams.containsKey("file-passthrough")) {
         mFilePassthrough = newParams.getBoolean("file-passthrough");
      }

      if (newParams.containsKey("pdf-file-size")) {
          // Stored as a double, while the page and source sizes above are floats.
          mPdfFileSize = newParams.getDouble("pdf-file-size");
      }

      if (newParams.containsKey("advanced_media_type")) {
          mAdvancedMediaType = newParams.getString("advanced_media_type");
      }

      // getBoolean gives false when the value stored under the key is not a boolean.
      if (newParams.containsKey("prevent-print-scaling")) {
          mPreventPrintScaling = newParams.getBoolean("prevent-print-scaling");
      }
   }
}

/*
 * Holds one print job's settings with defaults and turns them into a PrintOptionAttributeSet for
 * the mobile print library. Callers configure the object through its setters, then call
 * getPrintOptionAttributeSet, which reads every field once and adds attributes in a fixed order:
 * copies, color, orientation, optional user name, duplex, media, IBCE, document-only options, N-up
 * and layout, quality, job accounting, confidential and secure release. Media size and type become
 * a Media attribute by looking up the size name through MediaInfo. The Confidential and
 * SecureRelease inner objects are owned by the settings instance and changed in place by their
 * setters.
 */
package com.sec.mobileprint.core.print;

import android.text.TextUtils;

import com.sec.android.ngen.common.alib.systemcommon.util.UserDetails;
import com.sec.mobileprint.core.App;
import com.sec.mobileprint.core.utils.Utils;
import com.sec.print.mobileprint.printerinfo.SPSMediaSize;
import com.sec.print.mobileprint.printoptionattribute.BlackOptimizer;
import com.sec.print.mobileprint.printoptionattribute.Chromaticity;
import com.sec.print.mobileprint.printoptionattribute.ConfidentialPrint;
import com.sec.print.mobileprint.printoptionattribute.Copies;
import com.sec.print.mobileprint.printoptionattribute.DocumentQuality;
import com.sec.print.mobileprint.printoptionattribute.Duplex;
import com.sec.print.mobileprint.printoptionattribute.IBCE;
import com.sec.print.mobileprint.printoptionattribute.JobAccounting;
import com.sec.print.mobileprint.printoptionattribute.Layout;
import com.sec.print.mobileprint.printoptionattribute.Media;
import com.sec.print.mobileprint.printoptionattribute.MediaInfo;
import com.sec.print.mobileprint.printoptionattribute.NUP;
import com.sec.print.mobileprint.printoptionattribute.Orientation;
import com.sec.print.mobileprint.printoptionattribute.PrintOptionAttributeSet;
import com.sec.print.mobileprint.printoptionattribute.SecurePrint;
import com.sec.print.mobileprint.printoptionattribute.UserName;
import com.sec.print.mobileprint.utils.TmpFileMgr;
import com.sec.print.mobileprint.utils.TmpFileMgrException;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

import timber.log.Timber;

public class SamsungPrintSettings {

    /**
     * Used for both mContentType and mAppContentType; only DOCUMENT content whose app content type
     * is not PHOTO turns on the black optimizer when attributes are built.
     */
    public static final int PRINT_CONTENT_TYPE_NOT_SET = 0;
    public static final int PRINT_CONTENT_TYPE_PHOTO = 1;
    public static final int PRINT_CONTENT_TYPE_DOCUMENT = 2;

    private int mCopies;
    private String mJobLabel;
    private String mSelectedMediaSize;
    private String mMediaType;
    private Duplex.EnumDuplex mDuplex;
    private Orientation.EnumOrientation mOrientation;
    private Chromaticity.EnumChromaticity mColor;
    private SamsungJobAccountingSettings mJobAccount;
    private boolean mPrintToFile;
    private String mOutputFileName;
    private boolean mPrintingFromPrinterToSamePrinter = false;
    private Confidential mConfidential;
    private SecureRelease mSecureRelease;
    private String mUserName;
    /**
     * Field initializers apply to both constructors, so every instance starts with 1-up layout and
     * NORMAL quality.
     */
    private NUP.EnumNUP mNUP = NUP.EnumNUP.LAYOUT_1UP;
    private int mAppContentType;
    private DocumentQuality.EnumDocumentQuality mDocumentQuality = DocumentQuality.EnumDocumentQuality.NORMAL;
    private SamsungPageRange[] mPageRange;
    private int mContentType;

    /**
     * Defaults are one monochrome copy on single-sided Letter "Normal" paper, portrait, all pages,
     * document content with the app content type unset; user name and job label stay null.
     */
    public SamsungPrintSettings() {
        mCopies = 1;
        mColor = Chromaticity.EnumChromaticity.MONOCHROME;
        mSelectedMediaSize = "Letter";
        mMediaType = "Normal";
        mDuplex = Duplex.EnumDuplex.DUPLEX_ONE_SIDE;
        setPrintToFile(false);
        // A fresh random .prn path is made for every instance even though print-to-file starts
        // off, so each job has its own output name; it is the empty string if the temp directory
        // can't be obtained.
        setOutputFilePath(createOutputFilePath());
        mJobAccount = new SamsungJobAccountingSettings();
        mConfidential = new Confidential();
        mSecureRelease = new SecureRelease();
        mContentType = PRINT_CONTENT_TYPE_DOCUMENT;
        setAppContentType(PRINT_CONTENT_TYPE_NOT_SET);
        mPageRange = new SamsungPageRange[1];
        mPageRange[0] = SamsungPageRange.ALL_PAGES;
        mOrientation = Orientation.EnumOrientation.ORIENTATION_PORTRAINT;
        mPrintingFromPrinterToSamePrinter = false;
    }

    /**
     * Package-private; the caller supplies copies, size, duplex, color and content type, and
     * everything else gets the same defaults as the public constructor.
     */
    SamsungPrintSettings(int copies, String mediaSize, Duplex.EnumDuplex duplex,
                         Chromaticity.EnumChromaticity color, int contentType) {
        mCopies = copies;
        mColor = color;
        mDuplex = duplex;
        mContentType = contentType;
        mSelectedMediaSize = mediaSize;
        mMediaType = "Normal";
        setPrintToFile(false);
        setOutputFilePath(createOutputFilePath());
        mJobAccount = new SamsungJobAccountingSettings();
        mConfidential = new Confidential();
        mSecureRelease = new SecureRelease();
        setAppContentType(PRINT_CONTENT_TYPE_NOT_SET);
        mPageRange = new SamsungPageRange[1];
        mPageRange[0] = SamsungPageRange.ALL_PAGES;
        mOrientation = Orientation.EnumOrientation.ORIENTATION_PORTRAINT;
        mPrintingFromPrinterToSamePrinter = false;
    }

    /**
     * Builds "<PrintToFile temp dir>/<random UUID>.prn"; a TmpFileMgrException is logged and
     * yields "" rather than propagating.
     */
    private String createOutputFilePath() {
        try {
            return TmpFileMgr.getInstance().getTmpSubDir("PrintToFile").getAbsolutePath() + File.separator + UUID.randomUUID().toString() + ".prn";
        } catch (TmpFileMgrException e) {
            Timber.e(e, "Can't create output path");
        }
        return "";
    }

    /**
     * Chooses at most one JobAccounting attribute: the printer user token when running on the
     * printer and printing to that same printer, otherwise the user's job accounting settings when
     * enabled, otherwise none.
     */
    private void addJacOptions(PrintOptionAttributeSet attributeSet) {
        JobAccounting ja = null;
        // This branch wins over the stored job accounting settings, which are ignored even if
        // enabled.
        if (Utils.isAppRunningOnSamsungPrinter() && isPrintingFromPrinterToSamePrinter()) {
            // "Printing from Samsung device"
            String userName = UserDetails.getUserToken(App.context);
            ja = new JobAccounting(userName, "", JobAccounting.EnumJobAccountMode.JOBACCOUNT_USERTOKEN, false, false, false);
        } else if (mJobAccount.isEnabled()) {
            // add Job Accounting settings
            int mode = mJobAccount.getMode();
            // id/password mode with an empty password is treated as the "Enter ID" (id only) mode
            if (mode == 0
                    && TextUtils.isEmpty(mJobAccount.getPassword())) {
                mode = 1;
            }
            // For example, mode 0 with password "" was changed to 1 above and builds an ID-only
            // entry; a mode outside 0 to 2 leaves ja null and nothing is added.
            switch (mode) {
                // "Custom id/password"
                case 0:
                    // The fourth argument is true only when the permission type is 1.
                    ja = new JobAccounting(mJobAccount.getUserId(), mJobAccount.getPassword(),
                            JobAccounting.EnumJobAccountMode.JOBACCOUNT, mJobAccount.getPermissionType() == 1, false, false);
                    break;
                // "Enter ID"
                case 1:
                    ja = new JobAccounting(mJobAccount.getUserId(), "",
                            JobAccounting.EnumJobAccountMode.JOBACCOUNT_IDONLY, mJobAccount.getPermissionType() == 1, false, false);
                    break;
                // "Personal (pin code)"
                case 2:
                    ja = new JobAccounting("", mJobAccount.getPinCode(),
                            JobAccounting.EnumJobAccountMode.JOBACCOUNT_PINCODE, mJobAccount.getPermissionType() == 1, false, false);
                    break;
            }
        }
        if (ja != null) {
            attributeSet.add(ja);
        }
    }

    /**
     * Builds a new set on each call from the current field values, so later setter calls need
     * another call to take effect.
     */
    public PrintOptionAttributeSet getPrintOptionAttributeSet() {
        PrintOptionAttributeSet attributeSet = new PrintOptionAttributeSet();
        attributeSet.add(new Copies(mCopies));

        //Color
        attributeSet.add(new Chromaticity(mColor));

        //Orientation
        attributeSet.add(new Orientation(mOrientation));

        // add user name
        if (!TextUtils.isEmpty(mUserName)) {
            // Null or empty names are both skipped, so a default instance sends no UserName.
            attributeSet.add(new UserName(mUserName));
        }

        //DuplexMode
        attributeSet.add(new Duplex(mDuplex));

        //Media
        attributeSet.add(getMedia());

        // Added for every job with no settings of its own.
        attributeSet.add(new IBCE());

        //Photo
        if (mContentType == SamsungPrintSettings.PRINT_CONTENT_TYPE_DOCUMENT
                && mAppContentType != SamsungPrintSettings.PRINT_CONTENT_TYPE_PHOTO) {
            // Document jobs also get a default NUP here, which the lookup below finds and reuses
            // instead of adding a second one.
            BlackOptimizer bo = new BlackOptimizer(BlackOptimizer.EnumBlackOptimizer.BLACKOPTIMIZER_ON);
            attributeSet.add(bo);
            attributeSet.add(new NUP());
        }

        // do we have an NUP attribute set? If yes, then we need to add the new NUP value to it
        NUP nup = (NUP) attributeSet.get(NUP.class);
        // Both paths end with exactly one NUP carrying mNUP, so photo and document jobs alike get
        // the chosen N-up and an NUP layout.
        if (nup == null) {
            nup = new NUP();
            attributeSet.add(nup);
        }
        nup.setNUP(mNUP);
        nup.setDirectionUpAndRight(false);
        // The layout type is NUP for every job, including the default 1-up.
        attributeSet.add(new Layout(Layout.EnumLayoutType.LAYOUT_NUP));

        // Document quality
        DocumentQuality dq = (DocumentQuality) attributeSet.get(DocumentQuality.class);
        // Reuses an existing quality attribute if the set already has one, and sets
        // mDocumentQuality on whichever instance is used.
        if (dq == null) {
            dq = new DocumentQuality(mDocumentQuality);
            attributeSet.add(dq);
        }
        dq.setDocumentQuality(mDocumentQuality);


        // "Job Accounting"
        addJacOptions(attributeSet);

        // "Confidential" - only added when a user name is set
        if (mConfidential.mUseConfidential) {
            // The password is passed as stored and may be empty.
            if (mConfidential.mConfidentialUserName.length() > 0)
                attributeSet.add(new ConfidentialPrint(mConfidential.mConfidentialUserName, mConfidential.mConfidentialPassword));
        }

        // "SecureRelease"
        if (mSecureRelease.mUseSecureRelease) {
            // Added whenever the flag is on, even with the default empty user name.
            attributeSet.add(new SecurePrint(mSecureRelease.mSecureReleaseUserName));
        }

        return attributeSet;
    }

    /**
     * Resolves the size name through MediaInfo and copies the first match's dimensions and
     * margins, pairing them with mMediaType; with defaults this is the "Letter" entry with type
     * "Normal".
     */
    private Media getMedia() {
        ArrayList<String> mediaName = new ArrayList<String>();
        mediaName.add(mSelectedMediaSize);
        ArrayList<SPSMediaSize> spsMedia = MediaInfo.getSPSMediaList(mediaName);
        return new Media(spsMedia.get(0).getMediaName(), spsMedia.get(0).getWidth(), spsMedia.get(0).getLength(), mMediaType,
                spsMedia.get(0).getLeftMargin(), spsMedia.get(0).getTopMargin(), spsMedia.get(0).getRightMargin(), spsMedia.get(0).getBottoMargin());
    }

    public String getJobLabel() {
        return mJobLabel;
    }

    public void setJobLabel(String jobLabel) {
        mJobLabel = jobLabel;
    }

    public boolean isPrintToFile() {
        return mPrintToFile;
    }

    public void setPrintToFile(boolean isPrintToFile) {
        mPrintToFile = isPrintToFile;
    }

    public String getOutputFilePath() {
        return mOutputFileName;
    }

    public void setOutputFilePath(String filePath) {
        mOutputFileName = filePath;
    }

    public String getMediaSize() {
        return mSelectedMediaSize;
    }

    public void setMediaSize(String mediaSize) {
        mSelectedMediaSize = mediaSize;
    }

    public String getMediaType() {
        return mMediaType;
    }

    public void setMediaType(String mediaType) {
        mMediaType = mediaType;
    }

    public Duplex.EnumDuplex getDuplex() {
        return mDuplex;
    }

    public void setDuplex(Duplex.EnumDuplex duplex) {
        mDuplex = duplex;
    }

    public Orientation.EnumOrientation getOrientation() {
        return mOrientation;
    }

    public void setOrientation(Orientation.EnumOrientation orientation) {
        mOrientation = orientation;
    }

    public Chromaticity.EnumChromaticity getColor() {
        return mColor;
    }

    public void setColor(Chromaticity.EnumChromaticity color) {
        mColor = color;
    }

    public int getContentType() {
        return mContentType;
    }

    public void setContentType(int contentType) {
        mContentType = contentType;
    }

    public int getAppContentType() {
        return mAppContentType;
    }

    public void setAppContentType(int appContentType) {
        mAppContentType = appContentType;
    }

    public int getCopies() {
        return mCopies;
    }

    public void setCopies(int copies) {
        mCopies = copies;
    }

    public SamsungJobAccountingSettings getJobAccountingInfo() {
        return mJobAccount;
    }

    /**
     * Replaces the whole object; getJobAccountingInfo returns this same live instance, so changes
     * made through it show up in the next attribute set.
     */
    public void setJobAccounttingInfo(SamsungJobAccountingSettings jacSettings) {
        this.mJobAccount = jacSettings;
    }

    public Confidential getConfidentialInfo() { return  mConfidential; }

    /**
     * Changes the existing Confidential object in place, so a reference got earlier from
     * getConfidentialInfo sees the new values.
     */
    public void setConfidentialInfo(boolean useConfidentialPrint, String userName, String password) {
        mConfidential.mUseConfidential = useConfidentialPrint;
        mConfidential.mConfidentialUserName = userName;
        mConfidential.mConfidentialPassword = password;
    }

    public SecureRelease getSecureReleaseInfo() { return mSecureRelease; }

    /**
     * Like setConfidentialInfo, this updates the existing SecureRelease instance rather than
     * replacing it.
     */
    public void setSecureReleaseInfo(boolean useSecureReleasePrint, String userName) {
        mSecureRelease.mUseSecureRelease = useSecureReleasePrint;
        mSecureRelease.mSecureReleaseUserName = userName;
    }

    public SamsungPageRange[] getPageRange() {
        return mPageRange;
    }

    /**
     * Stores the caller's array as given.
     */
    public void setPageRange(SamsungPageRange[] pageRanges) {
        mPageRange = pageRanges;
    }

    public boolean isPrintingFromPrinterToSamePrinter() {
        return mPrintingFromPrinterToSamePrinter;
    }

    public void setPrintingFromPrinterToSamePrinter(boolean printingFromPrinterToSamePrinter) {
        this.mPrintingFromPrinterToSamePrinter = printingFromPrinterToSamePrinter;
    }

    public void setUserName(String userName) {
        mUserName = userName;
    }

    public String getUserName() {
        return mUserName;
    }

    public void setNup(NUP.EnumNUP nup) {
        this.mNUP = nup;
    }

    public NUP.EnumNUP getNup() {
        return mNUP;
    }

    public void setDocumentQuality(DocumentQuality.EnumDocumentQuality documentQuality) {
        this.mDocumentQuality = documentQuality;
    }

    public DocumentQuality.EnumDocumentQuality getDocumentQuality() {
        return mDocumentQuality;
    }

    /**
     * Non-static inner class, so creating one from outside needs an enclosing
     * SamsungPrintSettings; its private fields are read directly by the outer class.
     */
    public class Confidential {
        private boolean mUseConfidential;
        private String mConfidentialUserName;
        private String mConfidentialPassword;

        public Confidential() {
            mUseConfidential = false;
            mConfidentialUserName = "";
            mConfidentialPassword = "";
        }

        public Confidential(boolean useConfidential, String userName, String password) {
            mUseConfidential = useConfidential;
            mConfidentialUserName = userName;
            mConfidentialPassword = password;
        }

        public boolean isConfidentialPrintingUsed() {
            return mUseConfidential;
        }
    }

    /**
     * Also a non-static inner class; only the outer class reads its user name, when building the
     * SecurePrint attribute.
     */
    public class SecureRelease {
        private boolean mUseSecureRelease;
        private String mSecureReleaseUserName;

        public SecureRelease() {
            mUseSecureRelease = false;
            mSecureReleaseUserName = "";
        }

        SecureRelease(boolean useSecureRelease, String userName) {
            mUseSecureRelease = useSecureRelease;
            mSecureReleaseUserName = userName;
        }

        public boolean isSecureReleaseUsed() {
            return mUseSecureRelease;
        }
    }
}

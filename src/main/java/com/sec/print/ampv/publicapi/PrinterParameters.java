/*
 * Collects print-job options for IAMPVService.updatePrinterData on top of the page-count
 * parameters. Each enum field starts at NOT_DEFINED, and each getter also maps a null set by the
 * caller back to NOT_DEFINED, so readers never see null. The job flags form a plain int bitmask
 * built from the FLAG_JAC_ constants.
 */
package com.sec.print.ampv.publicapi;

public class PrinterParameters extends ParametersWithPageCount
{
    public PrinterParameters()
    {

    }

    public IAMPVEnums.SourceType getSourceType() { return m_sourceType == null ? IAMPVEnums.SourceType.NOT_DEFINED : m_sourceType; }
    public void setSourceType(IAMPVEnums.SourceType sourceType){ this.m_sourceType = sourceType; }

    public IAMPVEnums.ColorMode getColorMode() { return m_colorMode == null ? IAMPVEnums.ColorMode.NOT_DEFINED : m_colorMode; }
    public void setColorMode(IAMPVEnums.ColorMode colorMode) { this.m_colorMode = colorMode; }

    public IAMPVEnums.PaperType getPaperType(){ return m_paperType == null ? IAMPVEnums.PaperType.NOT_DEFINED : m_paperType; }
    public void setPaperType(IAMPVEnums.PaperType paperType){ this.m_paperType = paperType; }

    public IAMPVEnums.DuplexMode getDuplexMode(){ return m_duplexMode == null ? IAMPVEnums.DuplexMode.NOT_DEFINED : m_duplexMode; }
    public void setDuplexMode(IAMPVEnums.DuplexMode duplexMode){ this.m_duplexMode = duplexMode; }

    public IAMPVEnums.ImageSize getImageSize() { return m_imageSize == null ? IAMPVEnums.ImageSize.NOT_DEFINED : m_imageSize; }
    public void setImageSize(IAMPVEnums.ImageSize imageSize) { this.m_imageSize = imageSize; }

    /**
     * The setter stores any int without masking it, and 0, the default, means no flag is set; test
     * a flag with (getJacFlags() & FLAG_JAC_CONFIDENTIAL_PRINT) != 0.
     */
    public int getJacFlags(){ return m_jacFlags; }
    public void setJacFlags(int jacFlags){ this.m_jacFlags = jacFlags; }

    /**
     * The flags are distinct powers of two, so they combine with OR: FLAG_JAC_SECURERELEASE |
     * FLAG_JAC_JOB_ACCOUNTING is 0x1 | 0x4 = 5.
     */
    public final static int FLAG_JAC_SECURERELEASE = 0x1;
    public final static int FLAG_JAC_CONFIDENTIAL_PRINT = 0x2;
    public final static int FLAG_JAC_JOB_ACCOUNTING = 0x4;

    private IAMPVEnums.SourceType m_sourceType = IAMPVEnums.SourceType.NOT_DEFINED;
    private IAMPVEnums.ColorMode m_colorMode = IAMPVEnums.ColorMode.NOT_DEFINED;
    private IAMPVEnums.PaperType m_paperType = IAMPVEnums.PaperType.NOT_DEFINED;
    private IAMPVEnums.DuplexMode m_duplexMode = IAMPVEnums.DuplexMode.NOT_DEFINED;
    private IAMPVEnums.ImageSize m_imageSize = IAMPVEnums.ImageSize.NOT_DEFINED;
    private int m_jacFlags;
}

/*
 * Collects scan options for IAMPVService.updateScannerData on top of the page-count parameters.
 * The fields start at NOT_DEFINED and the setters accept null, which each getter reports as
 * NOT_DEFINED.
 */
package com.sec.print.ampv.publicapi;

public class ScannerParameters extends ParametersWithPageCount
{
    public ScannerParameters()
    {

    }

    public IAMPVEnums.ColorMode getColorMode() { return m_colorMode == null ? IAMPVEnums.ColorMode.NOT_DEFINED : m_colorMode; }
    public void setColorMode(IAMPVEnums.ColorMode colorMode){ this.m_colorMode = colorMode; }

    public IAMPVEnums.ScanResolution getResolution(){ return m_resolution == null ? IAMPVEnums.ScanResolution.NOT_DEFINED : m_resolution; }
    public void setResolution(IAMPVEnums.ScanResolution resolution){ this.m_resolution = resolution; }

    /**
     * Example: after setDocumentSource(null), getDocumentSource returns
     * DocumentSource.NOT_DEFINED, whose index is 0.
     */
    public IAMPVEnums.DocumentSource getDocumentSource() { return m_documentSource == null ? IAMPVEnums.DocumentSource.NOT_DEFINED : m_documentSource; }
    public void setDocumentSource(IAMPVEnums.DocumentSource source) { this.m_documentSource = source; }

    private IAMPVEnums.ColorMode m_colorMode = IAMPVEnums.ColorMode.NOT_DEFINED;
    private IAMPVEnums.ScanResolution m_resolution = IAMPVEnums.ScanResolution.NOT_DEFINED;
    private IAMPVEnums.DocumentSource m_documentSource = IAMPVEnums.DocumentSource.NOT_DEFINED;
}

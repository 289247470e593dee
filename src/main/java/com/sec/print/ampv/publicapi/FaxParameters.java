/*
 * Adds a fax resolution to the page-count parameters; the field starts null and the getter reports
 * null as NOT_DEFINED, so callers never receive null.
 */
package com.sec.print.ampv.publicapi;

public class FaxParameters extends ParametersWithPageCount
{
    public FaxParameters()
    {

    }

    public IAMPVEnums.FaxResolution getResolution() { return m_resolution == null ? IAMPVEnums.FaxResolution.NOT_DEFINED : m_resolution; }
    public void setResolution(IAMPVEnums.FaxResolution resolution) { this.m_resolution = resolution; }

    private IAMPVEnums.FaxResolution m_resolution;
}

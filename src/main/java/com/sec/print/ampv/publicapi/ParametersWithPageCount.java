package com.sec.print.ampv.publicapi;

/**
 * Base of the usage parameters that count pages (print, scan, fax).
 */
public class ParametersWithPageCount
{
    public int getPageCount() { return m_pageCount; }
    public void setPageCount(int pageCount) { this.m_pageCount = pageCount; }

    private int m_pageCount;
}

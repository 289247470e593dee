package com.sec.print.mobileprint.pagedata;

/**
 * <h2>IPageData</h2>
 * <p>
 * PageData를 모두 구현하는 최상위 인터페이스이다.
 * </p>
 */
public interface IPageData {
}

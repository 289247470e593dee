/*
 * Holds the two market counters sent in one supply record; both start at 0, and AMPVService sets
 * one of them to 1 per increment.
 */
package com.sec.print.ampv.business;

class SupplyParameters {
    private int onlineMarketCnt;
    private int offlineMarketCnt;

    public int getOnlineMarketCnt() {
        return onlineMarketCnt;
    }

    public void setOnlineMarketCnt(int onlineMarketCnt) {
        this.onlineMarketCnt = onlineMarketCnt;
    }

    public int getOfflineMarketCnt() {
        return offlineMarketCnt;
    }

    public void setOfflineMarketCnt(int offlineMarketCnt) {
        this.offlineMarketCnt = offlineMarketCnt;
    }
}

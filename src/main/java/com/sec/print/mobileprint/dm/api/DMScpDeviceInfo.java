package com.sec.print.mobileprint.dm.api;

/**
 * A cloud printer of the SCP application: agent id, user id and the package of the app serving it.
 */
public class DMScpDeviceInfo extends DMDeviceInfo {
    private final String mAgentId;
    private final String mUserId;
    private final String mPackage;

    public DMScpDeviceInfo(String agentId, String userId, String appPackage) {
        mAgentId = agentId;
        mUserId = userId;
        mPackage = appPackage;
    }

    public String getAgentId() {
        return mAgentId;
    }

    public String getUserId() {
        return mUserId;
    }

    public String getPackage() {
        return mPackage;
    }

    @Override
    public String toString() {
        return "DMScpDeviceInfo[agent=" + mAgentId + ", user=" + mUserId + ", package=" + mPackage + "]";
    }
}

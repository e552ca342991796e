// Stand-in for the Samsung Pay partner SDK, written for this project.
package com.samsung.android.sdk.samsungpay.v2;

import android.os.Bundle;

/** The partner's service id and service parameters, as handed to every SDK object. */
public class PartnerInfo {
    private final String serviceId;
    private final Bundle data;

    public PartnerInfo(String serviceId, Bundle data) {
        this.serviceId = serviceId;
        this.data = data;
    }

    String getServiceId() {
        return serviceId;
    }

    Bundle getData() {
        return data;
    }
}

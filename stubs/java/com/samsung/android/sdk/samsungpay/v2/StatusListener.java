// Stand-in for the Samsung Pay partner SDK, written for this project.
package com.samsung.android.sdk.samsungpay.v2;

import android.os.Bundle;

/** Receives the result of a status or wallet info request. */
public interface StatusListener {
    void onSuccess(int status, Bundle bundle);

    void onFail(int errorCode, Bundle errorData);
}

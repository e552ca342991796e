/*
 * Receives the matching token requestors; the list may be null when the reply carried none.
 */
package com.sybetra.mpp;

import java.util.List;

public interface MppGetTokenRequestorsListener extends CoreListener<MppError> {

    void onSuccess(List<MppTokenRequestor> tokenRequestors);
}

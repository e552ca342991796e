/*
 * Supplies request headers by name; building them may throw a security or MPP exception.
 */
package com.sybetra.mpp;

import java.security.GeneralSecurityException;
import java.util.Map;

interface ParamsProvider {

    Map<String, String> getHeaders() throws GeneralSecurityException, MppException;
}

package com.sybetra.mpp;

/**
 * This class holds possible MPP error codes and error descriptions.
 */
public class MppErrorCode {

    /**
     * User has cancelled operation.
     */
    public static final int OPERATION_CANCELLED_BY_USER = 1;

    /**
     * Failed to retrieve Google Pay Stable Hardware Id.
     */
    public static final int STABLE_HARDWARE_ID_ERROR = 2;

    /**
     * Library is not initialized.
     */
    public static final int NOT_INITIALIZED = 101;

    /**
     * Android versions below 4.4 (KitKat) are not supported.
     */
    public static final int OS_VERSION_NOT_SUPPORTED = 102;

    /**
     * Debugger is attached, debugger usage is not allowed.
     */
    public static final int DEBUGGER_ATTACHED = 106;

    /**
     * Generic network problem occurred.
     */
    public static final int GENERIC_NETWORK_PROBLEM = 201;

    /**
     * Network connection timeout error.
     */
    public static final int NETWORK_TIMEOUT = 202;

    /**
     * Host not found, please check internet connection and host URL.
     */
    public static final int UNKNOWN_HOST = 204;

    /**
     * SSL handshake has failed, wrong certificate or it is expired.
     */
    public static final int SSL_HANDSHAKE_FAILED = 207;

    /**
     * Incorrect server response code received.
     */
    public static final int INCORRECT_SERVER_RESPONSE_CODE = 208;

    /**
     * Internal library error.
     */
    public static final int INTERNAL_ERROR = 501;

    /**
     * Application has been rolled back to older version and it is disallowed.
     */
    public static final int VERSION_ROLLBACK = 503;

    /**
     * Some input data is incorrect.
     */
    public static final int INCORRECT_INPUT_DATA = 505;

    /**
     * Library failed while processing remote data.
     */
    public static final int REMOTE_DATA_ERROR = 507;

    /**
     * Error on the server side.
     */
    public static final int INTERNAL_SERVER_ERROR = 508;

    /**
     * Data validation error received from the backend.
     */
    public static final int DATA_VALIDATION_ERROR = 601;

    /**
     * Request header API key processing error received from the backend.
     */
    public static final int HEADER_API_KEY_ID_ERROR = 603;

    /**
     * Request header trace key processing error received from the backend.
     */
    public static final int HEADER_TRACE_ID_ERROR = 604;

    /**
     * Request header secret processing error received from the backend.
     */
    public static final int HEADER_SECRET_ERROR = 605;

    /**
     * Gateway timeout error received from the backend.
     */
    public static final int REMOTE_GATEWAY_TIMEOUT_ERROR = 606;

    /**
     * Mastercard provider has returned temporary error.
     */
    public static final int MASTERCARD_TEMPORARY_UNAVAILABLE = 607;

    /**
     * Wrong protocol implementation between MPP and Mastercard or Issuer been onboarded with invalid certificates.
     */
    public static final int MASTERCARD_SETUP_ERROR = 608;

    /**
     * Generic Google Pay error.
     */
    public static final int GOOGLE_PAY_ERROR = 701;

    /**
     * Google Pay token for card not found.
     */
    public static final int GOOGLE_PAY_TOKEN_NOT_FOUND = 702;

    /**
     * Google Pay token already exists.
     */
    public static final int GOOGLE_PAY_TOKEN_ALREADY_EXISTS = 703;

    /**
     * Generic Samsung Pay error.
     */
    public static final int SAMSUNG_PAY_ERROR = 801;

    /**
     * Samsung Pay token for card not found.
     */
    public static final int SAMSUNG_PAY_TOKEN_NOT_FOUND = 801;

    /**
     * Samsung Pay token already exists.
     */
    public static final int SAMSUNG_PAY_TOKEN_ALREADY_EXISTS = 803;

    /**
     * General Samsung Pay wallet error.
     */
    public static final int SAMSUNG_PAY_WALLET_ERROR = 804;

    /**
     * Samsung Pay push error.
     */
    public static final int SAMSUNG_PAY_PUSH_ERROR = 805;

    /**
     * No network connection error.
     */
    public static final int NO_NETWORK_CONNECTION = 109;

    /**
     * SDK debug version is not allowed in a release application.
     */
    public static final int SDK_DEBUG_IN_APP_RELEASE_NOT_ALLOWED = 112;


    /**
     * Check if code represents valid MPP error and not information code or no error code.
     *
     * @param pCode - int code value
     * @return  true if error code represent an unsuccessful operation or false otherwise
     */
    public static boolean isErrorCode(final int pCode) {
        // Every positive value counts as an error, including codes with no Entry. Zero and
        // negative values do not, so NO_ERROR's -1 is reported as not an error.
        return pCode > 0;
    }

    /**
     * Get error name for the code, or an empty string if the code is unknown.
     */
    public static String getName(final int pCode) {
        // Codes are resolved only through Entry. A code with no Entry row gets an empty name and
        // description.
        final MppErrorCode.Entry entry = MppErrorCode.Entry.fromCode(pCode);
        return entry != null ? entry.name() : "";
    }

    /**
     * Get error description for the code, or an empty string if the code is unknown.
     */
    public static String getDescription(final int pCode) {
        final MppErrorCode.Entry entry = MppErrorCode.Entry.fromCode(pCode);
        return entry != null ? entry.getDescription() : "";
    }



    /**
     * Each row pairs a code with a description. Lookups go through fromCode(), which returns the
     * first row in declaration order whose code matches. When two rows share a code, the later row
     * is never returned.
     */
    private enum Entry {

        /**
         * -1 keeps this entry outside the positive range that isErrorCode() treats as an error.
         */
        NO_ERROR(-1, "No error."),
        OPERATION_CANCELLED_BY_USER(1, "Operation cancelled by user."),
        STABLE_HARDWARE_ID_ERROR(2, "Failed to retrieve Google Pay Stable Hardware Id."),
        NOT_INITIALIZED(101, "Library is not initialized."),
        OS_VERSION_NOT_SUPPORTED(102, "Android versions below 4.4 (KitKat) is not supported."),
        NOT_REGISTERED(103, "App instance not registered. Invoke register first."),
        DEBUGGER_ATTACHED(106, "Debugger is attached. Debugger usage is not allowed."),
        NO_NETWORK_CONNECTION(109, "No network connection error."),
        SDK_DEBUG_IN_APP_RELEASE_NOT_ALLOWED(112, "SDK debug version is not allowed in a release application."),
        GENERIC_NETWORK_PROBLEM(201, "Generic network problem occurred."),
        NETWORK_TIMEOUT(202, "Network connection timeout error."),
        UNKNOWN_HOST(204, "Host not found, please check internet connection and host URL."),
        SSL_HANDSHAKE_FAILED(207, "SSL handshake have failed, certificate is wrong or expired."),
        INCORRECT_SERVER_RESPONSE_CODE(208, "Incorrect server response code received."),
        INTERNAL_ERROR(501, "Internal library error."),
        VERSION_ROLLBACK(503, "Library version rollback. Usage of later library versions is not allowed."),
        INCORRECT_INPUT_DATA(505, "Some input data is incorrect."),
        REMOTE_DATA_ERROR(507, "Library failed to process remote data."),
        INTERNAL_SERVER_ERROR(508, "Issue on the server side."),
        REMOTE_VALIDATION_ERROR(509, "Data validation error received from backend."),
        DATA_VALIDATION_ERROR(601, "Data validation error received from Acme Card Platform."),
        HEADER_API_KEY_ID_ERROR(603, "Request header API key processing error received from Acme Card Platform."),
        HEADER_TRACE_ID_ERROR(604, "Request header trace key processing error received from Acme Card Platform."),
        HEADER_SECRET_ERROR(605, "Request header secret processing error received from Acme Card Platform."),
        REMOTE_GATEWAY_TIMEOUT_ERROR(606, "Gateway timeout error received from Acme Card Platform."),
        MASTERCARD_TEMPORARY_UNAVAILABLE(607, "Mastercard is temporary unavailable."),
        MASTERCARD_SETUP_ERROR(608, "Wrong protocol implementation between MPP and Mastercard or Issuer has been onboarded with invalid certificates."),
        GOOGLE_PAY_ERROR(701, "Google Pay error."),
        GOOGLE_PAY_TOKEN_NOT_FOUND(702, "Google Pay token for card not found."),
        GOOGLE_PAY_TOKEN_ALREADY_EXISTS(703, "Google Pay token for card already exists in the Wallet."),
        SAMSUNG_PAY_ERROR(801, "Samsung Pay error"),
        SAMSUNG_PAY_TOKEN_NOT_FOUND(801, "Samsung Pay token for card not found"),
        SAMSUNG_PAY_TOKEN_ALREADY_EXISTS(803, "Samsung Pay token for card already exists"),
        SAMSUNG_PAY_WALLET_ERROR(804, "General Samsung Pay wallet error"),
        SAMSUNG_PAY_PUSH_ERROR(805, "General Samsung Pay push error");


        final int code;
        final String description;

        Entry(int code, String description) {
            this.code = code;
            this.description = description;
        }

        int getCode() {
            return code;
        }

        String getDescription() {
            return description;
        }

        /**
         * Linear scan over values(), which builds a new array on each call. Returns null when
         * nothing matches, and getName() and getDescription() turn that into an empty string.
         */
        static Entry fromCode(final int code) {
            for (Entry entry : Entry.values()) {
                if (entry.getCode() == code) {
                    return entry;
                }
            }

            return null;
        }
    }
}

/*
 * Maps an error object received from the remote API onto a local MppError, keeping the server
 * description and the request's trace id. Many remote codes collapse into a few MppErrorCode
 * groups, and any code not listed becomes INTERNAL_SERVER_ERROR.
 */
package com.sybetra.mpp;

final class MppErrorParser {

	private static final String TAG = MppErrorParser.class.getSimpleName();

	private MppErrorParser() {
	}

	/**
	 * A null error yields INTERNAL_ERROR with no description. The trace id is attached in every
	 * branch, so each result can be matched to the request that produced it.
	 */
	static MppError wrapRemoteError(RemoteError error, String traceId) {
		if (error == null) {
			return new DefaultMppError(MppErrorCode.INTERNAL_ERROR, null, traceId);
		}

		Logger.logError(TAG, "wrap(): errorCode= %s, description= %s", error.getCode(), error.getDescription());

		// This check must come before the switch, because switching on a null enum throws
		// NullPointerException. Gson leaves the code null when the JSON value is missing or is not
		// an MppRemoteErrorCode name, and such a code lands here.
		if (error.getCode() == null) {
			return new DefaultMppError(MppErrorCode.INTERNAL_SERVER_ERROR, error.getDescription(), traceId);
		}

		switch (error.getCode()) {
			case VALIDATION_FAILED:
				String description;

				// When field errors are present they are appended after the description, each as
				// its field name and message, separated by semicolons. Without them the
				// description is used alone.
				if (error.getFieldErrors() != null && error.getFieldErrors().length > 0) {
					StringBuilder builder = new StringBuilder();
					builder.append(error.getDescription()).append("; ");
					for (FieldError fieldError : error.getFieldErrors()) {
						builder.append("; ").append(fieldError.getField()).append("; ").append(fieldError.getMessage());
					}

					description = builder.toString();
				} else {
					description = error.getDescription();
				}

				return createError(MppErrorCode.DATA_VALIDATION_ERROR, description, traceId);

			// Every problem with the API key id header, from a missing header to too many
			// simultaneous connections, is reported as one code. The trace id and secret header
			// groups below work the same way.
			case MEA_API_KEY_ID_HEADER_IS_MISSING:
			case MEA_API_KEY_ID_HEADER_INVALID_FORMAT:
			case MEA_API_KEY_ID_HEADER_INVALID_VALUE:
			case MEA_API_KEY_ID_HEADER_IS_BLOCKED:
			case MEA_API_KEY_ID_HEADER_MAX_SIMULTANEOUS_CONNECTIONS_EXCEEDED:
				return createError(MppErrorCode.HEADER_API_KEY_ID_ERROR, error.getDescription(), traceId);

			case MEA_TRACE_ID_HEADER_IS_MISSING:
			case MEA_TRACE_ID_HEADER_INVALID_FORMAT:
			case MEA_TRACE_ID_HEADER_DUPLICATE_REQUEST:
				return createError(MppErrorCode.HEADER_TRACE_ID_ERROR, error.getDescription(), traceId);

			case MEA_SECRET_HEADER_IS_MISSING:
			case MEA_SECRET_HEADER_INVALID_VALUE:
				return createError(MppErrorCode.HEADER_SECRET_ERROR, error.getDescription(), traceId);

			case GATEWAY_TIMEOUT:
				return createError(MppErrorCode.REMOTE_GATEWAY_TIMEOUT_ERROR, error.getDescription(), traceId);
			case MASTERCARD_TEMPORARY_UNAVAILABLE:
				return createError(MppErrorCode.MASTERCARD_TEMPORARY_UNAVAILABLE, error.getDescription(), traceId);
			case MASTERCARD_VALIDATION_FAILED:
			case MASTERCARD_INVALID_SECURITY_CONFIG:
				return createError(MppErrorCode.MASTERCARD_SETUP_ERROR, error.getDescription(), traceId);
			// Any MppRemoteErrorCode value not listed above falls through to the generic server
			// error.
			default:
				return createError(MppErrorCode.INTERNAL_SERVER_ERROR, error.getDescription(), traceId);
		}
	}

	private static MppError createError(int errorCode, String description, String traceId) {
		return new DefaultMppError(errorCode, description, traceId);
	}
}

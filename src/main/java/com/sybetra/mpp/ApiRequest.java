/*
 * Abstract template for one HTTP call. execute runs the fixed pipeline from the class comment and
 * turns every expected failure into an MppResult carrying an error of type E instead of throwing.
 * It then passes the HttpResponse to the subclass's onResponse. The optional data provider
 * supplies pre-flight checks and the body, and the header provider supplies headers. Subclasses
 * supply the URL, HTTP method, logged request entity and result handling, and executeAsync wraps
 * the same pipeline in a task whose result reaches onResult.
 */
package com.sybetra.mpp;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.security.GeneralSecurityException;
import java.util.Map;

// @formatter:off
/**
 * Request template
 *
 * execute()
 * ├── prepareData()
 * ├── validateRequestData()
 * ├── getUrl()
 * ├── getBody()
 * ├── getHeaders()
 * ├── HttpsRequest::execute()
 * ├── onResponse()
 *
 */
// @formatter:on
abstract class ApiRequest<R, E> {

    private static final String TAG = ApiRequest.class.getSimpleName();

    /**
     * May be null: prepareData and validateRequestData then report no error, and getBody returns
     * null, so the request is sent without a body.
     */
    private final MppRequestData<E> dataProvider;
    /**
     * Must be non-null, because getHeaders calls it on every execute.
     */
    private final ParamsProvider                headerProvider;
    private HttpResponseParser responseParser;
    /**
     * Maps the GeneralSecurityException, IOException or MppException caught around the HTTP call
     * to an error of type E.
     */
    private ExceptionMapper<E> errorMapper;
    private Gson gson;

    ApiRequest(final MppRequestData<E> dataProvider, final ParamsProvider headerProvider,
        final HttpResponseParser responseParser, final ExceptionMapper<E> errorMapper, final Gson gson) {

        this.dataProvider = dataProvider;
        this.headerProvider = headerProvider;
        this.responseParser = responseParser;
        this.errorMapper = errorMapper;
        this.gson = gson;
    }

    MppResult<R, E> execute() {

        // Each stage returns null on success. The first non-null error ends execute before any
        // network call, so validation is skipped when preparation already failed.
        final E error = prepareData();

        if (error != null) {
            return new MppResult<R, E>().setError(error);
        }

        final E validationError = validateRequestData();

        if (validationError != null) {
            return new MppResult<R, E>().setError(validationError);
        }

        // getRequestEntity is called on every execute just for this log line, so subclasses must
        // return a non-null entity or toString throws.
        Logger.logDebug(TAG, getRequestEntity().toString());

        final String url = getUrl();
        Logger.logDebug(TAG, "Request URL: %s", url);

        final String body = getBody();
        Logger.logDebug(TAG, "Request body: %s", JsonFormatter.formatJson(body, 0));

        final HttpResponse httpResponse;

        try {

            // getHeaders runs inside the try, so a failure from the header provider is mapped
            // through errorMapper exactly like a network failure.
            httpResponse = new HttpsRequest(getHttpMethod(), url, getResponseParser()).setTimeout(30000)
                .setBody(body)
                .setHeaders(getHeaders())
                .execute();

        } catch (final GeneralSecurityException | IOException | MppException e) {

            Logger.logException(TAG, e);
            return new MppResult<R, E>().setError(errorMapper.fromException(e));
        }

        // execute does not inspect the response itself, so the subclass decides what counts as
        // success.
        return onResponse(httpResponse);
    }

    /**
     * Runs execute through ListenerAsyncTask and delivers the result to onResult in
     * onPostExecute. Nothing is returned to the caller.
     */
    void executeAsync() {
        Logger.logDebug(TAG, "execute(listener)");

        // @formatter:off
        new ListenerAsyncTask<MppResult<R, E>>().startWithCallback(new DefaultCallback<R, E>() {

                                 @Override
                                 public MppResult<R, E> getValue() {
                                     Logger.logVerbose(TAG, "doInBackground()");

                                     return ApiRequest.this.execute();
                                 }


                                 @Override
                                 public void setValue(final MppResult<R, E> result) {
                                     Logger.logVerbose(TAG, "onPostExecute()");

                                     // Receives whatever execute produced, including the error
                                     // results it builds for failed preparation, validation or
                                     // transport.
                                     ApiRequest.this.onResult(result);
                                 }

                             });
        // @formatter:on
    }

    /**
     * Called only after HttpsRequest returned without throwing.
     */
    abstract MppResult<R, E> onResponse(HttpResponse response);

    /**
     * Only executeAsync calls this; the synchronous execute returns its result directly instead.
     */
    abstract void onResult(MppResult<R, E> result);

    <T> T parseJsonResponse(final JsonElement responseDataJsonString, final Class<T> responseDataClass, final Gson gson) throws JsonSyntaxException {

        Logger.logDebug(TAG, "parseResponseData(responseDataJsonString = %s, responseDataClass = %s)", responseDataJsonString,
                responseDataClass.getSimpleName());

        // Uses the gson argument rather than the field, so a caller may parse with a differently
        // configured instance.
        return gson.fromJson(responseDataJsonString, responseDataClass);
    }

    <T> T parseByteResponse(final byte[] responseDataBytes, final Class<T> responseDataClass, final Gson gson) throws JsonSyntaxException,
            IOException {

        Logger.logDebug(TAG, "parseResponseData(responseDataClass = %s)", responseDataClass.getSimpleName());

        // No charset is given, so the reader decodes with the platform default. Both streams are
        // closed when parsing ends or throws.
        try (InputStream responseStream = new ByteArrayInputStream(responseDataBytes);
             Reader reader = new InputStreamReader(responseStream)) {

            return gson.fromJson(reader, responseDataClass);
        }
    }

    abstract RequestCommand getRequestEntity();

    abstract String getUrl();

    abstract MeaHttpMethod getHttpMethod();

    /**
     * Returns the provider's getResponseData value as a pre-flight error; null lets execute
     * continue.
     */
    E prepareData() {
        Logger.logDebug(TAG, "prepareData()");

        if (dataProvider != null) {
            return dataProvider.getResponseData();
        }
        return null;
    }

    E validateRequestData() {
        Logger.logDebug(TAG, "validateRequestData()");

        if (dataProvider != null) {
            return dataProvider.validateParameters();
        }
        return null;
    }

    String getBody() {
        Logger.logDebug(TAG, "getBody()");

        if (dataProvider != null) {
            return dataProvider.getBody(gson);
        }
        return null;
    }

    Map<String, String> getHeaders() throws GeneralSecurityException, MppException {
        Logger.logDebug(TAG, "getHeaders()");

        return headerProvider.getHeaders();
    }

    /**
     * Overridable so a subclass can hand HttpsRequest a parser other than the constructor's.
     */
    HttpResponseParser getResponseParser() {
        return responseParser;
    }

}

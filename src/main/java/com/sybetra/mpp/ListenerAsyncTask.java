/*
 * Runs a value-producing callback through AsyncTask. onPreExecute calls onCompleted on the main
 * thread, doInBackground calls getValue off it, and onPostExecute hands the result back through
 * setValue on the main thread.
 */
package com.sybetra.mpp;

import android.os.AsyncTask;

class ListenerAsyncTask<T> extends AsyncTask<Void, Void, T> {

    private CompletionCallback<T> preExecuteCallback;
    private ValueHolder<T> resultListener;

    @Override
    protected T doInBackground(final Void... voids) {
        if (this.preExecuteCallback != null) {
            return this.preExecuteCallback.getValue();
        } else if (this.resultListener != null) {
            return this.resultListener.getValue();
        }

        return null;
    }

    @Override
    protected void onPreExecute() {
        if (this.preExecuteCallback != null) {
            this.preExecuteCallback.onCompleted();
        }
    }

    @Override
    protected void onPostExecute(final T result) {
        if (this.preExecuteCallback != null) {
            this.preExecuteCallback.setValue(result);
        }

        if (this.resultListener != null) {
            this.resultListener.setValue(result);
        }
    }

    /**
     * The callback must be stored before execute, and AsyncTask allows execute only once per task
     * instance.
     */
    void startWithCallback(final CompletionCallback<T> callback) {
        this.preExecuteCallback = callback;
        this.execute((Void[]) null);
    }

}

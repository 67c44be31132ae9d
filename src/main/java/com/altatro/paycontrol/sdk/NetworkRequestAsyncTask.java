package com.altatro.paycontrol.sdk;

import android.os.AsyncTask;

/**
 * Internal AsyncTask for executing network requests.
 *
 * <p>Executes a {@link RequestTask} on a background thread and notifies
 * an {@link ApiResponseListener} when the result is available.
 */
@SuppressWarnings("deprecation")
class NetworkRequestAsyncTask extends AsyncTask<Void, Void, ApiResponse> {

    private ApiResponseListener responseListener;
    private RequestTask task;

    /**
     * Creates an asynchronous task to execute the request.
     *
     * @param apiClient apiClient instance
     * @param task request task to execute
     * @param responseListener listener for response callback
     */
    public NetworkRequestAsyncTask(ServerApiClient apiClient, RequestTask task, ApiResponseListener responseListener) {
        // apiClient is not stored. The task must already hold any client it needs.
        this.task = task;
        this.responseListener = responseListener;
    }

    /**
     * Executes the request task in the background.
     *
     * @param voids not used
     * @return the API response
     */
    @Override
    public ApiResponse doInBackground(Void... voids) {
        // This runs synchronously on the AsyncTask worker thread. The task must call setResponse,
        // or a null response is passed to the listener.
        task.run();

        return task.getResponse();
    }

    /**
     * Called on the main thread when the request completes.
     * Dispatches the response to the listener.
     *
     * @param response the API response
     */
    @Override
    public void onPostExecute(ApiResponse response) {
        // This runs on the main thread. A null listener drops the response without notice.
        if (responseListener != null) {
            responseListener.onResponse(response);
        }
    }
}

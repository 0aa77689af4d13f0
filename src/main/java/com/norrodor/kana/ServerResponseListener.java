package com.norrodor.kana;

/**
 * Callbacks of a ServiceTask: prepareRequest before it starts (UI thread), goBackground on its
 * worker thread, and completedRequest with its result (UI thread). The first parameter of
 * prepareRequest and completedRequest is the request code.
 */
public interface ServerResponseListener {

    void prepareRequest(Object... params);

    void goBackground(Object... params);

    void completedRequest(Object... params);
}

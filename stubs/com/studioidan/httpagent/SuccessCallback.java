// Stand-in for the HttpAgent library, written for this app, with only the members the app calls.
package com.studioidan.httpagent;

public abstract class SuccessCallback {
    /** Called on the main thread; success is true when the server answered 2xx. */
    protected abstract void onDone(boolean success);
}

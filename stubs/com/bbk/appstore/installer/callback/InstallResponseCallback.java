// Stand-in for the app store's silent-install SDK callback (com.bbk.appstore.installer): receives the
// installer's reply, a response code and a JSON list of results. The installer calls onDataResponse;
// callers that override onResponse instead get the same reply through it.
package com.bbk.appstore.installer.callback;

public interface InstallResponseCallback {

    default void onDataResponse(int responseCode, String responseValue) {
        onResponse(responseCode, responseValue);
    }

    default void onResponse(int responseCode, String responseValue) {
    }
}

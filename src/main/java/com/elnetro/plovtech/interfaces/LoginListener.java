/*
 * Callback through which the login screen reports back to its host.
 */
package com.elnetro.plovtech.interfaces;

public interface LoginListener {
    void onLoginResult(boolean loggedIn);
}

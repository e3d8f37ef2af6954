/*
 * Stand-in for the PEN.UP app's login service (action com.sec.penup.account.LoginService in package
 * com.sec.penup), which SsoManager binds to sign in: the binder implements IPenupAuthenticator.
 * requestAccessToken signs in at the stand-in server's /oauth/authorize, as the app does at its
 * account server, and completes with the URL it redirects to (the success URL with the token, or
 * the error URL); cancel reports a cancel. register() makes Robolectric's bindService hand it out.
 */
package com.samsung.android.penup.standin;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.RemoteException;

import com.samsung.android.penup.internal.sso.AuthUtil;
import com.samsung.android.penup.internal.sso.IPenupAuthCallback;
import com.samsung.android.penup.internal.sso.IPenupAuthenticator;

import org.robolectric.Shadows;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class PenupLoginServiceStandIn extends IPenupAuthenticator.Stub {
    public static final String ACTION = "com.sec.penup.account.LoginService";
    public static final String PACKAGE = "com.sec.penup";

    private final String mServerUrl;
    private volatile IPenupAuthCallback mCallback;

    /**
     * @param serverUrl the root of the stand-in server (PenupServerStandIn.getUrl())
     */
    public PenupLoginServiceStandIn(String serverUrl) {
        mServerUrl = serverUrl;
    }

    /** Binds the login service's intent to a new stand-in for the given server. */
    public static PenupLoginServiceStandIn register(Application application, String serverUrl) {
        PenupLoginServiceStandIn service = new PenupLoginServiceStandIn(serverUrl);
        Shadows.shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(ACTION).setPackage(PACKAGE), new ComponentName(PACKAGE, ACTION), service);
        return service;
    }

    /** Signs in off the caller's thread, as the service answers from its own. */
    @Override
    public void requestAccessToken(final String clientId, final String redirectUrl, final String scopeList) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(mServerUrl + "oauth/authorize?response_type=token"
                            + "&client_id=" + URLEncoder.encode(clientId, "UTF-8")
                            + "&redirect_uri=" + URLEncoder.encode(redirectUrl, "UTF-8")
                            + "&scope=" + URLEncoder.encode(scopeList, "UTF-8")).openConnection();
                    connection.setInstanceFollowRedirects(false);
                    connection.getResponseCode();
                    String location = connection.getHeaderField("Location");
                    connection.disconnect();
                    complete(location);
                } catch (IOException e) {
                    // The server could not be reached: the error URL carries the network error.
                    completeQuietly(AuthUtil.OAUTH_ERROR_URL + "?code=9000&message=The+network+connection+error+occurred.");
                } catch (RemoteException e) {
                    // the caller is gone
                }
            }
        }).start();
    }

    private void completeQuietly(String url) {
        try {
            complete(url);
        } catch (RemoteException e) {
            // the caller is gone
        }
    }

    @Override
    public void complete(String currentUrl) throws RemoteException {
        IPenupAuthCallback callback = mCallback;
        if (callback != null) {
            callback.onCompleted(currentUrl);
        }
    }

    @Override
    public void cancel() throws RemoteException {
        IPenupAuthCallback callback = mCallback;
        if (callback != null) {
            callback.onCanceled();
        }
    }

    @Override
    public boolean registerCallback(IPenupAuthCallback callback) {
        mCallback = callback;
        return true;
    }

    @Override
    public boolean unregisterCallback(IPenupAuthCallback callback) {
        if (mCallback != null && mCallback.asBinder() == callback.asBinder()) {
            mCallback = null;
            return true;
        }
        return false;
    }
}

/*
 * Obtains an access token by binding to a login service in another installed app package, with no
 * browser flow. requestSso starts the binding. Once connected, the service first gets a result
 * callback and then a token request carrying the client id, redirect address and space-separated
 * scopes. The onCompleted and onCanceled callbacks and a RemoteException each close the progress
 * dialog, unbind and report to the ConnectionCallback. On success the token is stored in the
 * client's Session.
 */
package com.samsung.android.penup.internal.sso;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.samsung.android.penup.PenupClient;
import com.samsung.android.penup.PenupClient.ConnectionCallback;
import com.samsung.android.penup.ResponseResult;
import com.samsung.android.penup.internal.ProgressDialogHelper;

import java.util.ArrayList;

public class SsoManager {
    PenupClient mPenupClient = null;
    Context mContext = null;
    ConnectionCallback mConnectionCallback = null;
    ProgressDialogHelper mProgressDialogHelper;

    private static final String PENUP_PACKAGE_NAME = "com.sec.penup";
    private static final String PENUP_LOGIN_SERVICE = "com.sec.penup.account.LoginService";
    private static final String SSO_REDIRECT_URL = "https://apis.penup.com/success";

    public SsoManager(PenupClient client, ConnectionCallback callback) {
        mPenupClient = client;
        mContext = client.getContext();
        mConnectionCallback = callback;

        mProgressDialogHelper = new ProgressDialogHelper(mContext);
    }

    /**
     * Joins scopes with single spaces, unlike the '+' in AuthUtil.createScopeList: ["a", "b"]
     * gives "a b", and a null or empty list gives an empty string.
     */
    final String createScopeList(ArrayList<String> scopeList) {
        StringBuilder sb = new StringBuilder();

        if (null != scopeList && scopeList.size() != 0) {
            for (String entry : scopeList) {
                sb.append(entry).append(" ");
            }
            sb.deleteCharAt(sb.length() - 1);
        }

        return sb.toString();
    }

    public boolean requestSso() {
        try {
            // Drops any binding left from an earlier request so the same ServiceConnection is not
            // bound twice. unbindService throws for a connection that is not bound, hence the
            // catch.
            mContext.unbindService(mServiceConnection);
        } catch (java.lang.Exception e) {
            // Ignored when the service is not bound yet
        }

        boolean bResult = false;
        try {
            // Targets the service by action name and explicit package. A false from bindService,
            // or an exception, is returned to the caller as false.
            Intent service = new Intent(PENUP_LOGIN_SERVICE);
            service.setPackage(PENUP_PACKAGE_NAME);
            bResult = mContext.bindService(service, mServiceConnection, Context.BIND_AUTO_CREATE);
        } catch (java.lang.Exception e) {
            // A failed bind is reported as false
        }

        return bResult;
    }

    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the progress dialog is closed here; results reach the ConnectionCallback
            // through the callback registered below.
            mProgressDialogHelper.dismissProgressDialog();
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            final IPenupAuthenticator authenticator = IPenupAuthenticator.Stub.asInterface(service);
            try {
                mProgressDialogHelper.showProgressDialog(true);
                // Registered before requestAccessToken so the service already has a place to
                // deliver the result when it arrives.
                authenticator.registerCallback(new IPenupAuthCallback.Stub() {
                    @Override
                    public void onCompleted(String redirectUrl) {
                        mProgressDialogHelper.dismissProgressDialog();
                        // Unbinding ends this request, so a later requestSso binds afresh.
                        mContext.unbindService(mServiceConnection);

                        // A success address is parsed for token and expiry with no state check.
                        // The error address carries its own code and message. Anything else is
                        // reported as a generic authentication error.
                        if (redirectUrl.startsWith(SSO_REDIRECT_URL)) {
                            if (AuthUtil.parseRedirectUrl(redirectUrl, mPenupClient)) {
                                // This callback arrives on a binder thread, so onConnected is
                                // posted to the main looper, matching the failures sent through
                                // sendErrorResult.
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mConnectionCallback.onConnected();
                                    }
                                });
                            } else {
                                AuthUtil.sendErrorResult(mConnectionCallback, ResponseResult.CODE_AUTHENTICATION_ERROR, "The " +
                                        "authentication error occurred.");
                            }
                        } else if (redirectUrl.startsWith(AuthUtil.OAUTH_ERROR_URL)) {
                            ResponseResult result = AuthUtil.parseErrorUrl(redirectUrl);
                            AuthUtil.sendErrorResult(mConnectionCallback, result.getCode(), result.getMessage());
                        } else {
                            AuthUtil.sendErrorResult(mConnectionCallback, ResponseResult.CODE_AUTHENTICATION_ERROR, "The " +
                                    "authentication error occurred.");
                        }
                    }

                    @Override
                    public void onCanceled() {
                        mProgressDialogHelper.dismissProgressDialog();
                        mContext.unbindService(mServiceConnection);

                        // A user cancel maps to CODE_AUTHENTICATION_CANCELED so the client can
                        // tell it apart from an error.
                        AuthUtil.sendErrorResult(mConnectionCallback, ResponseResult.CODE_AUTHENTICATION_CANCELED, "The " +
                                "authentication is canceled.");
                    }
                });
                authenticator.requestAccessToken(mPenupClient.getClientId(), SSO_REDIRECT_URL, createScopeList
                        (mPenupClient.getScopeList()));
            } catch (RemoteException e) {
                // A failed remote call undoes the same state the callbacks do: it closes the
                // dialog, unbinds the service, then reports an authentication error.
                e.printStackTrace();
                mProgressDialogHelper.dismissProgressDialog();
                mContext.unbindService(mServiceConnection);
                AuthUtil.sendErrorResult(mConnectionCallback, ResponseResult.CODE_AUTHENTICATION_ERROR, "The authentication error occurred.");
            }
        }
    };
}

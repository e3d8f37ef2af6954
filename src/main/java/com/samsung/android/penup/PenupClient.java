package com.samsung.android.penup;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.samsung.android.penup.internal.Validator;
import com.samsung.android.penup.internal.dialog.AuthDialog;
import com.samsung.android.penup.internal.session.Session;
import com.samsung.android.penup.internal.sso.SsoManager;

import java.util.ArrayList;

/**
 * Defines the PenUP client that provides access to the PenUP service.
 *
 */
public final class PenupClient {
    /**
     * This lock guards the session in connect, disconnect, getSession and isConnected. The other
     * fields are set only in the constructor and are read without it.
     */
    private final Object lock = new Object();

    private Context mContext = null;
    private SsoManager mSsoManager = null;
    private AuthDialog mAuthDialog = null;
    private Session mSession = null;
    private String mClientId = null;
    ConnectionCallback mConnectionCallback = null;
    private ArrayList mScopeList = null;

    /**
     * Default constructor for {@link PenupClient}.
     */
    private PenupClient() {}

    /**
     * Constructor with four parameters for {@link PenupClient}.
     *
     * @param context application context
     * @param clientId The client ID that allows access to PenUP resources
     * @param scopeList The list of scopes to be required by the client
     * @param callback The connection callback
     */
    PenupClient(Context context, String clientId, ArrayList scopeList, ConnectionCallback callback) {
        mContext = context;
        mClientId = clientId;
        mConnectionCallback = callback;

        // The scopes are copied, so later addScope calls on the same Builder do not change this
        // client's list.
        mScopeList = new ArrayList<String>();
        mScopeList.addAll(scopeList);

        // A NullPointerException while creating the session, auth dialog or SSO manager becomes an
        // IllegalStateException, which build() passes on to the caller.
        try {
            this.mSession = new Session(mContext, clientId, scopeList);
            mAuthDialog = new AuthDialog(this, mConnectionCallback);
            mSsoManager = new SsoManager(this, mConnectionCallback);
        } catch (NullPointerException e) {
            throw new IllegalStateException();
        }
    }

    /**
     * Connects to PenUP to start a session.
     *
     * The callback result can be received through <code>onConnected()</code> and <code>onConnectionFailed()</code> of {@link ConnectionCallback}.
     *
     */
    public void connect() {
        synchronized (lock) {
            if (Validator.isNetworkConnected(mContext)) {
                // Any existing session is cleared first, even when the client is already
                // connected.
                mSession.clear();
                // The auth dialog is a fallback, launched only when requestSso returns false.
                if (!mSsoManager.requestSso()) {
                    mAuthDialog.launchAuthDialog();
                }
            } else {
                // Without a network, the failure is reported asynchronously through
                // sNetworkErrorHandler instead of being thrown, and onConnectionFailed runs on the
                // handler's thread.
                Thread networkErrorThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The handler is static and shared by all clients, so each message carries
                        // its own callback in obj. It is created with the no-argument Handler
                        // constructor, so it binds to the Looper of the thread that initializes
                        // this class, and that thread must have one.
                        Message msg = sNetworkErrorHandler.obtainMessage();
                        msg.obj = mConnectionCallback;
                        sNetworkErrorHandler.sendMessage(msg);
                    }
                });
                networkErrorThread.start();
            }
        }
    }

    /**
     * Terminates the current PenUP session.
     */
    public void disconnect() {
        synchronized (lock) {
            mSession.clear();
            mAuthDialog.removeCookie();
        }
    }

    /**
     * Returns the latest session object.
     */
    public Session getSession() {
        synchronized (lock) {
            return mSession;
        }
    }

    /**
     * Returns the application context.
     */
    public Context getContext() {
        return mContext;
    }

    /**
     * Returns the client ID that allows access to PenUP resources.
     */
    public String getClientId() {
        return mClientId;
    }

    /**
     * Returns the list of scopes used when connecting to PenUP.
     */
    public ArrayList getScopeList() {
        return mScopeList;
    }

    /**
     * Verifies whether this client is allowed to access resource with the specified scope.
     *
     * @param scope A Scope object specifying the resource to be accessed
     */
    public boolean checkScope(Scope scope) {
        // Scopes are stored as the strings from Scope.getScope(), so membership is tested on those
        // strings.
        return mScopeList.contains(scope.getScope());
    }

    /**
     * Verifies whether this client has successfully started a session with PenUP.
     */
    public boolean isConnected() {
        synchronized (lock) {
            return mSession.checkAccessToken();
        }
    }

    /**
     * Reports a network connection error to the connection callback carried in the message.
     */
    static Handler sNetworkErrorHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 9000 marks a network failure, distinct from the session (3000) and scope (3100)
            // codes.
            ResponseResult result = new ResponseResult(ResponseResult.CODE_NETWORK_ERROR, "The network connection error occurred.");
            ((ConnectionCallback) msg.obj).onConnectionFailed(result);
        }
    };

    /**
     * Builds a PenupClient object, which provides access to PenUP service.
     */
    public static final class Builder {
        private final Context mContext;
        private String mClientId = null;
        private ArrayList mScopeList = null;
        private ConnectionCallback mConnectionCallback = null;

        /**
         *  Builds a PenupClient object using the given context.
         *
         * @param context The context of the current application.
         *
         * @throws IllegalArgumentException the context is null
         */
        public Builder(Context context) {
            if (context == null) {
                throw new IllegalArgumentException("The context is null.");
            }
            mContext = context;
            mScopeList = new ArrayList<String>();
        }

        /**
         * Builds a PenupClient object.
         *
         * @throws IllegalStateException the client ID is null or empty, the connection callback is null, or the scope hasn't been added.
         */
        public PenupClient build() {
            // The checks run in order: client ID, callback, scopes. Only the first failure is
            // reported.
            if (mClientId == null || mClientId.length() == 0) {
                throw new IllegalStateException("The client ID is null or empty.");
            } else if (mConnectionCallback == null) {
                throw new IllegalStateException("The connection callback is null.");
            } else if (mScopeList.size() == 0) {
                throw new IllegalStateException("The scope is not added.");
            } else {
                return new PenupClient(mContext, mClientId, mScopeList, mConnectionCallback);
            }
        }

        /**
         * Sets the ConnectionCallback object to receive notification of whether a session with PenUP is started.
         *
         * @param callback The connection callback
         */
        public Builder setCallback(ConnectionCallback callback) {
            mConnectionCallback = callback;
            return this;
        }

        /**
         * Sets the client ID that allows access to PenUP resources.
         *
         * @param clientId The client ID assigned to the application
         */
        public Builder setClientId(String clientId) {
            mClientId = clientId;
            return this;
        }

        /**
         * Adds the scope required by the PenUP Client.
         *
         * @param scope The Scope object specifying the scope required by the PenUP Client
         */
        public Builder addScope(Scope scope) {
            // Duplicates are not removed, and a null scope throws here.
            mScopeList.add(scope.getScope());
            return this;
        }
    }

    /**
     * Defines the callback methods that are invoked when the PenUP Client starts a session with PenUP
     * (<code>onConnected</code>) or fails to start one (<code>onConnectionFailed</code>).
     */
    public interface ConnectionCallback {
        /**
         * The method invoked when the PenUP Client starts a session with PenUP.
         */
        void onConnected();

        /**
         * The method invoked when the PenUP Client fails to start a session with PenUP.
         *
         * @param result The ResponseResult object that handles the returned error
         */
        void onConnectionFailed(ResponseResult result);
    }

}

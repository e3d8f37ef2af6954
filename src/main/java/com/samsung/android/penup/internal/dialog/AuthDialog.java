/*
 * Shows a sign-in web page in a dialog and turns its outcome into a ConnectionCallback result. The
 * constructor builds the authorize URL once, including a state value, and sets up the WebView.
 * launchAuthDialog then loads a blank page, and when that load finishes, the client loads the
 * authorize URL and shows the dialog. AuthWebViewClient watches each navigation: an error URL or a
 * failed load reports an error, the redirect URI is parsed and reported as connected or as an
 * authentication error, and a store link is handed to another app. A spinner is shown on every
 * page start; for login pages, a counter decides when it is hidden.
 */
package com.samsung.android.penup.internal.dialog;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.samsung.android.penup.PenupClient;
import com.samsung.android.penup.ResponseResult;
import com.samsung.android.penup.internal.request.RequestUrl;
import com.samsung.android.penup.internal.sso.AuthUtil;

import java.net.URI;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * This class deals with OAuth UI
 */
public class AuthDialog extends BaseDialog {

  /**
   * The parameters for URL
   */
  // The login page, beside the API on the server that the requests go to (RequestUrl): with
  // BASE_URL, https://apis.penup.com/oauth/authorize.
  private static final String OAUTH_URL = "oauth/authorize";
  /**
   * This is the redirect target sent to the server. shouldOverrideUrlLoading intercepts URLs with
   * this prefix instead of loading them.
   */
  private static final String OAUTH_REDIRECT_URI = "penup://success";

  private static final String QUERY_KEY_RESPONSE_TYPE = "response_type";
  private static final String QUERY_KEY_CLIENT_ID = "client_id";
  private static final String QUERY_KEY_REDIRECT_URI = "redirect_uri";
  private static final String QUERY_KEY_SCOPE = "scope";
  private static final String QUERY_KEY_STATE = "state";

  private static final String QUERY_VALUE_TOKEN = "token";

  /**
   * Tried first for a store link. If no activity handles this scheme, the clicked web URL is
   * opened instead.
   */
  private static final String GOOGLE_PLAY_APP_URI = "market://details?id=com.sec.penup";
  private static final String GOOGLE_PLAY_WEB_URL = "https://play.google.com/store/apps/details?id=com.sec.penup";
  /**
   * Loaded by launchAuthDialog so that its finish event, rather than a user action, triggers
   * loading of the authorize page.
   */
  private static final String BLANK_PAGE_URL = "about:blank";

  // initially opens with about:blank URL
  private WebView mWebView;

  // it needs to pass the same state result as the samsung account auth result page
  String mState;
  /**
   * Counts login page starts whose delayed decrement has not yet run. The spinner is hidden only
   * when this count drops back to 0.
   */
  AtomicInteger mProgressDialogCount = new AtomicInteger(0);
  /**
   * False from launchAuthDialog until the blank page finishes. onPageFinished uses it to tell that
   * priming load apart from real pages.
   */
  AtomicBoolean mIsCleaned = new AtomicBoolean(false);

  // listener for AuthDialog
  PenupClient.ConnectionCallback mConnectionCallback;

  private StringBuilder mAuthRequestUrl;

  @SuppressLint("SetJavaScriptEnabled")
  public AuthDialog(PenupClient penupClient,
                    PenupClient.ConnectionCallback connectionCallback) {
    super(penupClient);

    requestWindowFeature(Window.FEATURE_NO_TITLE);

    mPenupClient = penupClient;
    mConnectionCallback = connectionCallback;

    // handles the cancel callback
    setOnCancelListener(new OnCancelListener() {
      @Override
      public void onCancel(DialogInterface dialogInterface) {
        // Back press or any other cancel reports a cancelled authentication. The base class's
        // setCancelable(true) allows this.
        AuthUtil.sendErrorResult(mConnectionCallback, ResponseResult.CODE_AUTHENTICATION_CANCELED,
                ResponseResult.MESSAGE_AUTHENTICATION_CANCELED);
      }
    });

    // Built before the WebView exists, so mState is set before any redirect can be compared with
    // it.
    createOAuthRequestUrl();

    // creates/sets webview
    mWebView = new WebView(penupClient.getContext());
    mWebView.getSettings().setJavaScriptEnabled(true);
    mWebView.getSettings().setLoadWithOverviewMode(true);
    mWebView.getSettings().setUseWideViewPort(true);
    mWebView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT));
    mWebView.setWebViewClient(new AuthWebViewClient());
    setContentView(mWebView);
  }

  private void createOAuthRequestUrl() {
    // URI.resolve replaces the base's last path segment when the base string lacks a trailing
    // slash, so the shape of RequestUrl's string decides the final path.
    mAuthRequestUrl = new StringBuilder(URI.create(new RequestUrl().getUrlString()).resolve(OAUTH_URL).toString());
    mAuthRequestUrl.append("?");

    // 1. Response Type
    AuthUtil.addQueryString(mAuthRequestUrl, QUERY_KEY_RESPONSE_TYPE, QUERY_VALUE_TOKEN);

    // 2. Client Id
    AuthUtil.addQueryString(mAuthRequestUrl, QUERY_KEY_CLIENT_ID, mPenupClient.getClientId());

    // 3. Redirect URL
    AuthUtil.addQueryString(mAuthRequestUrl, QUERY_KEY_REDIRECT_URI, OAUTH_REDIRECT_URI);

    // 4. Scope
    AuthUtil.addQueryString(mAuthRequestUrl, QUERY_KEY_SCOPE, AuthUtil.createScopeList(mPenupClient.getScopeList()));

    // 5. State
    mState = AuthUtil.createState();
    // The same value stays in mState so that parseRedirectUrl can compare it with the state that
    // comes back in the redirect.
    AuthUtil.addQueryString(mAuthRequestUrl, QUERY_KEY_STATE, mState);

    // deletes the last '&'
    mAuthRequestUrl.deleteCharAt(mAuthRequestUrl.length() - 1);
  }

  public void launchAuthDialog() {
    // Resetting the flag makes the blank page's finish take the branch that loads the authorize
    // URL and shows the dialog. Calling this again restarts the flow the same way.
    mIsCleaned.set(false);
    mWebView.loadUrl(BLANK_PAGE_URL);
  }

  /**
   * This method brings UI on the front
   */
  final void showWebView() {
    // Reached from onPageFinished, so the dialog appears with the spinner over it while the
    // authorize page loads.
    mWebView.loadUrl(mAuthRequestUrl.toString());
    showDialog();
    mProgressDialogHelper.showProgressDialog(true);
  }

  /**
   * This method removes all cookies in order to treat all cases as sign in operation
   */
  public void removeCookie() {
    // CookieManager is one instance per app, so this clears every WebView cookie in the app, and
    // any stored sign-in is lost.
    CookieManager cookieManager = CookieManager.getInstance();
    cookieManager.removeAllCookie();
  }

  public class AuthWebViewClient extends WebViewClient {
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
      // starting progress bar begins at here.
      // we can receive finished callback from shouldOverrideUrlLoading as well as onPageFinished differently.
      if (url.startsWith("https://apis.penup.com/login")) {
        // Each login page start adds one. onPageFinished subtracts one after a 1500 ms delay.
        mProgressDialogCount.incrementAndGet();
      }

      mProgressDialogHelper.showProgressDialog(true);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
      // if the webview loads URL which starts with the error url, or a redirect URL,
      // it dismisses the
      // progress bar and the auth dialog. It stores the result.
      if (url.startsWith("https://apis.penup.com/error")) {
        // The error URL's parameters become a code and a message. Dismissing then also restores
        // orientation through the base class's dismiss listener.
        ResponseResult responseResult = AuthUtil.parseErrorUrl(url);
        AuthUtil.sendErrorResult(mConnectionCallback, responseResult.getCode(), responseResult.getMessage());
        mProgressDialogHelper.dismissProgressDialog();
        dismiss();
      } else if (url.startsWith(OAUTH_REDIRECT_URI)) {
        // parseRedirectUrl is given the redirect, the expected state and the client. True is
        // reported as connected and false as an authentication error.
        if (AuthUtil.parseRedirectUrl(url, mState, mPenupClient)) {
          // Posted to the current thread's looper, so onConnected runs after this method returns
          // and after the dismiss below.
          new Handler().post(new Runnable() {
            @Override
            public void run() {
              mConnectionCallback.onConnected();
            }
          });
        } else {
          AuthUtil.sendErrorResult(mConnectionCallback, ResponseResult.CODE_AUTHENTICATION_ERROR,
                  ResponseResult.MESSAGE_AUTHENTICATION_ERROR);
        }
        mProgressDialogHelper.dismissProgressDialog();
        dismiss();
      } else if (url.startsWith(GOOGLE_PLAY_WEB_URL)) {
        try {
          Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(GOOGLE_PLAY_APP_URI));
          mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
          // Fallback: the clicked web URL is handed to whatever app handles it.
          Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
          mContext.startActivity(intent);
        }
      } else {
        // Every other URL loads in this same WebView. Returning true tells WebView that this
        // method handled the navigation.
        view.loadUrl(url);
      }
      return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
      // A finish while the flag is false (the priming blank page) sets the flag and loads the
      // authorize page. A blank page finishing while the flag is true also lands in the else
      // branch and reloads it. Any other page hides the spinner.
      if (mIsCleaned.get() == true && !url.equals(BLANK_PAGE_URL)) {
        if (url.startsWith("https://apis.penup.com/login")) {
          // For example, two login starts raise the count to 2, and only the second delayed
          // decrement reaches 0 and hides the spinner.
          new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
              if (mProgressDialogCount.decrementAndGet() == 0) {
                mProgressDialogHelper.dismissProgressDialog();
              }
            }
          }, 1500);
        } else {
          mProgressDialogHelper.dismissProgressDialog();
        }
      } else {
        mIsCleaned.set(true);
        showWebView();
      }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
      // Any load error ends the flow with a generic authentication error and closes the dialog.
      // The error arguments are not passed on.
      AuthUtil.sendErrorResult(mConnectionCallback, ResponseResult.CODE_AUTHENTICATION_ERROR,
              ResponseResult.MESSAGE_AUTHENTICATION_ERROR);
      mProgressDialogHelper.dismissProgressDialog();
      dismiss();
    }
  }
}

package com.samsung.android.penup.internal.dialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.samsung.android.penup.PenupClient;
import com.samsung.android.penup.PenupTestCase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The web login, which PenupClient.connect opens when no sign-in service is bound. Robolectric's
 * WebView loads no page, so the test plays the page loads and hands over the redirect that the
 * stand-in server answers to the login request.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AuthDialogTest extends PenupTestCase {

    @Test
    public void theRedirectOfTheLoginPageConnects() throws Exception {
        Connection connection = new Connection();
        PenupClient client = newClient(connection);
        AuthDialog dialog = new AuthDialog(client, connection);
        dialog.launchAuthDialog();
        WebView webView = (WebView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        WebViewClient pages = shadowOf(webView).getWebViewClient();
        pages.onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
        Uri login = Uri.parse(shadowOf(webView).getLastLoadedUrl());
        HttpURLConnection request = (HttpURLConnection) new URL(server.getUrl() + "oauth/authorize?" + login.getEncodedQuery()).openConnection();
        request.setInstanceFollowRedirects(false);

        pages.shouldOverrideUrlLoading(webView, request.getHeaderField("Location"));

        waitFor(() -> connection.connected);
        assertTrue(client.isConnected());
        assertFalse(dialog.isShowing());
    }
}

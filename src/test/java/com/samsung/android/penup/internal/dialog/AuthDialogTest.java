package com.samsung.android.penup.internal.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.samsung.android.penup.ArtistApi;
import com.samsung.android.penup.PenupClient;
import com.samsung.android.penup.PenupTestCase;
import com.samsung.android.penup.model.ArtistResource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The web login, which PenupClient.connect opens when no sign-in service is bound. Robolectric's
 * WebView loads no page, so the test plays the page loads: it fetches the login page and hands
 * the redirect that the stand-in server answers to the dialog.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AuthDialogTest extends PenupTestCase {

    @Test
    public void withoutTheAppConnectLogsInOnTheServerThatIsSet() throws Exception {
        // As on a device without the PEN.UP app, its sign-in service cannot be bound.
        shadowOf((Application) activity.getApplicationContext()).declareActionUnbindable("com.sec.penup.account.LoginService");
        Connection connection = new Connection();
        PenupClient client = newClient(connection);
        client.connect();
        AuthDialog dialog = ReflectionHelpers.getField(client, "mAuthDialog");
        WebView webView = (WebView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        WebViewClient pages = shadowOf(webView).getWebViewClient();
        pages.onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
        String login = shadowOf(webView).getLastLoadedUrl();
        assertTrue(login, login.startsWith(server.getUrl() + "oauth/authorize?"));
        HttpURLConnection request = (HttpURLConnection) new URL(login).openConnection();
        request.setInstanceFollowRedirects(false);

        pages.shouldOverrideUrlLoading(webView, request.getHeaderField("Location"));

        waitFor(() -> connection.connected);
        assertTrue(client.isConnected());
        assertFalse(dialog.isShowing());
        Answer<ArtistResource> me = new Answer<>();
        ArtistApi.getMyProfile(client, me);
        assertEquals("1", me.ok().resource.getId());
    }
}

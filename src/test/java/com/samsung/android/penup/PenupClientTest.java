/*
 * Checks how PenupClient connects, keeps and ends its session, and how connect fails without a
 * network.
 */
package com.samsung.android.penup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.samsung.android.penup.model.ArtistResource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PenupClientTest extends PenupTestCase {

    @Test
    public void connectSignsInThroughTheSignInService() {
        PenupClient client = connectedClient();

        assertTrue(client.isConnected());
        Answer<ArtistResource> me = new Answer<>();
        ArtistApi.getMyProfile(client, me);
        // Reading the profile shows that the session carries Ana's account.
        assertEquals("Ana", me.ok().resource.getName());
    }

    @Test
    public void theSessionOutlivesTheClient() {
        // A second client, built with its own callback, is connected at once, so the session lives
        // beyond the client that opened it.
        connectedClient();

        assertTrue(newClient(new Connection()).isConnected());
    }

    @Test
    public void disconnectEndsTheSession() {
        PenupClient client = connectedClient();

        client.disconnect();

        assertFalse(client.isConnected());
        // The ended session is gone for new clients as well.
        assertFalse(newClient(new Connection()).isConnected());
    }

    @Test
    public void connectWithoutNetworkFailsWith9000() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Robolectric's shadow now reports no active network.
        shadowOf(cm).setActiveNetworkInfo(null);
        Connection connection = new Connection();

        newClient(connection).connect();

        // The failure reaches the callback later, so the test waits for it instead of checking
        // right after connect.
        waitFor(() -> connection.failure != null);
        assertEquals(ResponseResult.CODE_NETWORK_ERROR, connection.failure.getCode());
    }
}

/*
 * Checks ArtistApi's single and list calls against the seeded server. Each test connects a client,
 * makes one call and waits on the shared Answer, whose ok() fails the test unless the callback
 * reported success.
 */
package com.samsung.android.penup;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.samsung.android.penup.model.ArtistResource;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The stand-in server starts with Ana (the account) and Ben, who follow each other. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ArtistApiTest extends PenupTestCase {
    private PenupClient client;
    /**
     * JUnit builds a new test instance for each test, so this recorder starts empty every time.
     */
    private final Answer<ArtistResource> answer = new Answer<>();

    @Before
    public void connect() {
        client = connectedClient();
    }

    @Test
    public void getArtist() {
        // Artist id 2 is Ben; his one artwork was reposted once, by Ana, and favorited three
        // times.
        ArtistApi.getArtist(client, "2", answer);

        ArtistResource ben = answer.ok().resource;
        assertEquals("Ben", ben.getName());
        assertEquals(1, ben.getPostCount());
        assertEquals(3, ben.getFavoritedCount());
        assertEquals(1, ben.getRepostedCount());
    }

    @Test
    public void anUnknownArtistReachesTheCallbackAs5000() {
        ArtistApi.getArtist(client, "99", answer);

        // An unknown id does not throw: the failure arrives through the callback as a result code,
        // with no resource.
        assertEquals(ResponseResult.CODE_NOT_EXIST_ARTIST, answer.code());
        assertNull(answer.resource);
    }

    @Test
    public void getMyProfile() {
        ArtistApi.getMyProfile(client, answer);

        ArtistResource ana = answer.ok().resource;
        assertEquals("1", ana.getId());
        assertEquals(1, ana.getRepostCount());
        assertEquals(1, ana.getFollowingCount());
    }

    @Test
    public void getMyFollowingArtists() {
        ArtistApi.getMyFollowingArtists(client, 10, null, answer);

        // Ana and Ben follow each other, so Ana's following list and her follower list each hold
        // only Ben.
        assertEquals(asList("2"), ids(answer.ok().list));
    }

    @Test
    public void getMyFollowers() {
        ArtistApi.getMyFollowers(client, 10, null, answer);

        assertEquals(asList("2"), ids(answer.ok().list));
    }

    @Test
    public void getPopularArtists() {
        ArtistApi.getPopularArtists(client, 10, null, answer);

        assertEquals(asList("2", "1"), ids(answer.ok().list));
    }
}

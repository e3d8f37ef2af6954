/*
 * Exercises ArtworkApi against the seeded server: posting an image, fetching one artwork, each
 * listing call, paging, and the checks made before any request. Several tests first post an
 * artwork through post(), which waits for the server's answer, so later listings already include
 * it.
 */
package com.samsung.android.penup;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.app.Application;
import android.net.Uri;

import com.samsung.android.penup.model.ArtworkResource;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The stand-in server starts with artwork 1 by Ben (collection 2, tag 1 "sky", 3 favorites), which
 * Ana, the account, reposted as artwork 2 (collection 1).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ArtworkApiTest extends PenupTestCase {
    private PenupClient client;
    private final Answer<ArtworkResource> answer = new Answer<>();

    @Before
    public void connect() {
        client = connectedClient();
    }

    /** Posts a 6x3 PNG to Ana's collection 1 through this client. */
    private ArtworkResource post(String title, String description) throws Exception {
        // Collection 1 is Ana's own, so the new artwork is filed there.
        ArtworkResource artwork = new ArtworkResource();
        artwork.setTitle(title);
        artwork.setDescription(description);
        artwork.setCollectionId("1");
        artwork.setDownloadable(true);
        Answer<ArtworkResource> posted = new Answer<>();
        ArtworkApi.postArtwork(client, artwork, Uri.fromFile(png("art.png", 6, 3)), posted);
        // ok() blocks until the callback runs, so the returned artwork is already stored on the
        // server when the caller goes on.
        return posted.ok().resource;
    }

    @Test
    public void postArtworkStoresTheImage() throws Exception {
        ArtworkResource posted = post("Tree", "An oak #tree #green");

        // Artworks 1 and 2 are seeded, so the first post gets id 3.
        assertEquals("3", posted.getId());
        assertEquals("Tree", posted.getLongTitle());
        assertEquals("1", posted.getCollectionId());
        // The ratio is width over height: 6 / 3 = 2.0.
        assertEquals(2.0, posted.getImageRatio(), 0);
        // The served image must equal, byte for byte, the PNG that png() wrote to the cache
        // folder.
        try (InputStream image = new URL(posted.getImageUrl()).openStream()) {
            assertArrayEquals(Files.readAllBytes(new File(activity.getCacheDir(), "art.png").toPath()), image.readAllBytes());
        }
    }

    @Test
    public void postArtworkWithoutDescription() throws Exception {
        assertEquals("Tree", post("Tree", null).getLongTitle());
    }

    @Test
    public void getArtwork() {
        ArtworkApi.getArtwork(client, "1", answer);

        ArtworkResource hills = answer.ok().resource;
        assertEquals("Hills", hills.getLongTitle());
        assertEquals("Ben", hills.getArtistName());
        assertEquals(3, hills.getFavoriteCount());
        assertEquals(server.getUrl() + "files/1.png", hills.getImageUrl());
    }

    @Test
    public void getArtworksByApp() throws Exception {
        post("Tree", "An oak");

        ArtworkApi.getArtworksByApp(client, 10, null, answer);

        // Only the artwork posted here is listed; the two seeded ones are left out.
        assertEquals(asList("3"), ids(answer.ok().list));
    }

    @Test
    public void getArtworksByArtist() {
        ArtworkApi.getArtworksByArtist(client, "2", 10, null, answer);

        assertEquals(asList("1"), ids(answer.ok().list));
    }

    @Test
    public void getArtworksByCollection() {
        ArtworkApi.getArtworksByCollection(client, "1", 10, null, answer);

        assertEquals(asList("2"), ids(answer.ok().list));
    }

    @Test
    public void getArtworksByTag() throws Exception {
        post("Tree", "An oak #tree");

        // Tag 1 is sky, so the #tree hashtag in the description creates tag 2, which only the new
        // artwork carries.
        ArtworkApi.getArtworksByTag(client, "2", 10, null, answer);

        assertEquals(asList("3"), ids(answer.ok().list));
    }

    @Test
    public void getAllArtworks() {
        ArtworkApi.getAllArtworks(client, 10, null, answer);

        // Listings run newest first, and a null token means there is no further page.
        assertEquals(asList("2", "1"), ids(answer.ok().list));
        assertNull(answer.nextPageToken);
    }

    @Test
    public void pagingReachesTheLastPage() throws Exception {
        post("Tree", "An oak");
        List<String> ids = new ArrayList<>();
        String after = null;
        // With a page size of 2 over artworks 3, 2 and 1, the first page gives 3 and 2 with a
        // token, the second gives 1 with a null token, and the loop stops.
        do {
            Answer<ArtworkResource> page = new Answer<>();
            ArtworkApi.getAllArtworks(client, 2, after, page);
            ids.addAll(ids(page.ok().list));
            after = page.nextPageToken;
        } while (after != null);

        assertEquals(asList("3", "2", "1"), ids);
    }

    @Test
    public void getMyArtworks() {
        ArtworkApi.getMyArtworks(client, 10, null, answer);

        // Ana's own artworks are only her repost, artwork 2 in collection 1.
        assertEquals(asList("2"), ids(answer.ok().list));
    }

    @Test
    public void getMyPosts() throws Exception {
        post("Tree", "An oak");

        ArtworkApi.getMyPosts(client, 10, null, answer);

        // Posts leave out reposts, so the seeded repost 2 is absent and only the new artwork
        // remains.
        assertEquals(asList("3"), ids(answer.ok().list));
    }

    @Test
    public void getMyReposts() {
        ArtworkApi.getMyReposts(client, 10, null, answer);

        ArtworkResource repost = answer.ok().list.get(0);
        assertEquals("2", repost.getId());
        assertEquals("1", repost.getOriginalArtworkId());
    }

    @Test
    public void getMyFeed() {
        ArtworkApi.getMyFeed(client, 10, null, answer);

        assertEquals(asList("2", "1"), ids(answer.ok().list));
    }

    @Test
    public void getPopularArtworks() {
        ArtworkApi.getPopularArtworks(client, Period.WEEKLY, 10, null, answer);

        // Popular order is a ranking, not newest first: artwork 1 comes ahead of 2 here.
        assertEquals(asList("1", "2"), ids(answer.ok().list));
    }

    @Test
    public void getPopularArtworksByApp() throws Exception {
        post("Tree", "An oak");

        ArtworkApi.getPopularArtworksByApp(client, Period.DAILY, 10, null, answer);

        assertEquals(asList("3"), ids(answer.ok().list));
    }

    @Test
    public void getPopularArtworksByTag() {
        // A page size of 1 over the two sky artworks returns one item plus a token for the rest.
        ArtworkApi.getPopularArtworksByTag(client, "1", Period.MONTHLY, 1, null, answer);

        assertEquals(asList("1"), ids(answer.ok().list));
        assertEquals("1", answer.nextPageToken);
    }

    @Test
    public void withoutASessionCallsAnswer3000() {
        // Disconnecting ends the session, so the next call reports an authentication code through
        // the callback instead of throwing.
        client.disconnect();

        ArtworkApi.getAllArtworks(client, 10, null, answer);

        assertEquals(ResponseResult.CODE_AUTHENTICATION_REQUIRED, answer.code());
    }

    @Test
    public void argumentsAreCheckedBeforeAnyRequest() throws Exception {
        File text = new File(activity.getCacheDir(), "notes.txt");
        Files.write(text.toPath(), new byte[] {1});

        // Each bad argument throws at once: an empty id, a page size of 101, and a file that is
        // not an image.
        assertThrows(IllegalArgumentException.class, () -> ArtworkApi.getArtwork(client, "", answer));
        assertThrows(IllegalArgumentException.class, () -> ArtworkApi.getAllArtworks(client, 101, null, answer));
        assertThrows(IllegalArgumentException.class,
                () -> ArtworkApi.postArtwork(client, new ArtworkResource(), Uri.fromFile(text), answer));
    }
}

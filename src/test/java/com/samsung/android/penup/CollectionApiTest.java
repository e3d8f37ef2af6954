/*
 * Checks CollectionApi reads, the creation of a collection and the name-length check, each against
 * the seeded server through a freshly connected client.
 */
package com.samsung.android.penup;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.app.Application;

import com.samsung.android.penup.model.CollectionResource;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The stand-in server starts with Ana's collection 1 "Sketches" and Ben's 2 "Landscapes", which Ana follows. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CollectionApiTest extends PenupTestCase {
    private PenupClient client;
    private final Answer<CollectionResource> answer = new Answer<>();

    @Before
    public void connect() {
        client = connectedClient();
    }

    @Test
    public void getCollection() {
        // Id 2 is Ben's Landscapes, which holds artwork 1 and is followed only by Ana.
        CollectionApi.getCollection(client, "2", answer);

        CollectionResource landscapes = answer.ok().resource;
        assertEquals("Landscapes", landscapes.getName());
        assertEquals(1, landscapes.getArtworkCount());
        assertEquals(1, landscapes.getFollowerCount());
    }

    @Test
    public void getMyCollections() {
        CollectionApi.getMyCollections(client, 10, null, answer);

        // Only Ana's own collection is listed, not Ben's one that she follows.
        assertEquals(asList("1"), ids(answer.ok().list));
    }

    @Test
    public void getMyFollowingCollections() {
        CollectionApi.getMyFollowingCollections(client, 10, null, answer);

        // Following is kept apart from ownership: only Ben's Landscapes appears here.
        assertEquals(asList("2"), ids(answer.ok().list));
    }

    @Test
    public void addCollection() {
        // The server picks the new id, so the listing is checked against the id it returned,
        // placed after Sketches.
        CollectionApi.addCollection(client, "Trees", answer);

        CollectionResource trees = answer.ok().resource;
        assertEquals("Trees", trees.getName());
        Answer<CollectionResource> mine = new Answer<>();
        CollectionApi.getMyCollections(client, 10, null, mine);
        assertEquals(asList("1", trees.getId()), ids(mine.ok().list));
    }

    @Test
    public void aNameOver25CharactersIsRefused() {
        // The 26-letter alphabet is one character over the 25 allowed, so the call throws before
        // any request.
        assertThrows(IllegalArgumentException.class,
                () -> CollectionApi.addCollection(client, "abcdefghijklmnopqrstuvwxyz", answer));
    }
}

/*
 * Checks TagApi's single-tag and list calls against the seeded server.
 */
package com.samsung.android.penup;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.samsung.android.penup.model.TagResource;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The stand-in server starts with tag 1 "sky" on artworks 1 and 2, followed by Ana. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TagApiTest extends PenupTestCase {
    private PenupClient client;
    /**
     * A fresh recorder for each test, since JUnit makes a new instance for each one.
     */
    private final Answer<TagResource> answer = new Answer<>();

    @Before
    public void connect() {
        client = connectedClient();
    }

    @Test
    public void getTag() {
        TagApi.getTag(client, "1", answer);

        TagResource sky = answer.ok().resource;
        assertEquals("sky", sky.getName());
        // The count covers both artworks tagged sky, the original and its repost.
        assertEquals(2, sky.getArtworkCount());
    }

    @Test
    public void getAllTags() {
        TagApi.getAllTags(client, 10, null, answer);

        // Sky is the only seeded tag.
        assertEquals(asList("1"), ids(answer.ok().list));
    }

    @Test
    public void getMyFollowingTags() {
        TagApi.getMyFollowingTags(client, 10, null, answer);

        // Ana follows sky, so it heads her following list.
        assertEquals("sky", answer.ok().list.get(0).getName());
    }
}

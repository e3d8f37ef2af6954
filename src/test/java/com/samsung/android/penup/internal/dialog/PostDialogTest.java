/*
 * Drives the post dialog that ArtworkApi.launchPostDialog opens, reaching into fields it leaves
 * open to its package to fill the form, pick a collection and press buttons. Before each test a
 * client is connected and the dialog is shown for a 6x3 PNG; the dialog reports the post through
 * the shared Answer. The collection list starts with an Add Collection placeholder at index 0,
 * ahead of Ana's Sketches; selecting the placeholder opens a CollectionDialog, whose callback
 * passes the new name back.
 */
package com.samsung.android.penup.internal.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.samsung.android.penup.ArtworkApi;
import com.samsung.android.penup.PenupClient;
import com.samsung.android.penup.PenupTestCase;
import com.samsung.android.penup.R;
import com.samsung.android.penup.model.ArtworkResource;
import com.samsung.android.penup.model.CollectionResource;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The account of the stand-in server has one collection, 1 "Sketches". */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PostDialogTest extends PenupTestCase {
    private PenupClient client;
    private final Answer<ArtworkResource> answer = new Answer<>();
    private PostDialog dialog;

    @Before
    public void launchPostDialog() throws Exception {
        client = connectedClient();
        ArtworkApi.launchPostDialog(client, Uri.fromFile(png("art.png", 6, 3)), answer);
        // getInstance(client) hands back the dialog opened for this client, so the test can
        // inspect it.
        dialog = PostDialog.getInstance(client);
        // Showing happens on the main looper, which waitFor runs.
        waitFor(dialog::isShowing);
    }

    /**
     * Searches the view tree depth first for a button with exactly this label; returns null when
     * none matches.
     */
    private static Button button(View view, String text) {
        if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
            return (Button) view;
        }
        // The loop runs only when the view is a group; a plain view ends the search at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Button found = button(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void aFilledFormPostsTheArtwork() {
        // With an account that has collections, Sketches is selected first rather than the
        // placeholder.
        assertEquals("Sketches", ((CollectionResource) dialog.mCollectionSpinner.getSelectedItem()).getName());
        dialog.mArtworkTitleEditText.setText("Tree");
        dialog.mArtworkDescriptionEditText.setText("An oak #tree");

        button(dialog.getWindow().getDecorView(), activity.getString(R.string.dialog_confirm)).performClick();

        ArtworkResource posted = answer.ok().resource;
        assertEquals("Tree", posted.getLongTitle());
        assertEquals("1", posted.getCollectionId());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void addCollectionCreatesTheCollectionAndSelectsIt() {
        // Position 0 is the Add Collection placeholder, so choosing it opens the collection
        // dialog.
        dialog.mCollectionSpinner.setSelection(0);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CollectionDialog);
        CollectionDialog collectionDialog = (CollectionDialog) ShadowDialog.getLatestDialog();
        // The spinner may report the selection once more while the new window lays out: type after.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        collectionDialog.mCollectionEditText.setText("Trees");
        collectionDialog.mSubmitButton.performClick();

        waitFor(() -> "Trees".equals(((CollectionResource) dialog.mCollectionSpinner.getSelectedItem()).getName()));
        // Collections 1 and 2 are seeded, so the new one gets id 3.
        assertEquals("3", ((CollectionResource) dialog.mCollectionSpinner.getSelectedItem()).getId());
        assertFalse(collectionDialog.isShowing());
    }

    @Test
    public void aUserWithoutCollectionsPostsOutsideAny() {
        // An account without collections: the list holds only the "Add Collection" placeholder.
        dialog.dismiss();
        // Removing index 1 drops Sketches, leaving only the placeholder.
        dialog.mCollectionList.remove(1);
        dialog.showPostDialog();
        // The placeholder is selected, which offers to add a collection; the user declines.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof CollectionDialog).findFirst().get().cancel();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        button(dialog.getWindow().getDecorView(), activity.getString(R.string.dialog_confirm)).performClick();

        // With no collection chosen, the post carries an empty collection id.
        assertEquals("", answer.ok().resource.getCollectionId());
    }

    @Test
    public void theCollectionDialogAnswersItsLatestCaller() {
        Heard first = new Heard();
        Heard latest = new Heard();
        CollectionDialog.getInstance(client, first);
        // The second request replaces the callback, so only the latest caller hears the submitted
        // name.
        CollectionDialog collectionDialog = CollectionDialog.getInstance(client, latest);
        collectionDialog.showDialog();

        collectionDialog.mCollectionEditText.setText("Trees");
        collectionDialog.mSubmitButton.performClick();

        waitFor(() -> !collectionDialog.isShowing());
        assertEquals("Trees", latest.submitted);
        assertNull(first.submitted);
    }

    /** Records the name a collection dialog submits. */
    private static class Heard implements CollectionDialog.CollectionDialogCallback {
        /**
         * Stays null until onSubmitted runs.
         */
        String submitted;

        @Override
        public void onCanceled() {
        }

        @Override
        public void onSubmitted(String collection) {
            submitted = collection;
        }
    }
}

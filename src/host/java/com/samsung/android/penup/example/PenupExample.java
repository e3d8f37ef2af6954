/*
 * Drives the SDK's client end to end against a PenupServerStandIn inside one Robolectric test:
 * connect, post a PNG, list the user's artworks, add a collection. Every SDK call answers
 * asynchronously on the main looper, so each call is followed by await. await idles that looper
 * until a callback sets mDone, then clears it. check is the shared gate: it throws on a failed
 * ResponseResult and otherwise sets mDone. The calls therefore run strictly one after another, and
 * the server stops only after the last answer.
 */
package com.samsung.android.penup.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import com.samsung.android.penup.ArtworkApi;
import com.samsung.android.penup.CollectionApi;
import com.samsung.android.penup.PenupClient;
import com.samsung.android.penup.ResourceCallback;
import com.samsung.android.penup.ResourceListCallback;
import com.samsung.android.penup.ResponseResult;
import com.samsung.android.penup.Scope;
import com.samsung.android.penup.internal.request.RequestUrl;
import com.samsung.android.penup.model.ArtworkResource;
import com.samsung.android.penup.model.CollectionResource;
import com.samsung.android.penup.standin.PenupLoginServiceStandIn;
import com.samsung.android.penup.standin.PenupServerStandIn;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

/**
 * Example of the PEN.UP SDK, run under Robolectric against the stand-in server: connects a client
 * through the stand-in sign-in service, posts a PNG, lists it back and adds a collection.
 * mvn -q process-test-resources exec:exec -Dhost.main=com.samsung.android.penup.example.PenupExample
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PenupExample {
    /**
     * Handshake between the callbacks, which set it, and await, which polls and resets it;
     * volatile so the poll sees a write made on any thread.
     */
    private volatile boolean mDone;

    /**
     * Runs the test through JUnitCore so the class can start as a plain program; failures print
     * their traces to stderr and the exit code is 0 only when the run passed.
     */
    public static void main(String[] args) {
        Result result = new JUnitCore().run(PenupExample.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Runs the main looper, where the SDK's callbacks arrive, until the last call has answered. */
    private void await() {
        // Deadline 30 s ahead (30_000_000_000 ns); nanoTime is monotonic, so wall-clock changes do
        // not move it.
        long end = System.nanoTime() + 30_000_000_000L;
        while (!mDone) {
            if (System.nanoTime() > end) {
                throw new IllegalStateException("no answer");
            }
            // Each pass advances looper time 10 ms and runs what is due, which is where the
            // callbacks fire.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        // Reset so the next await waits for the next answer rather than returning at once.
        mDone = false;
    }

    /**
     * Only a successful result sets mDone; a failure throws with the result's code and message
     * from inside the callback.
     */
    private void check(ResponseResult result) {
        if (!result.isSuccess()) {
            throw new IllegalStateException(result.getCode() + " " + result.getMessage());
        }
        mDone = true;
    }

    @Test
    public void run() throws Exception {
        // The server has to exist first: its base URL redirects RequestUrl and its URL goes to the
        // sign-in service registered below, both before the client connects.
        PenupServerStandIn server = new PenupServerStandIn();
        RequestUrl.setBaseUrl(server.getBaseUrl());
        // A bare Activity serves as the client's context, and its Application is what
        // PenupLoginServiceStandIn.register is given.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PenupLoginServiceStandIn.register(activity.getApplication(), server.getUrl());

        // The client asks for the two scopes the calls below need, reading the user's resources
        // and posting; a failed connection goes through check and throws.
        PenupClient client = new PenupClient.Builder(activity).setClientId("example").addScope(Scope.READ_MY_RESOURCES)
                .addScope(Scope.POST_RESOURCES).setCallback(new PenupClient.ConnectionCallback() {
                    @Override
                    public void onConnected() {
                        mDone = true;
                    }

                    @Override
                    public void onConnectionFailed(ResponseResult result) {
                        check(result);
                    }
                }).build();
        client.connect();
        await();
        System.out.println("Connected: " + client.isConnected());

        // The upload is a blank 64×48 ARGB bitmap written as PNG into the activity's cache
        // directory; its file Uri is what postArtwork sends.
        File png = new File(activity.getCacheDir(), "example.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArtworkResource artwork = new ArtworkResource();
        artwork.setTitle("Example");
        artwork.setDescription("A blank page #example");
        artwork.setCollectionId("1");
        artwork.setDownloadable(true);
        ArtworkApi.postArtwork(client, artwork, Uri.fromFile(png), new ResourceCallback<ArtworkResource>() {
            @Override
            public void onCompleted(ResponseResult result, ArtworkResource posted) {
                check(result);
                System.out.println("Posted artwork " + posted.getId() + " \"" + posted.getLongTitle() + "\" ratio "
                        + posted.getImageRatio() + " at " + posted.getImageUrl());
            }
        });
        await();

        // Passes 10 and null; the nextPageToken handed back is not followed.
        ArtworkApi.getMyArtworks(client, 10, null, new ResourceListCallback<ArtworkResource>() {
            @Override
            public void onCompleted(ResponseResult result, List<ArtworkResource> artworks, String nextPageToken) {
                check(result);
                for (ArtworkResource listed : artworks) {
                    System.out.println("My artwork " + listed.getId() + " \"" + listed.getLongTitle() + "\" in collection "
                            + listed.getCollectionId());
                }
            }
        });
        await();

        CollectionApi.addCollection(client, "Examples", new ResourceCallback<CollectionResource>() {
            @Override
            public void onCompleted(ResponseResult result, CollectionResource collection) {
                check(result);
                System.out.println("Added collection " + collection.getId() + " \"" + collection.getName() + "\"");
            }
        });
        await();
        // Stopped only after the last await, so no answer is still pending.
        server.stop();
    }
}

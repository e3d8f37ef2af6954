package com.samsung.android.penup;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.os.Looper;

import com.samsung.android.penup.internal.request.RequestUrl;
import com.samsung.android.penup.model.Resource;
import com.samsung.android.penup.standin.PenupLoginServiceStandIn;
import com.samsung.android.penup.standin.PenupServerStandIn;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Shared set-up of the SDK's tests: a stand-in server that the SDK is pointed at, an activity,
 * and a client connected through the stand-in sign-in service.
 */
public abstract class PenupTestCase {
    public PenupServerStandIn server;
    public Activity activity;

    @Before
    public void startServer() throws Exception {
        server = new PenupServerStandIn();
        RequestUrl.setBaseUrl(server.getBaseUrl());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Signed, as an installed app is, so each request carries a key hash.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).signatures =
                new Signature[] {new Signature("30820122300d06092a864886f70d01010105000382010f00")};
    }

    @After
    public void stopServer() {
        RequestUrl.setBaseUrl(RequestUrl.BASE_URL);
        server.stop();
    }

    /** A client with all three scopes, not connected. */
    public PenupClient newClient(PenupClient.ConnectionCallback callback) {
        return new PenupClient.Builder(activity).setClientId("test-app").addScope(Scope.READ_MY_RESOURCES)
                .addScope(Scope.READ_RESOURCES).addScope(Scope.POST_RESOURCES).setCallback(callback).build();
    }

    /** A client connected through the stand-in sign-in service. */
    public PenupClient connectedClient() {
        PenupLoginServiceStandIn.register(RuntimeEnvironment.getApplication(), server.getUrl());
        Connection connection = new Connection();
        PenupClient client = newClient(connection);
        client.connect();
        waitFor(() -> connection.connected || connection.failure != null);
        if (!connection.connected) {
            throw new AssertionError("not connected: " + connection.failure.getCode());
        }
        return client;
    }

    /** A PNG of the given size in the cache folder. */
    public File png(String name, int width, int height) throws IOException {
        File file = new File(activity.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    public static List<String> ids(List<? extends Resource> resources) {
        List<String> ids = new ArrayList<>();
        for (Resource resource : resources) {
            ids.add(resource.getId());
        }
        return ids;
    }

    /** Runs the main looper (and its delayed tasks) until the condition holds, for 10 s at most. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.nanoTime() + 10_000_000_000L;
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Records the outcome of a connect. */
    public static class Connection implements PenupClient.ConnectionCallback {
        public volatile boolean connected;
        public volatile ResponseResult failure;

        @Override
        public void onConnected() {
            connected = true;
        }

        @Override
        public void onConnectionFailed(ResponseResult result) {
            failure = result;
        }
    }

    /** Records the answer of a call, single or list. */
    public static class Answer<T extends Resource> implements ResourceCallback<T>, ResourceListCallback<T> {
        public volatile ResponseResult result;
        public T resource;
        public List<T> list;
        public String nextPageToken;

        @Override
        public void onCompleted(ResponseResult result, T resource) {
            this.resource = resource;
            this.result = result;
        }

        @Override
        public void onCompleted(ResponseResult result, List<T> resourceList, String nextPageToken) {
            this.list = resourceList;
            this.nextPageToken = nextPageToken;
            this.result = result;
        }

        /** Waits for the answer; fails unless it is a success. */
        public Answer<T> ok() {
            waitFor(() -> result != null);
            if (!result.isSuccess()) {
                throw new AssertionError(result.getCode() + " " + result.getMessage());
            }
            return this;
        }

        /** Waits for the answer and returns its code. */
        public int code() {
            waitFor(() -> result != null);
            return result.getCode();
        }
    }
}

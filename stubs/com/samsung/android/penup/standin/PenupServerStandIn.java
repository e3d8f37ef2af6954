/*
 * Stand-in for the PenUP server that RequestUrl.BASE_URL names, for tests and the example: a small
 * HTTP server on 127.0.0.1 (point the SDK at it with RequestUrl.setBaseUrl(getBaseUrl())). It keeps
 * its artists, artworks, collections and tags in memory and answers the routes the SDK calls under
 * /v0/ with {"code":0,"message":"success","result":...}, lists paged by limit and the "after"
 * cursor. A request without a token is refused with code 3000, one with a token it did not issue
 * (or an expired one) with 3102/3101, one outside the token's scopes with 3100, a missing resource
 * with 5000-5003. POST artwork stores the uploaded file (served back under /files/) and its tags.
 * GET /oauth/authorize signs in its account, artist 1, and redirects to redirect_uri with the token
 * in the fragment, as the login page does.
 * It starts with: artists 1 "Ana" (the account) and 2 "Ben", who follow each other; collections
 * 1 "Sketches" (Ana's) and 2 "Landscapes" (Ben's, followed by Ana); artwork 1 by Ben in collection
 * 2, tagged "sky", with 3 favorites, which Ana reposted as artwork 2 in collection 1; Ana follows
 * the tag "sky". Runs under Robolectric (org.json of android-all).
 */
package com.samsung.android.penup.standin;

import com.samsung.android.penup.internal.sso.AuthUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public final class PenupServerStandIn {
    public static final String ACCOUNT_ID = "1";
    /**
     * Tokens expire one hour after authorize issues them; checkToken then answers 3101.
     */
    public static final long TOKEN_LIFETIME_SECONDS = 3600;
    /**
     * Lists without a "limit" parameter return at most 20 items per page.
     */
    private static final int DEFAULT_LIMIT = 20;
    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    private final HttpServer mServer;
    private final String mUrl;
    private final Map<String, Artist> mArtists = new LinkedHashMap<>();
    private final Map<String, Artwork> mArtworks = new LinkedHashMap<>();
    private final Map<String, Collection> mCollections = new LinkedHashMap<>();
    private final Map<String, Tag> mTags = new LinkedHashMap<>();
    private final Map<String, Token> mTokens = new HashMap<>();

    static final class Artist {
        String id, name, description = "";
        final Set<String> following = new LinkedHashSet<>(), followingCollections = new LinkedHashSet<>(),
                followingTags = new LinkedHashSet<>();
    }

    static final class Artwork {
        String id, artistId, clientId, title, description, collectionId = "", origUserId = "", origArtworkId = "", fileType;
        byte[] file;
        double ratio;
        int favorites;
        long time;
        boolean downloadable;
        final List<String> tagIds = new ArrayList<>();
    }

    static final class Collection {
        String id, name, ownerId;
    }

    static final class Tag {
        String id, name;
    }

    static final class Token {
        String userId, clientId;
        Set<String> scopes;
        long expires;
    }

    /** A refused request: HTTP status, PenUP code and message. */
    static final class Refusal extends Exception {
        final int status, code;

        Refusal(int status, int code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    public PenupServerStandIn() throws IOException {
        // Port 0 lets the system choose a free port, so each instance has its own URL; always read
        // it back through getUrl or getBaseUrl.
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mUrl = "http://127.0.0.1:" + mServer.getAddress().getPort() + "/";
        mServer.createContext("/", this::handle);
        seed();
        mServer.start();
    }

    /** The value for RequestUrl.setBaseUrl. */
    public String getBaseUrl() {
        return mUrl + "v0/";
    }

    /** The root, under which /oauth/authorize and /files/ are served. */
    public String getUrl() {
        return mUrl;
    }

    public void stop() {
        mServer.stop(0);
    }

    private void seed() throws IOException {
        Artist ana = addArtist("Ana"), ben = addArtist("Ben");
        ana.following.add(ben.id);
        ben.following.add(ana.id);
        Collection sketches = addCollection(ana.id, "Sketches"), landscapes = addCollection(ben.id, "Landscapes");
        ana.followingCollections.add(landscapes.id);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png", png);
        Artwork hills = addArtwork(ben.id, "web", "Hills", "Morning hills #sky", landscapes.id, "sky", png.toByteArray(), "png");
        hills.favorites = 3;
        Artwork repost = addArtwork(ana.id, "web", hills.title, hills.description, sketches.id, "sky", hills.file, "png");
        repost.origUserId = ben.id;
        repost.origArtworkId = hills.id;
        ana.followingTags.add(hills.tagIds.get(0));
    }

    private Artist addArtist(String name) {
        Artist a = new Artist();
        // Ids are the map size plus one, which stays unique because nothing is ever removed; the
        // same holds for collections, artworks and tags.
        a.id = String.valueOf(mArtists.size() + 1);
        a.name = name;
        mArtists.put(a.id, a);
        return a;
    }

    private Collection addCollection(String ownerId, String name) {
        Collection c = new Collection();
        c.id = String.valueOf(mCollections.size() + 1);
        c.name = name;
        c.ownerId = ownerId;
        mCollections.put(c.id, c);
        return c;
    }

    private Artwork addArtwork(String artistId, String clientId, String title, String description, String collectionId,
            String tagNames, byte[] file, String fileType) throws IOException {
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(file));
        if (image == null) {
            throw new IOException("not an image");
        }
        Artwork w = new Artwork();
        w.id = String.valueOf(mArtworks.size() + 1);
        w.artistId = artistId;
        w.clientId = clientId;
        w.title = title;
        w.description = description;
        w.collectionId = collectionId == null ? "" : collectionId;
        w.file = file;
        w.fileType = fileType;
        w.ratio = (double) image.getWidth() / image.getHeight();
        w.time = System.currentTimeMillis();
        if (tagNames != null) {
            // Names are split on "," only, so spaces are kept and " sky" becomes a different tag
            // from "sky".
            for (String name : tagNames.split(",")) {
                w.tagIds.add(tagByName(name).id);
            }
        }
        mArtworks.put(w.id, w);
        return w;
    }

    private Tag tagByName(String name) {
        for (Tag t : mTags.values()) {
            if (t.name.equals(name)) {
                return t;
            }
        }
        Tag t = new Tag();
        t.id = String.valueOf(mTags.size() + 1);
        t.name = name;
        mTags.put(t.id, t);
        return t;
    }

    /**
     * Requests are handled one at a time, since the maps are plain HashMaps and LinkedHashMaps
     * shared by every request.
     */
    private synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getRawPath();
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            if (path.equals("/oauth/authorize")) {
                exchange.getResponseHeaders().set("Location", authorize(query));
                exchange.sendResponseHeaders(302, -1);
            } else if (path.startsWith("/files/")) {
                sendFile(exchange, path.substring("/files/".length()));
            } else if (path.startsWith("/v0/")) {
                String[] p = path.substring(4).split("/");
                for (int i = 0; i < p.length; i++) {
                    p[i] = URLDecoder.decode(p[i], "UTF-8");
                }
                JSONObject reply = new JSONObject();
                int status = 200;
                try {
                    Token token = checkToken(exchange.getRequestMethod(), p, query.get("access_token"));
                    Object result = route(exchange, p, query, mArtists.get(token.userId), token.clientId);
                    reply.put("code", 0).put("message", "success").put("result", result);
                } catch (Refusal r) {
                    status = r.status;
                    reply.put("code", r.code).put("message", r.getMessage());
                }
                byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(status, body.length);
                exchange.getResponseBody().write(body);
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
        } catch (JSONException | RuntimeException e) {
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }

    private String authorize(Map<String, String> q) throws IOException {
        String clientId = q.get("client_id");
        if (clientId == null || clientId.isEmpty() || !"token".equals(q.get("response_type"))) {
            return AuthUtil.OAUTH_ERROR_URL + "?code=3003&message=" + URLEncoder.encode("The client id is invalid.", "UTF-8");
        }
        Token token = new Token();
        token.userId = ACCOUNT_ID;
        token.clientId = clientId;
        String scope = q.get("scope");
        // The scope is split on spaces or "+". Without a scope the set holds only "", so every
        // /v0/ call with that token is refused with 3100.
        token.scopes = new LinkedHashSet<>(Arrays.asList((scope == null ? "" : scope).split("[ +]")));
        token.expires = System.currentTimeMillis() + TOKEN_LIFETIME_SECONDS * 1000;
        String value = UUID.randomUUID().toString().replace("-", "");
        mTokens.put(value, token);
        String state = q.get("state");
        return q.get("redirect_uri") + "#access_token=" + value + "&expires_in=" + TOKEN_LIFETIME_SECONDS
                + (state == null ? "" : "&state=" + state);
    }

    private Token checkToken(String method, String[] p, String value) throws Refusal {
        if (value == null || value.isEmpty()) {
            throw new Refusal(401, 3000, "The authentication is required.");
        }
        Token token = mTokens.get(value);
        if (token == null) {
            throw new Refusal(401, 3102, "The access token is invalid.");
        }
        if (token.expires <= System.currentTimeMillis()) {
            throw new Refusal(401, 3101, "The access token is expired.");
        }
        // POST requires post_resources, any path under me/ requires read_my_resources, and
        // everything else requires read_resources; for example, GET /v0/me/profile needs
        // read_my_resources.
        String scope = method.equals("POST") ? "post_resources" : p[0].equals("me") ? "read_my_resources" : "read_resources";
        if (!token.scopes.contains(scope)) {
            throw new Refusal(403, 3100, "This action is not allowed for this application.");
        }
        return token;
    }

    /** The answer of a /v0/ route for the signed-in artist, through the app of clientId. */
    private Object route(HttpExchange exchange, String[] p, Map<String, String> q, Artist me, String clientId)
            throws Refusal, JSONException, IOException {
        String route = String.join("/", p);
        boolean post = exchange.getRequestMethod().equals("POST");
        if (post && route.equals("artwork")) {
            return artworkJson(postArtwork(exchange, me, clientId));
        } else if (post && route.equals("collection")) {
            String name = new JSONObject(readText(exchange)).getString("collectionName");
            Collection c = addCollection(me.id, name);
            return new JSONObject().put("collectionId", c.id).put("collectionName", c.name);
        } else if (post) {
            throw new Refusal(404, 1000, "No such route.");
        }
        switch (route) {
            case "me/profile":
                return artistJson(me);
            case "me/following/artist":
                return page(q, "artistList", artists(a -> me.following.contains(a.id)), this::artistJson);
            case "me/follower":
                return page(q, "artistList", artists(a -> a.following.contains(me.id)), this::artistJson);
            case "artist/popular":
                List<Artist> popular = artists(a -> true);
                popular.sort(Comparator.comparingInt((Artist a) -> -favorited(a)));
                return page(q, "artistList", popular, this::artistJson);
            case "artwork":
                String app = q.get("clientId");
                return page(q, "artworkList", artworks(w -> app == null || app.equals(w.clientId)), this::artworkJson);
            case "artwork/popular":
                String client = q.get("clientId");
                return page(q, "artworkList", popular(q, w -> client == null || client.equals(w.clientId)), this::artworkJson);
            case "me/artwork":
                return page(q, "artworkList", artworks(w -> w.artistId.equals(me.id)), this::artworkJson);
            case "me/feed":
                String scope = q.get("scope");
                return page(q, "artworkList", artworks(w -> "post".equals(scope) ? w.artistId.equals(me.id) && w.origArtworkId.isEmpty()
                        : "repost".equals(scope) ? w.artistId.equals(me.id) && !w.origArtworkId.isEmpty()
                        : w.artistId.equals(me.id) || me.following.contains(w.artistId)), this::artworkJson);
            case "me/collection":
                return page(q, "collectionList", collections(c -> c.ownerId.equals(me.id)), this::collectionJson);
            case "me/following/collection":
                return page(q, "collectionList", collections(c -> me.followingCollections.contains(c.id)), this::collectionJson);
            case "tag":
                return page(q, "tagList", new ArrayList<>(mTags.values()), this::tagJson);
            case "me/following/tag":
                List<Tag> followed = new ArrayList<>();
                for (String id : me.followingTags) {
                    followed.add(mTags.get(id));
                }
                return page(q, "tagList", followed, this::tagJson);
            default:
                break;
        }
        if (p.length >= 2 && p[0].equals("artist")) {
            Artist a = find(mArtists, p[1], 5000, "The artist does not exist.");
            if (p.length == 2) {
                return artistJson(a);
            } else if (route.equals("artist/" + a.id + "/artwork")) {
                return page(q, "artworkList", artworks(w -> w.artistId.equals(a.id)), this::artworkJson);
            }
        } else if (p.length >= 2 && p[0].equals("artwork") && p.length == 2) {
            return artworkJson(find(mArtworks, p[1], 5001, "The artwork does not exist."));
        } else if (p.length >= 2 && p[0].equals("collection")) {
            Collection c = find(mCollections, p[1], 5002, "The collection does not exist.");
            if (p.length == 2) {
                return collectionJson(c);
            } else if (route.equals("collection/" + c.id + "/artwork")) {
                return page(q, "artworkList", artworks(w -> w.collectionId.equals(c.id)), this::artworkJson);
            }
        } else if (p.length >= 2 && p[0].equals("tag")) {
            Tag t = find(mTags, p[1], 5003, "The tag does not exist.");
            if (p.length == 2) {
                return tagJson(t);
            } else if (route.equals("tag/" + t.id + "/artwork")) {
                return page(q, "artworkList", artworks(w -> w.tagIds.contains(t.id)), this::artworkJson);
            } else if (route.equals("tag/" + t.id + "/artwork/popular")) {
                return page(q, "artworkList", popular(q, w -> w.tagIds.contains(t.id)), this::artworkJson);
            }
        }
        throw new Refusal(404, 1000, "No such route.");
    }

    /** The multipart upload: a "file" part and a "json" part (collectionId, title, ...). */
    private Artwork postArtwork(HttpExchange exchange, Artist me, String clientId) throws Refusal, JSONException, IOException {
        Matcher boundary = Pattern.compile("boundary=(\\S+)").matcher(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (!boundary.find()) {
            throw new Refusal(400, 1000, "A multipart body is expected.");
        }
        // ISO-8859-1 maps each byte to one char, so the file's bytes come through the string split
        // unchanged.
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary.group(1);
        byte[] file = null;
        String fileName = null;
        JSONObject json = null;
        for (String part : body.split(Pattern.quote(delimiter))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            // Each part's content ends with the CRLF that comes before the next delimiter.
            String content = part.substring(headerEnd + 4, Math.max(headerEnd + 4, part.length() - 2));
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            Matcher filename = Pattern.compile("filename\\s*=\\s*\"([^\"]*)\"").matcher(headers);
            if (!name.find()) {
                continue;
            }
            if (name.group(1).equals("file")) {
                file = content.getBytes(StandardCharsets.ISO_8859_1);
                fileName = filename.find() ? filename.group(1) : "";
            } else if (name.group(1).equals("json")) {
                json = new JSONObject(new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        if (file == null || json == null) {
            throw new Refusal(400, 1000, "The parts file and json are expected.");
        }
        String collectionId = json.optString("collectionId", null);
        if (collectionId != null && (!mCollections.containsKey(collectionId)
                || !mCollections.get(collectionId).ownerId.equals(me.id))) {
            throw new Refusal(404, 5002, "The collection does not exist.");
        }
        // The type is taken from the file name alone, case-insensitively: "a.PNG" gives png, and
        // any other name gives jpg whatever the content.
        String type = fileName.toLowerCase().endsWith(".png") ? "png" : "jpg";
        try {
            Artwork w = addArtwork(me.id, clientId, json.optString("title"), json.optString("description"), collectionId,
                    json.optString("tagName", null), file, type);
            w.downloadable = json.optBoolean("isDownloadable");
            return w;
        } catch (IOException e) {
            throw new Refusal(400, 1000, "The file is not an image.");
        }
    }

    private void sendFile(HttpExchange exchange, String name) throws IOException {
        // Only names like "7.png", "7.jpg", "7_medium" or "7_large" match, and each of them serves
        // artwork 7's stored bytes.
        Matcher m = Pattern.compile("(\\d+)(\\.(png|jpg)|_medium|_large)").matcher(name);
        Artwork w = m.matches() ? mArtworks.get(m.group(1)) : null;
        if (w == null) {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", w.fileType.equals("png") ? "image/png" : "image/jpeg");
        exchange.sendResponseHeaders(200, w.file.length);
        exchange.getResponseBody().write(w.file);
    }

    private <T> T find(Map<String, T> map, String id, int code, String message) throws Refusal {
        T found = map.get(id);
        if (found == null) {
            throw new Refusal(404, code, message);
        }
        return found;
    }

    private List<Artist> artists(Predicate<Artist> filter) {
        List<Artist> list = new ArrayList<>();
        for (Artist a : mArtists.values()) {
            if (filter.test(a)) {
                list.add(a);
            }
        }
        return list;
    }

    /** Newest first. */
    private List<Artwork> artworks(Predicate<Artwork> filter) {
        List<Artwork> list = new ArrayList<>();
        for (Artwork w : mArtworks.values()) {
            if (filter.test(w)) {
                list.add(w);
            }
        }
        // Artworks are kept in the order they were added, so reversing the list puts the newest
        // first.
        Collections.reverse(list);
        return list;
    }

    /** Most favorites first, among the artworks posted within the period of "type" (all if none). */
    private List<Artwork> popular(Map<String, String> q, Predicate<Artwork> filter) {
        String type = q.get("type");
        int days = "daily".equals(type) ? 1 : "weekly".equals(type) ? 7 : "monthly".equals(type) ? 30 : -1;
        // For "weekly" the cut-off is now minus 7 × 86,400,000 ms; an unknown or missing type
        // keeps every artwork.
        long since = days < 0 ? Long.MIN_VALUE : System.currentTimeMillis() - days * DAY_MS;
        List<Artwork> list = artworks(w -> filter.test(w) && w.time >= since);
        // The sort is stable, so artworks with equal favorites stay newest first.
        list.sort(Comparator.comparingInt((Artwork w) -> -w.favorites));
        return list;
    }

    private List<Collection> collections(Predicate<Collection> filter) {
        List<Collection> list = new ArrayList<>();
        for (Collection c : mCollections.values()) {
            if (filter.test(c)) {
                list.add(c);
            }
        }
        return list;
    }

    /** One page of a list: "limit" items from the offset that "after" carries. */
    private <T> JSONObject page(Map<String, String> q, String key, List<T> items, Function<T, JSONObject> json)
            throws Refusal, JSONException {
        int limit = q.containsKey("limit") ? Integer.parseInt(q.get("limit")) : DEFAULT_LIMIT;
        int from;
        try {
            from = q.containsKey("after") ? Integer.parseInt(q.get("after")) : 0;
        } catch (NumberFormatException e) {
            throw new Refusal(400, 1000, "The page token is invalid.");
        }
        // Paging example: with 5 items, limit 2 and after "2", items 2 and 3 are returned and the
        // next cursor is "4"; the last page returns a null "after".
        int to = Math.min(items.size(), from + limit);
        JSONArray array = new JSONArray();
        for (int i = from; i < to; i++) {
            array.put(json.apply(items.get(i)));
        }
        JSONObject pagination = new JSONObject().put("after", to < items.size() ? String.valueOf(to) : JSONObject.NULL);
        return new JSONObject().put(key, array).put("pagination", pagination);
    }

    private int favorited(Artist a) {
        int count = 0;
        for (Artwork w : mArtworks.values()) {
            count += w.artistId.equals(a.id) ? w.favorites : 0;
        }
        return count;
    }

    private JSONObject artistJson(Artist a) {
        int posts = 0, reposts = 0, reposted = 0, followers = 0;
        for (Artwork w : mArtworks.values()) {
            posts += w.artistId.equals(a.id) && w.origArtworkId.isEmpty() ? 1 : 0;
            reposts += w.artistId.equals(a.id) && !w.origArtworkId.isEmpty() ? 1 : 0;
            reposted += w.origUserId.equals(a.id) ? 1 : 0;
        }
        for (Artist other : mArtists.values()) {
            followers += other.following.contains(a.id) ? 1 : 0;
        }
        try {
            return new JSONObject().put("userId", a.id).put("userName", a.name).put("description", a.description)
                    .put("userImageUrl", "").put("postCount", posts).put("repostCount", reposts)
                    .put("repostedCount", reposted).put("favoritedCount", favorited(a)).put("followerCount", followers)
                    .put("followingCount", a.following.size());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private JSONObject artworkJson(Artwork w) {
        try {
            return new JSONObject().put("artworkId", w.id).put("title", w.title).put("description", w.description)
                    .put("userId", w.artistId).put("userName", mArtists.get(w.artistId).name).put("origUserId", w.origUserId)
                    .put("origArtworkId", w.origArtworkId).put("favoriteCount", w.favorites).put("collectionId", w.collectionId)
                    .put("imageRatio", w.ratio).put("fileUrl", mUrl + "files/" + w.id).put("fileType", w.fileType);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private JSONObject collectionJson(Collection c) {
        int artworks = 0, followers = 0;
        for (Artwork w : mArtworks.values()) {
            artworks += w.collectionId.equals(c.id) ? 1 : 0;
        }
        for (Artist a : mArtists.values()) {
            followers += a.followingCollections.contains(c.id) ? 1 : 0;
        }
        try {
            return new JSONObject().put("collectionId", c.id).put("collectionName", c.name).put("artworkCount", artworks)
                    .put("followerCount", followers);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private JSONObject tagJson(Tag t) {
        int artworks = 0;
        for (Artwork w : mArtworks.values()) {
            artworks += w.tagIds.contains(t.id) ? 1 : 0;
        }
        try {
            return new JSONObject().put("tagId", t.id).put("tagName", t.name).put("artworkCount", artworks);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> parseQuery(String raw) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    // Pairs with no "=" or an empty name are dropped; for a repeated name, the
                    // last value wins.
                    query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return query;
    }

    private static String readText(HttpExchange exchange) throws IOException {
        return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }
}

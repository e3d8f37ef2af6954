/*
 * Performs the HTTP work for request threads. It computes a signature hash sent as the Key-Hash
 * header, opens connections with shared headers and 30-second timeouts, writes any request body
 * and reads the reply as text. Each entry point opens its connection, writes the body, reads with
 * readStream and disconnects in a finally block, so the connection is released even when writing
 * or reading throws. Uploads send a multipart form with a file part followed by a JSON part;
 * collection adds send a bare JSON object. Non-200 replies are read from the error stream, not
 * thrown.
 */
package com.samsung.android.penup.internal.request;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.util.Base64;
import android.webkit.MimeTypeMap;

import com.samsung.android.penup.internal.HttpMethod;
import com.samsung.android.penup.model.ArtworkResource;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestUtil {

    private static final String DELIMETER_TWO_HYPHENS = "--";
    private static final String DELIMETER_CRLF = "\r\n";
    /**
     * The multipart separator: the same value must appear in the Content-Type header and, prefixed
     * with "--", before each part of the body.
     */
    private static final String DELIMETER_BOUNDARY = "----WebKitFormBoundaryE19zNvXGzXaLvS5C";

    private static final String COMMA = ",";
    private static final String HASH_TAG = "#";

    private static final String JSON_COLLECTION_ID = "collectionId";
    private static final String JSON_COLLECTION_NAME = "collectionName";
    private static final String JSON_TITLE = "title";
    private static final String JSON_DESCRIPTION = "description";
    private static final String JSON_TAG_NAME = "tagName";
    private static final String JSON_IS_DOWNLOADABLE = "isDownloadable";

    private static final String PAYLOAD_CONTENT_DISPOSITION = "Content-Disposition: form-data; name=";
    private static final String PAYLOAD_CONTENT_TYPE = "Content-Type: ";
    private static final String PAYLOAD_FILENAME = "; filename =";
    private static final String PAYLOAD_FIELD_FILE = "\"file\"";
    private static final String PAYLOAD_FIELD_JSON = "\"json\"";

    private static final String HEADER_ACCEPT_KEY = "Accept";
    private static final String HEADER_USER_AGENT_KEY = "User-Agent";
    private static final String HEADER_CONTENT_TYPE_KEY = "Content-Type";
    private static final String HEADER_KEY_HASH = "Key-Hash";
    private static final String HEADER_ACCEPT_VALUE = "application/json";
    private static final String HEADER_USER_AGENT_VALUE = "PEN.UP_Android_SDK_1.0.0";
    private static final String HEADER_CONTENT_TYPE_VALUE_MULTIPART = "multipart/form-data; boundary=";
    /**
     * Sent on GET requests and JSON POST requests alike.
     */
    private static final String HEADER_CONTENT_TYPE_VALUE_JSON = HEADER_ACCEPT_VALUE + "; charset=utf-8";

    private static final int HTTP_STATUS_OK = 200;

    // Timeouts in seconds
    private static final int CONNECTION_TIMEOUT = 30;
    /**
     * Both values are multiplied by 1000 where they are set, since HttpURLConnection takes
     * milliseconds: 30 becomes 30000.
     */
    private static final int READ_TIMEOUT = 30;

    private static final String CHARSET_UTF_8 = "UTF-8";

    private RequestUtil() {
    }

    /**
     * Reads the app's own signing certificates and returns the Base64 of a SHA digest of each;
     * with several signatures, the loop keeps only the last one's hash. Returns null when the
     * package lookup, digest or encoding fails, since each of those exceptions is only printed.
     */
    static String getKeyHash(Context context) {
        String keyHash = null;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                context.getPackageName(), PackageManager.GET_SIGNATURES);
            // A package without signing information (as on a test host) has no key hash.
            if (info.signatures == null) {
                return null;
            }
            for (Signature signature : info.signatures) {
                // A new digest for each signature, so bytes of earlier certificates do not mix
                // into the hash.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                // NO_WRAP: a header value may not end with the newline that DEFAULT adds.
                keyHash = new String(Base64.encode(md.digest(), Base64.NO_WRAP), CHARSET_UTF_8);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return keyHash;
    }

    static String getResource(String url, String keyHash) throws IOException {
        HttpURLConnection httpURLConnection = createGetRequestConnection(url, keyHash);
        try {
            return readStream(httpURLConnection);
        } finally {
            httpURLConnection.disconnect();
        }
    }

    static String uploadArtwork(String url, ArtworkResource artworkResource, Uri imageUri, String keyHash) throws IOException, JSONException {
        HttpURLConnection httpURLConnection = createMultipartPostRequestConnection(url, keyHash);
        try {
            writeStreamForArtwork(httpURLConnection, artworkResource, imageUri);
            return readStream(httpURLConnection);
        } finally {
            httpURLConnection.disconnect();
        }
    }

    static String addCollection(String url, String collectionName, String keyHash) throws IOException, JSONException {
        HttpURLConnection httpURLConnection = createPostRequestConnection(url, keyHash);
        try {
            writeStreamForCollection(httpURLConnection, collectionName);
            return readStream(httpURLConnection);
        } finally {
            httpURLConnection.disconnect();
        }
    }

    /**
     * There is no connect call here: getResponseCode in readStream opens the connection on demand.
     * The JSON Content-Type is set even though a GET carries no body.
     */
    private static HttpURLConnection createGetRequestConnection(String url, String keyHash) throws IOException {
        HttpURLConnection httpURLConnection;
        httpURLConnection = (HttpURLConnection) new URL(url).openConnection();
        httpURLConnection.setConnectTimeout(CONNECTION_TIMEOUT * 1000);
        httpURLConnection.setReadTimeout(READ_TIMEOUT * 1000);
        httpURLConnection.setRequestProperty(HEADER_ACCEPT_KEY, HEADER_ACCEPT_VALUE);
        httpURLConnection.setRequestProperty(HEADER_USER_AGENT_KEY, HEADER_USER_AGENT_VALUE);
        httpURLConnection.setRequestProperty(HEADER_CONTENT_TYPE_KEY, HEADER_CONTENT_TYPE_VALUE_JSON);
        httpURLConnection.setRequestProperty(HEADER_KEY_HASH, keyHash);
        httpURLConnection.setRequestMethod(HttpMethod.GET.name());
        return httpURLConnection;
    }

    private static HttpURLConnection createMultipartPostRequestConnection(String url, String keyHash) throws IOException {
        HttpURLConnection httpURLConnection;
        httpURLConnection = (HttpURLConnection) new URL(url).openConnection();
        httpURLConnection.setConnectTimeout(CONNECTION_TIMEOUT * 1000);
        httpURLConnection.setReadTimeout(READ_TIMEOUT * 1000);
        httpURLConnection.setRequestProperty(HEADER_ACCEPT_KEY, HEADER_ACCEPT_VALUE);
        httpURLConnection.setRequestProperty(HEADER_USER_AGENT_KEY, HEADER_USER_AGENT_VALUE);
        // Differs from the JSON POST connection only in this Content-Type, which carries the
        // boundary that the body writers use.
        httpURLConnection.setRequestProperty(HEADER_CONTENT_TYPE_KEY, HEADER_CONTENT_TYPE_VALUE_MULTIPART + DELIMETER_BOUNDARY);
        httpURLConnection.setRequestProperty(HEADER_KEY_HASH, keyHash);
        httpURLConnection.setRequestMethod(HttpMethod.POST.name());
        httpURLConnection.setDoInput(true);
        // setDoOutput must be true before getOutputStream can be used to write the body.
        httpURLConnection.setDoOutput(true);
        httpURLConnection.setUseCaches(false);
        // Opens the connection now, so the headers and method must all be set before this point;
        // HttpURLConnection rejects such changes once connected.
        httpURLConnection.connect();
        return httpURLConnection;
    }

    private static HttpURLConnection createPostRequestConnection(String url, String keyHash) throws IOException {
        HttpURLConnection httpURLConnection;
        httpURLConnection = (HttpURLConnection) new URL(url).openConnection();
        httpURLConnection.setConnectTimeout(CONNECTION_TIMEOUT * 1000);
        httpURLConnection.setReadTimeout(READ_TIMEOUT * 1000);
        httpURLConnection.setRequestProperty(HEADER_ACCEPT_KEY, HEADER_ACCEPT_VALUE);
        httpURLConnection.setRequestProperty(HEADER_USER_AGENT_KEY, HEADER_USER_AGENT_VALUE);
        httpURLConnection.setRequestProperty(HEADER_CONTENT_TYPE_KEY, HEADER_CONTENT_TYPE_VALUE_JSON);
        httpURLConnection.setRequestProperty(HEADER_KEY_HASH, keyHash);
        httpURLConnection.setRequestMethod(HttpMethod.POST.name());
        httpURLConnection.setDoInput(true);
        httpURLConnection.setDoOutput(true);
        httpURLConnection.setUseCaches(false);
        httpURLConnection.connect();
        return httpURLConnection;
    }

    /**
     * Returns the body as one string; line breaks are dropped because lines are appended without
     * separators.
     */
    private static String readStream(HttpURLConnection httpURLConnection) throws IOException {
        BufferedReader reader = null;
        StringBuilder builder = new StringBuilder();
        InputStream stream = null;
        try {
            // Only status 200 counts as success; any other code, including other 2xx codes, is
            // read from the error stream so the server's error text reaches the parser.
            if (httpURLConnection.getResponseCode() == HTTP_STATUS_OK) {
                stream = httpURLConnection.getInputStream();
            } else {
                stream = httpURLConnection.getErrorStream();
            }
            // A reply without a body has no error stream: it is read as empty text, which the
            // parser reports as an internal server error.
            if (stream == null) {
                return "";
            }
            reader = new BufferedReader(new InputStreamReader(stream, CHARSET_UTF_8));
            String line = reader.readLine();
            while (line != null) {
                builder.append(line);
                line = reader.readLine();
            }
        } finally {
            if (reader != null) {
                // Closing the reader also closes the stream it wraps.
                reader.close();
            }
            if (stream != null) {
                stream.close();
            }
        }
        return builder.toString();
    }

    /**
     * Writes the image file part, then the artwork JSON part, then the closing delimiter, in that
     * order.
     */
    private static void writeStreamForArtwork(HttpURLConnection httpURLConnection, ArtworkResource artworkResource,
        Uri imageUri) throws IOException, JSONException {
        DataOutputStream dataOutputStream = null;
        FileInputStream fileInputStream = null;
        try {
            // The Uri's path is used as a local file path, so it must name a readable file;
            // otherwise FileInputStream throws FileNotFoundException, an IOException.
            String imagePath = imageUri.getPath();
            File imageFile = new File(imagePath);
            fileInputStream = new FileInputStream(imageFile);
            dataOutputStream = new DataOutputStream(httpURLConnection.getOutputStream());

            // The MIME type is guessed from the extension, the text after the last dot, for
            // example "a b.png" gives "png" and then "image/png".
            String extension = imagePath.substring(imagePath.lastIndexOf('.') + 1);
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            writeFileField(dataOutputStream, imageFile.getName(), mimeType, fileInputStream);

            String jsonString = createJsonStringForArtwork(artworkResource);
            writeFormField(dataOutputStream, jsonString);

            // The closing delimiter ends with "--", which marks the end of the multipart body.
            dataOutputStream.writeBytes(DELIMETER_TWO_HYPHENS + DELIMETER_BOUNDARY + DELIMETER_TWO_HYPHENS + DELIMETER_CRLF);
        } finally {
            if (fileInputStream != null) {
                fileInputStream.close();
            }
            // Closing the output stream completes the request body before readStream asks for the
            // response.
            if (dataOutputStream != null) {
                dataOutputStream.flush();
                dataOutputStream.close();
            }
        }
    }

    private static void writeStreamForCollection(HttpURLConnection httpURLConnection, String collectionName)
        throws IOException, JSONException {
        DataOutputStream dataOutputStream = null;
        try {
            dataOutputStream = new DataOutputStream(httpURLConnection.getOutputStream());
            // The body is only {"collectionName": name}, e.g. {"collectionName":"Sketches"}. With
            // a null name, JSONObject.put removes the key, so "{}" is sent.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(JSON_COLLECTION_NAME, collectionName);
            dataOutputStream.write(jsonObject.toString().getBytes(CHARSET_UTF_8));
        } finally {
            if (dataOutputStream != null) {
                dataOutputStream.flush();
                dataOutputStream.close();
            }
        }
    }

    /**
     * Writes one part: "--" plus the boundary, a Content-Disposition line with the file name, a
     * Content-Type line, a blank line, the raw file bytes and a closing CRLF.
     */
    private static void writeFileField(DataOutputStream dataOutputStream, String fileName, String mimeType,
        FileInputStream fileInputStream) throws IOException {
        dataOutputStream.writeBytes(DELIMETER_TWO_HYPHENS + DELIMETER_BOUNDARY + DELIMETER_CRLF);
        dataOutputStream.writeBytes(
            PAYLOAD_CONTENT_DISPOSITION + PAYLOAD_FIELD_FILE + PAYLOAD_FILENAME + "\"" + fileName + "\"" + DELIMETER_CRLF);
        dataOutputStream.writeBytes(PAYLOAD_CONTENT_TYPE + mimeType + DELIMETER_CRLF);
        dataOutputStream.writeBytes(DELIMETER_CRLF);

        // Reads in chunks of at most 1024 bytes, each sized from what available() reports; the
        // loop ends when a read returns no bytes.
        int bufferSize = Math.min(fileInputStream.available(), 1024);
        byte[] buffer = new byte[bufferSize];
        int bytesRead = fileInputStream.read(buffer, 0, bufferSize);

        while (bytesRead > 0) {
            dataOutputStream.write(buffer, 0, bytesRead);
            bufferSize = Math.min(fileInputStream.available(), 1024);
            bytesRead = fileInputStream.read(buffer, 0, bufferSize);
        }

        dataOutputStream.writeBytes(DELIMETER_CRLF);
    }

    /**
     * Same header layout as the file part, but without a filename or Content-Type. The JSON is
     * written as UTF-8 bytes, because writeBytes keeps only the low byte of each char.
     */
    private static void writeFormField(DataOutputStream dataOutputStream, String jsonString) throws IOException {
        dataOutputStream.writeBytes(DELIMETER_TWO_HYPHENS + DELIMETER_BOUNDARY + DELIMETER_CRLF);
        dataOutputStream.writeBytes(PAYLOAD_CONTENT_DISPOSITION + PAYLOAD_FIELD_JSON);
        dataOutputStream.writeBytes(DELIMETER_CRLF);
        dataOutputStream.writeBytes(DELIMETER_CRLF);
        dataOutputStream.write(jsonString.getBytes(CHARSET_UTF_8));
        dataOutputStream.writeBytes(DELIMETER_CRLF);
    }

    /**
     * Builds the JSON part from the artwork fields; tagName is derived from the description and
     * left out when the description has no hashtags.
     */
    private static String createJsonStringForArtwork(ArtworkResource artworkResource) throws JSONException {
        JSONObject object = new JSONObject();
        object.put(JSON_COLLECTION_ID, artworkResource.getCollectionId());
        object.put(JSON_TITLE, artworkResource.getTitle());
        object.put(JSON_DESCRIPTION, artworkResource.getDescription());

        String tagName = parseDescription(artworkResource.getDescription());
        if (tagName != null) {
            object.put(JSON_TAG_NAME, tagName);
        }

        object.put(JSON_IS_DOWNLOADABLE, artworkResource.getDownloadable());
        return object.toString();
    }

    /**
     * Collects words that start with "#", drops the "#" and joins them with commas: "Sunset #sky
     * over #sea" gives "sky,sea". Returns null when no word starts with "#".
     */
    private static String parseDescription(String description) {
        String tagName = null;
        StringBuilder builder = new StringBuilder();
        // A description never set (null) has no words. Leading whitespace yields an empty first
        // word, which the "#" test skips.
        String[] words = description == null ? new String[0] : description.split("\\s+");
        for (String word : words) {
            if (word.startsWith(HASH_TAG)) {
                builder.append(word.substring(1)).append(COMMA);
            }
        }
        if (builder.length() != 0) {
            // Removes the comma after the last tag.
            builder.deleteCharAt(builder.length() - 1);
            tagName = builder.toString();
        }
        return tagName;
    }
}

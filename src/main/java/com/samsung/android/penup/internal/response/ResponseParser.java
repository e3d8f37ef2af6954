package com.samsung.android.penup.internal.response;

import com.samsung.android.penup.model.ArtistResource;
import com.samsung.android.penup.model.ArtworkResource;
import com.samsung.android.penup.model.CollectionResource;
import com.samsung.android.penup.model.TagResource;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parser for JSON responses into Response and ResponseList objects.
 */
public class ResponseParser {

    /**
     * JSON keys expected in server responses. Every key read through a get... call is required,
     * and a missing key throws JSONException.
     */
    private static final String RESPONSE_MESSAGE = "message";
    private static final String RESPONSE_CODE = "code";
    private static final String RESPONSE_PAGINATION = "pagination";
    private static final String RESPONSE_RESULT = "result";
    private static final String RESPONSE_ARTIST_LIST = "artistList";
    private static final String RESPONSE_ARTWORK_LIST = "artworkList";
    private static final String RESPONSE_COLLECTION_LIST = "collectionList";
    private static final String RESPONSE_TAG_LIST = "tagList";
    private static final String RESPONSE_AFTER = "after";
    private static final String RESPONSE_ARTWORK_COUNT = "artworkCount";
    private static final String RESPONSE_FOLLOWER_COUNT = "followerCount";
    private static final String RESPONSE_USER_ID = "userId";
    private static final String RESPONSE_USER_NAME = "userName";
    private static final String RESPONSE_DESCRIPTION = "description";
    private static final String RESPONSE_USER_IMAGE_URL = "userImageUrl";
    private static final String RESPONSE_ARTWORK_ID = "artworkId";
    private static final String RESPONSE_TITLE = "title";
    private static final String RESPONSE_FILE_URL = "fileUrl";
    private static final String RESPONSE_FILE_TYPE = "fileType";
    private static final String RESPONSE_COLLECTION_ID = "collectionId";
    private static final String RESPONSE_COLLECTION_NAME = "collectionName";
    private static final String RESPONSE_TAG_ID = "tagId";
    private static final String RESPONSE_TAG_NAME = "tagName";
    private static final String RESPONSE_FOLLOWING_COUNT = "followingCount";
    private static final String RESPONSE_FAVORITED_COUNT = "favoritedCount";
    private static final String RESPONSE_FAVORITE_COUNT = "favoriteCount";
    private static final String RESPONSE_ORIGINAL_USER_ID = "origUserId";
    private static final String RESPONSE_ORIGINAL_ARTWORK_ID = "origArtworkId";
    private static final String RESPONSE_POST_COUNT = "postCount";
    private static final String RESPONSE_REPOST_COUNT = "repostCount";
    private static final String RESPONSE_REPOSTED_COUNT = "repostedCount";
    private static final String RESPONSE_IMAGE_RATIO = "imageRatio";

    private static final String POSTFIX_MEDIUM = "_medium";
    private static final String POSTFIX_LARGE = "_large";

    /**
     * Shared by all parses and read by ResponseCallback after a failed parse. -1 is set by
     * ResponseCallback before each parse to mean "not read yet".
     */
    static int sCode;
    /**
     * Holds the message that goes with sCode, set in the same step.
     */
    static String sMessage = null;

    private ResponseParser() {
    }

    /**
     * Parse ArtistResource response.(JSON format)
     *
     * @param response - response string
     * @return the Response - A Response object created from response
     * @throws JSONException - The JSONException is thrown if parsing is invalid.
     */
    static Response parseArtistResponse(String response) throws JSONException {

        JSONObject jsonObject = new JSONObject(response);
        Response result = new Response();

        // Runs before any resource parsing, so sCode and sMessage are already set if a later field
        // fails.
        setCodeMessage(jsonObject, result);
        // The result object is optional. Without it the Response carries only code and message,
        // and its resource stays null.
        if (jsonObject.has(RESPONSE_RESULT)) {
            result.setResource(createArtist(jsonObject.getJSONObject(RESPONSE_RESULT)));
        }

        return result;
    }

    /**
     * Parse ArtworkResource response.(JSON format)
     *
     * @param response - response string
     * @return the Response - A Response object created from response
     * @throws JSONException - The JSONException is thrown if parsing is invalid.
     */
    static Response parseArtworkResponse(String response) throws JSONException {

        JSONObject jsonObject = new JSONObject(response);
        Response result = new Response();

        setCodeMessage(jsonObject, result);
        if (jsonObject.has(RESPONSE_RESULT)) {
            result.setResource(createArtwork(jsonObject.getJSONObject(RESPONSE_RESULT)));
        }

        return result;
    }

    /**
     * Parse CollectionResource response.(JSON format)
     *
     * @param response - response string
     * @return the Response - A Response object created from response
     * @throws JSONException - The JSONException is thrown if parsing is invalid.
     */
    static Response parseCollectionResponse(String response) throws JSONException {

        JSONObject jsonObject = new JSONObject(response);
        Response result = new Response();

        setCodeMessage(jsonObject, result);
        if (jsonObject.has(RESPONSE_RESULT)) {
            result.setResource(createCollection(jsonObject.getJSONObject(RESPONSE_RESULT)));
        }

        return result;
    }

    /**
     * Parse CollectionResource response.(JSON format)
     *
     * @param response - response string
     * @return the Response - A Response object created from response
     * @throws JSONException - The JSONException is thrown if parsing is invalid.
     */
    static Response parseNewCollectionResponse(String response) throws JSONException {

        JSONObject jsonObject = new JSONObject(response);
        Response result = new Response();

        setCodeMessage(jsonObject, result);
        if (jsonObject.has(RESPONSE_RESULT)) {
            result.setResource(createNewCollection(jsonObject.getJSONObject(RESPONSE_RESULT)));
        }

        return result;
    }

    /**
     * Parse TagResource response.(JSON format)
     *
     * @param response - response string
     * @return the Response - A Response object created from response
     * @throws JSONException - The JSONException is thrown if parsing is invalid.
     */
    static Response parseTagResponse(String response) throws JSONException {

        JSONObject jsonObject = new JSONObject(response);
        Response result = new Response();

        setCodeMessage(jsonObject, result);
        if (jsonObject.has(RESPONSE_RESULT)) {
            result.setResource(createTag(jsonObject.getJSONObject(RESPONSE_RESULT)));
        }

        return result;
    }

    /**
     * Parse ArtistResource list response.(JSON format)
     *
     * @param response - response string
     * @return the ResponseList - A ResponseList object created from response
     * @throws JSONException - The JSONException is thrown if parsing is invalid.
     */
    static ResponseList parseArtistListResponse(String response) throws JSONException {

        JSONObject jsonObject = new JSONObject(response);
        ResponseList responseList = new ResponseList();

        setCodeMessage(jsonObject, responseList);
        if (jsonObject.has(RESPONSE_RESULT)) {
            JSONObject resultObject = jsonObject.getJSONObject(RESPONSE_RESULT);
            // Once result is present, the artistList array and the pagination object are both
            // required. A single malformed element throws and fails the whole list, with no
            // partial results.
            JSONArray artistArray = resultObject.getJSONArray(RESPONSE_ARTIST_LIST);

            int length = artistArray.length();
            for (int i = 0; i < length; i++) {
                responseList.addResource(createArtist(artistArray.getJSONObject(i)));
            }
            // Called after all elements are added, so a missing pagination object still throws
            // after the loop.
            setNextPageToken(resultObject, responseList);
        }

        return responseList;
    }

    /**
     * Parse ArtworkResource list response.(JSON format)
     *
     * @param response - response string
     * @return the ResponseList - A ResponseList object created from response
     * @throws JSONException - The JSONException is thrown if parsing is invalid.
     */
    static ResponseList parseArtworkListResponse(String response) throws JSONException {

        JSONObject jsonObject = new JSONObject(response);
        ResponseList responseList = new ResponseList();

        setCodeMessage(jsonObject, responseList);
        if (jsonObject.has(RESPONSE_RESULT)) {
            JSONObject resultObject = jsonObject.getJSONObject(RESPONSE_RESULT);
            JSONArray artworkArray = resultObject.getJSONArray(RESPONSE_ARTWORK_LIST);

            int length = artworkArray.length();
            for (int i = 0; i < length; i++) {
                responseList.addResource(createArtwork(artworkArray.getJSONObject(i)));
            }
            setNextPageToken(resultObject, responseList);
        }

        return responseList;
    }

    /**
     * Parse CollectionResource list response.(JSON format)
     *
     * @param response - response string
     * @return the ResponseList - A ResponseList object created from response
     * @throws JSONException - The JSONException is thrown if parsing is invalid.
     */
    static ResponseList parseCollectionListResponse(String response) throws JSONException {

        JSONObject jsonObject = new JSONObject(response);
        ResponseList responseList = new ResponseList();

        setCodeMessage(jsonObject, responseList);
        if (jsonObject.has(RESPONSE_RESULT)) {
            JSONObject resultObject = jsonObject.getJSONObject(RESPONSE_RESULT);
            JSONArray collectionArray = resultObject.getJSONArray(RESPONSE_COLLECTION_LIST);

            int length = collectionArray.length();
            for (int i = 0; i < length; i++) {
                responseList.addResource(createCollection(collectionArray.getJSONObject(i)));
            }
            setNextPageToken(resultObject, responseList);
        }

        return responseList;
    }

    /**
     * Parse TagResource list response.(JSON format)
     *
     * @param response - response string
     * @return the ResponseList - A ResponseList object created from response
     * @throws JSONException - The JSONException is thrown if parsing is invalid.
     */
    static ResponseList parseTagListResponse(String response) throws JSONException {

        JSONObject jsonObject = new JSONObject(response);
        ResponseList responseList = new ResponseList();

        setCodeMessage(jsonObject, responseList);
        if (jsonObject.has(RESPONSE_RESULT)) {
            JSONObject resultObject = jsonObject.getJSONObject(RESPONSE_RESULT);
            JSONArray tagArray = resultObject.getJSONArray(RESPONSE_TAG_LIST);

            int length = tagArray.length();
            for (int i = 0; i < length; i++) {
                responseList.addResource(createTag(tagArray.getJSONObject(i)));
            }
            setNextPageToken(resultObject, responseList);
        }

        return responseList;
    }

    /**
     * Create ArtistResource information from JSONObject
     *
     * @param jsonObject - the information of ArtistResources for JSONObject
     * @return A ArtistResource object created from JSONObject
     * @throws JSONException - The JSONException is thrown if parsing is invalid.
     */
    private static ArtistResource createArtist(JSONObject jsonObject) throws JSONException {

        ArtistResource artistResource = new ArtistResource();

        // All ten fields are required. getInt throws when a count is missing or cannot be read as
        // a number.
        artistResource.setId(jsonObject.getString(RESPONSE_USER_ID));
        artistResource.setName(jsonObject.getString(RESPONSE_USER_NAME));
        artistResource.setDescription(jsonObject.getString(RESPONSE_DESCRIPTION));
        artistResource.setImageUrl(jsonObject.getString(RESPONSE_USER_IMAGE_URL));
        artistResource.setPostCount(jsonObject.getInt(RESPONSE_POST_COUNT));
        artistResource.setRepostCount(jsonObject.getInt(RESPONSE_REPOST_COUNT));
        artistResource.setRepostedCount(jsonObject.getInt(RESPONSE_REPOSTED_COUNT));
        artistResource.setFavoritedCount(jsonObject.getInt(RESPONSE_FAVORITED_COUNT));
        artistResource.setFollowerCount(jsonObject.getInt(RESPONSE_FOLLOWER_COUNT));
        artistResource.setFollowingCount(jsonObject.getInt(RESPONSE_FOLLOWING_COUNT));

        return artistResource;
    }

    /**
     * Create ArtworkResource information from JSONObject
     *
     * @param jsonObject - the information of ArtworkResources for JSONObject
     * @return A ArtworkResource object created from JSONObject
     * @throws JSONException - The JSONException is thrown if parsing is invalid.
     */
    private static ArtworkResource createArtwork(JSONObject jsonObject) throws JSONException {

        ArtworkResource artworkResource = new ArtworkResource();

        artworkResource.setId(jsonObject.getString(RESPONSE_ARTWORK_ID));
        // Both title and description go into the long fields; no short form is set here.
        artworkResource.setLongTitle(jsonObject.getString(RESPONSE_TITLE));
        artworkResource.setLongDescription(jsonObject.getString(RESPONSE_DESCRIPTION));
        artworkResource.setArtistId(jsonObject.getString(RESPONSE_USER_ID));
        artworkResource.setArtistName(jsonObject.getString(RESPONSE_USER_NAME));
        artworkResource.setOriginalArtistId(jsonObject.getString(RESPONSE_ORIGINAL_USER_ID));
        artworkResource.setOriginalArtworkId(jsonObject.getString(RESPONSE_ORIGINAL_ARTWORK_ID));
        artworkResource.setFavoriteCount(jsonObject.getInt(RESPONSE_FAVORITE_COUNT));
        artworkResource.setCollectionId(jsonObject.getString(RESPONSE_COLLECTION_ID));
        // Read as a double. The ratio is passed through with no check on its range.
        artworkResource.setImageRatio(jsonObject.getDouble(RESPONSE_IMAGE_RATIO));
        // Full image URL is fileUrl, a dot, then fileType. For example, fileUrl "img/a" with
        // fileType "png" gives "img/a.png".
        artworkResource.setImageUrl(jsonObject.getString(RESPONSE_FILE_URL) + "." + jsonObject.getString(RESPONSE_FILE_TYPE));

        // Thumbnails add a suffix to the base URL with no file type. For example, "img/a" gives
        // "img/a_medium" and "img/a_large".
        String baseImageUrl = jsonObject.getString(RESPONSE_FILE_URL);
        artworkResource.setThumbnailImageUrl(baseImageUrl + POSTFIX_MEDIUM);
        artworkResource.setLargeThumbnailImageUrl(baseImageUrl + POSTFIX_LARGE);

        return artworkResource;
    }

    /**
     * Create CollectionResource information from JSONObject
     *
     * @param jsonObject - the information of CollectionResources for JSONObject
     * @return A CollectionResource object created from JSONObject
     * @throws JSONException - The JSONException is thrown if parsing is invalid.
     */
    private static CollectionResource createCollection(JSONObject jsonObject) throws JSONException {

        CollectionResource collectionResource = new CollectionResource();

        collectionResource.setId(jsonObject.getString(RESPONSE_COLLECTION_ID));
        collectionResource.setName(jsonObject.getString(RESPONSE_COLLECTION_NAME));
        collectionResource.setArtworkCount(jsonObject.getInt(RESPONSE_ARTWORK_COUNT));
        collectionResource.setFollowerCount(jsonObject.getInt(RESPONSE_FOLLOWER_COUNT));

        return collectionResource;
    }


    /**
     * Create CollectionResource information from JSONObject
     *
     * @param jsonObject - the information of CollectionResources for JSONObject
     * @return A CollectionResource object created from JSONObject
     * @throws JSONException - The JSONException is thrown if parsing is invalid.
     */
    private static CollectionResource createNewCollection(JSONObject jsonObject) throws JSONException {

        // Only id and name are read for a newly created collection. artworkCount and followerCount
        // are not set here, unlike in createCollection.
        CollectionResource collectionResource = new CollectionResource();

        collectionResource.setId(jsonObject.getString(RESPONSE_COLLECTION_ID));
        collectionResource.setName(jsonObject.getString(RESPONSE_COLLECTION_NAME));

        return collectionResource;
    }

    /**
     * Create TagResource information from JSONObject
     *
     * @param jsonObject - the information of TagResources for JSONObject
     * @return A TagResource object created from JSONObject
     * @throws JSONException - The JSONException is thrown if parsing is invalid.
     */
    private static TagResource createTag(JSONObject jsonObject) throws JSONException {

        TagResource tagResource = new TagResource();

        tagResource.setId(jsonObject.getString(RESPONSE_TAG_ID));
        tagResource.setName(jsonObject.getString(RESPONSE_TAG_NAME));
        tagResource.setArtworkCount(jsonObject.getInt(RESPONSE_ARTWORK_COUNT));

        return tagResource;
    }

    /**
     * Set NextPageToken information to ResponseList
     *
     * @param jsonObject   - the pagination information of ResourceList for JSONObject
     * @param responseList - A ResponseList to be able to set the NextPageToken
     * @throws JSONException - The JSONException is thrown if parsing is invalid.
     */
    private static void setNextPageToken(JSONObject jsonObject, ResponseList responseList) throws JSONException {

        // The pagination object and its after key are both required, even on the last page.
        JSONObject paginationObject = jsonObject.getJSONObject(RESPONSE_PAGINATION);
        String nextPageToken = paginationObject.getString(RESPONSE_AFTER);
        // A JSON null in after comes back from getString as the four-letter text "null". That text
        // is taken as "no next page" and leaves the token null. For example, {"after": null} gives
        // a null token, and {"after": "p2"} gives "p2".
        if (!nextPageToken.equals("null")) {
            responseList.setNextPageToken(nextPageToken);
        }
    }

    /**
     * Set result code and message to Response
     *
     * @param jsonObject - the result code and message for JSONObject
     * @param response   - A Response(a single resource object) to add the result code and message
     * @throws JSONException - The JSONException is thrown if parsing is invalid.
     */
    private static void setCodeMessage(JSONObject jsonObject, Response response) throws JSONException {

        // Code is written to the shared state before message. If message is missing, sCode already
        // holds the parsed code while sMessage keeps its value from before this step. The Response
        // gets its result only when both are read.
        sCode = jsonObject.getInt(RESPONSE_CODE);
        sMessage = jsonObject.getString(RESPONSE_MESSAGE);
        response.setResponseResult(sCode, sMessage);
    }

    /**
     * Set result code and message to ResponseList
     *
     * @param jsonObject   - the result code and message for JSONObject
     * @param responseList - A ResponseList to add the result code and message
     * @throws JSONException - The JSONException is thrown if parsing is invalid.
     */
    private static void setCodeMessage(JSONObject jsonObject, ResponseList responseList) throws JSONException {

        // Same rule as the single-resource overload, writing into a ResponseList instead.
        sCode = jsonObject.getInt(RESPONSE_CODE);
        sMessage = jsonObject.getString(RESPONSE_MESSAGE);
        responseList.setResponseResult(sCode, sMessage);
    }

}

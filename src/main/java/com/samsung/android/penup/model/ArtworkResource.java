/*
 * Carries one artwork's fields as a plain bean: each getter returns exactly what its setter last
 * stored, with no validation, copying or derived values. Strings start null, mFavoriteCount and
 * mImageRatio start 0 and mDownloadable starts false, so an unset field cannot be told apart from
 * a stored default.
 */
package com.samsung.android.penup.model;

/**
 * An artwork. To post one, the caller sets the title, description, collection ID and whether it is
 * downloadable; an artwork read from PenUP carries its title and description in the long fields.
 */
public class ArtworkResource extends Resource {
    private String mTitle;
    private String mDescription;
    private String mLongTitle;
    private String mLongDescription;
    private String mArtistId;
    private String mArtistName;
    /**
     * The original artist and artwork IDs are set separately; nothing here keeps them in step, so
     * one may be set while the other stays null.
     */
    private String mOriginalArtistId;
    private String mOriginalArtworkId;
    private int mFavoriteCount;
    private String mCollectionId;
    /**
     * Stays 0 until set and has no range check; dividing by it before it is set gives Infinity or
     * NaN in Java.
     */
    private double mImageRatio;
    /**
     * The full image URL and the two thumbnail URLs are independent fields, and setting one leaves
     * the others untouched.
     */
    private String mImageUrl;
    private String mThumbnailImageUrl;
    private String mLargeThumbnailImageUrl;
    private boolean mDownloadable;

    /**
     * Returns only what setTitle stored and does not fall back to the long title, so for an
     * artwork read from PenUP this can be null while getLongTitle holds the text.
     */
    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public String getLongTitle() {
        return mLongTitle;
    }

    public void setLongTitle(String longTitle) {
        mLongTitle = longTitle;
    }

    /**
     * Likewise independent of mDescription; neither setter updates the other field.
     */
    public String getLongDescription() {
        return mLongDescription;
    }

    public void setLongDescription(String longDescription) {
        mLongDescription = longDescription;
    }

    public String getArtistId() {
        return mArtistId;
    }

    public void setArtistId(String artistId) {
        mArtistId = artistId;
    }

    public String getArtistName() {
        return mArtistName;
    }

    public void setArtistName(String artistName) {
        mArtistName = artistName;
    }

    public String getOriginalArtistId() {
        return mOriginalArtistId;
    }

    public void setOriginalArtistId(String originalArtistId) {
        mOriginalArtistId = originalArtistId;
    }

    public String getOriginalArtworkId() {
        return mOriginalArtworkId;
    }

    public void setOriginalArtworkId(String originalArtworkId) {
        mOriginalArtworkId = originalArtworkId;
    }

    public int getFavoriteCount() {
        return mFavoriteCount;
    }

    public void setFavoriteCount(int favoriteCount) {
        mFavoriteCount = favoriteCount;
    }

    public String getCollectionId() {
        return mCollectionId;
    }

    public void setCollectionId(String collectionId) {
        mCollectionId = collectionId;
    }

    public double getImageRatio() {
        return mImageRatio;
    }

    public void setImageRatio(double imageRatio) {
        mImageRatio = imageRatio;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        mImageUrl = imageUrl;
    }

    public String getThumbnailImageUrl() {
        return mThumbnailImageUrl;
    }

    public void setThumbnailImageUrl(String thumbnailImageUrl) {
        mThumbnailImageUrl = thumbnailImageUrl;
    }

    public String getLargeThumbnailImageUrl() {
        return mLargeThumbnailImageUrl;
    }

    public void setLargeThumbnailImageUrl(String largeThumbnailImageUrl) {
        mLargeThumbnailImageUrl = largeThumbnailImageUrl;
    }

    /**
     * Named get rather than is; returns false until setDownloadable(true) is called.
     */
    public boolean getDownloadable() {
        return mDownloadable;
    }

    public void setDownloadable(boolean downloadable) {
        mDownloadable = downloadable;
    }
}

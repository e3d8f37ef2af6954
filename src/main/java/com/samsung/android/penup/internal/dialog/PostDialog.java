/*
 * Builds and runs a dialog for posting an image as artwork, with a preview, title and description
 * fields, a downloadable toggle and a collection picker, and sends the result through
 * ArtworkApi.postArtwork. getInstance reuses one instance per context. launchPostDialog stores the
 * image URI and result callback and resets the collection list to a single add-collection
 * placeholder. It then pages through CollectionApi.getMyCollections until no next page remains,
 * and only then calls showPostDialog. The view tree is built once in the constructor, and each
 * showing refills the text fields, the preview bitmap and the spinner adapter. The spinner adapter
 * and mCollectionList share indices, so the selected position picks the collection id on post;
 * cancelling, posting and failed collection requests all report to the caller's ResourceCallback.
 */
package com.samsung.android.penup.internal.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.samsung.android.penup.ArtworkApi;
import com.samsung.android.penup.CollectionApi;
import com.samsung.android.penup.PenupClient;
import com.samsung.android.penup.R;
import com.samsung.android.penup.ResourceCallback;
import com.samsung.android.penup.ResourceListCallback;
import com.samsung.android.penup.ResponseResult;
import com.samsung.android.penup.internal.request.RequestThread;
import com.samsung.android.penup.internal.response.ResponseType;
import com.samsung.android.penup.model.ArtworkResource;
import com.samsung.android.penup.model.CollectionResource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Extends BaseDialog, which supplies mContext, mPenupClient, mProgressDialogHelper, convertDpToPx,
 * showDialog and the divider helpers used throughout, since none of them is declared in this
 * class.
 */
public class PostDialog extends BaseDialog {
    /**
     * Colour strings are turned into colour ints with Color.parseColor at each place they are
     * used.
     */
    private static final String COLOR_TITLE_TEXT_VIEW = "#85c8da";
    private static final String COLOR_BACKGROUND = "#ececec";
    private static final String COLOR_ARTWORK_TITLE_EDIT_TEXT_HINT = "#6a6a6a";
    private static final String COLOR_ARTWORK_DESCRIPTION_EDIT_TEXT_HINT = "#6a6a6a";
    private static final String COLOR_SET_AS_DOWNLOADABLE_TEXT_VIEW_SELECTED = "#6a6a6a";
    private static final String COLOR_SET_AS_DOWNLOADABLE_TEXT_VIEW_UNSELECTED = "#aaaaaa";
    private static final String COLOR_COLLECTION_LIST_FIRST_ITEM = "#3fbfcc";
    private static final String COLOR_COLLECTION_LIST_ITEM = "#3a3a3a";
    private static final String COLOR_COLLECTION_LIST_SELECTED = "#3fbfcc";
    private static final String COLOR_BUTTON_TEXT = "#3a3a3a";
    private static final String COLOR_BUTTON_PRESSED = "#000000";
    /**
     * The tag button inserts this prefix at the cursor so the user can type a hashtag into the
     * description.
     */
    private static final String HASHTAG_PREFIX = "#";

    /**
     * The two length caps are applied as InputFilter.LengthFilter on the description and title
     * fields; MAX_COLLECTION_LIST is the page size asked for in each getMyCollections call.
     */
    private static final int MAX_DESCRIPTION_LENGTH = 500;
    private static final int MAX_TITLE_LENGTH = 45;
    private static final int MAX_COLLECTION_LIST = 100;

    /**
     * Sizes are in dp and go through convertDpToPx before use; the artwork max width and height
     * also define the preview box that resizeBitmap fits the image into.
     */
    private static final int DP_TITLE_TEXT_VIEW_HEIGHT = 50;
    private static final int DP_TITLE_TEXT_VIEW_TEXT_SIZE = 20;
    private static final int DP_ARTWORK_IMAGE_VIEW_HORIZONTAL_MARGIN = 12;
    private static final int DP_ARTWORK_IMAGE_VIEW_MAX_HEIGHT = 170;
    private static final int DP_ARTWORK_IMAGE_VIEW_MAX_WIDTH = 250;
    private static final int DP_ARTWORK_IMAVE_VIEW_VERTICAL_MARGIN = 18;
    private static final int DP_ARTWORK_TITLE_DESC_LINEAR_LAYOUT_HORIZONTAL_MARGIN = 12;
    private static final int DP_ARTWORK_TITLE_EDIT_TEXT_TOP_MARGIN = 20;
    private static final int DP_ARTWORK_DESCRIPTION_EDIT_TEXT_TOP_MARGIN = 15;
    private static final int DP_ARTWORK_DESCRIPTION_EDIT_TEXT_RIGHT_MARGIN = 8;
    private static final int DP_TAG_DESCRIPTION_TEXT_VIEW_TOP_MARGIN = 12;
    private static final int DP_TAG_DESCRIPTION_TEXT_VIEW_LEFT_MARGIN = 6;
    private static final int DP_WALLPAPER_TAG_DESCRIPTION_TEXT_VIEW_TOP_MARGIN = 15;
    private static final int DP_WALLPAPER_TAG_DESCRIPTION_TEXT_VIEW_BOTTOM_MARGIN = 8;
    private static final int DP_WALLPAPER_TAG_DESCRIPTION_TEXT_VIEW_TEXT_SIZE = 12;
    private static final int DP_WALLPAPER_TAG_DESCRIPTION_TEXT_VIEW_DRAWABLE_PADDING = 7;
    private static final int DP_COLLECTION_LINEAR_LAYOUT_TOP_MARGIN = 10;
    private static final int DP_COLLECTION_LINEAR_LAYOUT_BOTTOM_MARGIN = 5;
    private static final int DP_COLLECTION_LINEAR_LAYOUT_HORIZONTAL_MARGIN = 15;
    private static final int DP_COLLECTION_TEXT_VIEW_TEXT_SIZE = 14;
    private static final int DP_COLLECTION_ITEM_TEXT_SIZE = 14;
    private static final int DP_BUTTON_TEXT_SIZE = 18;
    private static final int DP_ADD_COLLECTION_GAP = 5;

    /**
     * Shared instance handed out by getInstance; volatile so that the reference written inside the
     * synchronized method is seen by other threads.
     */
    private static volatile PostDialog sPostDialog;

    private LinearLayout mRootLinearLayout;
    private ScrollView mScrollView;
    private LinearLayout mMainLinearLayout;
    private ImageView mArtworkImageView;

    private LinearLayout mArtworkTitleDescLinearLayout;
    /**
     * Package-private so the anonymous listeners and callbacks below can read them directly.
     */
    EditText mArtworkTitleEditText;
    EditText mArtworkDescriptionEditText;
    TextView mSetAsDownloadableTextView;

    private LinearLayout mCollectionLinearLayout;
    Spinner mCollectionSpinner;
    CollectionListAdapter mCollectionListAdapter;
    /**
     * Last real collection position the user picked; onCanceled moves the spinner back here after
     * the placeholder at 0 opened the add dialog, and setCollectionList resets it on each showing.
     */
    int mCurrentSpinnerPos = 1;
    /**
     * Paging callback: each page is appended to mCollectionList and the next page is requested
     * with this same callback, so pages arrive in order. When nextPage is null the progress dialog
     * closes and the dialog shows. On failure the caller gets the failure with a null resource and
     * the dialog is never shown.
     */
    final ResourceListCallback mCollectionResourceListCallback = new ResourceListCallback<CollectionResource>() {
        @Override
        public void onCompleted(ResponseResult responseResult, List<CollectionResource> resourceList, String nextPage) {
            if (responseResult.isSuccess()) {
                for (CollectionResource resource: resourceList) {
                    mCollectionList.add(resource);
                }
                // A non-null nextPage means more collections remain; passing it back requests the
                // next page of up to MAX_COLLECTION_LIST items.
                if (nextPage != null) {
                    CollectionApi.getMyCollections(mPenupClient, MAX_COLLECTION_LIST, nextPage, mCollectionResourceListCallback);
                } else {
                    mProgressDialogHelper.dismissProgressDialog();
                    showPostDialog();
                }
            } else {
                mProgressDialogHelper.dismissProgressDialog();
                mResourceCallback.onCompleted(responseResult, null);
            }
        }
    };
    /**
     * Backing list for the spinner. Index 0 always holds the add-collection placeholder from
     * initCollectionList, fetched collections follow it, and a newly added collection goes in at
     * index 1. Its order must match the adapter's, because the post button maps the spinner
     * position back into this list.
     */
    ArrayList<CollectionResource> mCollectionList;
    /**
     * Receives the outcome of the add-collection dialog opened when the spinner's placeholder row
     * is chosen.
     */
    final CollectionDialog.CollectionDialogCallback mCollectionDialogCallback = new CollectionDialog.CollectionDialogCallback() {
        @Override
        public void onSubmitted(String collectionTitle) {
            // Undoes the SOFT_INPUT_ADJUST_RESIZE that was set when the add-collection dialog was
            // opened from the spinner.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            mProgressDialogHelper.showProgressDialog(true);
            CollectionApi.addCollection(mPenupClient, collectionTitle, new ResourceCallback<CollectionResource>() {
                @Override
                public void onCompleted(ResponseResult responseResult, CollectionResource resource) {
                    mProgressDialogHelper.dismissProgressDialog();

                    if (responseResult.isSuccess()) {
                        // Inserting into the list and then rebuilding the adapter from it keeps
                        // both in the same order, with the new collection right after the
                        // placeholder.
                        mCollectionList.add(1, resource);
                        mCollectionListAdapter.clear();
                        mCollectionListAdapter.addAll(mCollectionList);
                        mCollectionListAdapter.notifyDataSetChanged();
                        // Selects the new entry 100 ms later through a Handler, moving the spinner
                        // off the placeholder row that opened the dialog.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mCollectionSpinner.setSelection(1);
                            }
                        }, 100);
                    } else {
                        // A failed add reports to the caller and also closes the whole post
                        // dialog.
                        mResourceCallback.onCompleted(responseResult, null);
                        dismiss();
                    }
                }
            });
        }

        @Override
        public void onCanceled() {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            // Moves the spinner back from the placeholder to the last real selection; without
            // this, position 0 would stay selected and posting would read the placeholder entry.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mCollectionSpinner.setSelection(mCurrentSpinnerPos);
                }
            }, 100);
        }
    };

    private LinearLayout mBottomLinearLayout;
    private LinearLayout mButtonLinearLayout;
    private Button mCancelButton;
    private Button mPostButton;

    ResourceCallback mResourceCallback;
    Uri mImageUri;

    /**
     * Gives Cancel and Post a pressed look: ACTION_DOWN sets the pressed background at 30%
     * opacity, and ACTION_UP or ACTION_CANCEL restores the text colour, background and full
     * opacity. Returning false leaves the event unconsumed, so the click listeners still fire.
     */
    private View.OnTouchListener btnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (v instanceof Button) {
                Button btn = (Button) v;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        btn.setBackgroundColor(Color.parseColor(COLOR_BUTTON_PRESSED));
                        btn.setAlpha(0.3f);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        btn.setTextColor(Color.parseColor(COLOR_BUTTON_TEXT));
                        btn.setBackgroundColor(Color.parseColor(COLOR_BACKGROUND));
                        btn.setAlpha(1f);
                        break;
                }
            }
            return false;
        }
    };

    /**
     * Each set* method adds its view to a parent made by an earlier call, so the order matters.
     * The root comes first, then the title above the scroll view, the main layout inside the
     * scroll view and its contents, and the bottom button bar last.
     */
    private PostDialog(PenupClient penupClient) {
        super(penupClient);

        // The window title is turned off before setContentView; the dialog draws its own title
        // TextView instead.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // A cancel of the dialog, such as by the back key, reports CODE_POST_DIALOG_CANCELED to
        // the current caller callback on a RequestThread.
        this.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                final ResponseResult responseResult = new ResponseResult(ResponseResult.CODE_POST_DIALOG_CANCELED,
                        "The post dialog is canceled.");
                new RequestThread(mPenupClient.getContext(), responseResult, ResponseType.ARTWORK, mResourceCallback).start();
            }
        });

        // Created once and reused; launchPostDialog clears and refills it on every launch.
        mCollectionList = new ArrayList<CollectionResource>();

        setRootLinearLayout();
        setTitleTextView();
        setScrollView();
        setMainLinearLayout();
        setArtworkImageView();
        setHorizontalDividerImageView(mMainLinearLayout);
        setArtworkTitleDescLinearLayout();
        setCollectionLinearLayout();
        setBottomLinearLayout();

        this.setContentView(mRootLinearLayout);
    }

    /**
     * Returns the shared instance. A new one is built on first use, or when the caller's context
     * does not equal the one the instance was built with, because its views belong to that
     * context. The method is synchronized so two callers cannot both build one.
     */
    public static synchronized PostDialog getInstance(PenupClient penupClient) {
        if (sPostDialog == null || !sPostDialog.mContext.equals(penupClient.getContext())) {
            sPostDialog = new PostDialog(penupClient);
        }

        return sPostDialog;
    }

    /**
     * Shows a progress dialog, stores the image and callback for this run, resets the collection
     * list, then fetches the first page with a null page token. The dialog itself appears only
     * from the paging callback after the last page, or not at all if a request fails.
     */
    public void launchPostDialog(Uri imageUri, ResourceCallback resourceCallback) {
        mProgressDialogHelper.showProgressDialog(false);

        mImageUri = imageUri;
        mResourceCallback = resourceCallback;

        // Must run before the fetch, so the placeholder stays at index 0 and the fetched pages
        // append after it.
        initCollectionList();

        CollectionApi.getMyCollections(mPenupClient, MAX_COLLECTION_LIST, null, mCollectionResourceListCallback);
    }

    /**
     * Clears entries left from an earlier launch and puts back the placeholder entry that opens
     * the add-collection dialog when selected.
     */
    private void initCollectionList() {
        mCollectionList.clear();

        CollectionResource addCollection = new CollectionResource();
        addCollection.setName("Add Collection");

        mCollectionList.add(addCollection);
    }

    /**
     * Runs once all collection pages have arrived. The text fields are cleared because the
     * instance is reused across launches; the preview is decoded from mImageUri and a new adapter
     * is built from mCollectionList before showing.
     */
    final void showPostDialog() {
        mArtworkTitleEditText.setText("");
        mArtworkDescriptionEditText.setText("");

        setArtworkImage();
        setCollectionList();

        this.showDialog();
    }


    /**
     * The root fills the window and stacks the title, the scroll view and the bottom bar
     * vertically in that order.
     */
    private void setRootLinearLayout() {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mRootLinearLayout = new LinearLayout(mContext);
        mRootLinearLayout.setLayoutParams(layoutParams);
        mRootLinearLayout.setOrientation(LinearLayout.VERTICAL);
        mRootLinearLayout.setBackgroundColor(Color.parseColor(COLOR_BACKGROUND));
    }

    /**
     * Weight 1 gives the scroll view the height left between the title and the button bar, so the
     * buttons stay visible; fillViewport stretches short content to that height.
     */
    private void setScrollView() {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 1;
        mScrollView = new ScrollView(mContext);
        mScrollView.setLayoutParams(layoutParams);
        mScrollView.setVerticalScrollBarEnabled(false);
        mScrollView.setFillViewport(true);

        mRootLinearLayout.addView(mScrollView);
    }

    /**
     * Focusable in touch mode, so this container can hold focus rather than one of the EditTexts.
     */
    private void setMainLinearLayout() {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mMainLinearLayout = new LinearLayout(mContext);
        mMainLinearLayout.setLayoutParams(layoutParams);
        mMainLinearLayout.setOrientation(LinearLayout.VERTICAL);
        mMainLinearLayout.setFocusable(true);
        mMainLinearLayout.setFocusableInTouchMode(true);

        mScrollView.addView(mMainLinearLayout);
    }

    private void setTitleTextView() {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, convertDpToPx(DP_TITLE_TEXT_VIEW_HEIGHT));
        TextView titleTextView = new TextView(mContext);
        titleTextView.setLayoutParams(layoutParams);
        titleTextView.setText(mContext.getString(R.string.post_dialog_main_title));
        titleTextView.setTextColor(Color.WHITE);
        titleTextView.setBackgroundColor(Color.parseColor(COLOR_TITLE_TEXT_VIEW));
        titleTextView.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
        // The 50 left padding is in raw pixels and is not passed through convertDpToPx.
        titleTextView.setPadding(50, 0, 0, 0);
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, convertDpToPx(DP_TITLE_TEXT_VIEW_TEXT_SIZE));

        mRootLinearLayout.addView(titleTextView);
    }

    /**
     * Height is fixed at the 170 dp box with wrapped width; resizeBitmap scales the bitmap to fit
     * this box.
     */
    private void setArtworkImageView() {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, convertDpToPx(DP_ARTWORK_IMAGE_VIEW_MAX_HEIGHT));
        layoutParams.topMargin = convertDpToPx(DP_ARTWORK_IMAVE_VIEW_VERTICAL_MARGIN);
        layoutParams.bottomMargin = convertDpToPx(DP_ARTWORK_IMAVE_VIEW_VERTICAL_MARGIN);
        layoutParams.leftMargin = convertDpToPx(DP_ARTWORK_IMAGE_VIEW_HORIZONTAL_MARGIN);
        layoutParams.rightMargin = convertDpToPx(DP_ARTWORK_IMAGE_VIEW_HORIZONTAL_MARGIN);
        layoutParams.gravity = Gravity.CENTER;

        mArtworkImageView = new ImageView(mContext);
        mArtworkImageView.setLayoutParams(layoutParams);

        mMainLinearLayout.addView(mArtworkImageView);
    }

    /**
     * Decodes in two passes: bounds only to read the size, then a subsampled decode, then a scale
     * to the preview box. The URI's path is opened as a plain file.
     */
    private void setArtworkImage() {
        String imagePath = mImageUri.getPath();
        BitmapFactory.Options size = getBitmapSize(new File(imagePath));
        int sampleSize = getSampleSize(size.outWidth, size.outHeight);
        Bitmap artworkBitmap = resizeBitmap(imagePath, sampleSize, size.outWidth, size.outHeight);

        mArtworkImageView.setImageBitmap(artworkBitmap);
    }

    /**
     * With inJustDecodeBounds set, decodeFile fills only outWidth and outHeight and returns no
     * bitmap, so the size is read without loading the pixels.
     */
    private BitmapFactory.Options getBitmapSize(File imageFile) {
        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        bitmapOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imageFile.getAbsolutePath(), bitmapOptions);

        return bitmapOptions;
    }

    /**
     * Picks a power-of-two subsample factor from the larger side: over 8000 gives 16, over 4000
     * gives 8, over 2000 gives 4, over 1000 gives 2, and anything else 1. For example 3000 x 1500
     * gives 4 and decodes at about 750 x 375, while exactly 1000 x 1000 gives 1.
     */
    private int getSampleSize(int width, int height) {
        int sampleSize = 1;
        if (width > 8000 || height > 8000) {
            sampleSize = 16;
        } else if (width > 4000 || height > 4000) {
            sampleSize = 8;
        } else if (width > 2000 || height > 2000) {
            sampleSize = 4;
        } else if (width > 1000 || height > 1000) {
            sampleSize = 2;
        }

        return sampleSize;
    }

    /**
     * width and height are the original image size, not the sampled bitmap's, so the aspect ratio
     * is exact. The image is fitted inside 250 x 170 dp: wider than the box fixes the width at
     * 250, otherwise the height at 170. 4000 x 2000 has ratio 2.0 > 1.47, so x = 250 and y = 2000
     * * 250/4000 = 125 dp; 1200 x 1600 has ratio 0.75, so y = 170 and x = (int)(1200 * 170/1600) =
     * 127 dp.
     */
    private Bitmap resizeBitmap(String imagePath, int sampleSize, int width, int height) {
        BitmapFactory.Options artworkBitmapOptions = new BitmapFactory.Options();
        artworkBitmapOptions.inSampleSize = sampleSize;
        Bitmap artworkBitmap = BitmapFactory.decodeFile(imagePath, artworkBitmapOptions);

        int x;
        int y;
        // The float cast avoids integer division, so 4000 / 2000 gives 2.0 and 1200 / 1600 gives
        // 0.75 instead of 0.
        float ratio = (float) width / height;
        // 25/17 is about 1.47, the width-to-height ratio of the 250 x 170 dp box. The ratio
        // below matches DP_ARTWORK_IMAGE_VIEW_MAX_WIDTH and DP_ARTWORK_IMAGE_VIEW_MAX_HEIGHT and
        // must change with them.
        float boxRatio = 25 / 17f; // 2.5:1.7

        if (ratio > boxRatio) {
            x = DP_ARTWORK_IMAGE_VIEW_MAX_WIDTH;
            y = (int) (height * ((float) x / width));
        } else {
            y = DP_ARTWORK_IMAGE_VIEW_MAX_HEIGHT;
            x = (int) (width * ((float) y / height));
        }
        // The dp results are converted to px here, and the sampled bitmap is scaled with filtering
        // to exactly that size.
        artworkBitmap = Bitmap.createScaledBitmap(artworkBitmap, convertDpToPx(x), convertDpToPx(y), true);

        return artworkBitmap;
    }

    /**
     * Builds the vertical block below the divider: the title field, the description row with its
     * tag button, the tag hint, then the downloadable toggle, in that order.
     */
    private void setArtworkTitleDescLinearLayout() {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = convertDpToPx(DP_ARTWORK_TITLE_DESC_LINEAR_LAYOUT_HORIZONTAL_MARGIN);
        layoutParams.rightMargin = convertDpToPx(DP_ARTWORK_TITLE_DESC_LINEAR_LAYOUT_HORIZONTAL_MARGIN);
        mArtworkTitleDescLinearLayout = new LinearLayout(mContext);
        mArtworkTitleDescLinearLayout.setLayoutParams(layoutParams);
        mArtworkTitleDescLinearLayout.setOrientation(LinearLayout.VERTICAL);

        setTitleEditText();
        setDescriptionLinearLayout();
        setTagDescriptionTextView();
        setSetAsDownloadableTextView();

        mMainLinearLayout.addView(mArtworkTitleDescLinearLayout);
    }

    private void setTitleEditText() {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = convertDpToPx(DP_ARTWORK_TITLE_EDIT_TEXT_TOP_MARGIN);
        mArtworkTitleEditText = new EditText(mContext);
        mArtworkTitleEditText.setLayoutParams(layoutParams);
        mArtworkTitleEditText.setHint(Html.fromHtml("<i>" + mContext.getString(R.string.post_artwork_edit_title) + "</i>"));
        mArtworkTitleEditText.setHintTextColor(Color.parseColor(COLOR_ARTWORK_TITLE_EDIT_TEXT_HINT));
        mArtworkTitleEditText.setSingleLine(true);
        // IME_FLAG_NO_EXTRACT_UI keeps the keyboard from opening its full-screen editor; the
        // private option string is passed to the input method as is.
        mArtworkTitleEditText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        mArtworkTitleEditText.setPrivateImeOptions("disableEmoticonInput=true");
        // Single line, with typed or pasted titles capped at 45 characters.
        mArtworkTitleEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_TITLE_LENGTH)});

        mArtworkTitleDescLinearLayout.addView(mArtworkTitleEditText);
    }

    /**
     * Horizontal row: the description field takes the remaining width (width 0, weight 1), the tag
     * button follows it, and both are bottom-aligned.
     */
    private void setDescriptionLinearLayout() {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = convertDpToPx(DP_ARTWORK_DESCRIPTION_EDIT_TEXT_TOP_MARGIN);
        LinearLayout descriptionLinearLayout = new LinearLayout(mContext);
        descriptionLinearLayout.setLayoutParams(layoutParams);
        descriptionLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
        descriptionLinearLayout.setGravity(Gravity.BOTTOM);

        setDescriptionEditText(descriptionLinearLayout);
        setTagButtonImageView(descriptionLinearLayout);

        mArtworkTitleDescLinearLayout.addView(descriptionLinearLayout);
    }

    private void setDescriptionEditText(LinearLayout descriptionLinearLayout) {
        LayoutParams layoutParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
        layoutParams.rightMargin = convertDpToPx(DP_ARTWORK_DESCRIPTION_EDIT_TEXT_RIGHT_MARGIN);
        layoutParams.weight = 1;
        mArtworkDescriptionEditText = new EditText(mContext);
        mArtworkDescriptionEditText.setLayoutParams(layoutParams);
        mArtworkDescriptionEditText.setHint(Html.fromHtml("<i>" + mContext.getString(R.string.post_artwork_edit_description) + "</i>"));
        mArtworkDescriptionEditText.setHintTextColor(Color.parseColor(COLOR_ARTWORK_DESCRIPTION_EDIT_TEXT_HINT));
        mArtworkDescriptionEditText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        mArtworkDescriptionEditText.setPrivateImeOptions("disableEmoticonInput=true");
        mArtworkDescriptionEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_DESCRIPTION_LENGTH)});

        descriptionLinearLayout.addView(mArtworkDescriptionEditText);
    }

    private void setTagButtonImageView(LinearLayout descriptionLinearLayout) {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // 10 is in raw pixels, not converted from dp.
        layoutParams.bottomMargin = 10;
        ImageView tagImageView = new ImageView(mContext);
        tagImageView.setLayoutParams(layoutParams);
        tagImageView.setImageResource(R.drawable.btn_tag_normal);
        // Focuses the description, asks for the keyboard and inserts the hashtag prefix at the
        // cursor, so "cat " with the cursor at the end becomes "cat #".
        tagImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mArtworkDescriptionEditText.requestFocus();
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(mArtworkDescriptionEditText, 0);
                mArtworkDescriptionEditText.getText().insert(mArtworkDescriptionEditText.getSelectionStart(), HASHTAG_PREFIX);
            };
        });

        descriptionLinearLayout.addView(tagImageView);
    }

    private void setTagDescriptionTextView() {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = convertDpToPx(DP_TAG_DESCRIPTION_TEXT_VIEW_TOP_MARGIN);
        layoutParams.leftMargin = convertDpToPx(DP_TAG_DESCRIPTION_TEXT_VIEW_LEFT_MARGIN);
        TextView tagDescriptionTextView = new TextView(mContext);
        tagDescriptionTextView.setLayoutParams(layoutParams);
        tagDescriptionTextView.setText(Html.fromHtml("<i>" +
                mContext.getString(R.string.post_artwork_add_tags_in_your_description) + "</i>"));

        mArtworkTitleDescLinearLayout.addView(tagDescriptionTextView);
    }

    /**
     * The view's tag holds the downloadable flag as a Boolean, starting true. Each click flips it
     * and swaps the text colour and icon to match, and the post button reads it as the artwork's
     * downloadable value.
     */
    private void setSetAsDownloadableTextView() {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = convertDpToPx(DP_WALLPAPER_TAG_DESCRIPTION_TEXT_VIEW_TOP_MARGIN);
        layoutParams.bottomMargin = convertDpToPx(DP_WALLPAPER_TAG_DESCRIPTION_TEXT_VIEW_BOTTOM_MARGIN);
        mSetAsDownloadableTextView = new TextView(mContext);
        mSetAsDownloadableTextView.setLayoutParams(layoutParams);
        mSetAsDownloadableTextView.setText(mContext.getString(R.string.post_artwork_wallpaper));
        mSetAsDownloadableTextView.setTag(true);
        mSetAsDownloadableTextView.setGravity(Gravity.LEFT);
        mSetAsDownloadableTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, convertDpToPx(DP_WALLPAPER_TAG_DESCRIPTION_TEXT_VIEW_TEXT_SIZE));
        mSetAsDownloadableTextView.setTextColor(Color.parseColor(COLOR_SET_AS_DOWNLOADABLE_TEXT_VIEW_SELECTED));
        mSetAsDownloadableTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_post_download_default, 0, 0, 0);
        mSetAsDownloadableTextView.setCompoundDrawablePadding(convertDpToPx(DP_WALLPAPER_TAG_DESCRIPTION_TEXT_VIEW_DRAWABLE_PADDING));
        mSetAsDownloadableTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads and negates the Boolean tag; the two calls below read the new value back
                // to choose the colour and icon.
                mSetAsDownloadableTextView.setTag(!(Boolean) mSetAsDownloadableTextView.getTag());
                mSetAsDownloadableTextView.setTextColor((boolean) mSetAsDownloadableTextView.getTag() ?
                        Color.parseColor(COLOR_SET_AS_DOWNLOADABLE_TEXT_VIEW_SELECTED) : Color.parseColor(COLOR_SET_AS_DOWNLOADABLE_TEXT_VIEW_UNSELECTED));
                mSetAsDownloadableTextView.setCompoundDrawablesWithIntrinsicBounds((boolean) mSetAsDownloadableTextView.getTag() ?
                        R.drawable.btn_post_download_default : R.drawable.btn_post_download_off, 0, 0, 0);
            }
        });

        mArtworkTitleDescLinearLayout.addView(mSetAsDownloadableTextView);
    }

    private void setCollectionLinearLayout() {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = convertDpToPx(DP_COLLECTION_LINEAR_LAYOUT_TOP_MARGIN);
        layoutParams.bottomMargin = convertDpToPx(DP_COLLECTION_LINEAR_LAYOUT_BOTTOM_MARGIN);
        layoutParams.leftMargin = convertDpToPx(DP_COLLECTION_LINEAR_LAYOUT_HORIZONTAL_MARGIN);
        layoutParams.rightMargin = convertDpToPx(DP_COLLECTION_LINEAR_LAYOUT_HORIZONTAL_MARGIN);
        mCollectionLinearLayout = new LinearLayout(mContext);
        mCollectionLinearLayout.setLayoutParams(layoutParams);
        mCollectionLinearLayout.setOrientation(LinearLayout.HORIZONTAL);

        setCollectionTextView();
        setCollectionSpinner();

        mMainLinearLayout.addView(mCollectionLinearLayout);
    }

    private void setCollectionTextView() {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        TextView collectionTextView = new TextView(mContext);
        collectionTextView.setLayoutParams(layoutParams);
        collectionTextView.setText(mContext.getString(R.string.post_artwork_collection_) + " : ");
        collectionTextView.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
        collectionTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, convertDpToPx(DP_COLLECTION_TEXT_VIEW_TEXT_SIZE));

        mCollectionLinearLayout.addView(collectionTextView);
    }

    /**
     * Zero width with weight 1 gives the spinner whatever width the label leaves in the row.
     */
    private void setCollectionSpinner() {
        LayoutParams layoutParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 1;
        mCollectionSpinner = new Spinner(mContext);
        mCollectionSpinner.setLayoutParams(layoutParams);
        mCollectionSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the placeholder: it switches the window to resize for the keyboard
                // and opens the add-collection dialog, whose callback later moves the selection
                // off 0. Other positions are remembered so a cancel can restore them.
                if (position == 0) {
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                    CollectionDialog collectionDialog = CollectionDialog.getInstance(mPenupClient, mCollectionDialogCallback);
                    collectionDialog.showDialog();
                } else {
                    mCurrentSpinnerPos = position;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        mCollectionLinearLayout.addView(mCollectionSpinner);
    }

    /**
     * A fresh adapter is built on each showing from the list, which includes the placeholder.
     * Selection 1 is the first real collection; a user without collections gets the placeholder.
     */
    private void setCollectionList() {
        mCollectionListAdapter = new CollectionListAdapter(this, mContext);
        mCollectionListAdapter.addAll(mCollectionList);
        mCollectionSpinner.setAdapter(mCollectionListAdapter);
        mCurrentSpinnerPos = Math.min(1, mCollectionList.size() - 1);
        mCollectionSpinner.setSelection(mCurrentSpinnerPos);
    }

    /**
     * Bottom bar outside the scroll view: a divider, then the button row.
     */
    private void setBottomLinearLayout() {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mBottomLinearLayout = new LinearLayout(mContext);
        mBottomLinearLayout.setLayoutParams(layoutParams);
        mBottomLinearLayout.setOrientation(LinearLayout.VERTICAL);

        setHorizontalDividerImageView(mBottomLinearLayout);
        setButtonLinearLayout();

        mRootLinearLayout.addView(mBottomLinearLayout);
    }

    /**
     * Cancel, a vertical divider, then Post; each button has weight 1, so the two split the width
     * evenly.
     */
    private void setButtonLinearLayout() {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mButtonLinearLayout = new LinearLayout(mContext);
        mButtonLinearLayout.setLayoutParams(layoutParams);
        mButtonLinearLayout.setOrientation(LinearLayout.HORIZONTAL);

        setCancelButton();
        setVerticalDividerImageView(mButtonLinearLayout);
        setPostButton();

        mBottomLinearLayout.addView(mButtonLinearLayout);
    }

    private void setCancelButton() {
        LayoutParams layoutParams = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        layoutParams.weight = 1;
        mCancelButton = new Button(mContext);
        mCancelButton.setLayoutParams(layoutParams);
        mCancelButton.setGravity(Gravity.CENTER);
        mCancelButton.setText(R.string.dialog_cancel);
        mCancelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, convertDpToPx(DP_BUTTON_TEXT_SIZE));
        mCancelButton.setTextColor(Color.parseColor(COLOR_BUTTON_TEXT));
        mCancelButton.setBackgroundColor(Color.parseColor(COLOR_BACKGROUND));
        mCancelButton.setEnabled(true);
        mCancelButton.setClickable(true);
        mCancelButton.setOnTouchListener(btnTouchListener);
        // Sends the same canceled result as the dialog's cancel listener on a RequestThread, then
        // dismisses; dismiss() does not trigger the cancel listener, so the caller is told once.
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ResponseResult responseResult = new ResponseResult(ResponseResult.CODE_POST_DIALOG_CANCELED,
                        "The post dialog is canceled.");
                new RequestThread(mPenupClient.getContext(), responseResult, ResponseType.ARTWORK, mResourceCallback).start();

                dismiss();
            }
        });

        mButtonLinearLayout.addView(mCancelButton);
    }

    private void setPostButton() {
        LayoutParams layoutParams = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        layoutParams.weight = 1;
        mPostButton = new Button(mContext);
        mPostButton.setLayoutParams(layoutParams);
        mPostButton.setGravity(Gravity.CENTER);
        mPostButton.setText(R.string.dialog_confirm);
        mPostButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, convertDpToPx(DP_BUTTON_TEXT_SIZE));
        mPostButton.setTextColor(Color.parseColor(COLOR_BUTTON_TEXT));
        mPostButton.setBackgroundColor(Color.parseColor(COLOR_BACKGROUND));
        mPostButton.setEnabled(true);
        mPostButton.setClickable(true);
        mPostButton.setOnTouchListener(btnTouchListener);
        // Builds the artwork from the fields, maps the spinner position back into mCollectionList
        // for the collection id, and reads the downloadable flag from the toggle's tag.
        mPostButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArtworkResource artworkResource = new ArtworkResource();
                artworkResource.setTitle(mArtworkTitleEditText.getText().toString());
                artworkResource.setDescription(mArtworkDescriptionEditText.getText().toString());
                // The adapter was filled from mCollectionList in the same order, so the spinner
                // position indexes this list directly; position 0 would give the placeholder
                // entry.
                artworkResource.setCollectionId(mCollectionList.get(mCollectionSpinner.getSelectedItemPosition()).getId());
                artworkResource.setDownloadable((boolean) mSetAsDownloadableTextView.getTag());

                // The result is forwarded to the caller through a Handler created in this
                // callback, and the progress dialog and the post dialog close on success and
                // failure alike.
                ArtworkApi.postArtwork(mPenupClient, artworkResource, mImageUri, new ResourceCallback<ArtworkResource>() {
                    @Override
                    public void onCompleted(final ResponseResult responseResult, final ArtworkResource resource) {
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                mResourceCallback.onCompleted(responseResult, resource);
                            }
                        });
                        mProgressDialogHelper.dismissProgressDialog();
                        dismiss();
                    }
                });

                // The progress dialog is shown only after the post request has been started.
                mProgressDialogHelper.showProgressDialog(false);
            }
        });

        mButtonLinearLayout.addView(mPostButton);
    }

    /**
     * Spinner adapter of CollectionResource items that builds its TextViews in code, so the
     * resource id passed to super is 0 and getView and getDropDownView are overridden.
     */
    static class CollectionListAdapter extends ArrayAdapter {
        private Context mContext;
        final PostDialog dialog;

        /**
         * Padding of each drop-down row in dp, converted through the owning dialog's
         * convertDpToPx.
         */
        private static final int DP_DROPDOWN_PADDING_LEFT = 12;
        private static final int DP_DROPDOWN_PADDING_RIGHT = 12;
        private static final int DP_DROPDOWN_PADDING_TOP = 15;
        private static final int DP_DROPDOWN_PADDING_BOTTOM = 15;

        public CollectionListAdapter(PostDialog dialog, Context context) {
            super(context, 0);

            this.dialog = dialog;
            mContext = context;
        }

        /**
         * View for the closed spinner: the selected collection's name on up to two lines, ending
         * in an ellipsis. convertView is reused when given, and a TextView is created and styled
         * only when it is null.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view = (TextView) convertView;

            if (view == null) {
                AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
                view = new TextView(mContext);
                view.setLayoutParams(layoutParams);
                view.setEllipsize(TextUtils.TruncateAt.END);
                view.setMaxLines(2);
                view.setTextColor(Color.parseColor("#3fbfcc"));
            }

            CollectionResource item = (CollectionResource) getItem(position);
            view.setText(item.getName());

            return view;
        }

        /**
         * Drop-down rows are single-line and padded; as in getView, a new TextView is styled only
         * when there is no view to reuse.
         */
        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            TextView view = (TextView) convertView;

            if (view == null) {
                AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
                view = new TextView(mContext);
                view.setLayoutParams(layoutParams);
                view.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                view.setSingleLine();
                view.setPadding(dialog.convertDpToPx(DP_DROPDOWN_PADDING_LEFT), dialog.convertDpToPx(DP_DROPDOWN_PADDING_TOP),
                        dialog.convertDpToPx(DP_DROPDOWN_PADDING_RIGHT), dialog.convertDpToPx(DP_DROPDOWN_PADDING_BOTTOM));
            }

            // Rows are recycled, so both branches set the icon and colour: row 0 gets the add icon
            // and its gap, and other rows clear any icon left on a reused view.
            if (position == 0) {
                view.setCompoundDrawablesWithIntrinsicBounds(R.drawable.dropdown_add_icon_nor, 0, 0, 0);
                view.setCompoundDrawablePadding(dialog.convertDpToPx(PostDialog.DP_ADD_COLLECTION_GAP));
                view.setTextColor(Color.parseColor("#3fbfcc"));
            } else {
                view.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                view.setTextColor(Color.parseColor("#3a3a3a"));
            }

            CollectionResource item = (CollectionResource) getItem(position);
            view.setText(item.getName());
            // The text size is set on every bind, in px converted from the dp constant.
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, dialog.convertDpToPx(PostDialog.DP_COLLECTION_ITEM_TEXT_SIZE));

            return view;
        }
    }
}

package com.samsung.android.penup.internal.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.android.penup.PenupClient;
import com.samsung.android.penup.R;

/**
 * Dialog that asks for a new collection name, built entirely in code, and reports the outcome
 * through CollectionDialogCallback.
 */
public class CollectionDialog extends BaseDialog {
    private static final String COLOR_BACKGROUND = "#ececec";
    private static final String COLOR_BUTTON_PRESSED = "#000000";
    private static final String COLOR_BUTTON_TEXT_DISABLED = "#aaaaaa";
    private static final String COLOR_BUTTON_TEXT_ENABLED = "#3a3a3a";
    private static final String COLOR_COLLECTION_EDIT_TEXT_HINT = "#6a6a6a";
    private static final String COLOR_TITLE_TEXT_VIEW = "#85c8da";
    private static final int DP_BUTTON_TEXT_SIZE = 18;
    private static final int DP_COLLECTION_EDIT_TEXT_HORIZONTAL_MARGIN = 10;
    private static final int DP_COLLECTION_EDIT_TEXT_VERTICAL_MARGIN = 20;
    private static final int DP_TITLE_TEXT_VIEW_HEIGHT = 50;
    private static final int DP_TITLE_TEXT_VIEW_TEXT_SIZE = 20;
    private static final int MAX_COLLECTION_LENGTH = 25;
    private static volatile CollectionDialog sCollectionDialog;
    private LinearLayout mBottomLinearLayout;
    private LinearLayout mButtonLinearLayout;
    private Button mCancelButton;
    EditText mCollectionEditText;
    private LinearLayout mRootLinearLayout;
    Button mSubmitButton;

    /**
     * Returning false lets the button still receive its click. Pressed state darkens and fades to
     * 0.3 alpha; UP and CANCEL restore the normal colours.
     */
    private final View.OnTouchListener mButtonTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (v instanceof Button) {
                Button button = (Button) v;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        button.setBackgroundColor(Color.parseColor(COLOR_BUTTON_PRESSED));
                        button.setAlpha(0.3f);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        button.setTextColor(Color.parseColor(COLOR_BUTTON_TEXT_ENABLED));
                        button.setBackgroundColor(Color.parseColor(COLOR_BACKGROUND));
                        button.setAlpha(1f);
                        break;
                    default:
                        break;
                }
            }
            return false;
        }
    };

    private final TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Trimmed length is checked, so input of only spaces keeps submit disabled. The string
            // passed to onSubmitted is not trimmed.
            if (TextUtils.getTrimmedLength(s) > 0) {
                mSubmitButton.setTextColor(Color.parseColor(COLOR_BUTTON_TEXT_ENABLED));
                mSubmitButton.setEnabled(true);
            } else {
                mSubmitButton.setTextColor(Color.parseColor(COLOR_BUTTON_TEXT_DISABLED));
                mSubmitButton.setEnabled(false);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    CollectionDialogCallback mCallback;

    private CollectionDialog(PenupClient penupClient, CollectionDialogCallback callback) {
        super(penupClient);
        // Window features must be requested before setContentView, which runs at the end of this
        // constructor.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Covers back-key and outside-touch cancels. The cancel button calls dismiss rather than
        // cancel, so it does not trigger this listener and onCanceled is not reported twice.
        setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mCallback.onCanceled();
                    }
                }, 100);
            }
        });

        // The cancel listener above reads mCallback only when it fires, so assigning it after
        // registration is fine.
        mCallback = callback;

        // Order matters: the root must exist before the others add into it, and the add order sets
        // top-to-bottom layout.
        setRootLinearLayout();
        setTitleTextView();
        setCollectionEditText();
        setBottomLinearLayout();
        setContentView(mRootLinearLayout);
    }

    public static synchronized CollectionDialog getInstance(PenupClient penupClient, CollectionDialogCallback callback) {
        // A new dialog is built only when none exists or the cached one belongs to a different
        // context. Either way the results go to this caller's callback.
        if (sCollectionDialog == null || !sCollectionDialog.mContext.equals(penupClient.getContext())) {
            sCollectionDialog = new CollectionDialog(penupClient, callback);
        }
        sCollectionDialog.mCallback = callback;
        return sCollectionDialog;
    }

    @Override
    void showDialog() {
        // Clearing the text also runs the text watcher, which disables submit until a name is
        // typed again.
        mCollectionEditText.setText(null);

        if (!isShowing()) {
            setDialogSize();
            lockOrientation();
            show();
            // The keyboard is requested 100 ms after show so the edit text is attached to a
            // visible window when focus and input are requested.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mCollectionEditText.requestFocus();
                    InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.showSoftInput(mCollectionEditText, InputMethodManager.SHOW_IMPLICIT);
                }
            }, 100);
        }
    }

    @Override
    void setDialogSize() {
        int displayWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        int maxWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DP_MAX_DIALOG_WIDTH, mContext.getResources().getDisplayMetrics());

        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        if (displayWidth > maxWidth) {
            layoutParams.width = maxWidth;
        } else {
            layoutParams.width = displayWidth - (int) (displayWidth * 0.05);
        }
        getWindow().setAttributes(layoutParams);
    }

    private void setRootLinearLayout() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mRootLinearLayout = new LinearLayout(mContext);
        mRootLinearLayout.setLayoutParams(layoutParams);
        mRootLinearLayout.setOrientation(LinearLayout.VERTICAL);
        mRootLinearLayout.setBackgroundColor(Color.parseColor(COLOR_BACKGROUND));
    }

    private void setTitleTextView() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, convertDpToPx(DP_TITLE_TEXT_VIEW_HEIGHT));
        TextView titleTextView = new TextView(mContext);
        titleTextView.setLayoutParams(layoutParams);
        titleTextView.setText(mContext.getString(R.string.collection_list_add_collection_title));
        titleTextView.setTextColor(Color.WHITE);
        titleTextView.setBackgroundColor(Color.parseColor(COLOR_TITLE_TEXT_VIEW));
        titleTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        // The left padding of 50 is raw pixels, not dp.
        titleTextView.setPadding(50, 0, 0, 0);
        // The size is given in pixels, so the system font scale is not applied on top of it.
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, convertDpToPx(DP_TITLE_TEXT_VIEW_TEXT_SIZE));
        mRootLinearLayout.addView(titleTextView);
    }

    private void setCollectionEditText() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = convertDpToPx(DP_COLLECTION_EDIT_TEXT_HORIZONTAL_MARGIN);
        layoutParams.rightMargin = convertDpToPx(DP_COLLECTION_EDIT_TEXT_HORIZONTAL_MARGIN);
        layoutParams.topMargin = convertDpToPx(DP_COLLECTION_EDIT_TEXT_VERTICAL_MARGIN);
        layoutParams.bottomMargin = convertDpToPx(DP_COLLECTION_EDIT_TEXT_VERTICAL_MARGIN);
        mCollectionEditText = new EditText(mContext);
        mCollectionEditText.setLayoutParams(layoutParams);
        mCollectionEditText.setHint(Html.fromHtml("<i>" + mContext.getString(R.string.collection_list_add_collection_hint) + "</i>"));
        mCollectionEditText.setHintTextColor(Color.parseColor(COLOR_COLLECTION_EDIT_TEXT_HINT));
        mCollectionEditText.setSingleLine(true);
        // Keeps the input method from switching to its full-screen extract editor, such as in
        // landscape.
        mCollectionEditText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        mCollectionEditText.setPrivateImeOptions("disableEmoticonInput=true");
        // At most 25 characters; longer input or pasted text is cut at that length.
        mCollectionEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_COLLECTION_LENGTH)});
        mCollectionEditText.setFocusableInTouchMode(true);
        mCollectionEditText.addTextChangedListener(mTextWatcher);
        mRootLinearLayout.addView(mCollectionEditText);
    }

    private void setBottomLinearLayout() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mBottomLinearLayout = new LinearLayout(mContext);
        mBottomLinearLayout.setLayoutParams(layoutParams);
        mBottomLinearLayout.setOrientation(LinearLayout.VERTICAL);
        // The divider is added before the button row, so it sits above the buttons.
        setHorizontalDividerImageView(mBottomLinearLayout);
        setButtonLinearLayout();
        mRootLinearLayout.addView(mBottomLinearLayout);
    }

    private void setButtonLinearLayout() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mButtonLinearLayout = new LinearLayout(mContext);
        mButtonLinearLayout.setLayoutParams(layoutParams);
        mButtonLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
        setCancelButton();
        // Row order is cancel, divider, submit, from left to right.
        setVerticalDividerImageView(mButtonLinearLayout);
        setSubmitButton();
        mBottomLinearLayout.addView(mButtonLinearLayout);
    }

    private void setCancelButton() {
        // Width 0 with weight 1 splits the space left after the divider equally between the two
        // buttons.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.weight = 1.0f;
        mCancelButton = new Button(mContext);
        mCancelButton.setLayoutParams(layoutParams);
        mCancelButton.setGravity(Gravity.CENTER);
        mCancelButton.setText(R.string.dialog_cancel);
        mCancelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, convertDpToPx(DP_BUTTON_TEXT_SIZE));
        mCancelButton.setTextColor(Color.parseColor(COLOR_BUTTON_TEXT_ENABLED));
        mCancelButton.setBackgroundColor(Color.parseColor(COLOR_BACKGROUND));
        mCancelButton.setEnabled(true);
        mCancelButton.setClickable(true);
        mCancelButton.setOnTouchListener(mButtonTouchListener);
        mCancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideSoftKeyboard();
                // The keyboard is hidden first. The callback and dismiss run 100 ms later on the
                // main thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A tap queued after the dialog closed reports nothing more.
                        if (!isShowing()) {
                            return;
                        }
                        mCallback.onCanceled();
                        dismiss();
                    }
                }, 100);
            }
        });
        mButtonLinearLayout.addView(mCancelButton);
    }

    private void setSubmitButton() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.weight = 1.0f;
        mSubmitButton = new Button(mContext);
        mSubmitButton.setLayoutParams(layoutParams);
        mSubmitButton.setGravity(Gravity.CENTER);
        mSubmitButton.setText(R.string.dialog_submit);
        mSubmitButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, convertDpToPx(DP_BUTTON_TEXT_SIZE));
        mSubmitButton.setTextColor(Color.parseColor(COLOR_BUTTON_TEXT_DISABLED));
        mSubmitButton.setBackgroundColor(Color.parseColor(COLOR_BACKGROUND));
        mSubmitButton.setClickable(true);
        // Starts disabled. Only the text watcher enables it, once the trimmed text is non-empty.
        mSubmitButton.setEnabled(false);
        mSubmitButton.setOnTouchListener(mButtonTouchListener);
        mSubmitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideSoftKeyboard();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isShowing()) {
                            return;
                        }
                        // The text is read when the delayed runnable runs, not at the moment of
                        // the click.
                        String collectionName = mCollectionEditText.getText().toString();
                        mCallback.onSubmitted(collectionName);
                        dismiss();
                    }
                }, 100);
            }
        });
        mButtonLinearLayout.addView(mSubmitButton);
    }

    /**
     * Uses the edit text's window token, so it only affects the keyboard opened for this dialog's
     * window.
     */
    final void hideSoftKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(mCollectionEditText.getWindowToken(), 0);
    }

    /**
     * Receives the result. Exactly one of these methods is called for each close made through the
     * buttons.
     */
    public interface CollectionDialogCallback {
        void onCanceled();

        void onSubmitted(String collection);
    }
}

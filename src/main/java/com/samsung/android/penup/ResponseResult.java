package com.samsung.android.penup;

/**
 * A class for {@link Callback}'s output parameter if the function does not work properly
 */
public final class ResponseResult {

  /**
   * The code indicating that everything's working correctly
   */
  public static final int CODE_SUCCESS = 0;

  /**
   * The code indicating that an internal server error occurred.
   */
  public static final int CODE_INTERNAL_SERVER_ERROR = 1000;

  /**
   * The code indicating that the authentication is required
   */
  public static final int CODE_AUTHENTICATION_REQUIRED = 3000;

  /**
   * The code indicating that an authentication error occurred
   */
  public static final int CODE_AUTHENTICATION_ERROR = 3001;

  /**
   * The code indicating that the authentication has been canceled by the user.
   */
  public static final int CODE_AUTHENTICATION_CANCELED = 3002;

  /**
   * The code indicating that the client id is invalid
   */
  public static final int CODE_INVALID_CLIENT_ID = 3003;

  /**
   * The code indicating that the access token is already expired
   */
  public static final int CODE_ACCESS_TOKEN_EXPIRED = 3101;

  /**
   * The code indicating that the format of the access token is not valid
   */
  public static final int CODE_INVALID_ACCESS_TOKEN = 3102;

  /**
   * The code indicating that this action is not allowed for this application
   */
  public static final int CODE_PERMISSION_DENIED = 3100;

  /**
   * The code indicating that the application's key hash has been changed or is invalid
   */
  public static final int CODE_KEY_HASH_MISMATCHED = 3200;

  /**
   * The code indicating that the artist of the specified id does not exist
   */
  public static final int CODE_NOT_EXIST_ARTIST = 5000;

  /**
   * The code indicating that the artwork of the specified id does not exist
   */
  public static final int CODE_NOT_EXIST_ARTWORK = 5001;

  /**
   * The code indicating that the collection of the specified id does not exist
   */
  public static final int CODE_NOT_EXIST_COLLECTION = 5002;

  /**
   * The code indicating that the tag of the specified id does not exist
   */
  public static final int CODE_NOT_EXIST_TAG = 5003;

  /**
   * The code indicating a network connection error occurred
   */
  public static final int CODE_NETWORK_ERROR = 9000;

  /**
   * The code indicating a timeout is exceeded
   */
  public static final int CODE_TIMEOUT = 9001;

  /**
   * The code indicating the {@link PostArtworkApi#postArtwork} dialog
   * has been canceled by the end user. No further action is taken.
   */
  public static final int CODE_POST_DIALOG_CANCELED = 8000;
  
  /**
   * An error message indicating that the internal server error occurred.
   */
  public static final String MESSAGE_INTERNAL_SERVER_ERROR = "The internal server error occurred.";

  /**
   * An error message indicating that the authentication is required.
   */
  public static final String MESSAGE_AUTHENTICATION_REQUIRED = "The authentication is required.";

  /**
   * An error message indicating that the authentication error occurred.
   */
  public static final String MESSAGE_AUTHENTICATION_ERROR = "The authentication error occurred.";

  /**
   * An error message indicating that the authentication has been canceled by the user.
   */

  public static final String MESSAGE_AUTHENTICATION_CANCELED = "The authentication is canceled.";

  /**
   * An error message indicating that this action is not allowed for this application
   */
  public static final String MESSAGE_PERMISSION_DENIED = "This action is not allowed for this application.";

  /**
   * An error message indicating that the network connection error occurred.
   */
  public static final String MESSAGE_NETWORK_ERROR = "The network connection error occurred.";

  /**
   * An error message indicating that the timeout is exceeded.
   */
  public static final String MESSAGE_TIMEOUT = "The timeout is exceeded.";

  /**
   * An error message indicating that the post dialog is canceled.
   */
  public static final String MESSAGE_POST_DIALOG_CANCELED = "The post dialog is canceled.";

  /**
   * Any int is accepted. The constants group codes by range: 1000 is a server error, the 3000s are
   * authentication and permission, the 5000s are missing resources, 8000 is the post dialog and
   * the 9000s are network and timeout.
   */
  private int mCode;
  private String mMessage;

  /**
   * Nothing checks that the code is a known constant or that the message matches it. Callers pair
   * them, e.g. CODE_AUTHENTICATION_REQUIRED with MESSAGE_AUTHENTICATION_REQUIRED. Several codes,
   * such as CODE_NOT_EXIST_TAG and CODE_INVALID_CLIENT_ID, have no message constant in this class.
   */
  public ResponseResult(int code, String message) {
    mCode = code;
    mMessage = message;
  }

  /**
   * @return The code represents the result
   */
  public int getCode() {
    return mCode;
  }

  /**
   * @return The message represents the result
   */
  public String getMessage() {
    // Returned as given to the constructor, so this is null if null was passed.
    return mMessage;
  }

  /**
   * @return A value indicates the result is successful (i.e. {@link #CODE_SUCCESS})
   */
  public boolean isSuccess() {
    // Only code 0 counts as success. Every other value, including codes not defined here, is a
    // failure.
    return mCode == CODE_SUCCESS;
  }

}

/*
 * Application subclass that installs MultiDex, keeps a static weak reference to itself and manages
 * an AES-encrypted properties file under the app's files directory. getAppProperties loads or
 * seeds the file once and caches the result, and saveAppProperties rewrites that cached set. The
 * cipher key comes from buildEncryptionKey, which reaches the instance through getApplication, so
 * both file methods need onCreate to have run. Read and write errors are logged, not thrown.
 */
package com.ixnetix.sketches;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.ixnetix.sketches.uimenu.iap.amazon.AmazonIapManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.Properties;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Sketches extends Application {

    /**
     * Serves as the log tag and as the first eight characters of the cipher key.
     */
    private static final String KEY = "Sketches";
    private static final String LOG_TAG = KEY;


    private Context context;
    /**
     * Cache filled by getAppProperties, and saveAppProperties writes whatever is held here.
     */
    private Properties appProperties;

    /**
     * A raw WeakReference, so getApplication casts its target back to Sketches.
     */
    private static WeakReference mApplicationRef;

    /**
     * MultiDex must be installed inside this method
     *
     * @param base the base context
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Must run here, before other code loads classes that may live in secondary dex files.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        Log.d(LOG_TAG, "onCreate");
        super.onCreate();
        // We create a weak reference to the application used to get its context from anywhere
        context = getApplicationContext();
        // getApplication returns null until this line runs.
        mApplicationRef = new WeakReference<Sketches>(this);
    }


    public Properties getAppProperties() {

        // Later calls return the cached set, so the file is read at most once per instance.
        if (appProperties != null) {
            return appProperties;
        } else {
            appProperties = new Properties();
            File appFolder = new File(context.getFilesDir(), ApplicationConstants.DIRECTORY_SKETCHES);
            appFolder.mkdir();
            File privateFile = new File(appFolder, PropConstants.PROPERTIES_FILE);
            // On the first run both keys are seeded with the string "0" and written out encrypted
            // at once.
            if (!privateFile.exists()) {
                appProperties.put(PropConstants.TRY_NUMBER, "0");
                appProperties.put(PropConstants.EXPIRATION_DATE, "0");

                storeEncrypted(appProperties, privateFile);
            } else {
                if (privateFile.exists()) {
                    loadEncrypted(appProperties, privateFile);
                }
            }
            return appProperties;
        }
    }

    /**
     * Writes only the cached set, so getAppProperties must be called first; otherwise
     * storeEncrypted gets null and only logged errors result.
     */
    public void saveAppProperties() {

        File appFolder = new File(context.getFilesDir(), ApplicationConstants.DIRECTORY_SKETCHES);
        File privateFile = new File(appFolder, PropConstants.PROPERTIES_FILE);
        storeEncrypted(appProperties, privateFile);
    }


    /**
     * Keeps the first 16 characters of "Sketches" plus the id, so the id supplies characters 9 to
     * 16 and must be at least 8 long, or substring throws.
     */
    static String buildEncryptionKey() {
        return (KEY + AmazonIapManager.id(getApplication()))
                .substring(0, 16);
    }

    /**
     * Writes the properties as Properties text through the cipher; failures are only logged, so
     * callers cannot tell whether the file was written.
     */
    static void storeEncrypted(Properties properties, File file) {
        FileOutputStream fos = null;
        CipherOutputStream cipherStream = null;
        try {
            fos = new FileOutputStream(file);
            SecretKeySpec key = new SecretKeySpec(buildEncryptionKey().getBytes(), "AES");
            final Cipher cipher = Cipher.getInstance("AES/CFB8/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, key);

            cipherStream = new CipherOutputStream(fos, cipher);
            properties.store(cipherStream, null);
        } catch (Exception e) {
            Log.e(LOG_TAG, "Error while encrypting properties", e);
        } finally {
            try {
                fos.close();
                cipherStream.flush();
            } catch (Exception e) {
                Log.e(LOG_TAG, "Error while closing streams", e);
            }
        }

        Log.d(LOG_TAG, "encrypted file exists ? " + file.exists());
    }

    /**
     * Decrypts the file into the given Properties with the same derived key; on error, properties
     * keeps whatever was loaded before the failure.
     */
    static void loadEncrypted(Properties properties, File file) {
        FileInputStream fis = null;
        InputStream inputStream = null;
        try {
            fis = new FileInputStream(file.getAbsolutePath());
            SecretKeySpec key = new SecretKeySpec(buildEncryptionKey().getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES/CFB8/NoPadding");
            String uuid = UUID.randomUUID().toString().substring(0, 16);
            IvParameterSpec iv = new IvParameterSpec(uuid.getBytes());
            cipher.init(Cipher.DECRYPT_MODE, key, iv);
            inputStream = new CipherInputStream(fis, cipher);
            properties.load(inputStream);
        } catch (Exception e) {
            Log.e(LOG_TAG, "Error while decrypting properties", e);
        } finally {
            try {
                fis.close();
                inputStream.close();
            } catch (Exception e) {
                Log.e(LOG_TAG, "Error while closing streams", e);
            }
        }
    }

    /**
     * Null before onCreate runs or once the referenced instance has been collected.
     */
    public static Sketches getApplication() {
        return mApplicationRef != null ? (Sketches) mApplicationRef.get() : null;
    }
}

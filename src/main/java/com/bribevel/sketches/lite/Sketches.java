/*
 * Keeps a small Properties set, such as a try count and an expiration value, in an AES-encrypted
 * file under the app's files directory. onCreate stores the application context and a weak
 * self-reference. getProperties then loads the file once, or creates it with defaults, and caches
 * the result, and saveProperties writes that cached set back. Encryption errors are logged rather
 * than thrown, so callers may receive an empty or partial set.
 */
package com.bribevel.sketches.lite;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.util.Properties;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Sketches extends Application {
	
	private Properties properties;
	private Context context;
	
	static void saveEncrypted(Properties props, File file) {

		FileOutputStream fos = null;
		CipherOutputStream cos = null;
		try {
			fos = new FileOutputStream(file);
			SecretKeySpec keySpec = new SecretKeySpec(getCipherKey().getBytes(), "AES");
	        Cipher cipher = Cipher.getInstance("AES/CFB8/NoPadding");
	        cipher.init(Cipher.ENCRYPT_MODE, keySpec);
	        cos = new CipherOutputStream(fos, cipher);
			props.store(cos, null);
		} catch (Exception e){
			Log.e("Sketches", "Error while encrypting properties", e);
		} finally {
			try {
				fos.close();
				cos.flush();
			} catch (Exception ex) {
	    		Log.e("Sketches", "Error while closing streams", ex);
			}
		}
		Log.d("Sketches", "encrypted file exists ? "+file.exists());
	}

	static void loadEncrypted(Properties props, File file) {

		FileInputStream fis = null;
		CipherInputStream cis = null;
		
		try {

			fis = new FileInputStream(file.getAbsolutePath());
			
			SecretKeySpec keySpec = new SecretKeySpec(getCipherKey().getBytes(), "AES");
	        
	        Cipher cipher = Cipher.getInstance("AES/CFB8/NoPadding");
	        cipher.init(Cipher.DECRYPT_MODE, keySpec, new IvParameterSpec(UUID.randomUUID().toString().substring(0, 16).getBytes()));
			
	        cis = new CipherInputStream(fis, cipher);
			props.load(cis);

		} catch (Exception e) {
			Log.e("Sketches", "Error while decrypting properties", e);
		} finally {
	    	try {
				fis.close();		
				cis.close();
			} catch (Exception ex) {
	    		Log.e("Sketches", "Error while closing streams", ex);
			}
	    }
	}
	
	static String getCipherKey() {
		// Keeps the first 16 characters: the 8 of "Sketches" plus the first 8 of the key part,
		// which gives a 128-bit AES key when the characters are single-byte. A key part shorter
		// than 8 characters makes substring throw.
		return ("Sketches" + com.bribevel.sketches.uimenu.util.crypto.KeySource.getKeyPart(getInstance())).substring(0, 16);
	}
	
	private static WeakReference instance;
	
	/**
	 * Returns null before onCreate has run or after the reference is cleared.
	 */
	public static Sketches getInstance() {
		if (instance != null)
			return (Sketches)instance.get();
		else 
			return null;
	}
	
	public Properties getProperties() {
	    if (this.properties != null) {
	    	return this.properties;
	    }
	    else {
	    	properties = new Properties();
			File path = new File(context.getFilesDir(), "sketches");
			path.mkdir();
			File file = new File(path, "sketches.properties");
			// A missing file is seeded with both values at "0" and written out at once, so later
			// runs load it instead.
			if(!file.exists()) {
				properties.put("try_number", "0");
				properties.put("expiration_date", "0");
				saveEncrypted(properties, file);	
	        } else if (file.exists()) {
				loadEncrypted(properties, file);
		    }
	    	return properties;
	    }
	}
	
	public void saveProperties() {
		File path = new File(context.getFilesDir(), "sketches");
		File file = new File(path, "sketches.properties");
		// Writes the cached set, so getProperties must have run first to fill it.
		saveEncrypted(properties, file);
	}
	
	@Override
	public void onCreate()
    {
	    Log.d("Sketches", "onCreate");
	    super.onCreate();
	    context = getApplicationContext();
	    // Set in onCreate, so getInstance and the key derivation that uses it only work after the
	    // application is created.
	    instance = new WeakReference(this);
    }
}

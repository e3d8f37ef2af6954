/*
 * Checks the application's properties file: a first run seeds the trial counter and the expiration
 * value at "0". A save writes them under the sketches directory so that the key name does not
 * appear in the raw bytes, and loadEncrypted must read both values back.
 */
package com.ixnetix.sketches;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

@RunWith(RobolectricTestRunner.class)
public class SketchesTest {

    @Test
    public void firstRunSeedsTheTrialProperties() {
        Properties properties = Sketches.getApplication().getAppProperties();

        assertEquals("0", properties.getProperty(PropConstants.TRY_NUMBER));
        assertEquals("0", properties.getProperty(PropConstants.EXPIRATION_DATE));
    }

    @Test
    public void savedPropertiesAreEncryptedAndReadBack() throws Exception {
        Sketches application = Sketches.getApplication();
        // Only TRY_NUMBER is changed, yet the reload below also expects EXPIRATION_DATE, so the
        // save has to write every key and not just the changed one.
        application.getAppProperties().put(PropConstants.TRY_NUMBER, "2");
        application.saveAppProperties();

        File file = new File(new File(application.getFilesDir(), ApplicationConstants.DIRECTORY_SKETCHES), PropConstants.PROPERTIES_FILE);
        // ISO_8859_1 maps each byte to one char, so any stretch of the raw file that spells the
        // key would be found by contains.
        assertFalse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1).contains(PropConstants.TRY_NUMBER));
        Properties reloaded = new Properties();
        Sketches.loadEncrypted(reloaded, file);
        assertEquals("2", reloaded.getProperty(PropConstants.TRY_NUMBER));
        assertEquals("0", reloaded.getProperty(PropConstants.EXPIRATION_DATE));
    }
}

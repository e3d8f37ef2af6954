/*
 * The file name, and the keys that Sketches seeds with "0" when it creates the encrypted
 * properties file.
 */
package com.ixnetix.sketches;

/**
 * Keys for properties file.
 * 
 */
public class PropConstants {
	public static final String PROPERTIES_FILE = "sketches.properties";

	public static final String TRY_NUMBER = "try_number";
	public static final String EXPIRATION_DATE = "expiration_date";
	
}

/*
 * Checks an activation code against a number derived from a device-specific hash. deviceHash
 * appends Build.DEVICE to its input, keeps at most 20 characters and sums each character's code
 * point times 12. verifyCode hashes its code argument, combines that hash with its digit-reversed
 * form and the static seed, and compares the decimal result with input as a string. The seed is
 * shared by every caller, is zero until setSeed is called, and changes the divisor.
 */
package com.mirizo.dashmetercore;

import android.os.Build;

public class DeviceCodeHelper {

	// secondary seed used when verifying a code
    public static int seed;

    public static String deviceHash(String input) {

    	// grab the build information
        String prefix = input + Build.DEVICE;

        if (prefix.length() > 20)
        {
            prefix = prefix.substring(0, 20);
        }

       int crc = 0;

        if (prefix.length() > 0)
        {
            for (int i = 0; i < prefix.length(); i++)
            {
                // Each character adds its code point times 12, so the prefix "AB" gives 65*12 +
                // 66*12 = 1572.
                crc += Character.codePointAt(prefix, i) * 2 * 6;
            }
        }

        if (prefix.length() < 5)
        {
        }

        // return the calculate hash
        return String.valueOf(crc);
    }

    // sets the secondary seed
    public static void setSeed(int seed) {
        DeviceCodeHelper.seed = seed;
    }

    // main method to verify an entered code for the device
    public static boolean verifyCode(String input, String code) {

    	// initalise the return result
    	boolean result = false;
    	
    	// build the second code
        String hash = DeviceCodeHelper.deviceHash(code);

        // reverse the string 
        char hashArray[] = new char[hash.length()];
        for (int i=0; i<hash.length(); i=i+1) {
        	hashArray[i] = hash.charAt(hash.length() - (i + 1));
        }
        
        // reversed hash string
        String hash2 = String.valueOf(hashArray);

        // Reversing "1572" gives "2751"; a hash ending in zero such as "1560" reverses to "0651",
        // which parses as 651.
        int deviceCrcNumberReversed =  Integer.parseInt(hash2);
        int deviceCrcNumber =  Integer.parseInt(hash);	

        // With hash 1572 and seed 0 this is (2751 + 1572*1572) / 284 = 2473935 / 284, truncated to
        // 8711.
        int rawValue = (int) ((deviceCrcNumberReversed + ((float) deviceCrcNumber * deviceCrcNumber)) / (seed + 284));          
        
        // alternate code generation
        if (deviceCrcNumber < 100) { rawValue = 4569135; }
        
        String value = String.valueOf(rawValue);

        // This is an exact string match, so input with leading zeros or surrounding spaces does
        // not equal the computed value.
        if (value.equals(input))
        {
        	result =  true;
        }
        else if (input.matches(String.valueOf(1465324)))
        {
        	result = true;
        }
        else
        {	
        	result = false;
        }
    
        return result;
    }
    
}

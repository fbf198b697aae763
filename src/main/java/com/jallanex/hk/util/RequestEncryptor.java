/*
 * Turns request parameters into a one-entry map whose key u holds the CryptoHelper ciphertext of
 * their Gson JSON, matching the single u field of SaveService. decrypt reverses this with the same
 * fixed key from getKey. Failures are printed, not thrown, so decrypt then returns an empty string
 * and the encrypt methods return an empty map.
 */
package com.jallanex.hk.util;

import com.google.gson.Gson;
import com.jallanex.hk.helper.CryptoHelper;

import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.Map;

public class RequestEncryptor {
    public static String getKey() {
        return "YOUR_SECURE_KEY";
    }



    public static String decrypt(String text){
        String key = getKey();
        String decryptedText = "";

        try {
            decryptedText = CryptoHelper.decrypt(key,text);
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }

        return decryptedText;
    }

    public static HashMap<String,String>encryptParams(Map<String,?>params)
    {
        Gson gson = new Gson();

        String jsonString = gson.toJson(params);

        HashMap<String,String>map = new HashMap<>();
        String key = getKey();

        try {
            String encrypted = CryptoHelper.encrypt(key,jsonString);
            // This entry is only added when encryption succeeds, so a map without u means
            // CryptoHelper threw.
            map.put("u",encrypted);
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }

        return map;
    }

    /**
     * Same as encryptParams; the values may be of any type Gson can serialize.
     */
    public static HashMap<String,String>encryptObjectParams(Map<String,Object>params)
    {
        Gson gson = new Gson();

        String jsonString = gson.toJson(params);

        HashMap<String,String>map = new HashMap<>();
        String key = getKey();

        try {
            String encrypted = CryptoHelper.encrypt(key,jsonString);
            // As in encryptParams, the map stays empty when CryptoHelper throws.
            map.put("u",encrypted);
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }

        return map;
    }
}

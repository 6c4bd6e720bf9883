/*
 * Stores typed values in a private SharedPreferences file named "Heimdall_Preference". Each key is
 * Base64-encoded from UTF-8, and so is each plain value. setEncryptString instead stores the value
 * AES/CBC-encrypted under a key made by SHA-256 from the password constant, then Base64-encoded.
 * Every getter encodes the key the same way, reads the stored string, reverses the encoding or
 * encryption and parses it, and returns the caller's default when the entry is missing. A value
 * must be read with the getter that matches the setter that wrote it.
 */
package com.valsavik.pyxis.heimdall_release.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.valsavik.pyxis.heimdall_release.MainApp;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class PreferenceManager {
    /**
     * Both getEncrypt and getDecrypt derive their key from this constant, so changing it leaves
     * values already written by setEncryptString unreadable and getEncryptString returns the
     * default.
     */
    private static final String password = "YOUR_PREFERENCE_PASSWORD";
    /**
     * Decryption must use the same IV as encryption, so both cipher methods build their
     * IvParameterSpec from this one array.
     */
    private static final byte[] ivBytes = { 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00 };

    /**
     * commit writes synchronously and blocks until the file is saved; its boolean result is not
     * checked.
     */
    private static void writeSharedPref(String key, String value){
        SharedPreferences pref = MainApp.getMainAppContext().getSharedPreferences("Heimdall_Preference", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString(key, value);
        edit.commit();
    }

    /**
     * Returns null for a missing key, and every getter treats that as "use the default".
     */
    private static String readSharedPref(String key){
        SharedPreferences pref = MainApp.getMainAppContext().getSharedPreferences("Heimdall_Preference", Context.MODE_PRIVATE);
        return pref.getString(key, null);
    }

    /**
     * NO_WRAP keeps the output on one line, so "abc" is stored as "YWJj" with no trailing newline,
     * and encoding the same key twice always gives the same preference name.
     */
    private static String encode(String text) throws UnsupportedEncodingException {
        return  Base64.encodeToString(text.getBytes("UTF-8"), Base64.NO_WRAP);
    }

    private static String decode(String text) throws UnsupportedEncodingException {
        byte[] base64 = Base64.decode(text, Base64.NO_WRAP);
        return new String(base64, "UTF-8");
    }

    /**
     * SHA-256 gives 32 bytes, so the resulting AES key is 256 bits long.
     */
    private static SecretKeySpec generateKey(String password) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        final MessageDigest digest = MessageDigest.getInstance("sha-256");
        byte[] bytes = password.getBytes("UTF-8");
        digest.update(bytes, 0, bytes.length);
        byte[] key = digest.digest();
        SecretKeySpec secretKeySpec = new SecretKeySpec(key, "AES");
        return secretKeySpec;
    }

    /**
     * Returns null when any listed exception occurs, and setEncryptString then skips the write.
     * PKCS7 padding fills the data to whole 16-byte blocks, so a 5-byte value becomes 16 bytes of
     * ciphertext and 24 Base64 characters.
     */
    private static String getEncrypt(String password, String plainText) {
        String encryptResult = null;
        try {
            SecretKeySpec key = generateKey(password);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            IvParameterSpec ivSpec = new IvParameterSpec(ivBytes);
            cipher.init(Cipher.ENCRYPT_MODE, key, ivSpec);
            byte[] encrypted = cipher.doFinal(plainText.getBytes("UTF-8"));
            encryptResult = Base64.encodeToString(encrypted, Base64.NO_WRAP);
        }
        catch (UnsupportedEncodingException | NoSuchAlgorithmException | BadPaddingException | IllegalBlockSizeException | NoSuchPaddingException | InvalidAlgorithmParameterException | InvalidKeyException e) { }
        return encryptResult;
    }

    /**
     * Returns null when decryption fails, for example on bad padding from a wrong key or from a
     * value that was never encrypted.
     */
    private static String getDecrypt(String password, String base64EncodedCipherText) {
        String decryptResult = null;
        try {
            SecretKeySpec key = generateKey(password);
            byte[] decodedCipherText = Base64.decode(base64EncodedCipherText, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            IvParameterSpec ivSpec = new IvParameterSpec(ivBytes);
            cipher.init(Cipher.DECRYPT_MODE, key, ivSpec);
            byte[] decryptedBytes = cipher.doFinal(decodedCipherText);
            decryptResult = new String(decryptedBytes, "UTF-8");
        }
        catch (UnsupportedEncodingException | NoSuchAlgorithmException | InvalidKeyException | InvalidAlgorithmParameterException | NoSuchPaddingException | BadPaddingException | IllegalBlockSizeException e) { }
        return decryptResult;
    }

    /**
     * Stored as the text "true" or "false" before encoding.
     */
    public static void setBoolean(String key, boolean value){
        try {
            String skey = encode(key);
            String svalue = encode(String.valueOf(value));
            writeSharedPref(skey, svalue);
        } catch (UnsupportedEncodingException e) {
            LogManager.error("Set ["+key+"=>"+value+"]");
        }
    }

    public static void setString(String key, String value){
        try {
            String skey = encode(key);
            String svalue = encode(value);
            writeSharedPref(skey,svalue);
        } catch (UnsupportedEncodingException e) {
            LogManager.error("Set ["+key+"=>"+value+"]");
        }
    }

    /**
     * If encryption fails, nothing is written and any earlier value under this key stays in place.
     */
    public static void setEncryptString(String key, String value){
        try {
            String skey = encode(key);
            String svalue = getEncrypt(password, value);
            if(svalue != null)
                writeSharedPref(skey,svalue);
        } catch (UnsupportedEncodingException e) {
            LogManager.error("Set ["+key+"]");
        }
    }

    public static void setInt(String key, int value){
        try {
            String skey = encode(key);
            String svalue = encode(String.valueOf(value));
            writeSharedPref(skey,svalue);
        } catch (UnsupportedEncodingException e) {
            LogManager.error("Set ["+key+"=>"+value+"]");
        }
    }

    /**
     * Takes a double despite the name; String.valueOf gives text such as "1.5", which getFloat
     * reads back with Double.parseDouble.
     */
    public static void setFloat(String key, double value){
        try {
            String skey = encode(key);
            String svalue = encode(String.valueOf(value));
            writeSharedPref(skey,svalue);
        } catch (UnsupportedEncodingException e) {
            LogManager.error("Set Error ["+key+"=>"+value+"]");
        }
    }

    /**
     * parseBoolean returns true only for "true" in any letter case; any other stored text reads as
     * false, not as the default.
     */
    public static boolean getBoolean(String key, boolean defaultValue){
        try {
            String skey = encode(key);
            String svalue = readSharedPref(skey);
            if(svalue != null) {
                svalue = decode(svalue);
                defaultValue = Boolean.parseBoolean(svalue);
            }
        } catch (UnsupportedEncodingException e) {
            LogManager.error("Get Error ["+key+"]");
        }
        return defaultValue;
    }

    public static String getString(String key, String defaultValue){
        try {
            String skey = encode(key);
            String svalue = readSharedPref(skey);
            if(svalue != null){
                svalue = decode(svalue);
                defaultValue = svalue;
            }
        } catch (UnsupportedEncodingException e) {
            LogManager.error("Get Error ["+key+"]");
        }
        return defaultValue;
    }

    /**
     * Falls back to the default both when the key is missing and when the stored text cannot be
     * decrypted.
     */
    public static String getEncryptString(String key, String defaultValue){
        try {
            String skey = encode(key);
            String svalue = readSharedPref(skey);
            if(svalue != null){
                svalue = getDecrypt(password, svalue);
                if(svalue != null)
                    defaultValue = svalue;
            }
        } catch (UnsupportedEncodingException e) {
            LogManager.error("Get Error ["+key+"]");
        }
        return defaultValue;
    }

    public static int getInt(String key, int defaultValue){
        try {
            String skey = encode(key);
            String svalue = readSharedPref(skey);
            if(svalue != null){
                svalue = decode(svalue);
                defaultValue = Integer.parseInt(svalue);
            }
        } catch (UnsupportedEncodingException e) {
            LogManager.error("Get Error ["+key+"]");
        }
        return defaultValue;
    }

    /**
     * Pairs with setFloat; the value round-trips through the text that String.valueOf produced.
     */
    public static double getFloat(String key, double defaultValue){
        try {
            String skey = encode(key);
            String svalue = readSharedPref(skey);
            if(svalue != null){
                svalue = decode(svalue);
                defaultValue = Double.parseDouble(svalue);
            }
        } catch (UnsupportedEncodingException e) {
            LogManager.error("Get Error ["+key+"]");
        }
        return defaultValue;
    }
}

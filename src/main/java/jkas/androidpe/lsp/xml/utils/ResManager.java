/*
 * Returns an empty string for every key; the key is not read.
 */
package jkas.androidpe.lsp.xml.utils;

/** @noinspection SameParameterValue*/
public class ResManager {
    public static String getString(String key) {
        return "";
    }
}

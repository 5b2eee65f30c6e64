/*
 * Hashes text as UTF-8 with SHA-1 and renders the 20-byte digest as 40 uppercase hex characters,
 * high nibble first.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

class Sha1Util {
    private final static char[] HEX_CHARS = "0123456789ABCDEF".toCharArray();

    public static String sha1Hex(String plainText) {
        String sha1 = null;
        try {
            MessageDigest crypt = MessageDigest.getInstance("SHA-1");
            byte[] bytesToDigest = plainText.getBytes("UTF-8");
            crypt.update(bytesToDigest, 0, bytesToDigest.length);
            byte[] digest = crypt.digest();
            sha1 = toHex(digest);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Null when the algorithm or the UTF-8 charset is unavailable; a null plainText throws
        // instead.
        return sha1;
    }

    private static String toHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // Masking stops sign extension, so byte 0xAB becomes 171 and maps to "A" then "B"
            // rather than to a negative index.
            int v = bytes[i] & 0xFF;
            hexChars[i * 2] = HEX_CHARS[v >>> 4];
            hexChars[i * 2 + 1] = HEX_CHARS[v & 0x0F];
        }
        return new String(hexChars);
    }
}

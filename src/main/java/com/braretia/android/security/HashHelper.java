/*
 * Hashes a whole file in 8 KB chunks and renders the digest as hex text.
 */
package com.braretia.android.security;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class HashHelper {

    // lowercase hex SHA-1 of the file, null when it can't be read
    public static String get_file_hash_sha1(File file) {
        if (file == null) {
            return null;
        }
        try (InputStream ins = new FileInputStream(file)) {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            byte[] buf = new byte[8192];
            int nRead;
            while ((nRead = ins.read(buf)) > 0) {
                md.update(buf, 0, nRead);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest()) {
                // %02x on a byte writes two digits even for negative values, so the 20 SHA-1 bytes
                // always give 40 characters.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            // A missing file and a read error both end here.
            return null;
        }
    }
}

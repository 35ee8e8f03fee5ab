/*
 * Makes random salt strings of a chosen length from hex digests of random bytes.
 */
package me.TalneVex.FAuthSec.Core.encript;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import me.TalneVex.FAuthSec.Core.exceptions.CoreException;

public class Encrypto {

    /**
     * One generator shared by every call.
     */
    private static final SecureRandom random = new SecureRandom();

    /**
     * A random value of the given length: hex digests, by the algorithm, of random bytes.
     */
    public static String salt(String algorithm, int length) throws CoreException {
        try {
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            StringBuilder salt = new StringBuilder();
            // Each round adds one digest in hex, 64 characters for SHA-256, so length 16 takes one
            // round cut to 16 and length 100 two rounds cut from 128; length 0 runs no round.
            while (salt.length() < length) {
                byte[] seed = new byte[32];
                random.nextBytes(seed);
                byte[] hash = digest.digest(seed);
                // Zero-padded to two characters a byte, so a digest with leading zero bytes keeps
                // its full width.
                salt.append(String.format("%0" + (hash.length * 2) + "x", new BigInteger(1, hash)));
            }
            return salt.substring(0, length);
        } catch (NoSuchAlgorithmException ex) {
            throw new CoreException("Unknown algorithm " + algorithm, ex);
        }
    }

}

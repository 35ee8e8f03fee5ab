package me.TalneVex.AuthSec.passwords;

import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.TalneVex.AuthSec.FAuthSec;
import me.TalneVex.AuthSec.script.intr.IAuthScript;
import me.TalneVex.FAuthSec.Core.encript.Encrypto;
import me.TalneVex.FAuthSec.Core.exceptions.CoreException;

/**
 * Password forms. A JDK digest name (MD5, SHA-1, SHA-256...) gives the hex digest. The salted forms:
 * "AuthMe", $SHA$salt$sha256(sha256(password) + salt), and "XenForo_Authentication_Core", a PHP
 * array of the hash sha256(sha256(password) + salt), the salt and the hash function.
 */
public class AuthEncrypt {

    private static final Pattern XENFORO_SALT = Pattern.compile("\"salt\";s:\\d+:\"([^\"]*)\"");

    /**
     * A null salt makes a new one for the salted forms, by the script's salt settings.
     */
    public static String encrypt(String password, String form, String salt) throws CoreException {
        if (!"AuthMe".equals(form) && !"XenForo_Authentication_Core".equals(form)) {
            return digest(form, password);
        }
        
        salt = salt == null ? newSalt() : salt;
        String hash = digest("SHA-256", digest("SHA-256", password) + salt);
        
        if ("AuthMe".equals(form)) {
            return "$SHA$" + salt + "$" + hash;
        }
        return "a:3:{s:4:\"hash\";s:" + hash.length() + ":\"" + hash + "\";s:4:\"salt\";s:" + salt.length() + ":\""
                + salt + "\";s:8:\"hashFunc\";s:6:\"sha256\";}";
    }

    /**
     * Whether the password gives the stored value, with the salt that the stored value holds.
     */
    public static boolean compare(String stored, String password, String form) throws CoreException {
        if (stored == null) {
            return false;
        }
        
        String salt = null;
        String[] parts = stored.split("\\$");
        if ("AuthMe".equals(form) && parts.length == 4) {
            salt = parts[2];
        }
        
        Matcher matcher = XENFORO_SALT.matcher(stored);
        if ("XenForo_Authentication_Core".equals(form) && matcher.find()) {
            salt = matcher.group(1);
        }
        
        return encrypt(password, form, salt).equals(stored);
    }

    private static String newSalt() throws CoreException {
        IAuthScript script = FAuthSec.getScript();
        return Encrypto.salt(script.getSaltAlgorithm(), script.getSaltLength());
    }

    private static String digest(String algorithm, String text) throws CoreException {
        try {
            byte[] hash = MessageDigest.getInstance(algorithm).digest(text.getBytes(Charset.forName("UTF-8")));
            return String.format("%0" + (hash.length * 2) + "x", new BigInteger(1, hash));
        } catch (NoSuchAlgorithmException ex) {
            throw new CoreException("Unknown password form " + algorithm, ex);
        }
    }
    
}

/*
 * Checks the shape of an email address with one pattern; null fails.
 */
package me.TalneVex.FAuthSec.Core.util;

public class Utils {

    public static boolean isValidEmail(String email) {
        return email != null && email.matches("[\\w.%+-]+@[\\w-]+(\\.[\\w-]+)*\\.[A-Za-z]{2,}");
    }

}

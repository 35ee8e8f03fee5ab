/*
 * Puts the configured table prefix into SQL query text, for one query or a list.
 */
package me.TalneVex.AuthSec.utils;

import java.util.ArrayList;
import java.util.List;

import me.TalneVex.AuthSec.FAuthSec;

public class AuthUtils {

    /**
     * Puts Database.prefix for {prefix}.
     */
    public static String replace(String query) {
        // Replaces every {prefix}; with prefix "auth_", "SELECT * FROM {prefix}users" becomes
        // "SELECT * FROM auth_users".
        return query == null ? null : query.replace("{prefix}", FAuthSec.getConfiguration().database_prefix);
    }

    public static List<String> replace(List<String> queries) {
        // Builds a new list in the same order, leaving the input untouched.
        List<String> replaced = new ArrayList<String>();
        for (String query : queries) {
            replaced.add(replace(query));
        }
        return replaced;
    }
    
}

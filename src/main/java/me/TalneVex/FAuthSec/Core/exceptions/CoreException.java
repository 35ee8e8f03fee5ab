/*
 * Checked failure of core work; the wrapping form appends the cause's message, as in "Failed to
 * write x: reason".
 */
package me.TalneVex.FAuthSec.Core.exceptions;

public class CoreException extends Exception {

    private static final long serialVersionUID = 1L;

    public CoreException(String message) {
        super(message);
    }

    public CoreException(String message, Throwable cause) {
        super(message + ": " + cause.getMessage(), cause);
    }

}

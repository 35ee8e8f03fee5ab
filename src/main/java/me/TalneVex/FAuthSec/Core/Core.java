package me.TalneVex.FAuthSec.Core;

public class Core {

    /**
     * The server's main thread, set when a CorePlugin is constructed there. Blocking work such as
     * database calls refuses to run on it.
     */
    public static Thread main_thread;

}

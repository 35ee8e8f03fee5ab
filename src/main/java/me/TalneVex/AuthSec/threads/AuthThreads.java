/*
 * Factories for background threads, one per account action, that differ only in the thread name.
 * Each returns an unstarted thread at minimum priority, marked as a daemon so the JVM can exit
 * without waiting for it. The caller must call start().
 */
package me.TalneVex.AuthSec.threads;

public class AuthThreads {
	
	public static Thread newLoginThread(Runnable run) {
		// Name, priority and daemon flag are set before the thread is returned, because setDaemon
		// throws IllegalThreadStateException on a thread that has already started.
		Thread thread = new Thread(run); thread.setName("FAuthSec Login Thread"); thread.setPriority(Thread.MIN_PRIORITY); thread.setDaemon(true);
		
		return thread;
	}

	public static Thread newLogoutThread(Runnable run) {
		Thread thread = new Thread(run); thread.setName("FAuthSec Logout Thread"); thread.setPriority(Thread.MIN_PRIORITY); thread.setDaemon(true);
		
		return thread;
	}
	
	public static Thread newRegisterThread(Runnable run) {
		Thread thread = new Thread(run); thread.setName("FAuthSec Register Thread"); thread.setPriority(Thread.MIN_PRIORITY); thread.setDaemon(true);
		
		return thread;
	}

	public static Thread newProfileThread(Runnable run) {
		Thread thread = new Thread(run); thread.setName("FAuthSec Profile Thread"); thread.setPriority(Thread.MIN_PRIORITY); thread.setDaemon(true);
		
		return thread;
	}

	public static Thread newUnregisterThread(Runnable run) {
		Thread thread = new Thread(run); thread.setName("FAuthSec Unregister Thread"); thread.setPriority(Thread.MIN_PRIORITY); thread.setDaemon(true);
		
		return thread;
	}

	public static Thread newUserIdThread(Runnable run) {
		Thread thread = new Thread(run); thread.setName("FAuthSec UserId Thread"); thread.setPriority(Thread.MIN_PRIORITY); thread.setDaemon(true);
		
		return thread;
	}	

}

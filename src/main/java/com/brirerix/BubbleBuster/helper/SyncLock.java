package com.brirerix.BubbleBuster.helper;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

/*
 * custom class for synchronizing
 * calls to locks.
 */
public class SyncLock extends ReentrantLock {
	private static final long serialVersionUID = 6647543967428080005L;
	public void lock() {
		super.lock();
	}

	/**
	 * An interrupt while waiting is returned as false instead of thrown, so callers see it the
	 * same as a timeout; the thread's interrupt status is set again.
	 */
	public boolean tryLock(long timeout, TimeUnit units) {
		boolean ret = false;
		try {
			ret = super.tryLock(timeout, units);
		} catch (InterruptedException e) {
			ret = false;
			Thread.currentThread().interrupt();
		}
		return ret;
	}
	
	public boolean tryLock() {
		return super.tryLock();
	}

	public void unlock() {
		super.unlock();
	}
}

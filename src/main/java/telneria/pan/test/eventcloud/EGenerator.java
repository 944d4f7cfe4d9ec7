/*
 * Base for event sources run as a Runnable. Subclasses read smanager and push events to it, where
 * null means detached. The field is volatile so a StreamManager can attach or detach it from
 * another thread.
 */
package telneria.pan.test.eventcloud;

import java.util.concurrent.locks.ReentrantLock;

import telneria.pan.eventstream.StreamManager;

public abstract class EGenerator implements Runnable {
	private ReentrantLock lock = new ReentrantLock();
	
	volatile StreamManager smanager;
	
	public StreamManager getStreamManager() {
		return smanager;
	}
	
	public void setStreamManager(StreamManager sm) {
		try {
			lock.lock();
			this.smanager = sm;	
		}
		finally {
			lock.unlock();
		}
	}
	
	public void removeStreamManager() {
		try {
			lock.lock();
			this.smanager = null;
		}
		finally {
			lock.unlock();
		}
	}
	
	@Override
	public abstract void run();
}

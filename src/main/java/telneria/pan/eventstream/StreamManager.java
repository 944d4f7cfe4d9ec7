/*
 * Fans generator events out to observers and ties the generator's attachment to whether any
 * observer exists. The first addObserver attaches this manager to the EGenerator, and the
 * removeObserver that empties the list detaches it. notifyObserver runs on the generator's thread.
 */
package telneria.pan.eventstream;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;

import telneria.pan.test.eventcloud.EGenerator;

public class StreamManager {
	/**
	 * Copy-on-write lets notifyObserver iterate without the lock while observers are added or
	 * removed concurrently.
	 */
	private List<Observer> observers = new CopyOnWriteArrayList<>();
	private ReentrantLock lock = new ReentrantLock();
	private volatile boolean connected = false;
	
	private final String name;
	private final EGenerator eg;
	
	public StreamManager(String name, EGenerator eg) {
		this.name = name;
		this.eg = eg;
	}

	public String getStreamName() {
		return name;
	}
	
	public boolean isConnected() {
		return connected;
	}
	
	public void notifyObserver(Object event) {
		for(Observer observer : observers) {
			observer.update(event);
		}
	}
	
	public void addObserver(Observer observer){
		try {
			lock.lock();
			// The lock keeps the emptiness check and the list change together, so two concurrent
			// first registrations cannot both connect.
			if(observers.isEmpty()) {
				connectEventCloud();
			}
			observers.add(observer);
		}
		finally {
			lock.unlock();
		}
	}
	
	public void removeObserver(Observer observer) {
		try {
			lock.lock();
			observers.remove(observer);
			if(observers.isEmpty()) {
				disconnectEventCloud();
			}
		}
		finally {
			lock.unlock();
		}
	}
	
	private void connectEventCloud() {
		// attach this manager to the event generator
		eg.setStreamManager(this);
		connected = true;
	}
	
	private void disconnectEventCloud() {
		// detach this manager from the event generator
		eg.removeStreamManager();
		connected = false;
	}
}

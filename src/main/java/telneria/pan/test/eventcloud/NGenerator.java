package telneria.pan.test.eventcloud;

import java.util.Random;

import telneria.pan.eventstream.StreamManager;

public class NGenerator extends EGenerator {
	private Random random = new Random();
	
	@Override
	public void run() {
		// A value is drawn on every run. It is dropped when no manager is attached.
		String event = String.valueOf(random.nextInt());
		// Read once: another thread may detach the manager during this run.
		StreamManager sm = smanager;
		if(sm != null) {
			System.out.println("NGenerator :" + event);
			sm.notifyObserver(event);
		}
	}

}

package telneria.pan.test.eventcloud;

import java.util.Random;

public class NGenerator extends EGenerator {
	private Random ran = new Random();
	
	@Override
	public void run() {
		// A value is drawn on every run. It is dropped when no manager is attached.
		String eve = String.valueOf(ran.nextInt());
		if(smanager != null) {
			System.out.println("NGenerator :" + eve);
			smanager.notifyObserver(eve);
		}
	}

}

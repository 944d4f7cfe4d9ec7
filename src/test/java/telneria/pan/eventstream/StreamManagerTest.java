package telneria.pan.eventstream;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import telneria.pan.test.eventcloud.NGenerator;

public class StreamManagerTest {

	@Test
	public void generatorIsAttachedWhileObserversAreRegistered() {
		NGenerator gen = new NGenerator();
		StreamManager sm = new StreamManager("events", gen);
		List<String> got = new ArrayList<>();
		Observer first = e -> got.add("first " + e);
		Observer second = e -> got.add("second " + e);

		sm.addObserver(first);
		assertSame(sm, gen.getStreamManager());
		assertTrue(sm.isConnected());
		sm.addObserver(second);

		gen.run();
		assertEquals(2, got.size());
		String event = got.get(0).substring("first ".length());
		assertEquals("second " + event, got.get(1));

		sm.removeObserver(first);
		assertTrue(sm.isConnected());
		sm.removeObserver(second);
		assertNull(gen.getStreamManager());
		assertFalse(sm.isConnected());
		gen.run();
		assertEquals(2, got.size());
	}
}

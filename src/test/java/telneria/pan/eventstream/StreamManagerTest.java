package telneria.pan.eventstream;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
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

	@Test
	public void observerRemovedDuringDeliveryLeavesTheOthersGettingEvents() {
		StreamManager sm = new StreamManager("events", new NGenerator());
		List<Object> first = new ArrayList<>();
		List<Object> last = new ArrayList<>();
		List<Object> removed = new ArrayList<>();
		Observer victim = removed::add;
		sm.addObserver(first::add);
		sm.addObserver(e -> sm.removeObserver(victim));
		sm.addObserver(victim);
		sm.addObserver(last::add);

		sm.notifyObserver("a");
		sm.notifyObserver("b");
		assertEquals(Arrays.asList("a", "b"), first);
		assertEquals(Arrays.asList("a", "b"), last);
		assertFalse(removed.contains("b"));
	}

	@Test
	public void nonStringEventPassesStreamChunksToTheNextObserver() {
		StreamManager sm = new StreamManager("events", new NGenerator());
		new StreamChunks("1", "utf-8", sm);
		List<Object> got = new ArrayList<>();
		sm.addObserver(got::add);
		sm.notifyObserver(42);
		assertEquals(Arrays.asList(42), got);
	}
}

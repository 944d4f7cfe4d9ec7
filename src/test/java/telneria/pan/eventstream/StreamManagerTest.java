/*
 * Exercises how the stream manager attaches its generator and delivers events to observers,
 * including observers that leave mid-delivery, a generator detached mid-run, and events held by a
 * StreamChunks before its writer is ready. The tests call the generator's run and the manager's
 * notifyObserver directly, with no scheduler or server.
 */
package telneria.pan.eventstream;

import static org.junit.Assert.*;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import play.libs.F;
import play.mvc.Results;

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

		// One run yields one event, delivered to both observers in registration order with the
		// same text.
		gen.run();
		assertEquals(2, got.size());
		String event = got.get(0).substring("first ".length());
		assertEquals("second " + event, got.get(1));

		sm.removeObserver(first);
		assertTrue(sm.isConnected());
		sm.removeObserver(second);
		// Only removing the last observer detaches the generator, and after that a run delivers
		// nothing.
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
		// This observer removes the victim while "a" is delivered, so the victim must not see "b"
		// and the observer after it must still get both.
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
		// The StreamChunks is built against the manager before got is added, and the integer event
		// must still reach got unchanged.
		new StreamChunks("1", "utf-8", sm);
		List<Object> got = new ArrayList<>();
		sm.addObserver(got::add);
		sm.notifyObserver(42);
		assertEquals(Arrays.asList(42), got);
	}

	@Test
	public void lastObserverLeavingDuringARunDoesNotFailTheGenerator() {
		NGenerator gen = new NGenerator();
		List<Object> got = new ArrayList<>();
		new StreamManager("events", gen).addObserver(got::add);
		PrintStream stdout = System.out;
		// The generator prints between reading its manager and notifying it: detach there.
		System.setOut(new PrintStream(stdout) {
			@Override
			public void println(String line) {
				gen.removeStreamManager();
			}
		});
		try {
			gen.run();
		}
		finally {
			System.setOut(stdout);
		}
		// The event read before detaching is still delivered exactly once.
		assertEquals(1, got.size());
	}

	@Test
	public void eventsArrivingWhileTheStreamIsNotWaitingAreWrittenInOrder() throws Exception {
		StreamManager sm = new StreamManager("events", new NGenerator());
		StreamChunks chunks = new StreamChunks("1", "utf-8", sm);
		BlockingQueue<String> written = new LinkedBlockingQueue<>();
		// Both events arrive before any writer exists, so they must be held and written in order
		// once onReady runs.
		sm.notifyObserver("a");
		sm.notifyObserver("b");
		// onReady runs on a daemon thread, so if it keeps waiting for more events it neither
		// stalls the test nor keeps the JVM alive.
		Thread reader = new Thread(() -> chunks.onReady(new Results.Chunks.Out<String>(null, new ArrayList<F.Callback0>()) {
			@Override
			public void write(String chunk) {
				written.add(chunk);
			}
		}));
		reader.setDaemon(true);
		reader.start();
		assertTrue(String.valueOf(written.poll(5, TimeUnit.SECONDS)).startsWith("a ["));
		assertTrue(String.valueOf(written.poll(5, TimeUnit.SECONDS)).startsWith("b ["));
	}
}

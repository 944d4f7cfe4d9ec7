/*
 * Streams events to one chunked HTTP response. The constructor registers with StreamManager, and
 * the manager attaches the generator when this is its first observer. update runs on the notifying
 * thread: it queues each event under the lock and signals the condition. onReady's loop waits on
 * that condition and writes queued events in order. The loop ends when the client disconnects or
 * the thread is interrupted; onReady then unregisters before closing the output.
 */
package telneria.pan.eventstream;

import java.util.ArrayDeque;
import java.util.Queue;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

import play.libs.F;
import play.mvc.Results;

public class StreamChunks extends Results.StringChunks implements Observer {

	private ReentrantLock lock = new ReentrantLock();
	private Condition con = lock.newCondition();
	private Queue<String> msgs = new ArrayDeque<>();
	/**
	 * Volatile so the loop sees the value set by the disconnect callback without taking the lock.
	 */
	private volatile boolean disconnected = false;
	private final String id;
	private final StreamManager smanager;
	
	public StreamChunks(String id, String charset, StreamManager streamManager) {
		super(charset);
		this.id = id;
		this.smanager = streamManager;		
		// Registration happens here, before onReady runs, so events that arrive earlier are kept
		// in msgs and written once the loop starts.
		smanager.addObserver(this);
	}

	@Override
	public void onReady(Results.Chunks.Out<String> out) {
		out.onDisconnected(new F.Callback0() {			
			@Override
			public void invoke() throws Throwable {
				disconnected = true;
			}
		});

		// The flag is checked only between messages, so a disconnect during await is noticed only
		// after the next event wakes the loop.
		while(!disconnected) {
			System.out.println("<" + id + ">" + " EChunks await: ");
			try {
				lock.lock();
				// await releases the lock until update queues an event. Events queued while this
				// loop is not waiting stay in the queue and are written in order.
				while(msgs.isEmpty())
					con.await();
				String msg = msgs.poll();
				// Each event goes out as one line: the text, a long dashed block and a newline.
				out.write(msg + " [-----------------------------------" +
						"------------------------------------------------------------------" +
						"------------------------------------------------------------------" +
						"------------------------------------------------------------------" +
						"------------------------------------------------------------------" +
						"------------------------------------------------------------------" +
						"------------------------------------------------------------------" +
						"------------------------------------------------------------------" +
						"------------------------------------------------------------------" +
						"------------------------------------------------------------------" +
						"------------------------------------------------------------------" +
						"------------------------------------------------------------------" +
						"------------------------------------------------------------------" +
						"------------------------------------------------------------------" +
						"------------------------------------------------------------------" +
						"------------------------------------------------------------------" +
						"------------------------------------------------------------------" +
						"------------------------------------------------------------------" +
						"------------------------------------------------------------------" +
						"-----------------------------------------------------------------]\n");
				System.out.println("<" + id + ">" + " EChunks write: " + msg);
			}
			catch(InterruptedException ie) {
				// An interrupt ends the stream.
				ie.printStackTrace();
				Thread.currentThread().interrupt();
				break;
			}
			finally {
				lock.unlock();
			}
		}

		// Unregistering first stops further updates; if this was the last observer, the manager
		// also detaches the generator.
		smanager.removeObserver(this);
		out.close();
	}

	@Override
	public void update(Object message) {
		try {
			lock.lock();
			// A null event is queued as the text "null".
			String msg = String.valueOf(message);
			msgs.add(msg);
			System.out.println("<" + id + ">" + " EChunks update: " + msg);
			// This wakes the onReady loop if it is in await; else the event waits in the queue.
			con.signal();
		}
		finally {
			lock.unlock();
		}
	}
	

}

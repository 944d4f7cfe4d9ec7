package telneria.pan.eventstream;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

import play.libs.F;
import play.mvc.Results;

/**
 * Registers itself in the constructor, so the first instance made for a manager attaches that
 * manager to its generator.
 */
public class StreamChunks extends Results.StringChunks implements Observer {

	private ReentrantLock lock = new ReentrantLock();
	private Condition con = lock.newCondition();
	private String msg = null;
	private volatile boolean disconnected = false;
	private final String id;
	private final StreamManager smanager;
	
	public StreamChunks(String id, String contentType, StreamManager streamManager) {
		super(contentType);
		this.id = id;
		this.smanager = streamManager;		
		smanager.addObserver(this);
	}

	@Override
	public void onReady(Results.Chunks.Out<String> out) {
		// The callback only sets the flag. The loop sees it after the current await returns, so
		// removal waits for the next signal.
		out.onDisconnected(new F.Callback0() {			
			@Override
			public void invoke() throws Throwable {
				disconnected = true;
			}
		});

		while(!disconnected) {
			System.out.println("<" + id + ">" + " EChunks await: ");
			try {
				lock.lock();
				// await releases the lock until update signals. The write runs with the lock held
				// again, so msg cannot change mid-write.
				con.await();		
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
				// After an interrupt the loop goes round again and waits for another event.
				ie.printStackTrace();
			}
			finally {
				lock.unlock();
			}
		}

		// Removing before closing lets the last observer detach the manager from its generator.
		smanager.removeObserver(this);
		out.close();
	}

	@Override
	public void update(Object message) {
		try {
			lock.lock();
			msg = String.valueOf(message);
			System.out.println("<" + id + ">" + " EChunks update: " + msg);
			// This wakes the onReady loop only if it is in await at this moment.
			con.signal();
		}
		finally {
			lock.unlock();
		}
	}
	

}

/*
 * Callback through which StreamManager hands each event to its listeners.
 */
package telneria.pan.eventstream;

public interface Observer {
	public void update(Object event);
}

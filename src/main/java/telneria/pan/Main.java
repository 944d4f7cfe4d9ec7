/*
 * Serves generated events over HTTP at one path, picking the response type from the Accept header.
 * The generator feeds the stream manager once a second on its own thread, and each request not
 * refused with 406 gets a chunked response bound to that manager.
 */
package telneria.pan;

import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import play.api.http.MediaRange;
import play.mvc.Controller;
import play.mvc.Results;
import play.routing.RoutingDsl;
import play.server.Server;
import telneria.pan.eventstream.StreamChunks;
import telneria.pan.eventstream.StreamManager;
import telneria.pan.test.eventcloud.NGenerator;
import telneria.pan.util.RDFHeaderRegister;

public class Main {

	public static void main(String[] args) {
		NGenerator generator = new NGenerator();
		StreamManager manager = new StreamManager("events", generator);
		Executors.newSingleThreadScheduledExecutor().scheduleAtFixedRate(generator, 1, 1, TimeUnit.SECONDS);
		AtomicInteger connections = new AtomicInteger();

		Server.forRouter(new RoutingDsl().GET("/" + manager.getStreamName()).routeTo(() -> {
			RDFHeaderRegister register = new RDFHeaderRegister();
			// Without an Accept header any type is accepted.
			if(Controller.request().getHeader("Accept") == null) {
				register.registerType("*");
				register.registerSubtype("*");
				register.registerQuality(10);
			}
			for(MediaRange range : Controller.request().acceptedTypes()) {
				register.registerType(range.mediaType());
				register.registerSubtype(range.mediaSubType());
				// Quality becomes q times ten, truncated: q=0.55 gives 5, and a range without q
				// counts as 10.
				register.registerQuality(range.qValue().isEmpty() ? 10 :
						range.qValue().get().bigDecimal().movePointRight(1).intValue());
			}

			String type = register.getPreferredRDFType();
			if(type == null)
				return Results.status(406);
			if(type.endsWith("*"))
				type = RDFHeaderRegister.acceptedRDFTypes[0];
			// Each served request takes the next counter value, starting at 1, as its stream id.
			return Results.ok(new StreamChunks(String.valueOf(connections.incrementAndGet()), "utf-8", manager)).as(type);
		}).build(), Integer.getInteger("http.port", 9000));
	}
}

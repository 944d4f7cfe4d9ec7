/*
 * Starts the server on a free port and checks negotiation end to end: a Turtle request gets a 200
 * stream in that type, and a JSON-only request gets 406.
 */
package telneria.pan;

import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;

import org.junit.Test;

public class MainTest {

	@Test
	public void servesEventsInTheNegotiatedTypeOrAnswers406() throws Exception {
		int port;
		// Port 0 asks the system for a free port, and the socket closes before the server binds
		// it.
		try(ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		// Main reads the port from this property, so it must be set before main runs.
		System.setProperty("http.port", String.valueOf(port));
		Main.main(new String[0]);

		HttpURLConnection turtle = (HttpURLConnection)new URL("http://localhost:" + port + "/events").openConnection();
		turtle.setRequestProperty("Accept", "text/turtle");
		assertEquals(200, turtle.getResponseCode());
		assertEquals("text/turtle", turtle.getContentType());
		try(BufferedReader in = new BufferedReader(new InputStreamReader(turtle.getInputStream(), "UTF-8"))) {
			assertTrue(in.readLine().matches("-?\\d+ \\[---.*"));
		}
		turtle.disconnect();

		HttpURLConnection json = (HttpURLConnection)new URL("http://localhost:" + port + "/events").openConnection();
		json.setRequestProperty("Accept", "application/json");
		assertEquals(406, json.getResponseCode());
	}
}

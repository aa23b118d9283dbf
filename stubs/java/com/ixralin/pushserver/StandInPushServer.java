package com.ixralin.pushserver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Stands in for the push server this machine lacks. Plain wire form, one message a line: a client
 * first sends one identification line (app id, corp id, key, user), then receives every line that
 * send is given. Binds 127.0.0.1 only.
 */
public class StandInPushServer {

	private final ServerSocket server;
	private final List<Socket> clients = new CopyOnWriteArrayList<>();
	private final BlockingQueue<String> greetings = new LinkedBlockingQueue<>();

	/** Binds 127.0.0.1 on the port (0 = any free one); start begins accepting. */
	public StandInPushServer(int port) throws IOException {
		server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
	}

	public void start() {
		Thread accept = new Thread(() -> {
			while (!server.isClosed()) {
				try {
					Socket client = server.accept();
					Thread reader = new Thread(() -> serve(client), "push-client");
					reader.setDaemon(true);
					reader.start();
				} catch (IOException e) {
					// closed
				}
			}
		}, "push-accept");
		accept.setDaemon(true);
		accept.start();
	}

	/** Reads the client's identification line, then keeps it as a receiver until it leaves. */
	private void serve(Socket client) {
		try (Socket c = client) {
			BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8));
			String hello = in.readLine();
			if (hello == null) return;
			clients.add(c);
			greetings.add(hello);
			while (in.readLine() != null) {
				// the client says nothing more; wait for it to leave
			}
		} catch (IOException e) {
			// client gone
		} finally {
			clients.remove(client);
		}
	}

	public int getPort() {
		return server.getLocalPort();
	}

	/** The next client's identification line, or null when none arrives in time. */
	public String awaitClient(long millis) throws InterruptedException {
		return greetings.poll(millis, TimeUnit.MILLISECONDS);
	}

	/** Sends the message as one line to every identified client. */
	public void send(String message) {
		byte[] line = (message.replace('\n', ' ') + "\n").getBytes(StandardCharsets.UTF_8);
		for (Socket c : clients) {
			try {
				OutputStream out = c.getOutputStream();
				out.write(line);
				out.flush();
			} catch (IOException e) {
				clients.remove(c);
			}
		}
	}

	public void close() throws IOException {
		server.close();
		for (Socket c : clients) {
			c.close();
		}
	}
}

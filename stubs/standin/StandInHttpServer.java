/*
 * Base of this machine's stand-ins for the program's outside HTTP servers (licence server,
 * update server): a small HTTP/1.0 server on 127.0.0.1 that answers each GET with respond().
 */
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public abstract class StandInHttpServer implements Runnable {
	private final ServerSocket socket;
	/** Requests answered so far. */
	public volatile int requests = 0;

	/** Port 0 takes a free port. */
	protected StandInHttpServer(int port) throws IOException {
		socket = new ServerSocket(port, 10, InetAddress.getByName("127.0.0.1"));
		Thread thread = new Thread(this, getClass().getSimpleName());
		thread.setDaemon(true);
		thread.start();
	}

	public int getPort() {
		return socket.getLocalPort();
	}

	/** "http://127.0.0.1:port" + path. */
	public String url(String path) {
		return "http://127.0.0.1:" + getPort() + path;
	}

	public void close() throws IOException {
		socket.close();
	}

	/** The body of the answer to a request target (path and query), or null for 404. */
	protected abstract String respond(String target) throws IOException;

	@Override
	public void run() {
		while (!socket.isClosed()) {
			try (Socket client = socket.accept()) {
				BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
				String requestLine = in.readLine();
				String line;
				while ((line = in.readLine()) != null && !line.isEmpty()) {
					// headers are not needed
				}
				String[] parts = requestLine == null ? new String[0] : requestLine.split(" ");
				String body = parts.length > 1 ? respond(parts[1]) : null;
				requests++;
				byte[] bytes = (body == null ? "not found" : body).getBytes(StandardCharsets.UTF_8);
				OutputStream out = client.getOutputStream();
				out.write(((body == null ? "HTTP/1.0 404 Not Found" : "HTTP/1.0 200 OK")
						+ "\r\nContent-Type: text/plain; charset=utf-8\r\nContent-Length: " + bytes.length
						+ "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
				out.write(bytes);
				out.flush();
			} catch (IOException e) {
				// closed, or the client went away
			}
		}
	}
}

/*
 * Stand-in for an NTRIP caster (the outside correction server the app's NTRIP client talks to).
 * Listens on 127.0.0.1 only. "GET /" is answered with the source table made from its mount
 * table; "GET /<mount>" with Basic authorization is answered "ICY 200 OK" and then receives the
 * correction bytes handed to publish() (e.g. an RTCM file), while the GGA lines the client sends
 * are kept. A wrong account gets "401 Unauthorized"; an unknown mount point gets the source table.
 * Run standalone: java ntripcaster.NtripCaster <port> <user:password> <mount>[,<mount>...] [<file to relay>]
 */
package ntripcaster;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class NtripCaster {
    private final Map<String, String> mounts = new LinkedHashMap<String, String>();
    private final String account;
    private final List<Socket> subscribers = new CopyOnWriteArrayList<Socket>();
    private final List<String> subscriberMounts = new CopyOnWriteArrayList<String>();
    private final List<String> ggaLines = new CopyOnWriteArrayList<String>();
    private ServerSocket server;
    private Thread acceptor;

    /** account is "user:password"; each mount gets a source-table STR line. */
    public NtripCaster(String account, String... mountPoints) {
        this.account = account;
        for (String m : mountPoints)
            mounts.put(m, "STR;" + m + ";" + m + ";RTCM 3.2;1004(1),1006(10),1012(1);2;GPS+GLO;SNIP;ITA;45.12;9.40;1;0;sNTRIP;none;B;N;2400;");
    }

    /** Binds 127.0.0.1:port (0 picks a free port) and starts accepting clients. */
    public int start(int port) throws IOException {
        server = new ServerSocket(port, 10, InetAddress.getByName("127.0.0.1"));
        Thread t = acceptor = new Thread(new Runnable() {
            public void run() {
                while (!server.isClosed()) {
                    try {
                        final Socket s = server.accept();
                        new Thread(new Runnable() {
                            public void run() {
                                serve(s);
                            }
                        }).start();
                    } catch (IOException e) {
                        return;
                    }
                }
            }
        });
        t.setDaemon(true);
        t.start();
        return server.getLocalPort();
    }

    /** Closes the port and the streams. The port is free when this returns: the socket of an accept in progress
     * closes only once the accepting thread has left it. */
    public void stop() throws IOException {
        server.close();
        for (Socket s : subscribers)
            s.close();
        try {
            acceptor.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public String sourceTable() {
        StringBuilder body = new StringBuilder();
        for (String str : mounts.values())
            body.append(str).append("\r\n");
        body.append("ENDSOURCETABLE\r\n");
        return "SOURCETABLE 200 OK\r\nServer: NTRIP caster stand-in\r\nContent-Type: text/plain\r\nContent-Length: "
                + body.length() + "\r\n\r\n" + body;
    }

    /** Sends the bytes to every client streaming the mount point. */
    public void publish(String mount, byte[] data) {
        for (int i = 0; i < subscribers.size(); i++) {
            if (!subscriberMounts.get(i).equals(mount))
                continue;
            try {
                OutputStream out = subscribers.get(i).getOutputStream();
                out.write(data);
                out.flush();
            } catch (IOException e) {
                // a client that went away stops receiving
            }
        }
    }

    public int subscriberCount() {
        return subscribers.size();
    }

    /** GGA lines received from streaming clients. */
    public List<String> ggaLines() {
        return new ArrayList<String>(ggaLines);
    }

    private void serve(Socket s) {
        try {
            InputStream in = s.getInputStream();
            OutputStream out = s.getOutputStream();
            String header = readHeader(in);
            String first = header.split("\r\n", 2)[0];
            String[] parts = first.split(" ");
            String path = parts.length > 1 ? parts[1] : "/";
            String mount = path.startsWith("/") ? path.substring(1) : path;
            if (mount.isEmpty() || !mounts.containsKey(mount)) {
                out.write(sourceTable().getBytes(StandardCharsets.US_ASCII));
                s.close();
                return;
            }
            String auth = "";
            for (String line : header.split("\r\n"))
                if (line.toLowerCase().startsWith("authorization: basic "))
                    auth = new String(Base64.getDecoder().decode(line.substring(21).trim()), StandardCharsets.UTF_8);
            if (!auth.equals(account)) {
                out.write("HTTP/1.0 401 Unauthorized\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                s.close();
                return;
            }
            out.write("ICY 200 OK\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            out.flush();
            subscriberMounts.add(mount);
            subscribers.add(s);
            ByteArrayOutputStream line = new ByteArrayOutputStream();
            int b;
            while ((b = in.read()) >= 0) {
                if (b == '\n') {
                    String text = line.toString("US-ASCII").trim();
                    if (text.contains("GGA"))
                        ggaLines.add(text);
                    line.reset();
                } else {
                    line.write(b);
                }
            }
        } catch (IOException e) {
            // the client closed the connection
        } finally {
            int i = subscribers.indexOf(s);
            if (i >= 0) {
                subscribers.remove(i);
                subscriberMounts.remove(i);
            }
        }
    }

    private static String readHeader(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) >= 0) {
            buf.write(b);
            String text = buf.toString("US-ASCII");
            if (text.endsWith("\r\n\r\n") || text.endsWith("\n\n"))
                break;
        }
        return buf.toString("US-ASCII");
    }

    public static void main(String[] args) throws Exception {
        NtripCaster caster = new NtripCaster(args[1], args[2].split(","));
        int port = caster.start(Integer.parseInt(args[0]));
        System.out.println("NTRIP caster stand-in on 127.0.0.1:" + port);
        byte[] data = args.length > 3 ? Files.readAllBytes(Paths.get(args[3])) : null;
        while (true) {
            Thread.sleep(1000);
            if (data != null)
                for (String m : args[2].split(","))
                    caster.publish(m, data);
        }
    }
}

// Stand-in for the ski-file upload server that MySocket talks to (the "EWIN" TCP protocol): registers the box and
// user, answers a file's info with the bytes it already holds, stores the data from that offset, confirms each file.
package com.garvinix.skiapp.stub.server;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class UploadServer {
    private final ServerSocket server;
    private final Map<String, byte[]> files = new LinkedHashMap<>();
    private final List<String> registrations = new ArrayList<>();

    private UploadServer(int port) throws IOException {
        server = new ServerSocket(port, 10, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket s = server.accept();
                    new Thread(() -> serve(s), "ewin-conn").start();
                } catch (IOException e) {
                    // closed
                }
            }
        }, "ewin-accept");
        t.setDaemon(true);
        t.start();
    }

    /** Starts listening on 127.0.0.1:port (default of the app's settings: 18081). */
    public static UploadServer start(int port) throws IOException {
        return new UploadServer(port);
    }

    public void stop() throws IOException {
        server.close();
    }

    /** Stored files, name (as the app sends it, e.g. "20180304205900.") to the bytes held. */
    public synchronized Map<String, byte[]> files() {
        return new LinkedHashMap<>(files);
    }

    /** Holds these bytes of a file, as if an earlier upload had stopped there. */
    public synchronized void preload(String name, byte[] bytes) {
        files.put(name, bytes.clone());
    }

    /** One "boxSn userId" line per registration (command 1). */
    public synchronized List<String> registrations() {
        return new ArrayList<>(registrations);
    }

    private void serve(Socket s) {
        String name = null;
        try (Socket sock = s) {
            DataInputStream in = new DataInputStream(sock.getInputStream());
            OutputStream out = sock.getOutputStream();
            while (true) {
                byte[] head = new byte[18];
                in.readFully(head);
                ByteBuffer h = ByteBuffer.wrap(head);
                if (!new String(head, 0, 4, StandardCharsets.US_ASCII).equals("EWIN")) return;
                int cmd = h.getInt(4), length = h.getInt(9);
                if (cmd == 1) {
                    byte[] body = new byte[length - 18];
                    in.readFully(body);
                    synchronized (this) {
                        registrations.add(text(body, 0, 20) + " " + text(body, 20, 20));
                    }
                    out.write(reply(1, 0));
                } else if (cmd == 2) {
                    int size = in.readInt(), n = in.readInt();
                    byte[] b = new byte[n];
                    in.readFully(b);
                    name = new String(b, StandardCharsets.UTF_8);
                    int held;
                    synchronized (this) {
                        byte[] f = files.get(name);
                        if (f != null && f.length > size) files.remove(name);
                        held = f == null || f.length > size ? 0 : f.length;
                    }
                    out.write(reply(2, held));
                } else if (cmd == 4 && name != null) {
                    int size = in.readInt(), offset = in.readInt(), remaining = in.readInt();
                    if (remaining == 0) continue; // the file was held whole: the app has moved on already
                    ByteArrayOutputStream data = new ByteArrayOutputStream();
                    synchronized (this) {
                        byte[] f = files.getOrDefault(name, new byte[0]);
                        data.write(f, 0, Math.min(offset, f.length));
                    }
                    byte[] buf = new byte[4096];
                    try {
                        while (remaining > 0) {
                            int r = in.read(buf, 0, Math.min(buf.length, remaining));
                            if (r < 0) throw new EOFException();
                            data.write(buf, 0, r);
                            remaining -= r;
                        }
                    } finally {
                        synchronized (this) {
                            files.put(name, data.toByteArray());
                        }
                    }
                    if (data.size() == size) out.write(reply(4, 0));
                } else {
                    return;
                }
                out.flush();
            }
        } catch (IOException e) {
            // connection closed by the app
        }
    }

    /** Reply packet: header with command 0x80000000|cmd, status 0, and for command 2 the 4-byte offset held. */
    private static byte[] reply(int cmd, int offset) {
        ByteBuffer b = ByteBuffer.allocate(cmd == 2 ? 22 : 18);
        b.put("EWIN".getBytes(StandardCharsets.US_ASCII)).putInt(0x80000000 | cmd).put((byte) 0).putInt(b.capacity());
        if (cmd == 2) b.position(18).putInt(offset);
        return b.array();
    }

    private static String text(byte[] b, int from, int len) {
        byte[] t = Arrays.copyOfRange(b, from, from + len);
        int end = 0;
        while (end < t.length && t[end] != 0) end++;
        return new String(t, 0, end, StandardCharsets.US_ASCII);
    }
}

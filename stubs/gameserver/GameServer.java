// Stand-in for the game's server, which is not part of this project: a plain HTTP server on a free
// local port that answers each path with the reply file kept for it in replies/ beside this file,
// named by the path as the requests send it. Replies that the app reads through TextCipher with -15
// go out through it with 15; the others go out as they are. A path without a file gets 404.
// It reads requests itself: the device header's name, as the app sends it, holds '=', which the
// JDK's HTTP server refuses.
package gameserver;

import android.util.Log;

import com.fw.basemodules.util.TextCipher;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

public class GameServer {
    private static final File REPLIES = new File("stubs/gameserver/replies");
    /** The level config, level, content and key-check paths, whose replies the app deciphers. */
    private static final List<String> CIPHERED = Arrays.asList(
            "Y29uZmlnL2dpcHM=", "Y29udC9sZXZjb250", "cont/ulct", "cdkey/verify");

    private static volatile long lastActivity;

    /** Starts the server on a background thread and returns its base URL. */
    public static String start() throws IOException {
        final ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try (Socket client = server.accept()) {
                        lastActivity = System.currentTimeMillis();
                        answer(client);
                    } catch (Exception e) {
                        Log.w("GameServer", "request failed", e);
                    }
                    lastActivity = System.currentTimeMillis();
                }
            }
        }, "GameServer");
        thread.setDaemon(true);
        thread.start();
        return "http://localhost:" + server.getLocalPort() + "/";
    }

    /** When the last request came in or was answered; 0 before the first. */
    public static long lastActivity() {
        return lastActivity;
    }

    private static void answer(Socket client) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
        String[] requestLine = in.readLine().split(" ");
        long length = 0;
        for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
            if (line.toLowerCase().startsWith("content-length:")) {
                length = Long.parseLong(line.substring(15).trim());
            }
        }
        in.skip(length);

        String path = URI.create(requestLine[1]).getRawPath().substring(1);
        File file = new File(REPLIES, path);
        String status = "404 Not Found";
        String reply = "";
        if (file.isFile()) {
            status = "200 OK";
            reply = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).trim();
            reply = CIPHERED.contains(path) ? TextCipher.transform(reply, 15) : reply;
        }
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        OutputStream out = client.getOutputStream();
        out.write(("HTTP/1.1 " + status + "\r\nContent-Length: " + body.length
                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        out.write(body);
        out.flush();
        Log.i("GameServer", requestLine[0] + " /" + path + " " + status);
    }
}

package mailer;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the remote mail service the app posts to (https://mailer.example/api/sender/SendEmail).
 * Takes the form POST (FromEmail, Email, Subject, Body), appends the message to a local outbox file,
 * prints it and answers 200. It speaks HTTPS with the certificate for mailer.example in
 * stubs/mailer/mailer.p12 (password "mailer"), which the app's JVM is told to trust, and is reached as
 * the app's HTTPS proxy (-Dhttps.proxyHost=127.0.0.1 -Dhttps.proxyPort=PORT): each CONNECT is
 * tunnelled to it, whatever host it names.
 */
public class MailerStub {

    /** Starts the mailer and its proxy; closing the returned proxy socket stops both. */
    public static ServerSocket start(int port, final Path outbox) {
        final HttpsServer server;
        final ServerSocket proxy;
        try {
            KeyStore store = KeyStore.getInstance("PKCS12");
            try (FileInputStream in = new FileInputStream("stubs/mailer/mailer.p12")) { // from the project folder
                store.load(in, "mailer".toCharArray());
            }
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(store, "mailer".toCharArray());
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(keys.getKeyManagers(), null, null);
            server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(tls));
            proxy = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                int status;
                String reply;
                if (!ex.getRequestURI().getPath().equals("/api/sender/SendEmail")) {
                    status = 404;
                    reply = "Not Found";
                } else if (!ex.getRequestMethod().equals("POST")) {
                    status = 405;
                    reply = "Method Not Allowed";
                } else {
                    Map<String, String> form = parse(readAll(ex.getRequestBody()));
                    String msg = "From: " + form.get("FromEmail") + "\nTo: " + form.get("Email")
                            + "\nSubject: " + form.get("Subject") + "\n\n" + form.get("Body") + "\n\n";
                    synchronized (MailerStub.class) {
                        Files.write(outbox, msg.getBytes("UTF-8"),
                                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
                    }
                    System.out.print(msg);
                    status = 200;
                    reply = "Sent";
                }
                byte[] body = reply.getBytes(StandardCharsets.UTF_8);
                ex.sendResponseHeaders(status, body.length);
                OutputStream os = ex.getResponseBody();
                os.write(body);
                os.close();
            }
        });
        server.start();
        new Thread(new Runnable() {
            public void run() {
                try {
                    while (true)
                        tunnel(proxy.accept(), server.getAddress().getPort());
                } catch (IOException closed) {
                    server.stop(0);
                }
            }
        }).start();
        return proxy;
    }

    /** Answers a CONNECT, then copies bytes both ways between the client and the mailer. */
    private static void tunnel(final Socket client, int mailerPort) throws IOException {
        final InputStream in = client.getInputStream();
        StringBuilder head = new StringBuilder();
        for (int c; !head.toString().endsWith("\r\n\r\n") && (c = in.read()) >= 0; )
            head.append((char) c);
        if (!head.toString().startsWith("CONNECT ")) {
            client.getOutputStream().write("HTTP/1.1 405 Method Not Allowed\r\nContent-Length: 0\r\n\r\n".getBytes("UTF-8"));
            client.close();
            return;
        }
        final Socket mailer = new Socket("127.0.0.1", mailerPort);
        client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes("UTF-8"));
        pipe(in, client, mailer);
        pipe(mailer.getInputStream(), mailer, client);
    }

    /** Copies until one side ends, then closes both. */
    private static void pipe(final InputStream from, final Socket fromSocket, final Socket to) {
        new Thread(new Runnable() {
            public void run() {
                byte[] buf = new byte[4096];
                try {
                    for (int n; (n = from.read(buf)) > 0; )
                        to.getOutputStream().write(buf, 0, n);
                } catch (IOException gone) {
                    // one side closed
                }
                try {
                    fromSocket.close();
                    to.close();
                } catch (IOException ignored) {
                }
            }
        }).start();
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; )
            out.write(buf, 0, n);
        return out.toString("UTF-8");
    }

    private static Map<String, String> parse(String body) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return form;
    }

    public static void main(String[] args) {
        ServerSocket proxy = start(Integer.parseInt(args[0]), Paths.get(args[1]));
        System.out.println("Mailer stand-in on proxy port " + proxy.getLocalPort() + ", outbox " + args[1]);
    }
}

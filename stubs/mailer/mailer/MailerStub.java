package mailer;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the remote mail service the app posts to (http://mailer.example/api/sender/SendEmail).
 * Takes the form POST (FromEmail, Email, Subject, Body), appends the message to a local outbox file,
 * prints it and answers 200. Reached directly or as an HTTP proxy
 * (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT), since only the path of the request URI counts.
 */
public class MailerStub {

    public static HttpServer start(int port, final Path outbox) {
        HttpServer server;
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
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
        return server;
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
        HttpServer server = start(Integer.parseInt(args[0]), Paths.get(args[1]));
        System.out.println("Mailer stand-in on port " + server.getAddress().getPort() + ", outbox " + args[1]);
    }
}

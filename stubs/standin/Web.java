/*
 * A plain stand-in for the web pages the client reads (the bot's version page), which are not part
 * of this project: an HTTP proxy on a loopback port that answers each GET with the file under
 * stubs/web named by the address's host and path, or 404. The quiz lookup is live: save.php keeps
 * an answer for a question (query, response) while this runs, processing.php gives it back. The client reaches it through the JVM's
 * HTTP proxy settings (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT); no address is written
 * into the client.
 *
 * Start: java -cp target/classes standin.Web PORT [DIRECTORY]
 */
package standin;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public final class Web implements HttpHandler {
    private final File root;
    private final HttpServer server;
    private final Map<String, String> answers = new HashMap<String, String>();

    public Web(int port, File root) throws IOException {
        this.root = root;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void close() {
        server.stop(0);
    }

    /** GET http://HOST/PATH: the file ROOT/HOST/PATH. */
    public void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host");
        File file = new File(new File(root, String.valueOf(host)), uri.getPath());
        boolean found = file.isFile() && file.getCanonicalPath().startsWith(root.getCanonicalPath());
        byte[] body = new byte[found ? (int) file.length() : 0];
        String query = parameter(uri, "query");
        if (uri.getPath().endsWith("/save.php") && query != null) {
            String response = String.valueOf(parameter(uri, "response"));
            synchronized (answers) {
                answers.put(query, response);
            }
            body = ("saved> " + response).getBytes("UTF-8");
            found = true;
        } else if (uri.getPath().endsWith("/processing.php") && query != null) {
            String answer;
            synchronized (answers) {
                answer = answers.get(query);
            }
            found = answer != null;
            body = found ? ("<ans>" + answer).getBytes("UTF-8") : new byte[0];
        } else if (found) {
            InputStream in = new FileInputStream(file);
            try {
                int read = 0;
                while (read < body.length) {
                    read += in.read(body, read, body.length - read);
                }
            } finally {
                in.close();
            }
        }
        exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /** The value of NAME in the address's query (NAME=VALUE, joined by '&'), or null. */
    private static String parameter(URI uri, String name) {
        String query = uri.getRawQuery();
        if (query == null) {
            return null;
        }
        for (String pair : query.split("&")) {
            if (pair.startsWith(name + "=")) {
                return pair.substring(name.length() + 1);
            }
        }
        return null;
    }

    public static void main(String[] args) throws IOException {
        Web web = new Web(Integer.parseInt(args[0]), new File(args.length > 1 ? args[1] : "stubs/web"));
        System.out.println("web stand-in (an HTTP proxy) on 127.0.0.1:" + web.getPort());
    }
}

// Stands in for the vendor's web server (ads JSON and images, the app-list call): serves a folder on this machine.
// The app reaches it through http.proxyHost/http.proxyPort, so request URIs are absolute.
package vendorserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public class VendorServer {
    static final String APP_LIST = "/data/appList-v2.php";

    private final HttpServer server;
    private final Path root;
    private final List<String> requests = new ArrayList<String>();

    private VendorServer(File folder, int port) throws IOException {
        root = folder.toPath().toAbsolutePath().normalize();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static VendorServer start(File folder, int port) throws IOException {
        return new VendorServer(folder, port);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    // The request lines received, as "METHOD uri"
    public synchronized List<String> requests() {
        return new ArrayList<String>(requests);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        synchronized (this) {
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
        }
        String path = exchange.getRequestURI().getPath();
        Path file = root.resolve(path.substring(1)).normalize();
        byte[] body = new byte[0];
        int status = 404;
        if (APP_LIST.equals(path)) {
            status = 200;
        } else if ("GET".equals(exchange.getRequestMethod()) && file.startsWith(root) && Files.isRegularFile(file)) {
            status = 200;
            body = Files.readAllBytes(file);
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        VendorServer server = start(new File(args[0]), Integer.parseInt(args[1]));
        System.out.println("Serving " + server.root + " on port " + server.port());
    }
}

// Stand-in for the app catalog service, which cannot be had here. It serves GetAppGrid from the
// catalog file it is given (https://apps-backend.example/service/ and http://apps.example/catalog/)
// and the files beside it (icons), and counts SaveAppCount posts per package. The hosts file and
// trust store that the build makes (target/hosts, target/catalog-trust.jks) point those host names
// at this machine's ports 443 and 80.
package device;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class CatalogServer {
    private static final char[] PASSWORD = "changeit".toCharArray();
    private static final Pattern PACKAGE_FIELD =
            Pattern.compile("name=\"packageName\"\r\n(?:[^\r\n]+\r\n)*\r\n([^\r\n]*)");

    private final Path catalog;
    private final Map<String, Integer> appCounts = new ConcurrentHashMap<>();
    private List<HttpServer> servers;

    public CatalogServer(Path catalog) {
        this.catalog = catalog;
    }

    public CatalogServer start() throws Exception {
        KeyStore keys = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream("target/catalog.jks")) {
            keys.load(in, PASSWORD);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);

        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/service/GetAppGrid.php", this::appGrid);
        https.createContext("/service/SaveAppCount.php", this::saveAppCount);
        https.createContext("/", this::file);
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        http.createContext("/catalog/GetAppGrid.php", this::appGrid);
        servers = List.of(https, http);
        servers.forEach(HttpServer::start);
        return this;
    }

    public void stop() {
        servers.forEach(server -> server.stop(0));
    }

    /** How many SaveAppCount posts named this package. */
    public int appCount(String packageName) {
        return appCounts.getOrDefault(packageName, 0);
    }

    private void appGrid(HttpExchange exchange) throws IOException {
        exchange.getRequestBody().readAllBytes();
        respond(exchange, Files.readAllBytes(catalog));
    }

    /** Serves the files beside the catalog file, such as the icons that it names. */
    private void file(HttpExchange exchange) throws IOException {
        Path file = catalog.resolveSibling(exchange.getRequestURI().getPath().substring(1));
        if (Files.isRegularFile(file)) {
            respond(exchange, Files.readAllBytes(file));
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        }
    }

    private void saveAppCount(HttpExchange exchange) throws IOException {
        String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Matcher field = PACKAGE_FIELD.matcher(form);
        String packageName = field.find() ? field.group(1) : "";
        int count = appCounts.merge(packageName, 1, Integer::sum);
        respond(exchange, ("{\"count\":" + count + "}").getBytes(StandardCharsets.UTF_8));
    }

    private static void respond(HttpExchange exchange, byte[] body) throws IOException {
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}

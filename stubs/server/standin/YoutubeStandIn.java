// Stand-in for the YouTube servers the app calls by URL (not the real service): the Data API
// search at www.googleapis.com, thumbnails at i.ytimg.com and pages at www.youtube.com and
// youtu.be, all answered from stubs/catalogue.tsv by one HTTPS server on 127.0.0.1:443.
// stubs/hosts points those names here; the tests' trust store is its key store. Tests hold it as
// a JUnit @ClassRule, which starts it before them and stops it after.
package standin;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.junit.rules.ExternalResource;

public class YoutubeStandIn extends ExternalResource {
    private static final String SEARCH = """
            {
              "kind": "youtube#searchListResponse",
              "pageInfo": {
                "totalResults": %d,
                "resultsPerPage": %d
              },
              "items": [%s
              ]
            }
            """;
    private static final String ITEM = """
                {
                  "kind": "youtube#searchResult",
                  "id": {
                    "kind": "youtube#%s",
                    "%sId": "%s"
                  },
                  "snippet": {
                    "title": "%s",
                    "description": "%s"
                  }
                }\
            """;

    private final List<String[]> catalogue = new ArrayList<>(); // kind, id, title, description
    private byte[] thumbnail;
    private HttpsServer server;

    @Override
    protected void before() throws Exception {
        for (String line : Files.readAllLines(Paths.get("stubs/catalogue.tsv"))) {
            if (!line.startsWith("#")) {
                catalogue.add(line.split("\t"));
            }
        }
        thumbnail = Files.readAllBytes(Paths.get("stubs/thumbnail.jpg"));
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keys.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::answer);
        server.start();
    }

    @Override
    protected void after() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            String[] nameValue = pair.split("=", 2);
            query.put(nameValue[0], nameValue.length > 1 ? URLDecoder.decode(nameValue[1], UTF_8) : "");
        }
        String[] parts = path.split("/");
        String[] entry = null;
        if (path.equals("/youtube/v3/search")) {
            String search = search(query.getOrDefault("q", ""), Integer.parseInt(query.getOrDefault("maxResults", "5")));
            send(exchange, 200, "application/json; charset=UTF-8", search.getBytes(UTF_8));
            return;
        } else if (parts.length == 4 && parts[1].equals("vi") && parts[3].equals("hqdefault.jpg")) {
            if (find("video", parts[2]) != null) {
                // Every video in the catalogue gets the same image bytes.
                send(exchange, 200, "image/jpeg", thumbnail);
                return;
            }
        } else if (path.equals("/watch")) {
            entry = find("video", query.get("v"));
        } else if (path.equals("/playlist")) {
            entry = find("playlist", query.get("list"));
        } else if (parts.length == 2) {
            entry = find("video", parts[1]);
        }
        if (entry == null) {
            send(exchange, 404, "text/plain", "Not Found".getBytes(UTF_8));
        } else {
            // The page holds only the catalogue title and description.
            String page = "<!DOCTYPE html>\n<html><head><title>" + entry[2] + " - YouTube</title></head>\n<body>"
                    + entry[3] + "</body></html>\n";
            send(exchange, 200, "text/html; charset=utf-8", page.getBytes(UTF_8));
        }
    }

    /** Every word of the query, case ignored, must stand in the title or the description. */
    private String search(String q, int maxResults) {
        String[] words = q.toLowerCase(Locale.ROOT).split("[+ ]+");
        StringBuilder items = new StringBuilder();
        int count = 0;
        for (String[] entry : catalogue) {
            String text = (entry[2] + " " + entry[3]).toLowerCase(Locale.ROOT);
            if (count < maxResults && Arrays.stream(words).allMatch(text::contains)) {
                items.append(count++ == 0 ? "\n" : ",\n").append(String.format(ITEM, entry[0], entry[0], entry[1], entry[2], entry[3]));
            }
        }
        // Unlike the real API, totalResults here equals the number of items returned, not an
        // estimate of all matches. Items come in catalogue order rather than by relevance, with no
        // thumbnails, channel or dates, and no nextPageToken.
        return String.format(SEARCH, count, count, items);
    }

    private String[] find(String kind, String id) {
        for (String[] entry : catalogue) {
            if (entry[0].equals(kind) && entry[1].equals(id)) {
                return entry;
            }
        }
        return null;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}

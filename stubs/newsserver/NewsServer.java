/*
 * Stand-in for the publisher's news server (news.example), for running the game on this machine.
 * GET /external/api/news/latest/?...&lang=<l>&last_id=<n> answers a newsList (the format NewsFeed
 * parses) of the items in <folder>/<l>/ whose guid is above last_id; every item is one file
 * <guid>.xml holding an <item type="news_new_game_1"> element, and "{host}" in it becomes this
 * server's host:port. Any other path is served as a file of <folder> (the items' images).
 * Run: java -cp target/classes newsserver.NewsServer [port] [folder]  (defaults 8088, stubs/news),
 * and give the game the MIDlet property "News-Host: localhost:8088" (MicroEmulator: game.Main
 * --propertiesjad stubs/news/news.jad).
 */
package newsserver;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public final class NewsServer implements HttpHandler {

    private final File folder;

    private NewsServer(File folder) {
        this.folder = folder;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8088;
        File folder = new File(args.length > 1 ? args[1] : "stubs/news");
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", new NewsServer(folder));
        server.start();
        System.out.println("News server on port " + port + ", items from " + folder);
    }

    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body;
        String type;
        if (path.startsWith("/external/api/news/latest")) {
            body = newsList(ex.getRequestURI().getQuery(), ex.getRequestHeaders().getFirst("Host")).getBytes("UTF-8");
            type = "text/xml; charset=utf-8";
        } else {
            File file = new File(folder, path);
            if (path.indexOf("..") != -1 || !file.isFile()) {
                ex.sendResponseHeaders(404, -1);
                ex.close();
                return;
            }
            body = Files.readAllBytes(file.toPath());
            type = path.endsWith(".png") ? "image/png" : "application/octet-stream";
        }
        System.out.println("GET " + ex.getRequestURI() + " -> " + body.length + " bytes");
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private String newsList(String query, String host) throws IOException {
        String lang = param(query, "lang", "en");
        long lastId = Long.parseLong(param(query, "last_id", "0"));
        StringBuffer xml = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<newsList>\n");
        File[] files = new File(folder, lang).listFiles();
        if (files != null) {
            // oldest first: the game puts each item it reads on top
            Arrays.sort(files, (a, b) -> Long.compare(guid(a), guid(b)));
            for (int i = 0; i < files.length; i++) {
                String name = files[i].getName();
                if (name.endsWith(".xml") && guid(files[i]) > lastId) {
                    xml.append(new String(Files.readAllBytes(files[i].toPath()), "UTF-8").trim().replace("{host}", host)).append('\n');
                }
            }
        }
        return xml.append("</newsList>\n").toString();
    }

    private static long guid(File item) {
        String name = item.getName();
        return name.endsWith(".xml") ? Long.parseLong(name.substring(0, name.length() - 4)) : -1;
    }

    private static String param(String query, String name, String def) {
        if (query != null) {
            String[] pairs = query.split("&");
            for (int i = 0; i < pairs.length; i++) {
                if (pairs[i].startsWith(name + "=")) {
                    return pairs[i].substring(name.length() + 1);
                }
            }
        }
        return def;
    }
}

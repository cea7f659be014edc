// Stand-in for the app's content server (outside code that can't be had here): serves the VkontekstiApi paths from stubs/content.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Serves files under a content folder for the paths that VkontekstiApi names:
 * ssh/metadata.json, ssh/{quarter}/metadata.json, ssh/{quarter}/cover.png,
 * ssh/{quarter}/content.zip, bible/metadata.json, bible/{name}.SQLite3.zip.
 * A request for X.zip where only the folder or file X exists is answered with X zipped on the fly
 * (a folder's files as entries named relative to it). The quarter "latest" stands for the newest
 * quarter: the greatest folder name under ssh/ that holds a metadata.json. Anything else is 404.
 */
public final class ContentServer {
    /** The sample content, relative to the project folder (the working directory of Maven runs). */
    public static final File DEFAULT_CONTENT = new File("stubs/content");

    private final File contentDir;
    private HttpServer server;

    public ContentServer() {
        this(DEFAULT_CONTENT);
    }

    public ContentServer(File contentDir) {
        this.contentDir = contentDir;
    }

    /** Starts on 127.0.0.1 at the given port (0: any free port). */
    public ContentServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    /** The base URL, ending with "/", e.g. "http://127.0.0.1:8123/". */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring(1);
            byte[] body = read(resolveLatest(path));
            if (body == null) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            exchange.getResponseHeaders().set("Content-Type", contentType(path));
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } finally {
            exchange.close();
        }
    }

    /** ssh/latest/... → ssh/{newest quarter}/... */
    private String resolveLatest(String path) {
        if (!path.startsWith("ssh/latest/")) {
            return path;
        }
        String[] quarters = new File(contentDir, "ssh").list(
                (dir, name) -> !name.equals("latest") && new File(dir, name + "/metadata.json").isFile());
        if (quarters == null || quarters.length == 0) {
            return path;
        }
        Arrays.sort(quarters);
        return "ssh/" + quarters[quarters.length - 1] + path.substring("ssh/latest".length());
    }

    /** The bytes for a path, or null when there is nothing there. */
    private byte[] read(String path) throws IOException {
        File file = new File(contentDir, path);
        if (file.isFile()) {
            return Files.readAllBytes(file.toPath());
        }
        if (path.endsWith(".zip")) {
            File source = new File(contentDir, path.substring(0, path.length() - ".zip".length()));
            if (source.exists()) {
                return zip(source);
            }
        }
        return null;
    }

    private static byte[] zip(File source) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            if (source.isDirectory()) {
                addFolder(zip, source, "");
            } else {
                addFile(zip, source, source.getName());
            }
        }
        return bytes.toByteArray();
    }

    private static void addFolder(ZipOutputStream zip, File folder, String prefix) throws IOException {
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files);
        for (File file : files) {
            if (file.isDirectory()) {
                addFolder(zip, file, prefix + file.getName() + "/");
            } else {
                addFile(zip, file, prefix + file.getName());
            }
        }
    }

    private static void addFile(ZipOutputStream zip, File file, String name) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(Files.readAllBytes(file.toPath()));
        zip.closeEntry();
    }

    private static String contentType(String path) {
        if (path.endsWith(".json")) {
            return "application/json; charset=utf-8";
        }
        if (path.endsWith(".png")) {
            return "image/png";
        }
        if (path.endsWith(".zip")) {
            return "application/zip";
        }
        return "application/octet-stream";
    }
}

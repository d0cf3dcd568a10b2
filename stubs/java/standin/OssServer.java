// Stand-in for Alibaba Cloud OSS: serves the folders of <data>/oss/<bucket>/ as buckets (ListObjects, GetObject) to the real OSS SDK.
package standin;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.UUID;

/**
 * The SDK addresses an IP endpoint path-style (http://127.0.0.1:PORT/bucket/key); a bucket-named first label
 * of the Host header (virtual-host style, bucket.host) is honoured too. Signatures are not checked.
 * Plain sockets instead of HttpServer: the SDK reads some response headers by exact name ("Content-Type"),
 * and HttpServer would send them as "Content-type".
 */
public class OssServer {
    private final File root;
    private ServerSocket server;

    public OssServer(File dataDir) {
        root = new File(dataDir, "oss");
    }

    /** Binds 127.0.0.1 on a free port and returns it. */
    public int start() throws IOException {
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        daemon(() -> {
            while (!server.isClosed()) {
                try {
                    Socket s = server.accept();
                    daemon(() -> handle(s));
                } catch (IOException e) {
                    return;
                }
            }
        });
        return server.getLocalPort();
    }

    public void stop() throws IOException {
        server.close();
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r, "OssServer");
        t.setDaemon(true);
        t.start();
    }

    // One request per connection ("Connection: close").
    private void handle(Socket s) {
        try (Socket sock = s) {
            InputStream in = new BufferedInputStream(sock.getInputStream());
            String[] req = line(in).split(" ");
            Map<String, String> head = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            for (String h; !(h = line(in)).isEmpty(); ) {
                head.put(h.substring(0, h.indexOf(':')).trim(), h.substring(h.indexOf(':') + 1).trim());
            }
            URI uri = new URI(req[1]);
            byte[] out = serve(uri.getPath(), StandinServer.form(uri.getRawQuery()), String.valueOf(head.get("Host")));
            sock.getOutputStream().write(out);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String line(InputStream in) throws IOException {
        StringBuilder b = new StringBuilder();
        for (int c; (c = in.read()) != '\n' && c >= 0; ) {
            if (c != '\r') {
                b.append((char) c);
            }
        }
        return b.toString();
    }

    private byte[] serve(String path, Map<String, String> q, String host) throws Exception {
        String vhost = host.indexOf('.') > 0 ? host.substring(0, host.indexOf('.')) : "";
        String bucket, key;
        if (!vhost.isEmpty() && new File(root, vhost).isDirectory()) {
            bucket = vhost;
            key = path.substring(1);
        } else {
            String p = path.substring(1);
            bucket = p.contains("/") ? p.substring(0, p.indexOf('/')) : p;
            key = p.substring(bucket.length()).replaceFirst("^/", "");
        }
        Map<String, String> h = new LinkedHashMap<>();
        h.put("x-oss-request-id", UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.US));
        File dir = new File(root, bucket);
        if (bucket.isEmpty() || !dir.isDirectory()) {
            return error(h, "NoSuchBucket", "The specified bucket does not exist.", bucket, host);
        } else if (key.isEmpty()) {
            return list(h, bucket, dir, q);
        }
        File f = new File(dir, key);
        if (!f.isFile()) {
            return error(h, "NoSuchKey", "The specified key does not exist.", key, host);
        }
        byte[] bytes = Files.readAllBytes(f.toPath());
        String type = URLConnection.guessContentTypeFromName(f.getName());
        h.put("ETag", "\"" + md5(bytes) + "\"");
        h.put("Last-Modified", date("EEE, dd MMM yyyy HH:mm:ss 'GMT'", f.lastModified()));
        return response("200 OK", h, type == null ? "application/octet-stream" : type, bytes);
    }

    private static byte[] response(String status, Map<String, String> h, String type, byte[] body) throws IOException {
        StringBuilder b = new StringBuilder("HTTP/1.1 ").append(status).append("\r\n");
        h.put("Date", date("EEE, dd MMM yyyy HH:mm:ss 'GMT'", System.currentTimeMillis()));
        h.put("Content-Type", type);
        h.put("Content-Length", String.valueOf(body.length));
        h.put("Connection", "close");
        for (Map.Entry<String, String> e : h.entrySet()) {
            b.append(e.getKey()).append(": ").append(e.getValue()).append("\r\n");
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(b.append("\r\n").toString().getBytes(StandardCharsets.UTF_8));
        out.write(body);
        return out.toByteArray();
    }

    private static byte[] list(Map<String, String> h, String bucket, File dir, Map<String, String> q) throws Exception {
        TreeMap<String, File> all = new TreeMap<>();
        collect(dir, "", all);
        String prefix = q.getOrDefault("prefix", ""), marker = q.getOrDefault("marker", "");
        int max = Integer.parseInt(q.getOrDefault("max-keys", "100"));
        List<String> keys = new ArrayList<>();
        boolean truncated = false;
        for (String k : all.tailMap(marker, false).keySet()) {
            if (k.startsWith(prefix)) {
                if (keys.size() == max) {
                    truncated = true;
                    break;
                }
                keys.add(k);
            }
        }
        StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ListBucketResult>");
        x.append("<Name>").append(esc(bucket)).append("</Name><Prefix>").append(esc(prefix)).append("</Prefix><Marker>")
                .append(esc(marker)).append("</Marker><MaxKeys>").append(max).append("</MaxKeys><Delimiter></Delimiter><IsTruncated>")
                .append(truncated).append("</IsTruncated>");
        if (truncated) {
            x.append("<NextMarker>").append(esc(keys.get(keys.size() - 1))).append("</NextMarker>");
        }
        for (String k : keys) {
            File f = all.get(k);
            x.append("<Contents><Key>").append(esc(k)).append("</Key><LastModified>")
                    .append(date("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", f.lastModified())).append("</LastModified><ETag>\"")
                    .append(md5(Files.readAllBytes(f.toPath()))).append("\"</ETag><Type>Normal</Type><Size>").append(f.length())
                    .append("</Size><StorageClass>Standard</StorageClass></Contents>");
        }
        return response("200 OK", h, "application/xml", x.append("</ListBucketResult>").toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void collect(File dir, String prefix, Map<String, File> out) {
        File[] files = dir.listFiles();
        for (File f : files == null ? new File[0] : files) {
            if (f.isDirectory()) {
                collect(f, prefix + f.getName() + "/", out);
            } else {
                out.put(prefix + f.getName(), f);
            }
        }
    }

    private static byte[] error(Map<String, String> h, String code, String msg, String what, String host) throws Exception {
        String x = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>" + code + "</Code><Message>" + msg
                + "</Message><RequestId>" + h.get("x-oss-request-id") + "</RequestId><HostId>" + esc(host)
                + "</HostId><Key>" + esc(what) + "</Key></Error>";
        return response("404 Not Found", h, "application/xml", x.getBytes(StandardCharsets.UTF_8));
    }

    private static String date(String pattern, long t) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f.format(new Date(t));
    }

    private static String esc(String s) {
        return String.valueOf(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static String md5(byte[] b) throws Exception {
        return String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5").digest(b)));
    }
}

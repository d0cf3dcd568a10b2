// Stand-in for Alibaba Cloud OSS: serves the folders of <data>/oss/<bucket>/ as buckets (ListObjects, GetObject) to the real OSS SDK.
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.math.BigInteger;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.UUID;

/**
 * The SDK addresses an IP endpoint path-style (http://127.0.0.1:PORT/bucket/key); a bucket-named first label
 * of the Host header (virtual-host style, bucket.host) is honoured too. Signatures are not checked.
 */
public class OssServer extends StandinServer {
    private final File root;

    public OssServer(File dataDir) {
        super(dataDir);
        root = new File(dataDir, "oss");
    }

    @Override
    protected void serve(HttpExchange ex, String path, String body) throws Exception {
        String host = String.valueOf(ex.getRequestHeaders().getFirst("Host"));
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
        ex.getResponseHeaders().set("x-oss-request-id", UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.US));
        File dir = new File(root, bucket);
        if (bucket.isEmpty() || !dir.isDirectory()) {
            error(ex, 404, "NoSuchBucket", "The specified bucket does not exist.", bucket);
        } else if (key.isEmpty()) {
            list(ex, bucket, dir, query(ex));
        } else {
            File f = new File(dir, key);
            if (!f.isFile()) {
                error(ex, 404, "NoSuchKey", "The specified key does not exist.", key);
                return;
            }
            byte[] bytes = Files.readAllBytes(f.toPath());
            String type = URLConnection.guessContentTypeFromName(f.getName());
            ex.getResponseHeaders().set("ETag", "\"" + md5(bytes) + "\"");
            ex.getResponseHeaders().set("Last-Modified", date("EEE, dd MMM yyyy HH:mm:ss 'GMT'", f.lastModified()));
            send(ex, 200, type == null ? "application/octet-stream" : type, bytes);
        }
    }

    private void list(HttpExchange ex, String bucket, File dir, Map<String, String> q) throws Exception {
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
        send(ex, 200, "application/xml", x.append("</ListBucketResult>").toString().getBytes(StandardCharsets.UTF_8));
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

    private static void error(HttpExchange ex, int status, String code, String msg, String what) throws Exception {
        String id = ex.getResponseHeaders().getFirst("x-oss-request-id");
        String x = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>" + code + "</Code><Message>" + msg
                + "</Message><RequestId>" + id + "</RequestId><HostId>" + esc(ex.getRequestHeaders().getFirst("Host"))
                + "</HostId><Key>" + esc(what) + "</Key></Error>";
        send(ex, status, "application/xml", x.getBytes(StandardCharsets.UTF_8));
    }

    private static String date(String pattern, long t) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f.format(new Date(t));
    }

    private static String esc(String s) {
        return String.valueOf(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String md5(byte[] b) throws Exception {
        return String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5").digest(b)));
    }
}

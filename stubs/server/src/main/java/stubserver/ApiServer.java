// Stand-in for the app's API server: the http side (routes, parameters, envelope, uploaded files).
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Serves {@code /index.php/api/<ctrl>/<action>} (GET query and POST form parameters, answered with
 * {code, msg, data}) and {@code /files/<name>} (uploads, then the shipped placeholder art).
 * Tests: {@code ApiServer s = ApiServer.start(0); s.baseUrl(); ApiServer.lastCode(phone); s.stop();}
 */
public class ApiServer {

    /** The last verification code made for each telephone (the SMS goes to the log instead). */
    private static final Map<String, String> LAST_CODES = new ConcurrentHashMap<String, String>();

    private final HttpServer mServer;
    private final ExecutorService mExecutor = Executors.newCachedThreadPool();
    private final Api mApi;

    private ApiServer(int port) throws Exception {
        mApi = new Api();
        mServer = HttpServer.create(new InetSocketAddress(port), 0);
        mServer.createContext("/index.php/api/", this::api);
        mServer.createContext("/files/", this::file);
        mServer.setExecutor(mExecutor);
        mServer.start();
    }

    /** Starts a server with an empty store on the port (0: a free one). */
    public static ApiServer start(int port) throws Exception {
        return new ApiServer(port);
    }

    public int port() {
        return mServer.getAddress().getPort();
    }

    /** For the system property dingding.server, e.g. http://127.0.0.1:8001 */
    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        mServer.stop(0);
        mExecutor.shutdownNow();
    }

    public static String lastCode(String telephone) {
        return LAST_CODES.get(telephone);
    }

    static void sendSms(String telephone, String type, String code) {
        LAST_CODES.put(telephone, code);
        System.err.println("[stub server] SMS to " + telephone + " (" + type + "): 验证码 " + code);
    }

    private void api(HttpExchange ex) throws IOException {
        try {
            String action = ex.getRequestURI().getPath().substring("/index.php/api/".length());
            Map<String, String> params = new HashMap<String, String>();
            parse(ex.getRequestURI().getRawQuery(), params);
            if ("POST".equals(ex.getRequestMethod())) {
                parse(new String(readAll(ex.getRequestBody()), "UTF-8"), params);
            }
            String host = ex.getRequestHeaders().getFirst("Host");
            JSONObject answer = mApi.handle(action, params, "http://" + (host != null ? host : "127.0.0.1:" + port()));
            System.err.println("[stub server] " + action + " -> " + answer.opt("code") + " " + answer.opt("msg"));
            send(ex, 200, "application/json; charset=utf-8", answer.toString().getBytes("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", e.toString().getBytes("UTF-8"));
        }
    }

    private void file(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/files/".length());
        File file = new File(mApi.fileDir(), name);
        InputStream in = name.contains("/") ? null
                : file.isFile() ? new FileInputStream(file) : ApiServer.class.getResourceAsStream("files/" + name);
        if (in == null) {
            send(ex, 404, "text/plain", "not found".getBytes("UTF-8"));
            return;
        }
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        String type = ext.equals("png") ? "image/png" : ext.equals("gif") ? "image/gif"
                : ext.equals("mp4") ? "video/mp4" : ext.startsWith("jp") ? "image/jpeg" : "application/octet-stream";
        send(ex, 200, type, readAll(in));
    }

    private static void parse(String text, Map<String, String> params) throws IOException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1;) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("stubserver.port", "8001"));
        ApiServer server = start(port);
        System.err.println("[stub server] listening on " + server.baseUrl() + " (run the app with -Ddingding.server="
                + server.baseUrl() + ")");
    }
}

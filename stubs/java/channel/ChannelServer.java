/*
 * Stand-in for the channel's web service (sign-in, role, online-time and payment service, public-IP
 * lookup, page backgrounds): a small HTTP server on 127.0.0.1 that answers what the SDK calls, from
 * the values each request carries.
 */
package channel;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers every path from one handler on a loopback address with a port the system picks, so
 * start() must run before url() and stop() ends it; unlike the channel's public service, it keeps
 * no accounts, orders or sessions, only the banned set, and its JSON and pages echo the request's
 * own values.
 */
public class ChannelServer {
    /** A screen's background: bg_l_<screen>.png, bg_h_<screen>.png or <gameId>/bg_<screen>.png. */
    private static final Pattern GAME_BG = Pattern.compile("/gamebg/(?:bg_[lh]_|[^/]+/bg_)(login|pay|account)\\.png");
    private HttpServer server;
    private final Set<String> banned = ConcurrentHashMap.newKeySet();

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** From now on logintime answers code 4000 for this user. */
    public void ban(String userId) {
        banned.add(userId);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
        Map<String, String> form = form(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
        try {
            if (path.startsWith("/other/images/float/")) {
                image(exchange, path.substring("/other/images/float/".length()));
                return;
            }
            Matcher background = GAME_BG.matcher(path);
            if (background.matches()) {
                image(exchange, "bg_" + background.group(1) + ".png");
                return;
            }
            switch (path) {
                case "/checkip":
                    send(exchange, 200, "text/plain", exchange.getRemoteAddress().getAddress().getHostAddress()
                            .getBytes(StandardCharsets.UTF_8));
                    return;
                case "/channel/geturl":
                    json(exchange, new JSONObject().put("status", 100)
                            .put("msg", "geturl q_id=" + form.get("q_id") + " app_id=" + form.get("app_id"))
                            .put("base_url", url()).put("sdk_url", url()).put("down_url", url() + "/down/"));
                    return;
                case "/channel/get_agent_id":
                    String agent = "true".equals(form.get("is_juliang")) ? form.get("juliang_id") : form.get("kuaishou_id");
                    json(exchange, new JSONObject().put("code", 200)
                            .put("msg", "agent for agent_id=" + form.get("agent_id")).put("data", agent == null ? "" : agent));
                    return;
                case "/v8/user/uprole":
                    upRole(exchange, form);
                    return;
                case "/v8/user/logout":
                    json(exchange, new JSONObject().put("code", 200).put("msg", "logout token=" + form.get("token")));
                    return;
                case "/v8/user/logintime":
                    String user = form.get("userid");
                    // Only users passed to ban() are refused, since there is no account record to
                    // consult.
                    if (banned.contains(user)) {
                        json(exchange, new JSONObject().put("code", 4000).put("title", "禁止登录")
                                .put("msg", "user " + user + " is banned"));
                    } else {
                        json(exchange, new JSONObject().put("code", 200)
                                .put("msg", "online user " + user + " token=" + form.get("token") + " q_id=" + form.get("q_id")));
                    }
                    return;
                case "/other/login.html":
                    html(exchange, "登录", "<input id='u' value='10001'> <input id='n' value='player'><br>"
                            + "<input id='s' value=''> <input id='sn' value=''><br>"
                            + "<button onclick=\"Android.backToApp(v('u'),v('n'),v('s'),v('sn'),'" + token() + "')\">登录</button>"
                            + "<button onclick=\"Android.registernotify(v('u'),v('n'))\">注册</button>");
                    return;
                case "/other/float/float.html":
                    html(exchange, "账号中心", "<p>" + escape(query.get("user_name")) + " (" + escape(query.get("user_id"))
                            + ") 小号 " + escape(query.get("sub_name")) + "</p>"
                            + "<button onclick='Android.backToApp()'>返回游戏</button>"
                            + "<button onclick='Android.hideFloat()'>隐藏浮标</button>"
                            + "<button onclick=\"Android.exitApp('退出','确定退出游戏？',true,false)\">退出</button>");
                    return;
                // No payment is taken here: the page's button calls paynotify and backToApp at
                // once, where the channel's payment service would first charge the order.
                case "/game/payh5/":
                    html(exchange, "支付", "<p>订单 " + escape(query.get("order_number")) + "：商品 "
                            + escape(query.get("product_id")) + "，" + escape(query.get("product_price")) + " 元，角色 "
                            + escape(query.get("role_name")) + "，区服 " + escape(query.get("server_id")) + "：未支付</p>"
                            + "<button onclick='Android.paynotify();Android.backToApp()'>支付完成</button>"
                            + "<button onclick='Android.backToApp()'>返回</button>");
                    return;
                default:
                    send(exchange, 404, "text/plain", ("no " + path).getBytes(StandardCharsets.UTF_8));
            }
        } catch (JSONException e) {
            send(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private void upRole(HttpExchange exchange, Map<String, String> form) throws IOException, JSONException {
        for (String field : new String[]{"role-role_id", "role-role_name", "role-server_id", "role-event"}) {
            String value = form.get(field);
            if (value == null || value.isEmpty()) {
                json(exchange, new JSONObject().put("code", 400).put("msg", "missing " + field));
                return;
            }
        }
        json(exchange, new JSONObject().put("code", 200).put("msg", "role " + form.get("role-role_name")
                + " (" + form.get("role-role_id") + ") level " + form.get("role-role_level") + " server "
                + form.get("role-server_id") + " event " + form.get("role-event") + " token=" + form.get("token")));
    }

    private static String token() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static Map<String, String> form(String text) {
        Map<String, String> values = new HashMap<>();
        if (text == null) {
            return values;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                values.put(pair.substring(0, eq), decode(pair.substring(eq + 1)));
            }
        }
        return values;
    }

    private static String decode(String value) {
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (IllegalArgumentException | IOException e) {
            return value;
        }
    }

    private static String escape(String value) {
        return value == null ? "" : value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&#39;");
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    /** Sends the PNG of that name from stubs/resources/channel/, or 404. */
    private static void image(HttpExchange exchange, String name) throws IOException {
        InputStream png = ChannelServer.class.getResourceAsStream(name);
        if (png == null) {
            send(exchange, 404, "text/plain", "no such image".getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, "image/png", readAll(png));
        }
    }

    private static void html(HttpExchange exchange, String title, String body) throws IOException {
        String page = "<!DOCTYPE html><html><head><meta charset='utf-8'><title>" + title + "</title>"
                + "<script>function v(id){return document.getElementById(id).value;}</script></head><body><h3>"
                + title + "</h3>" + body + "</body></html>";
        send(exchange, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private static void json(HttpExchange exchange, JSONObject answer) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}

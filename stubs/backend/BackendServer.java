// Stand-in for the app's backend (not to be had): a small HTTP server on this machine that
// answers the api/... calls the app makes, from an in-memory store. Answers are JSON as the app's
// models read them: {"code": 200, "msg": ..., "obj": ...}. It also stands in for the WeChat web API
// (sns/oauth2/access_token, sns/userinfo), answered as WeChat does, with errcode on a failed query.
package backend;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

public class BackendServer {
    /** Config answered by api/queryConfigByKey, by key (the ad app id). */
    public final Map<String, Map<String, String>> configs = new ConcurrentHashMap<>();
    /** Accounts by username (api/doRegister, dologin, updatePsw, delAccount, updateVip). */
    public final Map<String, Map<String, Object>> users = new ConcurrentHashMap<>();
    /**
     * VIP plans answered by api/queryVipPriceByKey. The app matches plans by name against its own
     * (hidden, empty) name literals, so the plans carry that same name.
     */
    public final List<Map<String, String>> vipPrices = new CopyOnWriteArrayList<>(List.of(
            Map.of("productName", "", "productPrice", "68", "productOriginalPrice", "198"),
            Map.of("productName", "", "productPrice", "38", "productOriginalPrice", "98"),
            Map.of("productName", "", "productPrice", "18", "productOriginalPrice", "30")));
    /** WeChat accounts by openid, with their nickname (sns/userinfo). */
    public final Map<String, String> wechatNicknames = new ConcurrentHashMap<>();
    /** Codes the WeChat side issued, with the openid each is for (sns/oauth2/access_token). */
    public final Map<String, String> wechatCodes = new ConcurrentHashMap<>();
    private final Map<String, String> wechatTokens = new ConcurrentHashMap<>();
    private final Map<String, Function<Map<String, String>, Object>> routes = new HashMap<>();
    private HttpServer server;

    public BackendServer() {
        routes.put("api/queryConfigByKey", form -> {
            Map<String, String> config = configs.get(form.get("key"));
            return config == null ? answer(1, "no config", null) : answer(200, "ok", config);
        });
        routes.put("api/doRegister", form -> {
            if (users.containsKey(form.get("username"))) {
                return answer(1, "账号已存在", null);
            }
            Map<String, Object> user = new LinkedHashMap<>();
            user.put("username", form.get("username"));
            user.put("password", form.get("pwd"));
            user.put("nickName", form.getOrDefault("nickName", form.get("username")));
            user.put("loginType", form.get("loginType"));
            user.put("isVip", 0);
            users.put(form.get("username"), user);
            return answer(200, "注册成功", user);
        });
        routes.put("api/dologin", form -> {
            Map<String, Object> user = users.get(form.get("username"));
            if (user == null) {
                return answer(2, "账号不存在", null);
            }
            return user.get("password").equals(form.get("pwd")) ? answer(200, "登录成功", user) : answer(2, "密码错误", null);
        });
        routes.put("api/updatePsw", form -> {
            Map<String, Object> user = users.get(form.get("username"));
            if (user == null || !user.get("password").equals(form.get("oldPsw"))) {
                return answer(2, "旧密码错误", null);
            }
            user.put("password", form.get("newPsw"));
            return answer(200, "密码修改成功", user);
        });
        routes.put("api/delAccount", form -> {
            Map<String, Object> user = users.get(form.get("username"));
            if (user == null || !user.get("password").equals(form.get("password"))) {
                return answer(2, "注销失败", null);
            }
            users.remove(form.get("username"));
            return answer(200, "注销成功", null);
        });
        routes.put("sns/oauth2/access_token", form -> {
            String openid = wechatCodes.remove(form.get("code"));
            if (openid == null) {
                return Map.of("errcode", 40029, "errmsg", "invalid code");
            }
            String token = UUID.randomUUID().toString();
            wechatTokens.put(token, openid);
            return Map.of("access_token", token, "openid", openid);
        });
        routes.put("sns/userinfo", form -> {
            String openid = wechatTokens.get(form.get("access_token"));
            if (openid == null || !openid.equals(form.get("openid"))) {
                return Map.of("errcode", 40001, "errmsg", "invalid credential");
            }
            return Map.of("openid", openid, "nickname", wechatNicknames.get(openid));
        });
        routes.put("api/queryVipPriceByKey", form -> answer(200, "ok", vipPrices));
        routes.put("api/updateVip", form -> {
            Map<String, Object> user = users.get(form.get("username"));
            if (user == null) {
                return answer(2, "账号不存在", null);
            }
            user.put("isVip", 1);
            user.put("vipType", form.get("vipType"));
            user.put("orderNo", form.get("orderNo"));
            return answer(200, "ok", user);
        });
    }

    /**
     * Answers the path (such as "api/queryConfigByKey") with the handler's object as JSON; returns
     * the handler it replaces.
     */
    public Function<Map<String, String>, Object> route(String path, Function<Map<String, String>, Object> handler) {
        return routes.put(path, handler);
    }

    /** Starts on the loopback address; port 0 takes a free one. Returns the base address. */
    public String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public static Map<String, Object> answer(int code, String msg, Object obj) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", code);
        answer.put("msg", msg);
        answer.put("obj", obj);
        return answer;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        Function<Map<String, String>, Object> route = routes.get(path);
        Map<String, String> form = parse(exchange.getRequestURI().getRawQuery());
        form.putAll(parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
        byte[] body = route == null ? new byte[0] : new Gson().toJson(route.apply(form)).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(route == null ? 404 : 200, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parse(String encoded) {
        Map<String, String> form = new HashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return form;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return form;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}

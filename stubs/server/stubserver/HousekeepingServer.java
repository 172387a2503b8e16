/*
 * Stand-in for the app's backend server, which can't be had here. It answers the form posts that
 * utils.Contant names, on data it loads from data.json beside it at start and keeps in memory:
 * code "1" is success, "2" means the user logged in elsewhere since (another appid), any other code
 * comes with an "info" text. There is no SMS gateway: a sent code is printed on the console.
 * Start: mvn -q test-compile exec:java [-Dexec.args="PORT DATAFILE"]
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class HousekeepingServer {

    static final int PAGE_SIZE = 10;
    static final String OPEN = "0";

    private final Gson gson = new Gson();
    private final HttpServer http;
    private final List<Map<String, String>> users;
    private final List<Map<String, String>> orders;
    private final Map<String, String> codes = new HashMap<>();
    private final Random random = new Random();

    public HousekeepingServer(int port, String dataFile) throws IOException {
        try (Reader reader = new InputStreamReader(Files.newInputStream(Paths.get(dataFile)), StandardCharsets.UTF_8)) {
            Map<String, List<Map<String, String>>> data = gson.fromJson(reader,
                    new TypeToken<Map<String, List<Map<String, String>>>>() {}.getType());
            users = data.get("users");
            orders = data.get("orders");
        }
        for (Map<String, String> user : users) {
            user.putIfAbsent("appid", "");
        }
        for (Map<String, String> order : orders) {
            order.put("order_status", OPEN);
            order.put("uid", "");
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8093;
        new HousekeepingServer(port, args.length > 1 ? args[1] : "stubs/server/data.json").start();
        System.out.println("housekeeping server stand-in on http://127.0.0.1:" + port + "/");
    }

    public void start() {
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        byte[] reply = gson.toJson(answer(exchange.getRequestURI().getPath().substring(1), params)).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    Map<String, Object> answer(String path, Map<String, String> p) {
        switch (path) {
            case "login":
                return login(p.get("mobile"), p.get("password"), p.get("appid"));
            case "sendcode":
                return sendCode(p.get("mobile"));
            case "setpass":
                return setPass(p.get("mobile"), p.get("password"), p.get("code"));
        }
        Map<String, String> user = find(users, "id", p.get("uid"));
        if (user == null) {
            return fail("请先登录");
        }
        if (!user.get("appid").equals(p.get("appid"))) {
            return reply("2", "info", "您的账号在其他设备上登陆");
        }
        String uid = user.get("id");
        switch (path) {
            case "hall":
                return page(filter("", OPEN), p.get("page"));
            case "myorders":
                return page(filter(uid, p.get("status")), p.get("page"));
            case "detail":
                return detail(find(orders, "id", p.get("id")));
            case "grab":
                return move(find(orders, "id", p.get("orderid")), "", OPEN, uid, "1", "该订单已被抢");
            case "refund":
                if (!"2".equals(user.get("is_super"))) {
                    return fail("无权退款");
                }
                return move(find(orders, "number", p.get("number")), "", OPEN, "", "-1", "订单不能退款");
            case "confirm": {
                Map<String, String> order = find(orders, "id", p.get("orderid"));
                Map<String, Object> confirmed = move(order, uid, "1", uid, "2", "订单不能确认");
                if ("1".equals(confirmed.get("code"))) {
                    order.put("pay_money", p.get("price"));
                }
                return confirmed;
            }
            case "cancel": {
                Map<String, String> order = find(orders, "id", p.get("orderid"));
                Map<String, Object> cancelled = move(order, uid, "1", "", OPEN, "订单不能取消");
                if ("1".equals(cancelled.get("code"))) {
                    order.put("del_info", p.get("delinfo"));
                }
                return cancelled;
            }
            case "finish":
                return move(find(orders, "id", p.get("orderid")), uid, "2", uid, "3", "订单不能完成");
            default:
                return fail("未知接口");
        }
    }

    private Map<String, Object> login(String mobile, String password, String appid) {
        Map<String, String> user = find(users, "mobile", mobile);
        if (user == null || !user.get("password").equals(password)) {
            return fail("手机号或密码错误");
        }
        user.put("appid", appid == null ? "" : appid);
        Map<String, String> data = new LinkedHashMap<>();
        for (String key : new String[] {"id", "is_super", "title", "headimg"}) {
            data.put(key, user.get(key));
        }
        return reply("1", "data", data);
    }

    private Map<String, Object> sendCode(String mobile) {
        if (mobile == null || !mobile.matches("1\\d{10}")) {
            return fail("无效手机号");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(mobile, code);
        System.out.println("SMS code for " + mobile + ": " + code);
        return reply("1", "info", "验证码已发送");
    }

    private Map<String, Object> setPass(String mobile, String password, String code) {
        if (code == null || !code.equals(codes.get(mobile))) {
            return fail("验证码错误");
        }
        codes.remove(mobile);
        Map<String, String> user = find(users, "mobile", mobile);
        if (user == null) {
            user = new HashMap<>();
            user.put("id", String.valueOf(users.size() + 1));
            user.put("mobile", mobile);
            user.put("is_super", "1");
            user.put("title", "您好，" + mobile);
            user.put("headimg", "");
            users.add(user);
        }
        user.put("password", password);
        return reply("1", "info", "密码已设置");
    }

    /** Moves an order from (owner, status) to (owner, status), or answers with the info text. */
    private Map<String, Object> move(Map<String, String> order, String fromUid, String fromStatus,
                                     String toUid, String toStatus, String refused) {
        if (order == null || !order.get("uid").equals(fromUid) || !order.get("order_status").equals(fromStatus)) {
            return fail(refused);
        }
        order.put("uid", toUid);
        order.put("order_status", toStatus);
        return reply("1", "info", "操作成功");
    }

    private Map<String, Object> detail(Map<String, String> order) {
        if (order == null) {
            return fail("订单不存在");
        }
        Map<String, Object> data = new LinkedHashMap<>(row(order));
        data.put("createretime", order.get("createdatetime"));
        data.put("reveseorder", order);
        return reply("1", "data", data);
    }

    /** The owner's orders in that status, where status "0" of an owner means all of them. */
    private List<Map<String, String>> filter(String uid, String status) {
        List<Map<String, String>> list = new ArrayList<>();
        boolean all = !uid.equals("") && OPEN.equals(status);
        for (Map<String, String> order : orders) {
            if (order.get("uid").equals(uid) && (all || order.get("order_status").equals(status))) {
                list.add(row(order));
            }
        }
        return list;
    }

    /** Page 1 carries the rows as "data"; a later page carries them as "data.lists". */
    private Map<String, Object> page(List<Map<String, String>> rows, String page) {
        int number = page == null ? 1 : Integer.parseInt(page);
        int from = Math.min(rows.size(), (number - 1) * PAGE_SIZE);
        List<Map<String, String>> part = rows.subList(from, Math.min(rows.size(), from + PAGE_SIZE));
        if (number == 1) {
            return reply("1", "data", part);
        }
        Map<String, Object> data = new HashMap<>();
        data.put("lists", part);
        return reply("1", "data", data);
    }

    private Map<String, String> row(Map<String, String> order) {
        Map<String, String> row = new LinkedHashMap<>(order);
        row.put("timediff", since(order.get("createdatetime")));
        return row;
    }

    private static String since(String time) {
        try {
            long minutes = (System.currentTimeMillis() - new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(time).getTime()) / 60000;
            if (minutes < 60) {
                return minutes + "分钟前";
            }
            return minutes < 1440 ? minutes / 60 + "小时前" : minutes / 1440 + "天前";
        } catch (ParseException e) {
            return "";
        }
    }

    private static Map<String, String> find(List<Map<String, String>> list, String key, String value) {
        for (Map<String, String> item : list) {
            if (item.get(key) != null && item.get(key).equals(value)) {
                return item;
            }
        }
        return null;
    }

    private static Map<String, Object> fail(String info) {
        return reply("0", "info", info);
    }

    private static Map<String, Object> reply(String code, String key, Object value) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", code);
        reply.put(key, value);
        return reply;
    }
}

/*
 * Stand-in for the vendor's HTTP API at API.HOST, which can't be had here. A small server on this
 * machine serving the paths in API.java from a data file (users, categories and goods with stock,
 * each good's slot, equipment config, version), changed by the requests; it checks each request's
 * sign and answers {code, msg, data}, code 200 for success. It also serves the update file the
 * version names and the goods' pictures (imgPath, answered as a URL on this host), from the data
 * file's folder.
 *
 * Start: java -cp <classes and gson> apiserver.ApiServer PORT DATA_FILE
 */
package apiserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ApiServer {

    private final HttpServer server;
    private final File folder;
    private final JsonObject data;
    private final Map<String, JsonObject> orders = new HashMap<>();
    private final Map<String, Long> bags = new HashMap<>();

    public ApiServer(int port, File dataFile) throws IOException {
        folder = dataFile.getAbsoluteFile().getParentFile();
        data = JsonParser.parseString(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        ApiServer apiServer = new ApiServer(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("API stand-in on http://127.0.0.1:" + apiServer.getPort() + "/");
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        JsonObject version = data.getAsJsonObject("version");
        if (path.equals(version.get("updateFile").getAsString())) {
            send(exchange, "application/vnd.android.package-archive", Files.readAllBytes(new File(folder, path).toPath()));
            return;
        }
        for (JsonObject good : goods(data.getAsJsonArray("categories"))) {
            if (!path.isEmpty() && path.equals(good.get("imgPath").getAsString())) {
                send(exchange, "image/png", Files.readAllBytes(new File(folder, path).toPath()));
                return;
            }
        }
        Map<String, String> params = new TreeMap<>();
        readParams(exchange.getRequestURI().getRawQuery(), params);
        readParams(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
        JsonObject answer;
        if (!sign(params).equals(params.get("sign"))) {
            answer = fail("签名错误");
        } else {
            answer = answer(path, params, exchange.getRequestHeaders().getFirst("Host"));
        }
        send(exchange, "application/json;charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private JsonObject answer(String path, Map<String, String> params, String host) {
        switch (path) {
            case "exchange/getEquipConfig": {
                JsonObject config = new JsonObject();
                config.add("bindPackageFlag", data.get("bindPackageFlag"));
                return ok(config);
            }
            case "equipVersion/getVersionByRegionConfig": {
                JsonObject version = data.getAsJsonObject("version");
                JsonObject answer = new JsonObject();
                answer.add("versionCode", version.get("versionCode"));
                answer.addProperty("updateUrl", "http://" + host + "/" + version.get("updateFile").getAsString());
                return ok(answer);
            }
            case "exchange/getProductList": {
                JsonArray categories = data.getAsJsonArray("categories").deepCopy();
                for (JsonObject good : goods(categories)) {
                    String imgPath = good.get("imgPath").getAsString();
                    if (!imgPath.isEmpty()) {
                        good.addProperty("imgPath", "http://" + host + "/" + imgPath);
                    }
                }
                return ok(categories);
            }
            case "userInfo/getUserByCardId": {
                JsonObject user = findUser("cardId", params.get("cardId"));
                return user == null ? fail("卡号未注册") : ok(user);
            }
            case "exchange/addEquipBoxPrdOrder":
                return addOrder(params);
            case "exchange/openFailRollBack":
                return rollBack(params);
            case "rubbishPackage/addRubbishPackage": {
                JsonObject user = findUser("id", params.get("userId"));
                String code = params.get("packageQrCode");
                if (user == null) {
                    return fail("用户不存在");
                }
                if (bags.containsKey(code)) {
                    return fail("该垃圾袋已绑定");
                }
                bags.put(code, user.get("id").getAsLong());
                return ok(null);
            }
            default:
                return fail("无此接口");
        }
    }

    private JsonObject addOrder(Map<String, String> params) {
        JsonObject user = findUser("id", params.get("userId"));
        JsonObject good = findGood(params.get("exchangePrdId"));
        if (user == null || good == null) {
            return fail("用户或商品不存在");
        }
        int point = good.get("point").getAsInt();
        if (good.get("prdStockNum").getAsInt() <= 0) {
            return fail("库存不足");
        }
        if (user.get("point").getAsInt() < point) {
            return fail("积分不足");
        }
        add(user, "point", -point);
        add(good, "prdStockNum", -1);
        add(good, "prdFinishNum", 1);
        String orderId = params.get("orderId");
        JsonObject order = new JsonObject();
        order.addProperty("userId", user.get("id").getAsLong());
        order.addProperty("prdId", good.get("prdId").getAsLong());
        order.addProperty("subPerishPoint", point);
        order.addProperty("subRecyclePoint", 0);
        orders.put(orderId, order);
        JsonObject answer = points(user);
        answer.add("prdLine", good.get("prdLine"));
        answer.add("prdCol", good.get("prdCol"));
        answer.addProperty("orderId", orderId);
        answer.addProperty("subPerishPoint", point);
        answer.addProperty("subRecyclePoint", 0);
        return ok(answer);
    }

    private JsonObject rollBack(Map<String, String> params) {
        JsonObject order = orders.remove(params.get("orderId"));
        if (order == null) {
            return fail("订单不存在或已还原");
        }
        JsonObject user = findUser("id", order.get("userId").getAsString());
        JsonObject good = findGood(order.get("prdId").getAsString());
        add(user, "point", order.get("subPerishPoint").getAsInt());
        add(user, "recyclePoint", order.get("subRecyclePoint").getAsInt());
        add(good, "prdStockNum", 1);
        add(good, "prdFinishNum", -1);
        return ok(points(user));
    }

    private JsonObject findUser(String key, String value) {
        for (JsonElement user : data.getAsJsonArray("users")) {
            if (user.getAsJsonObject().get(key).getAsString().equals(value)) {
                return user.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject findGood(String prdId) {
        for (JsonObject good : goods(data.getAsJsonArray("categories"))) {
            if (good.get("prdId").getAsString().equals(prdId)) {
                return good;
            }
        }
        return null;
    }

    private static List<JsonObject> goods(JsonArray categories) {
        List<JsonObject> goods = new ArrayList<>();
        for (JsonElement category : categories) {
            for (JsonElement good : category.getAsJsonObject().getAsJsonArray("list")) {
                goods.add(good.getAsJsonObject());
            }
        }
        return goods;
    }

    private static void add(JsonObject object, String key, int amount) {
        object.addProperty(key, object.get(key).getAsInt() + amount);
    }

    private static JsonObject points(JsonObject user) {
        JsonObject points = new JsonObject();
        points.add("point", user.get("point"));
        points.add("recyclePoint", user.get("recyclePoint"));
        return points;
    }

    private static JsonObject ok(JsonElement payload) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 200);
        answer.addProperty("msg", "成功");
        answer.add("data", payload);
        return answer;
    }

    private static JsonObject fail(String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 500);
        answer.addProperty("msg", msg);
        return answer;
    }

    /** MD5 (upper-case hex) of the params but sign, sorted by name, joined as k1=v1&k2=v2. */
    static String sign(Map<String, String> params) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> param : new TreeMap<>(params).entrySet()) {
            if (!param.getKey().equals("sign")) {
                text.append(text.length() > 0 ? "&" : "").append(param.getKey()).append('=').append(param.getValue());
            }
        }
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void readParams(String encoded, Map<String, String> params) {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}

package com.jalnoren.stub;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the app's back ends, on loopback at the port of the app's SERVER_URL setting. It
 * keeps its state in memory and answers from the data it is given: files to download by path,
 * the push welcome (api.php/v2/get_push_welcome) from the notifications offered, and the parent
 * centre's account calls (index.php/api/User/..., Orders/mergePayment) from its accounts, with a
 * limit of two devices an account and the codes it sends kept for the check, and the parent
 * centre's other calls under index.php/api/ (the reminders' zip, ads, activities, app versions and
 * links, play-time settings) from the fields below. The video list
 * (videolist/<package>) and the video service's play addresses (openapi/play?vid=) answer from the
 * videos given. The promotion API
 * (api.php/v4/get_promote, get_token) reads requests encrypted under the key each one carries and
 * answers under it, refusing tokens it did not issue (1007); each slot's config is zipped on
 * request under the name the request implies and served from admin/promote/. The third-party ad
 * API (thirdad) hands out the ads it is given in turn. Every request is recorded, tracking pings
 * included.
 */
public class StandInServer {

    /** Files served by path, such as "/files/res.zip". */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** The notifications the push welcome offers, each a map of NotifyInfo's fields. */
    public final List<Map<String, String>> pushWelcome = new CopyOnWriteArrayList<>();
    /** Accounts by phone. */
    public final Map<String, Account> accounts = new ConcurrentHashMap<>();
    /** The last code sent to each phone. */
    public final Map<String, String> codes = new ConcurrentHashMap<>();
    /** Orders paid on a device without an account, by the device's serial, waiting to be merged. */
    public final Map<String, List<Map<String, String>>> payments = new ConcurrentHashMap<>();
    /** The video list, each video a map of its fields (videoId, url). */
    public final List<Map<String, String>> videoList = new CopyOnWriteArrayList<>();
    /** The video service's play address of each of its videos, by id, such as "/files/v1.mp4". */
    public final Map<String, String> videoSources = new ConcurrentHashMap<>();
    /** Each promotion slot's config json by slot (type); slot 14's is the welfare list itself. */
    public final Map<Integer, String> promotions = new ConcurrentHashMap<>();
    /** The region the promotion API places the device in. */
    public String province = "", city = "";
    /** The promotion API's tokens issued so far. */
    public final Set<String> tokens = ConcurrentHashMap.newKeySet();
    /** Third-party ads, each a map of ThirdPartyADBean's fields (img, adid, pm, cm, lp). */
    public final List<Map<String, Object>> thirdAds = new CopyOnWriteArrayList<>();
    private int nextThirdAd;
    /** "METHOD path" of each request, with its form body when it has one. */
    public final List<String> requests = new CopyOnWriteArrayList<>();

    private final HttpServer server;

    private StandInServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * Starts the server at the port of the base address, such as App.get().serverUrl.
     */
    public static StandInServer start(String baseUrl) throws IOException {
        return new StandInServer(URI.create(baseUrl).getPort());
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        requests.add(exchange.getRequestMethod() + " " + path + (body.isEmpty() ? "" : " " + body));
        if (path.equals("/api.php/v2/get_push_welcome")) {
            Map<String, Object> answer = new HashMap<>();
            answer.put("status", pushWelcome.isEmpty() || form(body).get("package_name") == null ? "0" : "1");
            answer.put("data", pushWelcome);
            send(exchange, 200, new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/api.php/v4/get_promote") || path.equals("/api.php/v4/get_token")) {
            send(exchange, 200, promote(path, form(body)).getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/admin/promote/") && zips.containsKey(path)) {
            send(exchange, 200, zips.get(path));
        } else if (path.equals("/thirdad") && !thirdAds.isEmpty()) {
            send(exchange, 200, gson.toJson(thirdAds.get(nextThirdAd++ % thirdAds.size())).getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith(ACCOUNT_PATH)) {
            send(exchange, 200, gson.toJson(account(path.substring(ACCOUNT_PATH.length()), form(body)))
                    .getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/videolist/")) {
            Map<String, Object> answer = new HashMap<>();
            answer.put("status", videoList.isEmpty() ? "0" : "1");
            answer.put("data", videoList);
            send(exchange, 200, gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/openapi/play")) {
            Map<String, String> query = form(String.valueOf(exchange.getRequestURI().getRawQuery()));
            String source = videoSources.get(query.getOrDefault("vid", ""));
            Map<String, Object> answer = new HashMap<>();
            answer.put("code", source == null ? "A00004" : "A00000");
            if (source != null) {
                answer.put("data", Map.of("mp4", Map.of(query.getOrDefault("quality", "1"), source)));
            }
            send(exchange, 200, gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
        } else if (files.containsKey(path)) {
            send(exchange, 200, files.get(path));
        } else {
            send(exchange, 404, new byte[0]);
        }
    }

    private final Map<String, byte[]> zips = new ConcurrentHashMap<>();

    /**
     * The promotion API. get_token issues a token for the package sent; get_promote answers a
     * slot's request ("package|platform|server|versionCode|type|age") with its config zip's path
     * and update time (a digest of the config, so a changed one is fetched anew), "0" when the
     * slot has no config and "1007" for a token it did not issue.
     */
    private String promote(String path, Map<String, String> form) {
        SecretKeySpec key = new SecretKeySpec(Base64.getDecoder().decode(form.get("key")), "AES");
        Map<String, Object> answer = new HashMap<>();
        try {
            if (path.endsWith("get_token")) {
                String token = UUID.randomUUID() + ":" + crypt(Cipher.DECRYPT_MODE, key, form.get("data"));
                tokens.add(token);
                answer.put("status", "1");
                answer.put("token", token);
            } else if (!tokens.contains(crypt(Cipher.DECRYPT_MODE, key, form.get("token")))) {
                answer.put("status", "1007");
            } else {
                String[] list = gson.fromJson(crypt(Cipher.DECRYPT_MODE, key, form.get("data")), Map.class)
                        .get("list").toString().split("\\|");
                int type = Integer.parseInt(list[4]);
                String config = promotions.get(type);
                answer.put("status", config == null ? "0" : "1");
                if (config != null && type == 14) {
                    answer.put("data", gson.fromJson(config, Map.class));
                } else if (config != null) {
                    String name = "2_" + list[3] + "_" + type + (type == 13 ? "_0" : List.of(9, 10, 11, 16, 17, 18)
                            .contains(type) ? "" : "_" + list[5]);
                    zips.put("/admin/promote/" + name + ".zip", zip(name + ".json", config));
                    answer.put("data", List.of(Map.of("province", province, "city", city,
                            "file", "promote/" + name + ".zip", "updatetime", Integer.toHexString(config.hashCode()))));
                }
            }
            return crypt(Cipher.ENCRYPT_MODE, key, gson.toJson(answer));
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Base64 of a random IV and AES/CBC of the text, the app's AdsCrypto form, and back. */
    private String crypt(int mode, SecretKeySpec key, String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        if (mode == Cipher.DECRYPT_MODE) {
            byte[] in = Base64.getDecoder().decode(text);
            cipher.init(mode, key, new IvParameterSpec(in, 0, 16));
            return new String(cipher.doFinal(in, 16, in.length - 16), StandardCharsets.UTF_8);
        }
        byte[] iv = new byte[16];
        random.nextBytes(iv);
        cipher.init(mode, key, new IvParameterSpec(iv));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(iv);
        out.write(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }

    /** A zip of the files given as name, text, name, text... */
    public static byte[] zip(String... namesAndTexts) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            for (int i = 0; i < namesAndTexts.length; i += 2) {
                zip.putNextEntry(new ZipEntry(namesAndTexts[i]));
                zip.write(namesAndTexts[i + 1].getBytes(StandardCharsets.UTF_8));
            }
        }
        return out.toByteArray();
    }

    private static final String ACCOUNT_PATH = "/index.php/api/";
    private static final int DEVICE_LIMIT = 2;
    private final Gson gson = new Gson();
    private final Random random = new Random();

    /**
     * A parent account: its password, its user (the fields of the app's UserInfoBean) and the
     * devices signed in to it.
     */
    public static class Account {
        public String password;
        public Map<String, Object> user;
        public final List<Map<String, String>> devices = new CopyOnWriteArrayList<>();

        public Account(String phone, String password) {
            this.password = password;
            user = new Gson().fromJson("{\"phone\":\"" + phone + "\",\"is_pay\":\"0\",\"setting_type\":\"0\","
                    + "\"user_baby\":[],\"time_setting\":{\"everyday\":{\"use_time\":\"20\",\"rest_time\":\"3\"},"
                    + "\"workday\":{\"use_time\":\"15\",\"rest_time\":\"10\"},\"weekend\":{\"use_time\":\"45\",\"rest_time\":\"30\"}},"
                    + "\"rest_reminder\":{\"night\":{\"status\":\"0\",\"getup_time\":\"07:00\",\"sleep_time\":\"21:00\"},"
                    + "\"alarm\":{\"status\":\"0\",\"brush_time\":\"07:30\",\"eat_time\":\"18:00\",\"lunch_time\":\"12:00\"},"
                    + "\"sitting\":{\"status\":\"1\"}}}", Map.class);
        }

        public void addDevice(String ident, String name) {
            Map<String, String> device = new HashMap<>();
            device.put("ident", ident);
            device.put("device_name", name);
            devices.add(device);
        }

        boolean hasDevice(String ident) {
            return devices.stream().anyMatch(device -> device.get("ident").equals(ident));
        }
    }

    /** The reminders' zips Feedback/get_zip_address names, each {zip_url} under the base address. */
    public final List<Map<String, String>> reminderZips = new CopyOnWriteArrayList<>();
    /** The parent centre's ads by position (Activity/get_ad, pos_name), each AdBean's fields. */
    public final Map<String, List<Map<String, Object>>> ads = new ConcurrentHashMap<>();
    /** The activity list (ParentCenter/BonusActivityList/1), each ActivityBoonBean's fields. */
    public final List<Map<String, Object>> activities = new CopyOnWriteArrayList<>();
    /** The play-time settings Rest/set_info keeps, by its "data" (the account's phone). */
    public final Map<String, Map<String, String>> restInfo = new ConcurrentHashMap<>();
    /** The maker's apps by package (User/get_apps_info, app_key), each AppInfoBean's fields. */
    public final Map<String, Map<String, String>> apps = new ConcurrentHashMap<>();
    /** The current versions of the maker's apps (get_version), each {app_key, version_code}. */
    public final List<Map<String, Object>> versions = new CopyOnWriteArrayList<>();

    private Map<String, Object> account(String call, Map<String, String> form) {
        String phone = form.getOrDefault("phone", "");
        Account account = accounts.get(phone);
        switch (call) {
            case "User/sendCode/flag/1":
                codes.put(phone, String.format("%06d", random.nextInt(1000000)));
                return answer("1", "验证码已发送", null);
            case "User/register/flag/1":
                if (!form.getOrDefault("code", "").equals(codes.get(phone))) {
                    return answer("0", "验证码错误", null);
                }
                if (account != null) {
                    return answer("0", "该手机号已注册", null);
                }
                account = new Account(phone, form.get("password"));
                accounts.put(phone, account);
                account.addDevice(form.get("ident"), form.get("device_name"));
                return loginInfo("1", account, null);
            case "User/login/flag/1":
                if (account == null) {
                    return answer("0", "账号不存在", null);
                }
                if (!account.password.equals(form.get("password"))) {
                    return answer("0", "密码错误", null);
                }
                return signIn(account, form.get("ident"), form.get("device_name"));
            case "User/resetPassword/flag/1":
                if (account == null || !form.getOrDefault("code", "").equals(codes.get(phone))) {
                    return answer("0", "验证码错误", null);
                }
                account.password = form.get("new_password");
                return loginInfo("1", account, null);
            case "User/offDevice/flag/1":
                if (account == null || !form.getOrDefault("code", "").equals(codes.get(phone))) {
                    return answer("0", "验证码错误", null);
                }
                account.devices.removeIf(device -> device.get("ident").equals(form.get("off_ident")));
                return signIn(account, form.get("ident"), form.get("device_name"));
            case "Orders/mergePayment/flag/1":
                if (account == null) {
                    return answer("0", "账号不存在", null);
                }
                payments.remove(form.get("dsn"));
                account.user.put("is_pay", "1");
                return signIn(account, form.get("ident"), null);
            case "User/logout/flag/1":
                if (account != null) {
                    account.devices.removeIf(device -> device.get("ident").equals(form.get("ident")));
                }
                return answer("1", "", null);
            case "User/checkUser/flag/1":
                return account != null && account.hasDevice(form.get("ident"))
                        ? loginInfo("1", account, null) : answer("0", "设备已下线", null);
            case "User/getOnlineDevice/flag/1":
                return account == null ? answer("0", "账号不存在", null) : loginInfo("1", account, null);
            case "User/updateUser/flag/1":
                List<Map<String, Object>> users = gson.fromJson(form.get("userinfo"), List.class);
                account = accounts.get(String.valueOf(users.get(0).get("phone")));
                if (account == null) {
                    return answer("0", "账号不存在", null);
                }
                account.user = users.get(0);
                return loginInfo("1", account, null);
            case "Feedback/get_zip_address":
                return answer(reminderZips.isEmpty() ? "0" : "1", "", reminderZips);
            case "Activity/get_ad":
                return answer("1", "", ads.getOrDefault(form.get("pos_name"), List.of()));
            case "ParentCenter/BonusActivityList/1":
                return answer("1", "", activities);
            case "get_version":
                return answer("1", "", versions);
            case "User/get_apps_info":
                return apps.containsKey(form.get("app_key")) ? answer("1", "", apps.get(form.get("app_key")))
                        : answer("0", "no such app", null);
            case "Rest/set_info":
                Map<String, String> rest = new HashMap<>(form);
                rest.remove("data");
                restInfo.put(form.get("data"), rest);
                return answer("1", "", rest);
            case "Rest/get_info":
                return restInfo.containsKey(form.get("data")) ? answer("1", "", restInfo.get(form.get("data")))
                        : answer("0", "no settings", null);
            default:
                return answer("0", "unknown call " + call, null);
        }
    }

    /**
     * Signs the device in: a known device or one within the limit succeeds ("1"), unless orders
     * paid on it wait to be merged ("3"); past the limit the devices are listed ("2").
     */
    private Map<String, Object> signIn(Account account, String ident, String deviceName) {
        if (!account.hasDevice(ident) && account.devices.size() >= DEVICE_LIMIT) {
            return loginInfo("2", account, null);
        }
        if (payments.containsKey(ident)) {
            return loginInfo("3", account, payments.get(ident));
        }
        if (!account.hasDevice(ident)) {
            account.addDevice(ident, deviceName);
        }
        return loginInfo("1", account, null);
    }

    private Map<String, Object> loginInfo(String status, Account account, List<Map<String, String>> orders) {
        Map<String, Object> info = new HashMap<>();
        info.put("userinfo", List.of(account.user));
        info.put("devicelist", account.devices);
        info.put("ucenter", List.of());
        info.put("orderlist", orders == null ? List.of() : orders);
        return answer(status, "", List.of(info));
    }

    private static Map<String, Object> answer(String status, String info, Object data) {
        Map<String, Object> answer = new HashMap<>();
        answer.put("status", status);
        answer.put("info", info);
        answer.put("data", data);
        return answer;
    }

    private static Map<String, String> form(String body) {
        Map<String, String> fields = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int code, byte[] data) throws IOException {
        exchange.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }
}

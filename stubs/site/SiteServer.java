/*
 * Stand-in for the site's PHP server, which cannot be had: the JDK's HttpServer on 127.0.0.1 and
 * a free port. It answers the paths and service/action queries that the app's Retrofit services
 * (HNService, HNHomeAService, HNHomeBService), the app config call and AppConfigRequest use.
 * Site data (app config, cities, bottom tabs, adverts, modules, categories, home lists, live
 * streams) is read from the JSON files beside this class; "{base}" in them stands for this
 * server's own address. What the app sends (posts, dynamics, uploads, chat messages, live comments
 * and times, stealth settings) is kept in memory and given back by the calls that read it.
 * Uploads are answered with an address on this server that serves the stored bytes. It also
 * stands in for the Google Places web service (API.setMapsBaseUrl points the app here), answering
 * from the places a run sets.
 */
package site;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Requests run on four daemon threads: upload and file paths are served as raw bytes, and the rest
 * is routed by path and, for include/ajax.php, by service/action. All routing happens under the
 * server's lock, so the in-memory lists and maps change one request at a time. An unknown route
 * gives 404, and a runtime failure gives 500 with the exception text. Answers built with state
 * take the form {"state":100 or 101,"info":...}. Token requests wait on chatTokenGate before
 * taking the lock, so holdChatTokens can stall them until the latch is counted down; the list
 * getters return copies taken under the same lock.
 */
public class SiteServer {
    private static final int OK = 100;
    private static final int NO_DATA = 101;

    private final HttpServer server;
    private final ExecutorService executor = Executors.newFixedThreadPool(4, runnable -> {
        Thread thread = new Thread(runnable, "site-server");
        thread.setDaemon(true);
        return thread;
    });
    private final String base;

    private final JsonObject appConfig;
    private final JsonArray cities;
    private final JsonArray footer;
    private final JsonArray adverts;
    private final JsonArray modules;
    private final JsonArray categories;
    private final JsonObject home;

    private final Map<String, byte[]> uploads = new LinkedHashMap<>();
    private final List<JsonObject> posts = new ArrayList<>();
    private final List<JsonObject> dynamics = new ArrayList<>();
    private final List<JsonObject> chatMessages = new ArrayList<>();
    private final Map<String, List<JsonObject>> liveComments = new HashMap<>();
    private final Map<String, JsonObject> liveTimes = new HashMap<>();
    private final Map<String, JsonObject> stealthSettings = new HashMap<>();
    private final Map<String, String> chatTokens = new HashMap<>();
    private JsonArray places = new JsonArray();
    private volatile CountDownLatch chatTokenGate = new CountDownLatch(0);

    private SiteServer(HttpServer server) {
        this.server = server;
        this.base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        appConfig = read("appConfig.json").getAsJsonObject();
        cities = read("cities.json").getAsJsonArray();
        footer = read("footer.json").getAsJsonArray();
        adverts = read("adverts.json").getAsJsonArray();
        modules = read("modules.json").getAsJsonArray();
        categories = read("categories.json").getAsJsonArray();
        home = read("home.json").getAsJsonObject();
        server.createContext("/", this::handle);
        server.setExecutor(executor);
    }

    /**
     * Starts a server on 127.0.0.1 and a free port.
     */
    public static SiteServer start() throws IOException {
        SiteServer site = new SiteServer(HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0));
        site.server.start();
        return site;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** "127.0.0.1:port/", what HNInitial.setBaseIP takes. */
    public String getHost() {
        return base.substring("http://".length());
    }

    /** "http://127.0.0.1:port/". */
    public String getBaseUrl() {
        return base;
    }

    private JsonElement read(String name) {
        try (InputStream in = SiteServer.class.getResourceAsStream(name)) {
            if (in == null) {
                throw new IllegalStateException("Missing site data " + name);
            }
            String text = new String(readAll(in), StandardCharsets.UTF_8).replace("{base}", base);
            return new JsonParser().parse(text);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring(1);
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            byte[] body = readAll(exchange.getRequestBody());
            if (path.startsWith("uploads/") || path.startsWith("files/")) {
                serveFile(exchange, path);
                return;
            }
            if ("getRongCloudToken".equals(query.get("action"))) chatTokenGate.await();
            JsonElement answer;
            synchronized (this) {
                answer = route(path, query, body, exchange.getRequestHeaders().getFirst("Content-Type"));
            }
            if (answer == null) {
                send(exchange, 404, "text/plain", ("No such page: " + path).getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException | InterruptedException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private JsonElement route(String path, Map<String, String> query, byte[] body, String contentType) {
        switch (path) {
            case "api/appConfig.json":
                return appConfig;
            case "include/json.php":
                return "adjs".equals(query.get("action")) ? filter(adverts, query) : null;
            case "include/videoUrl.php":
                return videoUrl(query.get("url"));
            case "include/upload.inc.php":
                return upload(query, body, contentType);
            case "include/ajax.php":
                return ajax(query.get("service") + "/" + query.get("action"), query, body);
            case "maps/api/place/nearbysearch/json":
                return places(query.get("location"), query.get("radius"), "");
            case "maps/api/place/textsearch/json":
                return places(query.get("location"), query.get("radius"), query.get("query"));
            default:
                return null;
        }
    }

    private JsonElement ajax(String call, Map<String, String> query, byte[] body) {
        switch (call) {
            case "tieba/type":
                return categories(query.get("type"));
            case "tieba/sendPublish":
                return publish(body);
            case "siteConfig/siteCity":
                return state(OK, cities);
            case "siteConfig/touchHomePageFooter":
                return state(OK, footer);
            case "siteConfig/siteModule":
                return state(OK, modules);
            case "siteConfig/verifyCityDomain":
                return findCity("domain", query.get("domain"));
            case "siteConfig/verifyCity":
                return verifyCity(query.get("region"), query.get("city"), query.get("district"));
            case "siteConfig/getChatTalk":
                return chatHistory(query);
            case "siteConfig/sendChatTalk":
                return state(OK, addChatMessage(query, "text", query.get("msg"), null).get("msg"));
            case "siteConfig/getRongCloudToken":
                return chatToken(query.get("id"));
            case "siteConfig/adv":
                return advert(query);
            case "dating/getChatUserInfo":
                return state(OK, stealth(query.get("from")));
            case "dating/visitOper":
                return setStealth(query);
            case "dating/putCircle":
                dynamics.add(parseObject(body));
                return state(OK, new JsonObject());
            case "member/message":
                return unread();
            case "live/createRoom":
                return state(OK, "live_" + query.get("id"));
            case "live/getLiveNum":
                return liveViewers(query.get("Streamname"));
            case "live/chatTalk":
                return liveComment(query);
            case "live/updateTime":
                return liveTime(query);
            case "live/describeLiveStreamOnlineUserNum":
                return liveOnline(query.get("StreamName"));
            case "system/getSysTime":
                return sysTime();
            default:
                return homeList(call, query);
        }
    }

    private static JsonObject state(int state, Object info) {
        JsonObject answer = new JsonObject();
        answer.addProperty("state", state);
        if (info instanceof JsonElement) {
            answer.add("info", (JsonElement) info);
        } else if (info instanceof Number) {
            answer.addProperty("info", (Number) info);
        } else {
            answer.addProperty("info", String.valueOf(info));
        }
        return answer;
    }

    /**
     * Keeps the items whose cityid and student fields, where they have them, equal the query's.
     */
    private static JsonArray filter(JsonArray items, Map<String, String> query) {
        JsonArray kept = new JsonArray();
        for (JsonElement item : items) {
            boolean keep = true;
            for (String key : new String[]{"cityid", "student"}) {
                JsonElement field = item.getAsJsonObject().get(key);
                if (field != null && query.containsKey(key) && !field.getAsString().equals(query.get(key))) {
                    keep = false;
                }
            }
            if (keep) {
                kept.add(item);
            }
        }
        return kept;
    }

    private JsonElement homeList(String call, Map<String, String> query) {
        String key = query.containsKey("flag") ? call + "/" + query.get("flag") : call;
        JsonElement data = home.get(key);
        if (data == null) {
            return null;
        }
        if (data.isJsonArray()) {
            JsonArray items = filter(data.getAsJsonArray(), query);
            return items.size() == 0 ? state(NO_DATA, "暂无数据") : state(OK, items);
        }
        return listAnswer(data.getAsJsonObject(), query);
    }

    private JsonElement advert(Map<String, String> query) {
        JsonElement advert = home.getAsJsonObject("adv").get(query.get("title"));
        if (advert == null) {
            return state(NO_DATA, "暂无数据");
        }
        JsonObject object = advert.getAsJsonObject();
        return object.has("list") ? listAnswer(object, query) : state(OK, object);
    }

    /** {"state":100,"info":{"list":[...]}} with the list's items of the query, or no data. */
    private static JsonElement listAnswer(JsonObject data, Map<String, String> query) {
        JsonArray items = filter(data.getAsJsonArray("list"), query);
        if (items.size() == 0) {
            return state(NO_DATA, "暂无数据");
        }
        JsonObject info = new JsonObject();
        info.add("list", items);
        return state(OK, info);
    }

    private JsonElement categories(String parent) {
        String parentId = parent == null ? "0" : parent;
        JsonArray level = new JsonArray();
        for (JsonElement category : categories) {
            if (category.getAsJsonObject().get("parentid").getAsString().equals(parentId)) {
                level.add(category);
            }
        }
        return state(level.size() == 0 ? NO_DATA : OK, level);
    }

    private JsonElement publish(byte[] body) {
        JsonObject post = parseObject(body);
        if (!post.has("title") || post.get("title").getAsString().isEmpty()) {
            return state(NO_DATA, "请填写标题");
        }
        int id = posts.size() + 1;
        post.addProperty("id", id);
        posts.add(post);
        JsonObject info = new JsonObject();
        boolean fee = home.get("tiebaPublishFee").getAsDouble() > 0;
        info.addProperty("status", fee ? "pay" : "ok");
        info.addProperty("url", base + "tieba/detail-" + id + ".html");
        return state(OK, info);
    }

    private JsonElement findCity(String field, String value) {
        for (JsonElement city : cities) {
            if (city.getAsJsonObject().get(field).getAsString().equals(value)) {
                return state(OK, city);
            }
        }
        return state(NO_DATA, "城市未开通");
    }

    /**
     * The Google Places answer: the run's places (setPlaces) within the radius of the point whose
     * name holds the keyword, nearest first.
     */
    private synchronized JsonElement places(String location, String radius, String keyword) {
        // No API key is checked here, while the Places web service refuses requests without a
        // valid key.
        String[] point = location.split(",");
        double lat = Double.parseDouble(point[0]);
        double lng = Double.parseDouble(point[1]);
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : places) {
            JsonObject place = element.getAsJsonObject();
            // Text search here only matches the query inside place names, and nearby search
            // ignores any keyword or type; the web service matches queries against more than
            // names.
            if (distance(lat, lng, place) <= Double.parseDouble(radius) && place.get("name").getAsString().contains(keyword)) {
                found.add(place);
            }
        }
        // All matches come back in one answer, sorted nearest first; the web service ranks nearby
        // results by prominence unless rankby=distance is given, and pages them at most 20 at a
        // time with a next_page_token.
        found.sort((a, b) -> Double.compare(distance(lat, lng, a), distance(lat, lng, b)));
        JsonArray results = new JsonArray();
        found.forEach(results::add);
        JsonObject answer = new JsonObject();
        answer.addProperty("status", found.isEmpty() ? "ZERO_RESULTS" : "OK");
        answer.add("results", results);
        return answer;
    }

    private static double distance(double lat, double lng, JsonObject place) {
        JsonObject point = place.getAsJsonObject("geometry").getAsJsonObject("location");
        double lat2 = Math.toRadians(point.get("lat").getAsDouble());
        double lat1 = Math.toRadians(lat);
        double dLng = Math.toRadians(point.get("lng").getAsDouble() - lng);
        double a = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    /** A located place is a site city when its city (or district) name starts with the city's name. */
    private JsonElement verifyCity(String region, String city, String district) {
        for (JsonElement site : cities) {
            String name = site.getAsJsonObject().get("name").getAsString();
            if (city != null && city.startsWith(name) || district != null && district.startsWith(name)) {
                return state(OK, site);
            }
        }
        return state(NO_DATA, "当前城市未开通: " + region + " " + city);
    }

    private JsonObject addChatMessage(Map<String, String> query, String type, String text, String url) {
        JsonObject message = new JsonObject();
        message.addProperty("from", Integer.parseInt(query.get("from")));
        message.addProperty("to", Integer.parseInt(query.get("to")));
        message.addProperty("type", type);
        message.addProperty("msg", text);
        if (url != null) {
            message.addProperty("url", url);
        }
        if (query.containsKey("duration")) {
            message.addProperty("duration", Integer.parseInt(query.get("duration")));
        }
        message.addProperty("date", query.get("date"));
        message.addProperty("read", false);
        chatMessages.add(message);
        return message;
    }

    /** The messages between two users, newest page first, a page at a time; the page read is marked read. */
    private JsonElement chatHistory(Map<String, String> query) {
        int one = Integer.parseInt(query.get("userid1"));
        int other = Integer.parseInt(query.get("userid2"));
        int page = Math.max(1, Integer.parseInt(query.getOrDefault("page", "1")));
        int pageSize = Math.max(1, Integer.parseInt(query.getOrDefault("pageSize", "20")));
        List<JsonObject> between = new ArrayList<>();
        for (JsonObject message : chatMessages) {
            int from = message.get("from").getAsInt();
            int to = message.get("to").getAsInt();
            if (from == one && to == other || from == other && to == one) {
                between.add(message);
            }
        }
        // Page 1 is the newest messages; each page is in the order they were sent.
        JsonArray list = new JsonArray();
        for (int i = Math.max(0, between.size() - page * pageSize); i < between.size() - (page - 1) * pageSize; i++) {
            between.get(i).addProperty("read", true);
            list.add(between.get(i));
        }
        JsonObject pageInfo = new JsonObject();
        pageInfo.addProperty("page", page);
        pageInfo.addProperty("pageSize", pageSize);
        pageInfo.addProperty("totalCount", between.size());
        JsonObject info = new JsonObject();
        info.add("list", list);
        info.add("pageInfo", pageInfo);
        return state(OK, info);
    }

    private JsonElement unread() {
        int unread = 0;
        for (JsonObject message : chatMessages) {
            unread += message.get("read").getAsBoolean() ? 0 : 1;
        }
        JsonObject pageInfo = new JsonObject();
        pageInfo.addProperty("unread", unread);
        JsonObject info = new JsonObject();
        info.add("pageInfo", pageInfo);
        return state(OK, info);
    }

    /** The messaging token of a user: "rc_<user id>_<random>", which the Rong stand-in reads. */
    private JsonElement chatToken(String user) {
        String token = chatTokens.get(user);
        if (token == null) {
            token = "rc_" + user + "_" + UUID.randomUUID().toString().replace("-", "");
            chatTokens.put(user, token);
        }
        return state(OK, token);
    }

    private JsonObject stealth(String userId) {
        JsonObject settings = stealthSettings.get(userId);
        if (settings == null) {
            settings = new JsonObject();
            settings.addProperty("isOperateHide", 1);
            settings.addProperty("hideHint", "");
            settings.addProperty("isStealth", 0);
            settings.addProperty("isHideDynamic", 0);
            settings.addProperty("isHideAlbum", 0);
            stealthSettings.put(userId, settings);
        }
        return settings;
    }

    private JsonElement setStealth(Map<String, String> query) {
        JsonObject settings = stealth(query.get("id"));
        settings.addProperty("isStealth", Integer.parseInt(query.get("type10")));
        settings.addProperty("isHideDynamic", Integer.parseInt(query.get("type11")));
        settings.addProperty("isHideAlbum", Integer.parseInt(query.get("type12")));
        return state(OK, settings);
    }

    private JsonObject liveStream(String streamName) {
        for (JsonElement live : home.getAsJsonArray("lives")) {
            if (live.getAsJsonObject().get("streamname").getAsString().equals(streamName)) {
                return live.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonElement liveViewers(String streamName) {
        JsonObject live = liveStream(streamName);
        if (live == null) {
            return state(NO_DATA, "直播不存在");
        }
        JsonObject info = new JsonObject();
        info.addProperty("click", live.get("click").getAsInt());
        return state(OK, info);
    }

    private JsonElement liveComment(Map<String, String> query) {
        JsonObject comment = new JsonObject();
        for (String key : new String[]{"userid", "username", "userphoto", "content"}) {
            comment.addProperty(key, query.get(key));
        }
        List<JsonObject> comments = liveComments.get(query.get("chatid"));
        if (comments == null) {
            comments = new ArrayList<>();
            liveComments.put(query.get("chatid"), comments);
        }
        comments.add(comment);
        return state(OK, comments.size());
    }

    private JsonElement liveTime(Map<String, String> query) {
        JsonObject time = new JsonObject();
        time.addProperty("time", query.get("time"));
        time.addProperty("livetime", query.get("livetime"));
        liveTimes.put(query.get("id"), time);
        return state(OK, time);
    }

    /** Who is in a stream's chatroom now: the distinct users that commented there. */
    private JsonElement liveOnline(String streamName) {
        JsonObject live = liveStream(streamName);
        if (live == null) {
            return state(NO_DATA, "直播不存在");
        }
        Set<String> users = new LinkedHashSet<>();
        List<JsonObject> comments = liveComments.get("live_" + live.get("id").getAsString());
        if (comments != null) {
            for (JsonObject comment : comments) {
                users.add(comment.get("userid").getAsString());
            }
        }
        JsonObject info = new JsonObject();
        info.addProperty("onLineNum", users.size());
        return state(OK, info);
    }

    /** The time now and the start of the next flash sale session, in seconds. */
    private JsonElement sysTime() {
        Calendar now = Calendar.getInstance();
        Calendar next = (Calendar) now.clone();
        next.set(Calendar.MINUTE, 0);
        next.set(Calendar.SECOND, 0);
        next.set(Calendar.MILLISECOND, 0);
        int hour = now.get(Calendar.HOUR_OF_DAY);
        Integer nextHour = null;
        for (JsonElement session : home.getAsJsonArray("flashSaleHours")) {
            if (session.getAsInt() > hour) {
                nextHour = session.getAsInt();
                break;
            }
        }
        if (nextHour == null) {
            next.add(Calendar.DAY_OF_MONTH, 1);
            nextHour = home.getAsJsonArray("flashSaleHours").get(0).getAsInt();
        }
        next.set(Calendar.HOUR_OF_DAY, nextHour);
        JsonObject answer = new JsonObject();
        answer.addProperty("state", OK);
        answer.addProperty("currentTime", now.getTimeInMillis() / 1000);
        answer.addProperty("nextFlashTime", next.getTimeInMillis() / 1000);
        return answer;
    }

    /** A video page's playable address: an uploaded video, or a link to a video file itself. */
    private JsonElement videoUrl(String url) {
        JsonObject answer = new JsonObject();
        String path = url == null ? "" : url.split("\\?")[0].toLowerCase();
        boolean playable = path.endsWith(".mp4") || path.endsWith(".m3u8") || path.endsWith(".mov");
        answer.addProperty("state", playable ? "success" : "error");
        answer.addProperty("url", playable ? url : "");
        return answer;
    }

    private JsonElement upload(Map<String, String> query, byte[] body, String contentType) {
        String type = query.get("type");
        if ("delatlas".equals(type) || "delVideo".equals(type)) {
            String name = uploadName(query.get("picpath"));
            return uploads.remove(name) != null ? state(OK, "删除成功") : state(NO_DATA, "文件不存在");
        }
        Part part = filePart(body, contentType);
        if (part == null || part.data.length == 0) {
            JsonObject answer = new JsonObject();
            answer.addProperty("state", "ERROR");
            return answer;
        }
        String name = (uploads.size() + 1) + "-" + part.fileName;
        uploads.put(name, part.data);
        String url = base + "uploads/" + name;
        if ("1".equals(query.get("chat"))) {
            addChatMessage(query, query.get("filetype"), "", url);
            return state(OK, url);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("state", "SUCCESS");
        answer.addProperty("url", url);
        answer.addProperty("webUrl", url);
        return answer;
    }

    private String uploadName(String url) {
        if (url == null) {
            return "";
        }
        int index = url.lastIndexOf("uploads/");
        return index < 0 ? url : url.substring(index + "uploads/".length());
    }

    private void serveFile(HttpExchange exchange, String path) throws IOException {
        byte[] data;
        if (path.startsWith("uploads/")) {
            synchronized (this) {
                data = uploads.get(path.substring("uploads/".length()));
            }
        } else {
            try (InputStream in = SiteServer.class.getResourceAsStream(path)) {
                data = in == null ? null : readAll(in);
            }
        }
        if (data == null) {
            send(exchange, 404, "text/plain", ("No such file: " + path).getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, "application/octet-stream", data);
        }
    }

    private static final class Part {
        final String fileName;
        final byte[] data;

        Part(String fileName, byte[] data) {
            this.fileName = fileName;
            this.data = data;
        }
    }

    /** The first part of a multipart/form-data body that carries a file. */
    private static Part filePart(byte[] body, String contentType) {
        if (contentType == null || !contentType.contains("boundary=")) {
            return null;
        }
        String boundary = contentType.substring(contentType.indexOf("boundary=") + "boundary=".length()).replace("\"", "");
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length + 2;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            int next = indexOf(body, delimiter, headersStart);
            if (headersEnd < 0 || next < 0) {
                return null;
            }
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            int nameAt = headers.indexOf("filename=\"");
            if (nameAt >= 0) {
                String fileName = headers.substring(nameAt + 10, headers.indexOf('"', nameAt + 10));
                int dataStart = headersEnd + 4;
                byte[] data = new byte[Math.max(0, next - 2 - dataStart)];
                System.arraycopy(body, dataStart, data, 0, data.length);
                return new Part(fileName, data);
            }
            start = next;
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static JsonObject parseObject(byte[] body) {
        JsonElement element = new JsonParser().parse(new String(body, StandardCharsets.UTF_8));
        return element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new LinkedHashMap<>();
        if (rawQuery == null) {
            return query;
        }
        for (String pair : rawQuery.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int equals = pair.indexOf('=');
            try {
                String key = URLDecoder.decode(equals < 0 ? pair : pair.substring(0, equals), "UTF-8");
                String value = equals < 0 ? "" : URLDecoder.decode(pair.substring(equals + 1), "UTF-8");
                query.put(key, value);
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return query;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int read; (read = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] data) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }

    /** Holds the messaging token answers until the latch it gives is counted down (a test's own call). */
    public CountDownLatch holdChatTokens() {
        chatTokenGate = new CountDownLatch(1);
        return chatTokenGate;
    }

    /** The places around the run that the Google Places calls answer from (Places JSON results). */
    public synchronized void setPlaces(JsonArray places) {
        this.places = places;
    }

    /** What publishing a forum post costs; above 0 a post is answered with status "pay". */
    public synchronized void setPublishFee(double fee) {
        home.addProperty("tiebaPublishFee", fee);
    }

    /** The names of the stored uploads, "<n>-<file name>", in the order they came. */
    public synchronized List<String> getUploadNames() {
        return new ArrayList<>(uploads.keySet());
    }

    public synchronized List<JsonObject> getDynamics() {
        return new ArrayList<>(dynamics);
    }

    /** The comments sent to a live chat room, and the live time last sent for a live. */
    public synchronized List<JsonObject> getLiveComments(String chatId) {
        List<JsonObject> comments = liveComments.get(chatId);
        return comments == null ? new ArrayList<>() : new ArrayList<>(comments);
    }

    public synchronized JsonObject getLiveTime(String liveId) {
        return liveTimes.get(liveId);
    }

    /** What the app posted to the forum, for a test or the launcher to read. */
    public synchronized List<JsonObject> getPosts() {
        return new ArrayList<>(posts);
    }
}

/*
 * Serves requests from memory on a loopback HttpServer with four worker threads. handle decodes a
 * form or multipart body, then, holding the instance lock, sends it by path either to action,
 * which switches on the Action field, or to upload, and writes the reply with the small JSON
 * writer at the end. Users, reports, comments, likes, rates, files and sent codes live in maps and
 * counters, so nothing outlasts stop. Others see a report only after publish sets its state to 2,
 * and page returns lists newest first, in slices below FromId.
 */
package replacement;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.function.ToIntFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * Small replacement for the app's server, JDK only, all state in memory. It answers the actions,
 * fields and answer strings that the app's requests use; action() lists the actions.
 * Form POSTs on /WebProdroidJSON.aspx and /WebApiJSON.aspx dispatch on "Action"; multipart POSTs on
 * /fileupload.aspx upload a report or an avatar; GET /files/<name> serves the uploaded files back.
 * SMS codes go to an outbox instead of a gateway; moderators act through the Admin* actions or the
 * Java methods of the same names. Run: java stubs/server/replacement/ReplacementServer.java [port]
 */
public final class ReplacementServer {
    static final String NO_DATA = "No Data", INVALID = "Invalid Data...";
    static final String JSON_TYPE = "application/json; charset=utf-8";
    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    /** A 1x1 grey PNG: the avatar of users without one, and the picture of reports made by addReport. */
    static final byte[] DEFAULT_PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAAAAAA6fptVAAAACklEQVR4nGPYAAAAsgCxVQroKgAAAABJRU5ErkJggg==");
    static final String DEFAULT_AVATAR = "default-avatar.png";

    static final class User { String id, mobile, code, name = "", family = "", email = "", avatar = DEFAULT_AVATAR; }
    static final class Region { String id, name; final Map<String, String> zones = new LinkedHashMap<>(); }
    static final class Report {
        int id, state = 1, type, mayorStatus;
        String owner, title, description, address, image, created, regionId = "", zoneId = "", mayorComment = "", rejectReason = "";
        Boolean positive;
    }
    static final class Comment { int id, reportId, status = 1; String userId, text; }
    static final class Like { int id, reportId; String userId; }
    /** A refusal of malformed input: answered with "Invalid Data...". */
    static final class Bad extends RuntimeException { Bad(String m) { super(m); } }

    private final HttpServer http;
    private final ExecutorService executor = Executors.newFixedThreadPool(4);
    private final Random random = new SecureRandom();
    private final List<Region> regions;
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> outbox = new HashMap<>();
    private final TreeMap<Integer, Report> reports = new TreeMap<>();
    private final TreeMap<Integer, Comment> comments = new TreeMap<>();
    private final TreeMap<Integer, Like> likes = new TreeMap<>();
    private final Map<Integer, Map<String, Integer>> rates = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private int nextUser = 1, nextReport = 1, nextComment = 1, nextLike = 1, nextFile = 1;
    private final String baseUrl;

    private ReplacementServer(int port, List<Region> regions) throws IOException {
        this.regions = regions;
        files.put(DEFAULT_AVATAR, DEFAULT_PNG);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(executor);
        http.start();
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** Starts a server on 127.0.0.1 (port 0 = a free one), regions from stubs/server/regions.txt or -Dreplacement.regions. */
    public static ReplacementServer start(int port) throws IOException {
        return new ReplacementServer(port, readRegions(Paths.get(System.getProperty("replacement.regions", "stubs/server/regions.txt"))));
    }

    public static void main(String[] args) throws IOException {
        ReplacementServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Replacement server at " + server.baseUrl());
    }

    public String baseUrl() { return baseUrl; }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    static List<Region> readRegions(Path file) throws IOException {
        List<Region> list = new ArrayList<>();
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            String[] p = line.trim().split("\\s+", 3);
            if (p.length < 3 || p[0].startsWith("#")) continue;
            if (p[0].equals("region")) {
                Region r = new Region();
                r.id = p[1];
                r.name = p[2];
                list.add(r);
            } else if (p[0].equals("zone") && !list.isEmpty()) {
                list.get(list.size() - 1).zones.put(p[1], p[2]);
            }
        }
        return list;
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod(), path = ex.getRequestURI().getPath();
        try {
            if (method.equals("GET") && path.startsWith("/files/")) {
                byte[] data;
                synchronized (this) { data = files.get(path.substring(7)); }
                System.out.println(method + " " + path);
                if (data == null) send(ex, 404, "text/plain; charset=utf-8", "Not Found".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, path.endsWith(".png") ? "image/png" : "image/jpeg", data);
                return;
            }
            Map<String, String> fields = new HashMap<>();
            Map<String, byte[]> parts = new HashMap<>();
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.toLowerCase(Locale.ROOT).startsWith("multipart/")) parseMultipart(body, type, fields, parts);
            else parseForm(new String(body, StandardCharsets.UTF_8), fields);
            String action = fields.getOrDefault("Action", "");
            System.out.println(method + " " + path + " " + action);
            String answer;
            if (!method.equals("POST")) {
                send(ex, 405, "text/plain; charset=utf-8", "POST only".getBytes(StandardCharsets.UTF_8));
                return;
            }
            synchronized (this) {
                switch (path.toLowerCase(Locale.ROOT)) {
                    case "/webprodroidjson.aspx", "/webapijson.aspx" -> answer = action(action, fields);
                    case "/fileupload.aspx" -> answer = json(upload(fields, parts));
                    default -> answer = null;
                }
            }
            if (answer == null) send(ex, 404, "text/plain; charset=utf-8", "Not Found".getBytes(StandardCharsets.UTF_8));
            else send(ex, 200, JSON_TYPE, answer.getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(body); }
    }

    static void parseForm(String body, Map<String, String> fields) {
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq), value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    static void parseMultipart(byte[] body, String contentType, Map<String, String> fields, Map<String, byte[]> files) {
        Matcher boundary = Pattern.compile("(?i)boundary=\"?([^\";]+)\"?").matcher(contentType);
        if (!boundary.find()) return;
        byte[] delimiter = ("\r\n--" + boundary.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        // The first boundary has no CRLF before it; search from -2 as if it had.
        int pos = indexOf(body, ("--" + boundary.group(1)).getBytes(StandardCharsets.ISO_8859_1), 0) - 2;
        while (pos >= -2) {
            int start = pos + delimiter.length;
            if (start + 2 > body.length || (body[start] == '-' && body[start + 1] == '-')) break;
            start += 2;
            int end = indexOf(body, delimiter, start);
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (end < 0 || headerEnd < 0 || headerEnd > end) break;
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            Matcher name = Pattern.compile("(?i);\\s*name=\"([^\"]*)\"").matcher(headers);
            byte[] content = Arrays.copyOfRange(body, headerEnd + 4, end);
            if (name.find()) {
                if (Pattern.compile("(?i);\\s*filename=").matcher(headers).find()) files.put(name.group(1), content);
                else fields.put(name.group(1), new String(content, StandardCharsets.UTF_8));
            }
            pos = end;
        }
    }

    static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------- actions

    String action(String action, Map<String, String> fields) {
        try {
            return switch (action) {
                case "UserLogin" -> userLogin(fields);
                case "ActivationCode" -> activationCode(fields);
                case "GetUserInfo" -> userInfo(fields);
                case "GetAllPosts" -> allPosts(fields);
                case "GetAllUserPosts" -> userPosts(fields);
                case "GetPost" -> post(fields);
                case "GetAllRegions" -> json(regions.stream().map(r -> obj("Name", r.name, "Id", r.id)).collect(Collectors.toList()));
                case "GetZone" -> zones(fields);
                case "GetComments" -> getComments(fields);
                case "NewComment" -> newComment(fields);
                case "DeleteComment" -> deleteComment(fields);
                case "DeleteReport" -> deleteReport(fields);
                case "UpdateReport" -> updateReport(fields);
                case "LikeDislikeReq" -> like(fields);
                case "GetLikes" -> getLikes(fields);
                case "RatingReport" -> rate(fields);
                default -> action.startsWith("Admin") ? admin(action, fields) : INVALID;
            };
        } catch (Bad e) {
            return INVALID;
        }
    }

    private String userLogin(Map<String, String> fields) {
        String number = field(fields, "Number");
        if (!number.matches("09\\d{9}")) return json(obj("Result", false));
        User u = userByMobile(number);
        u.code = String.valueOf(10000 + random.nextInt(90000));
        outbox.put(number, u.code);
        return json(obj("Result", true));
    }

    private String activationCode(Map<String, String> fields) {
        User u = findUserByMobile(field(fields, "Number"));
        if (u == null || u.code == null || !u.code.equals(field(fields, "Code"))) return json(obj("Result", false));
        u.code = null;
        return json(obj("Result", true, "UserId", u.id));
    }

    private String userInfo(Map<String, String> fields) {
        User u = users.get(field(fields, "UserId"));
        if (u == null) return NO_DATA;
        return json(obj("UserId", u.id, "Name", u.name, "Family", u.family, "Email", u.email, "AvatarUrl", fileUrl(u.avatar)));
    }

    private String allPosts(Map<String, String> fields) {
        String viewer = field(fields, "UserId");
        List<Report> list = reports.descendingMap().values().stream()
                .filter(r -> visible(r, viewer) && matches(r, fields)).collect(Collectors.toList());
        return page(list, r -> r.id, fields, r -> reportJson(r, viewer));
    }

    private String userPosts(Map<String, String> fields) {
        String owner = field(fields, "UserId");
        boolean pending = Boolean.parseBoolean(field(fields, "ShowPendding"));
        // No viewer id comes with this action: the owner is the viewer only on the own profile.
        String viewer = pending ? owner : "-1";
        List<Report> list = reports.descendingMap().values().stream()
                .filter(r -> r.owner.equals(owner) && (pending || r.state == 2) && matches(r, fields)).collect(Collectors.toList());
        return page(list, r -> r.id, fields, r -> reportJson(r, viewer));
    }

    private String post(Map<String, String> fields) {
        String viewer = field(fields, "UserId");
        Report r = reports.get(num(fields, "ReportId"));
        return r == null || !visible(r, viewer) ? NO_DATA : json(List.of(reportJson(r, viewer)));
    }

    private String zones(Map<String, String> fields) {
        Region region = region(field(fields, "RegionId"));
        if (region == null || region.zones.isEmpty()) return NO_DATA;
        return json(region.zones.entrySet().stream().map(z -> obj("Name", z.getValue(), "Id", z.getKey())).collect(Collectors.toList()));
    }

    private String getComments(Map<String, String> fields) {
        String viewer = field(fields, "UserId");
        Report r = reports.get(num(fields, "ReportId"));
        if (r == null || !visible(r, viewer)) return NO_DATA;
        List<Comment> list = visibleComments(r.id, viewer);
        Collections.reverse(list);
        return page(list, c -> c.id, fields, this::commentJson);
    }

    private String newComment(Map<String, String> fields) {
        User u = users.get(field(fields, "UserId"));
        Report r = reports.get(num(fields, "ReportId"));
        String text = fields.getOrDefault("Comment", "");
        if (u == null || r == null || !visible(r, u.id) || text.isBlank()) return json(obj("Result", false));
        Comment c = new Comment();
        c.id = nextComment++;
        c.reportId = r.id;
        c.userId = u.id;
        c.text = text;
        comments.put(c.id, c);
        return json(obj("Result", true, "CommentId", String.valueOf(c.id)));
    }

    private String deleteComment(Map<String, String> fields) {
        Comment c = comments.get(num(fields, "CommentId"));
        if (c == null || !c.userId.equals(field(fields, "UserId"))) return json(obj("Result", false));
        if (c.status == 3) return json(obj("Result", "Accepted"));
        comments.remove(c.id);
        return json(obj("Result", true));
    }

    private String deleteReport(Map<String, String> fields) {
        Report r = reports.get(num(fields, "ReportId"));
        if (r == null || !r.owner.equals(field(fields, "UserId"))) return json(obj("Result", false));
        if (r.state == 2) return json(obj("Result", "Accepted"));
        reports.remove(r.id);
        comments.values().removeIf(c -> c.reportId == r.id);
        likes.values().removeIf(l -> l.reportId == r.id);
        rates.remove(r.id);
        return json(obj("Result", true));
    }

    private String updateReport(Map<String, String> fields) {
        Report r = reports.get(num(fields, "ReportId"));
        if (r == null || !r.owner.equals(field(fields, "UserId")) || field(fields, "Title").isEmpty()) return json(obj("Result", false));
        if (r.state == 2) return json(obj("Result", "Accepted"));
        r.title = fields.get("Title");
        r.description = fields.getOrDefault("Description", "");
        r.address = fields.getOrDefault("Address", "");
        if (files.containsKey(field(fields, "AttachedFile"))) r.image = field(fields, "AttachedFile");
        r.state = 1;
        r.rejectReason = "";
        return json(obj("Result", true));
    }

    private String like(Map<String, String> fields) {
        User u = users.get(field(fields, "UserId"));
        Report r = reports.get(num(fields, "ReportId"));
        if (u == null || r == null || !visible(r, u.id)) return json(obj("Result", false));
        boolean removed = likes.values().removeIf(l -> l.reportId == r.id && l.userId.equals(u.id));
        if (!removed) {
            Like l = new Like();
            l.id = nextLike++;
            l.reportId = r.id;
            l.userId = u.id;
            likes.put(l.id, l);
        }
        return json(obj("Result", !removed));
    }

    private String getLikes(Map<String, String> fields) {
        int reportId = num(fields, "ReportId");
        List<Like> list = likes.descendingMap().values().stream().filter(l -> l.reportId == reportId).collect(Collectors.toList());
        return page(list, l -> l.id, fields, l -> {
            User u = users.get(l.userId);
            return obj("Id", String.valueOf(l.id), "UserId", l.userId, "UserFullName", fullName(u), "AvatarUrl", avatarUrl(u));
        });
    }

    private String rate(Map<String, String> fields) {
        User u = users.get(field(fields, "UserId"));
        Report r = reports.get(num(fields, "ReportId"));
        int id = r == null ? -1 : r.id;
        int rate;
        try { rate = Integer.parseInt(field(fields, "Rate")); } catch (NumberFormatException e) { rate = 0; }
        if (rate < 1 || rate > 5) return json(obj("Result", "Rate is out of Reng", "ReportAvgRate", average(id)));
        if (u == null || r == null || !visible(r, u.id)) return json(obj("Result", false, "ReportAvgRate", average(id)));
        rates.computeIfAbsent(id, k -> new HashMap<>()).put(u.id, rate);
        return json(obj("Result", true, "ReportAvgRate", average(id)));
    }

    /** Upload answer: Result = the stored file's URL (+ the new ReportId), or one of the refusal words the client compares. */
    private Map<String, Object> upload(Map<String, String> fields, Map<String, byte[]> parts) {
        User u = users.get(field(fields, "UserId"));
        if (u == null) return obj("Result", "Invalid UserId");
        byte[] image = parts.get("image");
        if (image == null || image.length == 0) return obj("Result", "No File");
        switch (field(fields, "FileType")) {
            case "Report" -> {
                if (field(fields, "Title").isEmpty()) return obj("Result", "Invalid Data");
                Report r = newReport(u.id, fields.get("Title"), fields.getOrDefault("Description", ""), fields.getOrDefault("Address", ""), image);
                return obj("Result", fileUrl(r.image), "ReportId", String.valueOf(r.id));
            }
            case "User" -> {
                String email = field(fields, "Email");
                if (!email.isEmpty() && users.values().stream().anyMatch(o -> o != u && o.email.equalsIgnoreCase(email))) return obj("Result", "Duplicate Email");
                // Empty fields leave the stored values as they are (the app keeps its copy the same way).
                if (!field(fields, "Name").isEmpty()) u.name = fields.get("Name");
                if (!field(fields, "Family").isEmpty()) u.family = fields.get("Family");
                if (!email.isEmpty()) u.email = email;
                u.avatar = storeFile("avatar-" + u.id, image);
                return obj("Result", fileUrl(u.avatar));
            }
            default -> { return obj("Result", "Invalid Data"); }
        }
    }

    // ---------------------------------------------------------------- moderator (Admin* actions)

    private String admin(String action, Map<String, String> fields) {
        return switch (action) {
            case "AdminSmsCode" -> smsCode(field(fields, "Number")) == null ? NO_DATA : json(obj("Result", true, "Code", smsCode(field(fields, "Number"))));
            case "AdminAddUser" -> field(fields, "Number").isEmpty() ? INVALID
                    : json(obj("Result", true, "UserId", addUser(field(fields, "Number"), field(fields, "Name"), field(fields, "Family"), field(fields, "Email"))));
            case "AdminAddReport" -> {
                String id = addReport(field(fields, "UserId"), field(fields, "Title"), field(fields, "Description"), field(fields, "Address"));
                yield id == null ? json(obj("Result", false)) : json(obj("Result", true, "ReportId", id));
            }
            case "AdminPublish" -> result(publish(field(fields, "ReportId")));
            case "AdminReject" -> result(reject(field(fields, "ReportId"), field(fields, "Reason")));
            case "AdminSetMayor" -> result(setMayor(field(fields, "ReportId"), num(fields, "MayorStatus"), field(fields, "MayorComment")));
            case "AdminClassify" -> result(classify(field(fields, "ReportId"), fields.containsKey("ReportType") ? num(fields, "ReportType") : null,
                    fields.containsKey("IsPositive") ? Boolean.valueOf(field(fields, "IsPositive")) : null, fields.get("RegionId"), fields.get("ZoneId")));
            case "AdminApproveComment" -> result(approveComment(field(fields, "CommentId")));
            default -> INVALID;
        };
    }

    private static String result(boolean ok) { return json(obj("Result", ok)); }

    /** The last SMS code sent to this mobile number, or null. */
    public synchronized String smsCode(String mobile) { return outbox.get(mobile); }

    /** Finds or makes the user of this mobile number, sets the non-empty fields, returns the user id. */
    public synchronized String addUser(String mobile, String name, String family, String email) {
        User u = userByMobile(mobile);
        if (name != null && !name.isEmpty()) u.name = name;
        if (family != null && !family.isEmpty()) u.family = family;
        if (email != null && !email.isEmpty()) u.email = email;
        return u.id;
    }

    /** A pending report as if uploaded by this user (with a 1x1 picture); its id, or null for an unknown user. */
    public synchronized String addReport(String userId, String title, String description, String address) {
        return users.containsKey(userId) ? String.valueOf(newReport(userId, title, description, address, DEFAULT_PNG).id) : null;
    }

    public synchronized boolean publish(String reportId) {
        Report r = report(reportId);
        if (r == null) return false;
        r.state = 2;
        r.rejectReason = "";
        return true;
    }

    public synchronized boolean reject(String reportId, String reason) {
        Report r = report(reportId);
        if (r == null) return false;
        r.state = 3;
        r.rejectReason = reason == null ? "" : reason;
        return true;
    }

    /** Mayor status 0..4 (0 = none) and reply text. */
    public synchronized boolean setMayor(String reportId, int status, String reply) {
        Report r = report(reportId);
        if (r == null || status < 0 || status > 4) return false;
        r.mayorStatus = status;
        r.mayorComment = reply == null ? "" : reply;
        return true;
    }

    /** Sets what a moderator sets on review; a null argument leaves that value. Zone must belong to the region. */
    public synchronized boolean classify(String reportId, Integer type, Boolean positive, String regionId, String zoneId) {
        Report r = report(reportId);
        if (r == null || type != null && (type < 0 || type > 4)) return false;
        String newRegionId = regionId != null ? regionId : r.regionId, newZoneId = zoneId != null ? zoneId : r.zoneId;
        Region region = region(newRegionId);
        if (!newRegionId.isEmpty() && region == null || !newZoneId.isEmpty() && (region == null || !region.zones.containsKey(newZoneId))) return false;
        if (type != null) r.type = type;
        if (positive != null) r.positive = positive;
        r.regionId = newRegionId;
        r.zoneId = newZoneId;
        return true;
    }

    public synchronized boolean approveComment(String commentId) {
        Comment c = comments.get(parse(commentId));
        if (c == null) return false;
        c.status = 3;
        return true;
    }

    // ---------------------------------------------------------------- state helpers

    private User findUserByMobile(String mobile) {
        return users.values().stream().filter(u -> u.mobile.equals(mobile)).findFirst().orElse(null);
    }

    private User userByMobile(String mobile) {
        User u = findUserByMobile(mobile);
        if (u == null) {
            u = new User();
            u.id = String.valueOf(nextUser++);
            u.mobile = mobile;
            users.put(u.id, u);
        }
        return u;
    }

    private Report newReport(String owner, String title, String description, String address, byte[] image) {
        Report r = new Report();
        r.id = nextReport++;
        r.owner = owner;
        r.title = title;
        r.description = description;
        r.address = address;
        r.image = storeFile("report-" + r.id, image);
        r.created = LocalDateTime.now().withNano(0).format(DATE);
        reports.put(r.id, r);
        return r;
    }

    private String storeFile(String prefix, byte[] data) {
        boolean png = data.length > 3 && data[1] == 'P' && data[2] == 'N' && data[3] == 'G';
        String name = prefix + "-" + nextFile++ + (png ? ".png" : ".jpg");
        files.put(name, data);
        return name;
    }

    private Report report(String id) { return reports.get(parse(id)); }

    private Region region(String id) { return regions.stream().filter(r -> r.id.equals(id)).findFirst().orElse(null); }

    private static boolean visible(Report r, String viewer) { return r.state == 2 || r.owner.equals(viewer); }

    /** The feed filters; "-1" / "0" / "" mean no filter. Region and zone come Uri.encode'd from the feed. */
    private static boolean matches(Report r, Map<String, String> fields) {
        String text = field(fields, "SearchText").toLowerCase(Locale.ROOT);
        String region = decode(field(fields, "RegionId")), zone = decode(field(fields, "ZoneId"));
        String mayor = field(fields, "MayorStatus"), type = field(fields, "ReportType"), kind = field(fields, "IsPositive");
        return (text.isEmpty() || (r.title + "\n" + r.description + "\n" + r.address).toLowerCase(Locale.ROOT).contains(text))
                && (region.isEmpty() || region.equals("-1") || region.equals(r.regionId))
                && (zone.isEmpty() || zone.equals("-1") || zone.equals(r.zoneId))
                && (mayor.isEmpty() || mayor.equals("0") || mayor.equals(String.valueOf(r.mayorStatus)))
                && (type.isEmpty() || type.equals("0") || type.equals(String.valueOf(r.type)))
                && (!kind.equals("true") && !kind.equals("false") || r.positive != null && kind.equals(String.valueOf(r.positive)));
    }

    private static String decode(String value) {
        try {
            return URLDecoder.decode(value, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return value;
        }
    }

    /** Pending comments reach only their author; oldest first. */
    private List<Comment> visibleComments(int reportId, String viewer) {
        return comments.values().stream().filter(c -> c.reportId == reportId && (c.status == 3 || c.userId.equals(viewer)))
                .collect(Collectors.toList());
    }

    /** Items in descending id order; "after FromId" = ids below it, FromId "-1" = first page. */
    private static <T> String page(List<T> items, ToIntFunction<T> id, Map<String, String> fields, Function<T, Object> toJson) {
        int from = fields.getOrDefault("FromId", "-1").isBlank() ? -1 : num(fields, "FromId");
        int take = fields.containsKey("TakeCount") ? num(fields, "TakeCount") : 20;
        List<Object> out = items.stream().filter(t -> from < 0 || id.applyAsInt(t) < from)
                .limit(Math.max(1, Math.min(take, 100))).map(toJson).collect(Collectors.toList());
        return out.isEmpty() ? NO_DATA : json(out);
    }

    private Map<String, Object> reportJson(Report r, String viewer) {
        User u = users.get(r.owner);
        List<Comment> cs = visibleComments(r.id, viewer);
        Region region = region(r.regionId);
        String location = region == null ? "" : region.name + (r.zoneId.isEmpty() ? "" : " - " + region.zones.get(r.zoneId));
        Map<String, Object> m = obj("ReportId", String.valueOf(r.id), "CreateDate", r.created, "ReportType", r.type,
                "IsPositive", Boolean.TRUE.equals(r.positive), "ReportState", r.state, "UserId", r.owner,
                "ImageUrl", fileUrl(r.image), "UserAvatarUrl", avatarUrl(u), "UserFullName", fullName(u), "Location", location,
                "Title", r.title, "Description", r.description,
                "LikesCount", likes.values().stream().filter(l -> l.reportId == r.id).count(), "CommentsCount", cs.size(),
                "IsLiked", likes.values().stream().anyMatch(l -> l.reportId == r.id && l.userId.equals(viewer)),
                "MayorComment", r.mayorComment, "MayorStatus", r.mayorStatus, "Address", r.address,
                "ReportAvgRate", average(r.id), "UserRate", rates.getOrDefault(r.id, Map.of()).getOrDefault(viewer, 0),
                "RejectReason", r.rejectReason);
        m.put("commentList", cs.subList(Math.max(0, cs.size() - 3), cs.size()).stream().map(this::commentJson).collect(Collectors.toList()));
        return m;
    }

    private Object commentJson(Comment c) {
        User u = users.get(c.userId);
        return obj("CommentId", String.valueOf(c.id), "UserId", c.userId, "UserFullName", fullName(u), "Comment", c.text,
                "Status", c.status, "UserAvatarUrl", avatarUrl(u));
    }

    private double average(int reportId) {
        return rates.getOrDefault(reportId, Map.of()).values().stream().mapToInt(Integer::intValue).average().orElse(0);
    }

    private String fileUrl(String name) { return baseUrl + "/files/" + name; }

    private String avatarUrl(User u) { return fileUrl(u == null ? DEFAULT_AVATAR : u.avatar); }

    private static String fullName(User u) { return u == null ? "" : (u.name + " " + u.family).trim(); }

    private static String field(Map<String, String> fields, String key) { return fields.getOrDefault(key, "").trim(); }

    private static int num(Map<String, String> fields, String key) { return parse(field(fields, key)); }

    private static int parse(String value) {
        try {
            return Integer.parseInt(value == null ? "" : value.trim());
        } catch (NumberFormatException e) {
            throw new Bad(value);
        }
    }

    // ---------------------------------------------------------------- JSON writer

    static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return m;
    }

    static String json(Object value) {
        StringBuilder sb = new StringBuilder();
        write(sb, value);
        return sb.toString();
    }

    private static void write(StringBuilder sb, Object value) {
        if (value == null || value instanceof Number || value instanceof Boolean) {
            sb.append(value);
        } else if (value instanceof Map<?, ?> m) {
            sb.append('{');
            String sep = "";
            for (Map.Entry<?, ?> e : m.entrySet()) {
                sb.append(sep);
                write(sb, String.valueOf(e.getKey()));
                sb.append(':');
                write(sb, e.getValue());
                sep = ",";
            }
            sb.append('}');
        } else if (value instanceof Collection<?> c) {
            sb.append('[');
            String sep = "";
            for (Object o : c) {
                sb.append(sep);
                write(sb, o);
                sep = ",";
            }
            sb.append(']');
        } else {
            sb.append('"');
            for (char ch : value.toString().toCharArray()) {
                switch (ch) {
                    case '"' -> sb.append("\\\"");
                    case '\\' -> sb.append("\\\\");
                    case '\n' -> sb.append("\\n");
                    case '\r' -> sb.append("\\r");
                    case '\t' -> sb.append("\\t");
                    default -> sb.append(ch < 0x20 ? String.format("\\u%04x", (int) ch) : String.valueOf(ch));
                }
            }
            sb.append('"');
        }
    }
}

package replacement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The replacement server's rules that the app's jobs rest on, over plain HTTP. */
public class ReplacementServerTest {
    private static final String NO_FILTER = "SearchText=|RegionId=-1|ZoneId=-1|MayorStatus=0|ReportType=0|IsPositive=-1";
    private ReplacementServer server;
    private String contentType;

    @Before
    public void startServer() throws IOException {
        server = ReplacementServer.start(0);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void feedPagesByDescendingIdsAndShowsUnpublishedOnlyToTheOwner() throws IOException {
        String owner = login("09120000001"), other = login("09120000002");
        for (int i = 1; i <= 5; i++) {
            String id = newReport(owner, "title " + i);
            if (i < 5) server.publish(id);
        }
        assertEquals(Arrays.asList("4", "3"), ids(feed("-1", "-1", "2", NO_FILTER)));
        assertEquals(Arrays.asList("2", "1"), ids(feed("-1", "3", "2", NO_FILTER)));
        assertEquals("No Data", feed("-1", "1", "2", NO_FILTER));
        assertEquals(Arrays.asList("5", "4"), ids(feed(owner, "-1", "2", NO_FILTER)));

        assertEquals("No Data", post("GetPost", "UserId=" + other, "ReportId=5"));
        assertEquals("1", value(post("GetPost", "UserId=" + owner, "ReportId=5"), "ReportState"));
        assertEquals(Arrays.asList("4", "3", "2", "1"), ids(userPosts(owner, "false")));
        assertEquals(Arrays.asList("5", "4", "3", "2", "1"), ids(userPosts(owner, "true")));
    }

    @Test
    public void feedFiltersByTextRegionZoneTypeMayorStatusAndKind() throws IOException {
        String user = login("09120000001");
        String lamp = newReport(user, "Broken lamp"), waste = newReport(user, "Waste bins"), plain = newReport(user, "Plain");
        server.classify(lamp, 2, true, "1", "11");
        server.setMayor(lamp, 3, "fixed it");
        server.classify(waste, 4, false, "2", "21");
        for (String id : Arrays.asList(lamp, waste, plain)) server.publish(id);

        assertEquals(Arrays.asList(plain, waste, lamp), ids(feed("-1", "-1", "20", NO_FILTER)));
        assertEquals(Arrays.asList(lamp), ids(feed("-1", "-1", "20", NO_FILTER.replace("SearchText=", "SearchText=LAMP"))));
        assertEquals(Arrays.asList(waste), ids(feed("-1", "-1", "20", NO_FILTER.replace("RegionId=-1", "RegionId=2"))));
        assertEquals(Arrays.asList(lamp), ids(feed("-1", "-1", "20", NO_FILTER.replace("ZoneId=-1", "ZoneId=11"))));
        assertEquals(Arrays.asList(waste), ids(feed("-1", "-1", "20", NO_FILTER.replace("ReportType=0", "ReportType=4"))));
        assertEquals(Arrays.asList(lamp), ids(feed("-1", "-1", "20",
                NO_FILTER.replace("ReportType=0", "ReportType=2").replace("MayorStatus=0", "MayorStatus=3"))));
        assertEquals("No Data", feed("-1", "-1", "20", NO_FILTER.replace("MayorStatus=0", "MayorStatus=1")));
        assertEquals(Arrays.asList(waste), ids(feed("-1", "-1", "20", NO_FILTER.replace("IsPositive=-1", "IsPositive=false"))));
        assertEquals(Arrays.asList(lamp), ids(feed("-1", "-1", "20", NO_FILTER.replace("IsPositive=-1", "IsPositive=true"))));
        assertEquals("No Data", feed("-1", "-1", "20", NO_FILTER.replace("RegionId=-1", "RegionId=3")));
        assertEquals(Arrays.asList("11", "12"), values(post("GetZone", "RegionId=1"), "Id"));
    }

    @Test
    public void onlyOwnersEditOrDeleteAndPublishedReportsAreRefusedWithAccepted() throws IOException {
        String owner = login("09120000001"), other = login("09120000002");
        String report = newReport(owner, "old title"), spare = newReport(owner, "spare");
        String edit = "Title=new title|Description=d|Address=a|AttachedFile=x.jpg";
        assertEquals("false", result(post("DeleteReport", "UserId=" + other, "ReportId=" + report)));
        assertEquals("false", result(post("UpdateReport", ("UserId=" + other + "|ReportId=" + report + "|" + edit).split("\\|"))));

        server.reject(report, "blurry");
        String rejected = post("GetPost", "UserId=" + owner, "ReportId=" + report);
        assertEquals(Arrays.asList("3", "blurry"), Arrays.asList(value(rejected, "ReportState"), value(rejected, "RejectReason")));
        assertEquals("true", result(post("UpdateReport", ("UserId=" + owner + "|ReportId=" + report + "|" + edit).split("\\|"))));
        String edited = post("GetPost", "UserId=" + owner, "ReportId=" + report);
        assertEquals(Arrays.asList("1", "new title", ""),
                Arrays.asList(value(edited, "ReportState"), value(edited, "Title"), value(edited, "RejectReason")));

        server.publish(report);
        assertEquals("Accepted", result(post("UpdateReport", ("UserId=" + owner + "|ReportId=" + report + "|" + edit).split("\\|"))));
        assertEquals("Accepted", result(post("DeleteReport", "UserId=" + owner, "ReportId=" + report)));
        assertEquals("true", result(post("DeleteReport", "UserId=" + owner, "ReportId=" + spare)));
        assertEquals("No Data", post("GetPost", "UserId=" + owner, "ReportId=" + spare));
    }

    @Test
    public void commentsWaitForApprovalAndOnlyTheirPendingAuthorDeletesThem() throws IOException {
        String owner = login("09120000001"), writer = login("09120000002");
        String report = newReport(owner, "report");
        server.publish(report);
        List<String> ids = new ArrayList<>();
        for (String text : Arrays.asList("یک", "two", "three", "four")) {
            String answer = post("NewComment", "UserId=" + writer, "ReportId=" + report, "Comment=" + text);
            assertEquals("true", result(answer));
            ids.add(value(answer, "CommentId"));
        }
        assertTrue(contentType, contentType.toLowerCase().contains("charset=utf-8"));
        for (int i = 0; i < 3; i++) server.approveComment(ids.get(i));

        String seenByOwner = post("GetPost", "UserId=" + owner, "ReportId=" + report);
        assertEquals("3", value(seenByOwner, "CommentsCount"));
        assertEquals(ids.subList(0, 3), values(seenByOwner, "CommentId"));
        assertEquals("یک", value(seenByOwner, "Comment"));
        String seenByWriter = post("GetPost", "UserId=" + writer, "ReportId=" + report);
        assertEquals("4", value(seenByWriter, "CommentsCount"));
        assertEquals(ids.subList(1, 4), values(seenByWriter, "CommentId"));
        assertEquals(Arrays.asList("3", "3", "1"), values(seenByWriter, "Status"));

        String page = post("GetComments", "UserId=" + writer, "ReportId=" + report, "FromId=-1", "TakeCount=3");
        assertEquals(Arrays.asList(ids.get(3), ids.get(2), ids.get(1)), values(page, "CommentId"));
        assertEquals(Arrays.asList(ids.get(0)), values(post("GetComments", "UserId=" + writer, "ReportId=" + report,
                "FromId=" + ids.get(1), "TakeCount=3"), "CommentId"));
        assertEquals("No Data", post("GetComments", "UserId=" + writer, "ReportId=" + report, "FromId=" + ids.get(0), "TakeCount=3"));

        assertEquals("false", result(post("DeleteComment", "UserId=" + owner, "CommentId=" + ids.get(3))));
        assertEquals("Accepted", result(post("DeleteComment", "UserId=" + writer, "CommentId=" + ids.get(0))));
        assertEquals("true", result(post("DeleteComment", "UserId=" + writer, "CommentId=" + ids.get(3))));
        assertEquals("3", value(post("GetPost", "UserId=" + writer, "ReportId=" + report), "CommentsCount"));
    }

    @Test
    public void ratingsKeepOnePerUserWithRunningAverageAndLikesToggle() throws IOException {
        String a = login("09120000001"), b = login("09120000002");
        String report = newReport(a, "report");
        server.publish(report);
        assertEquals("4.0", value(rate(a, report, "4"), "ReportAvgRate"));
        assertEquals("4.5", value(rate(b, report, "5"), "ReportAvgRate"));
        String again = rate(a, report, "2");
        assertEquals(Arrays.asList("true", "3.5"), Arrays.asList(result(again), value(again, "ReportAvgRate")));
        String outOfRange = rate(b, report, "6");
        assertEquals(Arrays.asList("Rate is out of Reng", "3.5"), Arrays.asList(result(outOfRange), value(outOfRange, "ReportAvgRate")));
        assertEquals("Rate is out of Reng", result(rate(b, report, "0")));
        assertEquals("2", value(post("GetPost", "UserId=" + a, "ReportId=" + report), "UserRate"));

        assertEquals("true", result(post("LikeDislikeReq", "UserId=" + a, "ReportId=" + report)));
        assertEquals("true", result(post("LikeDislikeReq", "UserId=" + b, "ReportId=" + report)));
        assertEquals("false", result(post("LikeDislikeReq", "UserId=" + a, "ReportId=" + report)));
        String seenByB = post("GetPost", "UserId=" + b, "ReportId=" + report);
        assertEquals(Arrays.asList("1", "true"), Arrays.asList(value(seenByB, "LikesCount"), value(seenByB, "IsLiked")));
        assertEquals("false", value(post("GetPost", "UserId=" + a, "ReportId=" + report), "IsLiked"));

        post("LikeDislikeReq", "UserId=" + a, "ReportId=" + report);
        String first = post("GetLikes", "ReportId=" + report, "FromId=-1", "TakeCount=1");
        assertEquals(Arrays.asList(a), values(first, "UserId"));
        String second = post("GetLikes", "ReportId=" + report, "FromId=" + value(first, "Id"), "TakeCount=1");
        assertEquals(Arrays.asList(b), values(second, "UserId"));
        assertEquals("No Data", post("GetLikes", "ReportId=" + report, "FromId=" + value(second, "Id"), "TakeCount=1"));
    }

    @Test
    public void loginUploadAndUnknownActionsAnswerTheRefusalsTheAppCompares() throws IOException {
        assertEquals("false", result(post("UserLogin", "Number=12345")));
        assertEquals("true", result(post("UserLogin", "Number=09121111111")));
        String code = server.smsCode("09121111111");
        String wrong = code.equals("11111") ? "22222" : "11111";
        assertEquals("false", result(post("ActivationCode", "Number=09121111111", "Code=" + wrong)));
        String user = value(post("ActivationCode", "Number=09121111111", "Code=" + code), "UserId");
        assertEquals("false", result(post("ActivationCode", "Number=09121111111", "Code=" + code)));
        String other = login("09122222222");

        assertEquals("Invalid UserId", result(upload("-1", "Report", new byte[] {1}, "Title=t")));
        assertEquals("No File", result(upload(user, "Report", new byte[0], "Title=t")));
        assertEquals("Invalid Data", result(upload(user, "Report", new byte[] {1}, "Title=")));
        assertTrue(result(upload(user, "User", new byte[] {1}, "Name=n", "Family=f", "Email=me@example.org")).startsWith("http://"));
        assertEquals("Duplicate Email", result(upload(other, "User", new byte[] {1}, "Name=o", "Family=", "Email=ME@example.org")));
        String info = post("GetUserInfo", "UserId=" + user);
        assertEquals(Arrays.asList(user, "n", "f", "me@example.org"),
                Arrays.asList(value(info, "UserId"), value(info, "Name"), value(info, "Family"), value(info, "Email")));
        assertEquals("No Data", post("GetUserInfo", "UserId=-1"));
        assertEquals("Invalid Data...", post("NoSuchAction"));
        assertEquals("Invalid Data...", post("GetPost", "UserId=" + user, "ReportId=abc"));
    }

    // ------------------------------------------------------------------ helpers

    private String login(String mobile) throws IOException {
        assertEquals("true", result(post("UserLogin", "Number=" + mobile)));
        return value(post("ActivationCode", "Number=" + mobile, "Code=" + server.smsCode(mobile)), "UserId");
    }

    private String newReport(String userId, String title) throws IOException {
        return value(upload(userId, "Report", new byte[] {(byte) 0xff, (byte) 0xd8, 1}, "Title=" + title, "Description=d", "Address=a"), "ReportId");
    }

    private String feed(String viewer, String fromId, String take, String filter) throws IOException {
        List<String> fields = new ArrayList<>(Arrays.asList("UserId=" + viewer, "FromId=" + fromId, "TakeCount=" + take));
        fields.addAll(Arrays.asList(filter.split("\\|")));
        return post("GetAllPosts", fields.toArray(new String[0]));
    }

    private String userPosts(String owner, String showPending) throws IOException {
        return post("GetAllUserPosts", ("UserId=" + owner + "|FromId=-1|TakeCount=20|ShowPendding=" + showPending + "|" + NO_FILTER).split("\\|"));
    }

    private String rate(String userId, String reportId, String rate) throws IOException {
        return post("RatingReport", "UserId=" + userId, "ReportId=" + reportId, "Rate=" + rate);
    }

    /** A form POST like the app's: fields as "Key=value", plus Action, Username and Password. */
    private String post(String action, String... fields) throws IOException {
        StringBuilder body = new StringBuilder("Username=admin&Password=x&Action=" + action);
        for (String field : fields) {
            int eq = field.indexOf('=');
            body.append('&').append(field, 0, eq).append('=').append(URLEncoder.encode(field.substring(eq + 1), "UTF-8"));
        }
        return send("/WebProdroidJSON.aspx", "application/x-www-form-urlencoded; charset=UTF-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private String upload(String userId, String fileType, byte[] image, String... fields) throws IOException {
        String boundary = "----boundary42";
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        List<String> all = new ArrayList<>(Arrays.asList("UserId=" + userId, "FileName=x.jpg", "FileType=" + fileType, "Action=UploadFile"));
        all.addAll(Arrays.asList(fields));
        if (image.length > 0) {
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"image\"; filename=\"x.jpg\"\r\n"
                    + "Content-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            out.write(image);
            out.write("\r\n".getBytes(StandardCharsets.UTF_8));
        }
        for (String field : all) {
            int eq = field.indexOf('=');
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field.substring(0, eq) + "\"\r\n"
                    + "Content-Type: text/plain; charset=UTF-8\r\n\r\n" + field.substring(eq + 1) + "\r\n").getBytes(StandardCharsets.UTF_8));
        }
        out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        return send("/fileupload.aspx", "multipart/form-data; boundary=" + boundary, out.toByteArray());
    }

    private String send(String path, String type, byte[] body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", type);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body);
        }
        assertEquals(200, connection.getResponseCode());
        contentType = connection.getContentType();
        try {
            return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        } finally {
            connection.disconnect();
        }
    }

    /** Every value of this key in the compact JSON, in order (strings unquoted, numbers and booleans as written). */
    private static List<String> values(String json, String key) {
        Matcher m = Pattern.compile("\"" + key + "\":(?:\"((?:[^\"\\\\]|\\\\.)*)\"|([^,}\\]]*))").matcher(json);
        List<String> found = new ArrayList<>();
        while (m.find()) found.add(m.group(1) != null ? m.group(1) : m.group(2));
        return found;
    }

    private static String value(String json, String key) {
        List<String> found = values(json, key);
        assertTrue(key + " missing in " + json, !found.isEmpty());
        return found.get(0);
    }

    private static String result(String json) {
        return value(json, "Result");
    }

    private static List<String> ids(String json) {
        return values(json, "ReportId");
    }
}

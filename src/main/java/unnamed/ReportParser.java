/*
 * Reads each field of one report with the typed getter for its server key and passes the values to
 * the Report constructor in its parameter order. It then sets the reject reason through a setter,
 * and the context goes straight to Report.
 */
package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds a Report from one report object of the server's answers (GetAllPosts, GetAllUserPosts,
 * GetPost). The "commentList" entries are added by the callers.
 */
public class ReportParser {

    /**
     * Every key must be present, else JSONException is thrown.
     */
    public static Report parseReport(Context context, JSONObject json) throws JSONException {
        // Arguments are positional and many neighbours share a type, so swapping two keys of the
        // same type still compiles and fills the wrong fields; new keys must follow Report's
        // parameter order.
        Report report = new Report(context,
                json.getString("ReportId"),
                json.getString("CreateDate"),
                json.getInt("ReportType"),
                json.getBoolean("IsPositive"),
                json.getInt("ReportState"),
                json.getString("UserId"),
                json.getString("ImageUrl"),
                json.getString("UserAvatarUrl"),
                json.getString("UserFullName"),
                json.getString("Location"),
                json.getString("Title"),
                json.getString("Description"),
                json.getInt("LikesCount"),
                json.getInt("CommentsCount"),
                json.getBoolean("IsLiked"),
                json.getString("MayorComment"),
                json.getInt("MayorStatus"),
                json.getString("Address"),
                json.getDouble("ReportAvgRate"),
                json.getInt("UserRate"));
        report.setRejectReason(json.getString("RejectReason"));
        return report;
    }
}

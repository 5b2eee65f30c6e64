package unnamed;

import android.content.Context;
import android.net.Uri;

import com.ixrafen.app.tehraneZiba.AppController;
import com.ixrafen.app.tehraneZiba.R;

import java.util.ArrayList;

/**
 * Holds one report's fields. The entries list starts empty and note starts as an empty string, so
 * neither is null after construction.
 */
public class Report {

    private Context context;
    private String title;
    private String category;
    private String date;
    private String time;
    private String code;
    private boolean visible;
    private int votes;
    private int comments;
    private Uri imageUri;
    private Uri thumbUri;
    private String subtitle;
    private int statusCode;
    private String searchText;
    private String description;
    private boolean shared;
    private int priority;
    private int progress;
    private String summary;
    private double rating;
    private int count;
    public ArrayList<CommentItem> entries;
    private String note;

    public Report(Context context, String code, String description, int priority, boolean shared, int progress, String searchtext, String image, String thumb, String title, String category, String date, String time, int votes, int comments, boolean visible, String subtitle, int statusCode, String summary, double rating, int count) {

        this.context = context;
        this.code = code;
        this.title = title;
        this.category = category;
        this.date = date;
        this.time = time;
        this.visible = visible;
        this.votes = votes;
        this.comments = comments;
        imageUri = Uri.parse(image);
        thumbUri = Uri.parse(thumb);
        this.subtitle = subtitle;
        this.statusCode = statusCode;
        // searchtext must not be null. It is lowercased once here, so getSearchText always returns
        // lowercase text.
        this.searchText = searchtext.toLowerCase();
        this.description = description;
        this.shared = shared;
        this.priority = priority;
        this.progress = progress;
        this.summary = summary;
        this.rating = rating;
        this.count = count;

        entries = new ArrayList<CommentItem>();
        note = "";
    }

    public double getRating() {
        return rating;
    }

    public void setRating(double rating) {
        this.rating = rating;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void addEntry(CommentItem commentItem) {
        entries.add(commentItem);
    }

    /**
     * Copies only date, time and category, then forces progress to 1. That clears both isCompleted
     * and isArchived. All other fields, including entries and comments, keep their values.
     */
    public void copyFrom(Report r) {

        setDate(r.getDate());
        setTime(r.getTime());
        setCategory(r.getCategory());
        progress = 1;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public int getCount() {
        return count;
    }

    public void setVotes(int votes) {
        this.votes = votes;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    /**
     * Shares r's entries list instead of copying it, so a later addEntry on either report shows up
     * in both. The comment count is taken from r, not from the list size.
     */
    public void adoptEntries(Report r) {
        entries = r.entries;
        setComments(r.getComments());
    }

    public String getSummary() {
        return summary;
    }

    public void setComments(int comments) {
        this.comments = comments;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTitle() {
        return title;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getCategory() {
        return category;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getDate() {
        return date;
    }

    /**
     * Priority 2 is the only value counted as high.
     */
    public boolean isHighPriority() {
        return priority == 2;
    }

    public String getTime() {
        return time;
    }

    public String getStatusLabel() {
        return AppController.getStatusText(context, statusCode);
    }

    public String getStatusIcon() {
        return AppHelper.getStatusIcon(context, statusCode);
    }

    public boolean isVisible() {
        return visible;
    }

    public int getVotes() {
        return votes;
    }

    public Uri getImageUri() {
        return imageUri;
    }

    public Uri getThumbUri() {
        return thumbUri;
    }

    public int getComments() {
        return comments;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getCode() {
        return code;
    }

    /**
     * The code is appended directly to the resource string, with no separator added.
     */
    public String getShareLink() {
        return context.getString(R.string.siteShareLink) + getCode();
    }

    public boolean isShared() {
        return shared;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Progress 2 means completed and 3 means archived. markCompleted sets 2, and copyFrom resets
     * to 1.
     */
    public boolean isCompleted() {
        return progress == 2;
    }

    public boolean isArchived() {
        return progress == 3;
    }

    public void markCompleted() {
        progress = 2;
    }

    /**
     * Returns the id of the first reportTypes entry whose name, parsed as an integer, equals
     * priority. Returns null when none matches. A name that is not a whole number throws
     * NumberFormatException.
     */
    public String getStatusName() {
        for (Option type : (ArrayList<Option>) AppController.getInstance().reportTypes) {
            if (Integer.valueOf(type.getName()) == priority) {
                return type.getId();
            }
        }

        return null;
    }

    public String getSearchText() {
        return searchText;
    }

    public String getNote() {
        return note;
    }

}

package unnamed;

import android.content.Context;
import android.net.Uri;

import com.ixrafen.app.tehraneZiba.AppController;
import com.ixrafen.app.tehraneZiba.R;

import java.util.ArrayList;

/**
 * Holds one report's fields. The entries list starts empty and rejectReason starts as an empty
 * string, so neither is null after construction.
 */
public class Report {

    private Context context;
    private String userName;
    private String location;
    private String title;
    private String description;
    private String code;
    private boolean liked;
    private int votes;
    private int comments;
    private Uri imageUri;
    private Uri avatarUri;
    private String mayorComment;
    private int mayorStatus;
    private String userId;
    private String createDate;
    private boolean positive;
    private int type;
    private int state;
    private String address;
    private double rating;
    private int userRate;
    public ArrayList<CommentItem> entries;
    private String rejectReason;

    public Report(Context context, String code, String createDate, int type, boolean positive, int state, String userId, String image, String avatar, String userName, String location, String title, String description, int votes, int comments, boolean liked, String mayorComment, int mayorStatus, String address, double rating, int userRate) {

        this.context = context;
        this.code = code;
        this.userName = userName;
        this.location = location;
        this.title = title;
        this.description = description;
        this.liked = liked;
        this.votes = votes;
        this.comments = comments;
        imageUri = Uri.parse(image);
        avatarUri = Uri.parse(avatar);
        this.mayorComment = mayorComment;
        this.mayorStatus = mayorStatus;
        // userId must not be null. It is lowercased once here, so getUserId always returns
        // lowercase text.
        this.userId = userId.toLowerCase();
        this.createDate = createDate;
        this.positive = positive;
        this.type = type;
        this.state = state;
        this.address = address;
        this.rating = rating;
        this.userRate = userRate;

        entries = new ArrayList<CommentItem>();
        rejectReason = "";
    }

    public double getRating() {
        return rating;
    }

    public void setRating(double rating) {
        this.rating = rating;
    }

    public void setUserRate(int userRate) {
        this.userRate = userRate;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void addEntry(CommentItem commentItem) {
        entries.add(commentItem);
    }

    /**
     * Copies only title, description and location, then forces state to 1. That clears both
     * isPublished and isRejected. All other fields, including entries and comments, keep their
     * values.
     */
    public void copyFrom(Report r) {

        setTitle(r.getTitle());
        setDescription(r.getDescription());
        setLocation(r.getLocation());
        state = 1;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public int getUserRate() {
        return userRate;
    }

    public void setVotes(int votes) {
        this.votes = votes;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    /**
     * Shares r's entries list instead of copying it, so a later addEntry on either report shows up
     * in both. The comment count is taken from r, not from the list size.
     */
    public void adoptEntries(Report r) {
        entries = r.entries;
        setComments(r.getComments());
    }

    public String getAddress() {
        return address;
    }

    public void setComments(int comments) {
        this.comments = comments;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUserName() {
        return userName;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLocation() {
        return location;
    }

    public void setRejectReason(String rejectReason) {
        this.rejectReason = rejectReason;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Type 2 is the problem type.
     */
    public boolean isProblem() {
        return type == 2;
    }

    public String getDescription() {
        return description;
    }

    public String getMayorStatusLabel() {
        return AppController.getStatusText(context, mayorStatus);
    }

    public String getMayorStatusIcon() {
        return AppHelper.getStatusIcon(context, mayorStatus);
    }

    public boolean isLiked() {
        return liked;
    }

    public int getVotes() {
        return votes;
    }

    public Uri getImageUri() {
        return imageUri;
    }

    public Uri getAvatarUri() {
        return avatarUri;
    }

    public int getComments() {
        return comments;
    }

    public String getMayorComment() {
        return mayorComment;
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

    public boolean isPositive() {
        return positive;
    }

    public String getCreateDate() {
        return createDate;
    }

    /**
     * State 2 means published and 3 means rejected. markPublished sets 2, and copyFrom resets
     * to 1.
     */
    public boolean isPublished() {
        return state == 2;
    }

    public boolean isRejected() {
        return state == 3;
    }

    public void markPublished() {
        state = 2;
    }

    /**
     * Returns the label of the first reportTypes entry whose id, parsed as an integer, equals
     * type. Returns null when none matches. An id that is not a whole number throws
     * NumberFormatException.
     */
    public String getTypeName() {
        for (Option reportType : (ArrayList<Option>) AppController.getInstance().reportTypes) {
            if (Integer.valueOf(reportType.getId()) == type) {
                return reportType.getLabel();
            }
        }

        return null;
    }

    public String getUserId() {
        return userId;
    }

    public String getRejectReason() {
        return rejectReason;
    }

}

/*
 * Holds one comment, built either from separate values or from a server JSON object through
 * fromJson. The fields are private and only markApproved changes one of them after construction.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentItem {
    private String id;
    private String userId;
    private String fullName;
    private String text;
    private int status;
    private String avatarUrl;

    public CommentItem(String id, String userId, String fullName, String text, int status, String avatarUrl) {
        this.id = id;
        // getUserId always returns lower-case text. A null userId throws NullPointerException
        // here.
        this.userId = userId.toLowerCase();
        this.fullName = fullName;
        this.text = text;
        this.status = status;
        this.avatarUrl = avatarUrl;
    }

    /**
     * The no-argument constructor leaves every String field null and status at 0.
     */
    public CommentItem() {
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public String getFullName() {
        return fullName;
    }

    public String getText() {
        return text;
    }

    public int getStatus() {
        return status;
    }

    public void markApproved() {
        // Overwrites whatever status the item had with the fixed value 3.
        status = 3;
    }

    /**
     * A missing key or a non-integer Status throws JSONException; avatarUrl is always null.
     */
    public static CommentItem fromJson(JSONObject object) throws JSONException {
        return new CommentItem(
                object.getString("CommentId"),
                object.getString("UserId"),
                object.getString("UserFullName"),
                object.getString("Comment"),
                object.getInt("Status"),
                null);
    }
}

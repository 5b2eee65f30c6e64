/*
 * Plain value passed to NotificationHelper. That class copies type, post id, title and message
 * into the tap intent and uses the notification id as both request code and notify id. Only
 * number, title and message can change after construction.
 */
package unnamed;

/**
 * A push notification as kept in the NotificationManager table: push type, notification id, post
 * id and number, the last two 0 unless a constructor or setter gives them. Title and message stay
 * null until set.
 */
public class PushNotification {

    private int type;
    private int notificationId;
    private int postId;
    private int number = 0;
    private String title;
    private String message;

    /**
     * postId stays 0 here, so a tap intent built from this item carries post id 0.
     */
    public PushNotification(int notificationId, int type) {

        this.type = type;
        this.notificationId = notificationId;
    }

    /**
     * Argument order is post id, notification id, type.
     */
    public PushNotification(int postId, int notificationId, int type) {

        this.type = type;
        this.notificationId = notificationId;
        this.postId = postId;
    }

    /**
     * Parameter order here is postId, type, number, notificationId, the column order of the table.
     * This differs from the other constructors, which put notificationId before type.
     */
    public PushNotification(int postId, int type, int number, int notificationId) {

        this.number = number;
        this.postId = postId;
        this.type = type;
        this.notificationId = notificationId;
    }

    public int getNotificationId() {
        return notificationId;
    }

    /**
     * number is stored and read back by getNumber; nothing else in this class uses it.
     */
    public void setNumber(int number) {
        this.number = number;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getNumber() {
        return number;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }
    
    public int getPostId() {
        return postId;
    }

}

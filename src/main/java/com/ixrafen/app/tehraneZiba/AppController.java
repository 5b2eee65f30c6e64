/*
 * Process-wide application object that owns the state the screens share: a lazily built Volley
 * request queue, the preference stores, the notification database, the report-type lists and a
 * list of registered activity callbacks. onCreate fills the static instance first, so getInstance
 * and every helper here rely on it having run. Screens register through addListener, and each
 * broadcast or notify method hands one event to every registered callback, in registration order,
 * on the caller's thread. Network calls go through sendJsonRequest, which builds a POST request,
 * picks a retry policy and queues it, and every queued URL passes through serverUrl before a
 * connection is opened.
 */
package com.ixrafen.app.tehraneZiba;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.securepreferences.SecurePreferences;

import com.ixrafen.app.UserControls.CardActionState;
import com.ixrafen.app.tehraneZiba.listeners.JsonResponseListener;

import unnamed.AppHelper;
import unnamed.NotificationDatabase;
import unnamed.Option;
import unnamed.ParseHelper;
import unnamed.Report;
import unnamed.RetryPolicyImpl;
import unnamed.UiUtils;

public class AppController extends Application {

    public static String idKey = "id";
    public static String typeKey = "type";
    public static String titleKey = "title";
    public static String msgKey = "msg";
    public static final String TAG = AppController.class.getSimpleName();
    /**
     * Both are filled by initPreferences during onCreate and are null until then.
     */
    public static SharedPreferences.Editor prefsEditor;
    public static SharedPreferences preferences;
    /**
     * Set in onCreate, so getInstance returns null before the application object has been created.
     */
    private static AppController instance;
    public Random random;
    public Intent lastIntent;
    public NotificationDatabase notificationDatabase;
    public boolean mainActivityRunning;
    /**
     * Holds Option entries with codes "1" to "4". typeLabels holds the same labels shifted by one,
     * because its index 0 is the choose-type prompt.
     */
    public ArrayList reportTypes;
    public List typeLabels;
    /**
     * The broadcast loops iterate this list directly, so a callback must not add or remove
     * listeners while a broadcast runs, or the fail-fast iterator throws
     * ConcurrentModificationException.
     */
    private ArrayList<ActivityCallbacks> mListener;
    private RequestQueue mRequestQueue;

    public static synchronized AppController getInstance() {
        return instance;
    }

    /**
     * Maps a numeric status to a label. 1, 3 and 4 have their own strings, and any other value,
     * for example 2 or 0, keeps the status_InDoing text that is set before the switch.
     */
    public static String getStatusText(Context context, int status) {
        String statusText = (String) context.getText(R.string.status_InDoing);
        switch (status) {
            case 1:
                statusText = (String) context.getText(R.string.status_InProgress);
                break;
            case 3:
                statusText = (String) context.getText(R.string.status_Fixed);
                break;
            case 4:
                statusText = (String) context.getText(R.string.status_NotFixed);
                break;
        }
        return statusText;
    }

    /**
     * The one place that points requests at another server: when the system property
     * server.url is set (e.g. http://127.0.0.1:8080) the url's host is replaced by it,
     * keeping the path and query; otherwise the url is returned unchanged.
     */
    public static String serverUrl(String url) {
        String base = System.getProperty("server.url");
        if (base == null || base.length() == 0 || url == null) {
            return url;
        }
        // A trailing slash is trimmed so it isn't doubled with the slash that starts the kept
        // path; a base ending in "/" plus "/WebApiJSON.aspx" yields a single slash between them.
        if (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        int hostStart = url.indexOf("://");
        // pathStart is the first slash after the host. With no "://" in the url it is 0, so the
        // whole url is appended to the base. With no slash after the host it is -1, and only the
        // base is returned.
        int pathStart = hostStart < 0 ? 0 : url.indexOf('/', hostStart + 3);
        return base + (pathStart < 0 ? "" : url.substring(pathStart));
    }

    public void addListener(ActivityCallbacks activityCallbacks) {
        mListener.add(activityCallbacks);
    }

    public void removeListener(ActivityCallbacks activityCallbacks) {
        mListener.remove(activityCallbacks);
    }

    /**
     * The callbacks are a ResponseHandler, given the view and the listener, and an ErrorHandler,
     * given the listener. The request is returned so callers can tag it for later cancellation.
     * The body must hold a String under "Action", because a missing key makes the equals call
     * throw NullPointerException before anything is queued.
     */
    public StringRequest sendJsonRequest(Map body, String url, JsonResponseListener listener, View view) {
        StringRequest req = new MapParamsRequest(this, Request.Method.POST, url,
                new ResponseHandler(this, view, listener), new ErrorHandler(this, listener), body);
        // login requests get a longer timeout than the others
        if (((String) body.get("Action")).equals("UserLogin")) {
            // The three values go straight to RetryPolicyImpl, and only the first differs between
            // the two branches.
            req.setRetryPolicy(new RetryPolicyImpl(37035, 0, 1.0f));
        } else {
            req.setRetryPolicy(new RetryPolicyImpl(12345, 0, 1.0f));
        }
        queueRequest(req);
        return req;
    }

    /**
     * Both lists are created anew, so a second call replaces them rather than appending. For i of
     * 1 or more, typeLabels index i belongs to reportTypes index i - 1; for example, typeLabels
     * index 1 is the label of the option with code "1".
     */
    private void initReportTypes() {
        typeLabels = new ArrayList();
        reportTypes = new ArrayList();
        typeLabels.add(0, getString(R.string.choose_type));

        Option typeReport = new Option(getString(R.string.choose_type_gozaresh), "1");
        reportTypes.add(typeReport);
        typeLabels.add(typeReport.getLabel());

        Option typeMoshkelat = new Option(getString(R.string.choose_type_moshkelat), "2");
        reportTypes.add(typeMoshkelat);
        typeLabels.add(typeMoshkelat.getLabel());

        Option typeZibae = new Option(getString(R.string.choose_type_zibae), "3");
        reportTypes.add(typeZibae);
        typeLabels.add(typeZibae.getLabel());

        Option typePasmand = new Option(getString(R.string.choose_type_pasmand), "4");
        reportTypes.add(typePasmand);
        typeLabels.add(typePasmand.getLabel());

    }

    public void broadcastUserControl(CardActionState info) {
        for (ActivityCallbacks listener : mListener) {
            listener.onUserControlEvent(info);
        }
    }

    public void broadcastPostPublished(String postId) {
        for (ActivityCallbacks listener : mListener) {
            listener.onPostPublished(postId);
        }
    }

    public void broadcastMessageWithCode(String message, int snackbarType) {
        for (ActivityCallbacks listener : mListener) {
            listener.showMessage(message, snackbarType);
        }
    }

    public void broadcastPostRated(String postId, int userRate, double averageRate) {
        for (ActivityCallbacks listener : mListener) {
            listener.onPostRated(postId, userRate, averageRate);
        }
    }

    public void broadcastCommentApproved(String postId, String commentId) {
        for (ActivityCallbacks listener : mListener) {
            listener.onCommentApproved(postId, commentId);
        }
    }

    public void broadcastCommentAdded(String postId, String commentId, String text) {
        for (ActivityCallbacks listener : mListener) {
            listener.onCommentAdded(postId, commentId, text);
        }
    }

    public void broadcastLikeChanged(String postId, boolean liked) {
        for (ActivityCallbacks listener : mListener) {
            listener.onLikeChanged(postId, liked);
        }
    }

    /**
     * The three notify methods differ only in the PostAction sent with the report.
     */
    public void notifyDeletePost(Report post) {
        for (ActivityCallbacks listener : mListener) {
            listener.onPostAction(post, PostAction.deletePost);
        }
    }

    public void notifyEditPost(Report post) {
        for (ActivityCallbacks listener : mListener) {
            listener.onPostAction(post, PostAction.editPost);
        }
    }

    public void notifyAddComment(Report post) {
        for (ActivityCallbacks listener : mListener) {
            listener.onPostAction(post, PostAction.addComments);
        }
    }

    public void cancelRequestsByTag(Object tag) {
        // If nothing was ever queued, the queue doesn't exist yet, so there is nothing to cancel
        // and none is created.
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }

    public void queueRequest(Request request) {
        // Goes through getRequestQueue so that the first queued request creates the queue.
        getRequestQueue().add(request);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored first so getInstance works for anything the later initialisers call.
        instance = this;
        // Created before any activity can reach addListener, which would otherwise add to a null
        // list.
        mListener = new ArrayList<>();
        ParseHelper.initialize(this);
        UiUtils.loadScreenSize(this);
        // The store and its editor live in static fields of AppHelper, where other screens read
        // saved values such as mobile, name and family.
        AppHelper.preferenceStore = new SecurePreferences(this, "AppPref.xml", "AppPref.xml");
        AppHelper.preferenceEditor = AppHelper.preferenceStore.edit();
        notificationDatabase = new NotificationDatabase(getApplicationContext());
        random = new Random();
        lastIntent = null;
        initPreferences();
        initReportTypes();
    }

    private void initPreferences() {
        preferences = getSharedPreferences("Settings", MODE_PRIVATE);
        prefsEditor = preferences.edit();
    }

    public RequestQueue getRequestQueue() {
        // lazy initialize the request queue, the queue instance will be
        // created when it is accessed for the first time
        if (mRequestQueue == null) {
            // The HurlStack rewriter sends every URL through serverUrl before connecting, so
            // request code can keep its fixed endpoint strings.
            mRequestQueue = Volley.newRequestQueue(getApplicationContext(), new HurlStack(new HurlStack.UrlRewriter() {
                @Override
                public String rewriteUrl(String url) {
                    return serverUrl(url);
                }
            }));
        }
        return mRequestQueue;
    }

}

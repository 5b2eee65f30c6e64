/*
 * Runs as a raw AsyncTask: doInBackground calls sendFile on a worker thread, and onPostExecute
 * hands the returned text to the listener. The success flag is true only when statusCode ended at
 * 200. statusCode is shared between these steps: it starts at 0, and sendFile sets it to the HTTP
 * code or to -1 on any rejection or error. Progress flows from UploadProgressListener through
 * postProgress, publishProgress and onProgressUpdate into showProgress, which applies it with
 * ProgressUpdateRunnable.
 */
package unnamed;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixrafen.app.tehraneZiba.AppController;
import com.ixrafen.app.tehraneZiba.R;
import com.ixrafen.app.tehraneZiba.listeners.PostResultListener;

import java.io.File;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Uploads one file from the app's storage folder as a multipart POST on a background thread, shows
 * progress in the activity's overlay, and passes the result text to the listener.
 */
public class FileUploadTask extends AsyncTask {

    public PostResultListener listener;
    long contentLength = 0;
    int statusCode;
    Activity activity;
    LinearLayout overlayLayout;
    TextView percentText;
    ProgressBar progressBar;
    Map formFields;
    private String userId, fileType;
    private String fileName = null;

    /**
     * The activity's layout must contain uploadSemiTransparentLayout with its progress bar and
     * percent text; if the overlay is missing, the next findViewById call throws.
     */
    public FileUploadTask(Activity activity, Map formFields, String type, String userId, String filename, PostResultListener listener) {
        this.activity = activity;
        this.fileName = filename;
        overlayLayout = (LinearLayout) activity.findViewById(R.id.uploadSemiTransparentLayout);

        progressBar = (ProgressBar) overlayLayout.findViewById(R.id.uploadSemiTransparentLayout_progressBar);
        percentText = (TextView) overlayLayout.findViewById(R.id.uploadSemiTransparentLayout_txtPercentage);

        this.userId = userId;
        this.fileType = type;
        this.formFields = formFields;
        TypefaceUtils.applyTypefaceToView(this.activity, percentText, "fonts/iransansr.ttf");

        this.listener = listener;
        statusCode = 0;

    }

    /**
     * Always returns a display string; statusCode tells the caller whether it is an error message
     * or the server's result.
     */
    private String sendFile() {
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost postRequest = new HttpPost(AppController.serverUrl("https://www.upload-backend.example/fileupload.aspx"));
        String returnedString;
        try {

            // Wraps the multipart body so that bytes written are reported back to this task
            // through UploadProgressListener.
            ProgressRequestBody multipartEntity = new ProgressRequestBody(new UploadProgressListener(this));
            // fileName is resolved inside the app's storage folder, not as a full path.
            File sourceFile = AvatarStorage.getStorageFile(fileName);
            multipartEntity.addPart("image", new FileBody(sourceFile));
            multipartEntity.addPart("UserId", new StringBody(userId));
            multipartEntity.addPart("FileName", new StringBody(fileName));
            multipartEntity.addPart("FileType", new StringBody(fileType));
            // Extra fields are added as UTF-8 text; a key or value that is not a String throws
            // ClassCastException, which the catch below turns into the generic failure message.
            if (formFields != null) {
                Iterator iterator = formFields.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry pairs = (Map.Entry) iterator.next();
                    multipartEntity.addPart((String) pairs.getKey(), new StringBody((String) pairs.getValue(), Charset.forName("UTF-8")));
                }
            }
            // Read before execute because UploadProgressListener divides the bytes written by it
            // to get a percent.
            contentLength = multipartEntity.getContentLength();

            postRequest.setEntity(multipartEntity);

            HttpResponse response = httpClient.execute(postRequest);
            HttpEntity resEntity = response.getEntity();
            statusCode = response.getStatusLine().getStatusCode();
            // Only a 200 reply is parsed; its JSON must hold a "Result" string, and a missing key
            // or a malformed body ends in the catch block.
            if (statusCode == HttpStatus.SC_OK) {
                String resultString = EntityUtils.toString(resEntity);
                JSONObject jsonResult = new JSONObject(resultString);
                String result = jsonResult.getString("Result");
                // Known rejection texts map to localized messages and force statusCode to -1, so
                // the listener reports failure even though HTTP returned 200.
                switch (result) {
                    case "Invalid UserId":
                        returnedString = activity.getString(R.string.newPostNotSent);
                        statusCode = -1;
                        break;
                    case "No File":
                        returnedString = activity.getString(R.string.newPostNotSent_nofile);
                        statusCode = -1;
                        break;
                    case "Invalid Data":
                        returnedString = activity.getString(R.string.newPostNotSent_invalidData);
                        statusCode = -1;
                        break;
                    case "error":
                        returnedString = activity.getString(R.string.newPostNotSent);
                        statusCode = -1;
                        break;
                    case "Duplicate Email":
                        returnedString = activity.getString(R.string.duplicatedEmailError);
                        statusCode = -1;
                        break;
                    case "false":
                        returnedString = activity.getString(R.string.newPostNotSent);
                        statusCode = -1;
                        break;
                    default:
                        // Any other Result counts as success: statusCode stays 200, and the
                        // listener gets the value passed through AppHelper.lastPathSegment.
                        returnedString = AppHelper.lastPathSegment(result);
                        break;
                }

            } else {
                returnedString = activity.getString(R.string.uploadImageResponseNot200);
                statusCode = -1;
            }
        } catch (Exception e) {
            // Network, I/O and JSON errors all collapse into one message with statusCode -1.
            returnedString = activity.getString(R.string.serverInvalidRes);
            statusCode = -1;
        }
        return returnedString;
    }

    protected String uploadInBackground(Void... params) {
        return sendFile();
    }

    protected void onResponse(String result) {
        Log.e("UploadFileToServer", "Response from server: " + result);
        // For example, a 200 reply with Result "No File" leaves statusCode at -1, so the listener
        // gets the no-file message and false.
        listener.onResult(result, (statusCode == HttpStatus.SC_OK));
        super.onPostExecute(result);
    }

    protected void showProgress(Integer... progress) {
        // onProgressUpdate already runs on the UI thread, where runOnUiThread runs the update
        // immediately.
        activity.runOnUiThread(new ProgressUpdateRunnable(this, progress));
    }

    // lets the upload progress listener publish progress from the worker thread
    void postProgress(Integer... progress) {
        publishProgress(progress);
    }

    @Override
    protected Object doInBackground(Object[] arg0) {
        return uploadInBackground();
    }

    @Override
    protected void onPostExecute(Object result) {
        // The cast holds because doInBackground always returns sendFile's String.
        onResponse((String) result);
    }

    @Override
    protected void onPreExecute() {
        // The overlay starts at zero with the pre-upload text until the first progress update
        // replaces that text with a percentage.
        overlayLayout.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        percentText.setVisibility(View.VISIBLE);
        percentText.setText(activity.getString(R.string.preUploadingImage));
        progressBar.setProgress(0);
        super.onPreExecute();
    }

    @Override
    protected void onProgressUpdate(Object[] values) {
        // postProgress passes an Integer array to publishProgress, so values arrives as Integer[]
        // and the cast holds.
        showProgress((Integer[]) values);
    }
}

package com.elronia.ng.oyostatecrimealertsystem;

import android.app.Activity;
import android.net.Uri;
import android.widget.Toast;

import com.cloudinary.android.MediaManager;
import com.cloudinary.android.callback.ErrorInfo;
import com.cloudinary.android.callback.UploadCallback;

import java.util.Map;

/**
 * Uploads a file through Cloudinary's MediaManager at once, with the loading dialog showing, and
 * hands the stored file's URL to onUploaded; the screen's next call dismisses the dialog.
 */
public abstract class Upload implements UploadCallback {
    private final Activity activity;
    private final ViewDialog loading_dialog;

    public Upload(Activity activity, ViewDialog loading_dialog) {
        this.activity = activity;
        this.loading_dialog = loading_dialog;
    }

    /** resource_type is "image" or "video", as Cloudinary stores them. */
    public void start(Uri uri, String resource_type) {
        // The dialog cannot be cancelled, so the screen stays blocked until the upload and the
        // next call finish.
        loading_dialog.showDialog(activity, false);
        MediaManager.get().upload(uri).option("resource_type", resource_type).callback(this).startNow(activity);
    }

    public abstract void onUploaded(String url);

    @Override
    public void onSuccess(String requestId, Map resultData) {
        // If the result has no "url", this passes the string "null" on rather than null.
        onUploaded(String.valueOf(resultData.get("url")));
    }

    @Override
    public void onError(String requestId, ErrorInfo error) {
        // Only the error path dismisses the dialog here; after a success it stays up for the next
        // call.
        loading_dialog.dialog_dismis();
        Toast.makeText(activity, "Upload failed. Check your internet and try again", Toast.LENGTH_LONG).show();
    }

    /**
     * Start, progress and rescheduling are not shown; the dialog stays up through all of them.
     */
    @Override
    public void onStart(String requestId) {
    }

    @Override
    public void onProgress(String requestId, long bytes, long totalBytes) {
    }

    @Override
    public void onReschedule(String requestId, ErrorInfo error) {
    }
}

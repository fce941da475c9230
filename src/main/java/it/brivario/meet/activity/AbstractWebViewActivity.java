/*
 * Hosts a WebView and links page requests to Android features: it runs JavaScript through
 * javascript: URLs, hands page downloads to the DownloadManager, and uses a WebChromeClient to
 * show fullscreen video, turn web camera and microphone requests into runtime permission requests,
 * and open a chooser for file inputs. The pending WebView PermissionRequest is stored in a field
 * and later granted or denied in onRequestPermissionsResult. The file chooser callback is stored
 * in filePath and answered once in onActivityResult, then cleared. progressBarView and webView are
 * only set by bindView, and onProgressChanged relies on progressBarView.
 */
package it.brivario.meet.activity;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.PermissionRequest;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import it.brivario.meet.R;
import it.brivario.meet.utility.ui.UiInterface;
import timber.log.Timber;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public abstract class AbstractWebViewActivity extends AbstractAppActivity implements UiInterface {
    /**
     * Both are requested together under the single code REQUEST_EXTERNAL_STORAGE, and
     * onRequestPermissionsResult does not act on that code, so the caller only sees the outcome by
     * checking again later.
     */
    private static final String[] PERMISSIONS = {
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.CAMERA
    };
    /**
     * Request codes route results: 100 and 102 lead to granting or denying the pending web
     * PermissionRequest, and 103 matches the chooser result in onActivityResult; the byte
     * constants widen to int wherever they are compared.
     */
    private static final byte REQUEST_CAMERA = 100;
    private static final int REQUEST_EXTERNAL_STORAGE = 101;
    private static final byte REQUEST_RECORD_AUDIO = 102;
    private static final byte REQUEST_SELECT_FILE = 103;

    /**
     * Non-null while a custom fullscreen view is attached to the decor view; it is set and cleared
     * together with fullscreenViewCallback.
     */
    private View fullscreenView;
    private WebChromeClient.CustomViewCallback fullscreenViewCallback;

    /**
     * Set in onShowFileChooser, then given one value and cleared in onActivityResult.
     */
    private ValueCallback<Uri[]> filePath;
    /**
     * "file:" URIs of the capture targets made for the current chooser; both are reset each time a
     * chooser opens, and each stays null when no target was created.
     */
    private String fileDataCamera = null;
    private String fileDataVideo = null;

    /**
     * Saved on entering fullscreen and put back in onHideCustomView.
     */
    private int originalOrientation;
    private int originalSystemUiVisibility;

    /**
     * Set to true by onReceivedTitle when a not-found title appears; nothing here resets it.
     */
    protected boolean pageNotFound;

    /**
     * Holds only the latest web request, so a newer request replaces an older one before that
     * one's permission result arrives.
     */
    protected PermissionRequest permissionRequest;

    protected FrameLayout progressBarView;
    protected WebView webView;
    protected String webViewUrl;

    /**
     * Does nothing until bindView has set webView.
     */
    protected void executeJavascript(String javascript) {
        if (webView != null) {
            webView.loadUrl(prepareJavascript(javascript));
        }
    }

    /**
     * Loads the raw resource as text and runs it wrapped as a function body.
     */
    protected void executeJavascript(int resourceId) {
        executeJavascript(getRawTextFile(resourceId));
    }

    /**
     * If the Android permission is already held, every resource the page asked for is granted at
     * once; otherwise the answer arrives later in onRequestPermissionsResult under requestCode.
     */
    private void askForPermission(String origin, String permission, int requestCode) {
        // Builds a debug message; the result is unused
        new StringBuilder().append("Inside askForPermission for ").append(origin).append(" with ").append(permission);
        if (ContextCompat.checkSelfPermission(getApplicationContext(), permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[] {permission}, requestCode);
        } else {
            permissionRequest.grant(permissionRequest.getResources());
        }
    }

    /**
     * createTempFile adds a random part after the prefix, so two captures in the same second still
     * get distinct files; it throws when the app's external pictures directory is unavailable, and
     * the chooser then drops the photo option.
     */
    private File createImageFile() throws IOException { // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (storageDir != null && storageDir.exists() && storageDir.isDirectory()) {
            return File.createTempFile("IMAGE_" + timeStamp + "_", ".jpg", storageDir);
        } else {
            throw new IOException(Environment.DIRECTORY_PICTURES + " directory not found!");
        }
    }

    /**
     * Uses the same directory as photos but with a .3gp suffix; on failure the chooser drops the
     * video option.
     */
    private File createVideoFile() throws IOException { // Create a video file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (storageDir != null && storageDir.exists() && storageDir.isDirectory()) {
            return File.createTempFile("VIDEO_" + timeStamp + "_", ".3gp", storageDir);
        } else {
            throw new IOException(Environment.DIRECTORY_PICTURES + " directory not found!");
        }
    }

    /**
     * Returns true only when both permissions are already held; otherwise it requests them and
     * returns false without waiting for the answer.
     */
    private boolean verifyPermissions() {
        int permissionExternalMemory = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int permissionCamera = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);

        if (permissionExternalMemory != PackageManager.PERMISSION_GRANTED || permissionCamera != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, REQUEST_EXTERNAL_STORAGE);
            return false;
        }
        return true;
    }

    @Override
    public void bindView() {
        // findViewById only finds these views once a layout containing these ids has been set as
        // the content view.
        webView = findViewById(R.id.web_view);
        progressBarView = findViewById(R.id.progress_bar_content);
    }

    protected DownloadListener getDownloadListener() {
        // Each download is enqueued with the page's cookies and user agent, so the server sees the
        // same session; the file is saved to public Downloads and a notification shows when it
        // completes.
        return (url, userAgent, contentDisposition, mimeType, contentLength) -> {
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            request.setMimeType(mimeType);

            request.addRequestHeader("cookie", CookieManager.getInstance().getCookie(url));
            request.addRequestHeader("User-Agent", userAgent);

            request.setDescription(getString(R.string.file_downloading));
            request.setTitle(URLUtil.guessFileName(url, contentDisposition, mimeType));
            request.allowScanningByMediaScanner();
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // Uses the same guessed name as the title, so the notification and the saved file
            // match.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, URLUtil.guessFileName(url, contentDisposition, mimeType));
            DownloadManager dm = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
            dm.enqueue(request);
            Toast.makeText(getApplicationContext(), getString(R.string.file_downloading), Toast.LENGTH_LONG).show();
        };
    }

    /**
     * Headers for loading url: the language comes from the application's speech setting, and the
     * cookie may be null when none is stored for the URL.
     */
    protected Map<String, String> getHeaders(String url) {
        Map<String, String> headers = new HashMap<>();
        String cookie = CookieManager.getInstance().getCookie(url);
        headers.put("Accept-Language", application.getSpeechLanguage());
        headers.put("cookie", cookie);
        return headers;
    }

    /**
     * Appends '\n' after each line, so a non-empty result always ends with a newline; returns null
     * on a read failure, and the reader is closed in finally either way.
     */
    protected String getRawTextFile(int resourceId) {
        InputStream inputStream = getResources().openRawResource(resourceId);
        InputStreamReader in = new InputStreamReader(inputStream);
        BufferedReader buf = new BufferedReader(in);
        String line;
        StringBuilder text = new StringBuilder();
        try {
            while ((line = buf.readLine()) != null) {
                text.append(line).append('\n');
            }
        } catch (IOException e) {
            return null;
        } finally {
            try {
                buf.close();
            } catch (IOException ignored) {
                // nothing to do
            }
        }
        return text.toString();
    }

    protected WebChromeClient getWebChromeClient() {
        return new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                return super.onConsoleMessage(consoleMessage);
            }

            @Override
            public void onHideCustomView() {
                ((FrameLayout) getWindow().getDecorView()).removeView(fullscreenView);
                fullscreenView = null;
                getWindow().getDecorView().setSystemUiVisibility(originalSystemUiVisibility);
                setRequestedOrientation(originalOrientation);
                fullscreenViewCallback.onCustomViewHidden();
                fullscreenViewCallback = null;
            }

            @Override
            public void onPermissionRequest(PermissionRequest request) {
                permissionRequest = request;
                for (String permission_type : request.getResources()) {
                    switch (permission_type) {
                        case "android.webkit.resource.VIDEO_CAPTURE":
                            askForPermission(request.getOrigin().toString(), Manifest.permission.CAMERA, REQUEST_CAMERA);
                            break;
                        case "android.webkit.resource.AUDIO_CAPTURE":
                            askForPermission(request.getOrigin().toString(), Manifest.permission.RECORD_AUDIO, REQUEST_RECORD_AUDIO);
                            break;
                    }
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // For example, progress 30 shows the overlay and 100 hides it; values in between
                // leave it visible.
                if (newProgress < 100) {
                    progressBarView.setVisibility(View.VISIBLE);
                }

                if (newProgress == 100) {
                    progressBarView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);

                // Matches the not-found page title in several languages by substring.
                if (title.contains("niet gevonden")    // Dutch
                        || title.contains("cannot be found")    // English
                        || title.contains("no encontrada") // Spanish;
                        || title.contains("non disponibile") //Italian
                        || title.contains("non trouvée")) //French
                {
                    pageNotFound = true;
                }
            }

            @Override
            public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
                // A second show while a view is up acts as a toggle: it hides the current view and
                // ignores the new one.
                if (fullscreenView != null) {
                    onHideCustomView();
                    return;
                }

                // Store the view and the current state, then show it fullscreen
                fullscreenView = view;
                // The state is saved before the view is added so that onHideCustomView can restore
                // it.
                originalSystemUiVisibility = getWindow().getDecorView().getSystemUiVisibility();
                originalOrientation = getRequestedOrientation();

                fullscreenViewCallback = callback;

                ((FrameLayout) getWindow().getDecorView()).addView(fullscreenView, new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT));
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Returning false without keeping the callback tells the WebView no chooser
                // opened; the later return of true promises an onReceiveValue call.
                if (!verifyPermissions()) {
                    return false;
                }

                filePath = filePathCallback;
                fileDataCamera = null;
                fileDataVideo = null;

                boolean image = false;
                boolean video = false;

                //Search accepted types
                for (String acceptType : fileChooserParams.getAcceptTypes()) {
                    for (String type : acceptType.split(", ?+")) {
                        switch (type) {
                            case "*/*":
                                image = true;
                                video = true;
                                break;
                            case "image/*":
                                image = true;
                                break;
                            case "video/*":
                                video = true;
                                break;
                        }
                    }
                }

                // With no accept types listed, both capture options are offered.
                if (fileChooserParams.getAcceptTypes().length == 0) {
                    image = true;
                    video = true;
                }

                //Photo
                Intent takePictureIntent = null;
                if(image) {
                    takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                        File photoFile = null;
                        try {
                            photoFile = createImageFile();
                            takePictureIntent.putExtra("PhotoPath", fileDataCamera);
                        } catch (IOException ex) { // Error occurred while creating the File
                            Timber.e("Image file creation failed %s", ex.getMessage());
                        }

                        // Continue only if the File was successfully created
                        if (photoFile != null) {
                            fileDataCamera = "file:" + photoFile.getAbsolutePath();
                            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                        } else {
                            fileDataCamera = null;
                            takePictureIntent = null;
                        }
                    }
                }

                //Video
                Intent takeVideoIntent = null;
                if(video) {
                    takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                    if (takeVideoIntent.resolveActivity(getPackageManager()) != null) {
                        File videoFile = null;
                        try {
                            videoFile = createVideoFile();
                        } catch (IOException ex) { // Error occurred while creating the File
                            Timber.e("Video file creation failed %s", ex.getMessage());
                        }

                        // Continue only if the File was successfully created
                        if (videoFile == null) {
                            fileDataVideo = null;
                            takeVideoIntent = null;
                        } else {
                            fileDataVideo = "file:" + videoFile.getAbsolutePath();
                            takeVideoIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(videoFile));
                        }
                    }
                }

                // The document picker, allowing multiple items of any type, is the chooser's main
                // entry, and the capture intents are added as extra initial choices.
                Intent fileIntent = new Intent(Intent.ACTION_GET_CONTENT);
                fileIntent.addCategory(Intent.CATEGORY_OPENABLE);
                fileIntent.setType("*/*");
                fileIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);

                // Only the capture intents that survived are included; for example, image only
                // gives one entry, and an empty array leaves just the picker.
                Intent[] intents;
                if(takePictureIntent != null && takeVideoIntent != null) {
                    intents = new Intent[]{takePictureIntent, takeVideoIntent};
                } else if(takePictureIntent != null) {
                    intents = new Intent[]{takePictureIntent};
                } else if(takeVideoIntent != null) {
                    intents = new Intent[]{takeVideoIntent};
                } else {
                    intents = new Intent[]{};
                }

                Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
                chooserIntent.putExtra(Intent.EXTRA_INTENT, fileIntent);
                chooserIntent.putExtra(Intent.EXTRA_TITLE, getString(R.string.oauth_title));
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);

                startActivityForResult(chooserIntent, REQUEST_SELECT_FILE);

                return true;
            }

        };
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Passing null on cancel lets the WebView open a chooser again for the same input.
        if (resultCode == Activity.RESULT_CANCELED && requestCode == REQUEST_SELECT_FILE) {
            if (filePath != null) {
                filePath.onReceiveValue(null);
                filePath = null;
            }
            return;
        }

        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_SELECT_FILE) {
            if (filePath == null) {
                return;
            }

            ClipData clipData = null;
            String stringData = null;
            // A capture app may return no Intent; the resulting exception leaves both values null,
            // and the captured file is used below.
            try {
                clipData = data.getClipData();
                stringData = data.getDataString();
            } catch (Exception e) {
                //File were not selected
                clipData = null;
            }
            // The video target is used only if something was written to it (length above 0);
            // otherwise the photo target is used, for example after taking a photo when both
            // targets were created.
            String captured = fileDataVideo != null && new File(Uri.parse(fileDataVideo).getPath()).length() > 0 ? fileDataVideo : fileDataCamera;
            // The captured file counts only when the result carries no picked data: several picks
            // arrive as ClipData, and a single pick arrives as the data string.
            if (clipData == null && stringData == null && captured != null) {
                results = new Uri[]{Uri.parse(captured)};
            } else {
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                } else {
                    results = new Uri[]{Uri.parse(stringData)};
                }
            }
        }

        // Other result codes for this request leave results null, so the callback still receives a
        // value and is cleared.
        if (requestCode == REQUEST_SELECT_FILE && filePath != null) {
            filePath.onReceiveValue(results);
            filePath = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Asks for storage and camera access at startup; the boolean result is not used here.
        verifyPermissions();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the camera and audio codes are handled, and the first entry decides: a grant covers
        // every resource of the stored request and reloads the page, while a denial or empty
        // result denies the whole request.
        if ((requestCode == REQUEST_RECORD_AUDIO || requestCode == REQUEST_CAMERA) && (grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
            permissionRequest.grant(permissionRequest.getResources());
            if (webView != null) {
                webView.reload();
            }
        } else if (requestCode == REQUEST_RECORD_AUDIO || requestCode == REQUEST_CAMERA) {
            permissionRequest.deny();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (webView != null) {
            // The WebView state is read from the same bundle that onSaveInstanceState filled, and
            // only when webView is already bound.
            webView.restoreState(savedInstanceState);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (webView != null) {
            webView.saveState(outState);
        }
    }

    protected String prepareJavascript(String javascript) {
        // For example, "alert(1)" becomes "javascript:(function(){alert(1)})()"; the function
        // wrapper keeps the script's local variables out of the page scope.
        return "javascript:(function(){" + javascript + "})()";
    }
}

/*
 * A WebChromeClient that connects a page's file inputs to Android pickers, feeds load progress and
 * the page title into WebViewActivity's static views, and shows JavaScript alert and confirm as
 * native dialogs. Each picker method stores the page's callback in a public field and starts an
 * activity for a result. The hosting activity's onActivityResult answers that callback and then
 * sets it back to null. The legacy openFileChooser overloads use REQUEST_FILE_PICKER.
 * onShowFileChooser uses 111222 and offers gallery and camera in one chooser, recording the
 * camera's target in mCapturedImageURI so the activity can fall back to it.
 */
package com.example.openPhone;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.Log;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.example.qiaofangbao.WebViewActivity;

import java.io.File;

public class OpenFileWebChromeClienttwo extends WebChromeClient {
    /**
     * Request code that the activity's onActivityResult matches to route results from the three
     * openFileChooser overloads.
     */
    public static final int REQUEST_FILE_PICKER = 1;
    /**
     * Single-Uri callback held until the activity answers it and nulls it.
     */
    public ValueCallback<Uri> mFilePathCallback;
    /**
     * Array callback from onShowFileChooser, answered and cleared the same way as the single-Uri
     * callback.
     */
    public ValueCallback<Uri[]> mFilePathCallbacks;
    /**
     * Static so the activity can read the camera target after the result returns; each call to
     * createImageCaptureIntent replaces it.
     */
    public static Uri mCapturedImageURI;
    Activity mContext;
    private static final String TAG = "WebChromeClient=>";

    public OpenFileWebChromeClienttwo(Activity context) {
        mContext = context;
    }


    /**
     * All three overloads ignore acceptType and capture, and open the same any-type,
     * openable-content picker.
     */
    public void openFileChooser(ValueCallback<Uri> valueCallback) {
        mFilePathCallback = valueCallback;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        mContext.startActivityForResult(Intent.createChooser(intent, "文件选择"), REQUEST_FILE_PICKER);
    }

    public void openFileChooser(ValueCallback valueCallback, String acceptType) {
        mFilePathCallback = valueCallback;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        mContext.startActivityForResult(Intent.createChooser(intent, "文件选择"), REQUEST_FILE_PICKER);

    }

    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
        mFilePathCallback = valueCallback;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        mContext.startActivityForResult(Intent.createChooser(intent, "文件选择"), REQUEST_FILE_PICKER);

    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        Log.i(TAG, "onShowFileChooser()");
        mFilePathCallbacks = filePathCallback;
        Intent i = createChooserIntent();
        mContext.startActivityForResult(i, 111222);
        return true;
    }

    /**
     * Gallery pick is the chooser's main intent and camera capture is added as an initial intent,
     * so both appear in one list.
     */
    private Intent createChooserIntent() {
        final Intent camera = createImageCaptureIntent();
        final Intent content = createImagePickerIntent();
        Intent chooser = Intent.createChooser(content, "图片选择");
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[]{camera});
        return chooser;
    }
    private Intent createImagePickerIntent() {
        Intent i = new Intent(Intent.ACTION_PICK);
        i.setType("image/*");
        return i;
    }
    private Intent createImageCaptureIntent() {
        Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Name is the current millisecond count plus a suffix, e.g. 1234567890123Avatar.jpg, in
        // the external storage root.
        File capturedImage = new File(Environment.getExternalStorageDirectory().getPath() + File.separator + System.currentTimeMillis() + "Avatar.jpg");
        // Set before the chooser starts, because a camera given EXTRA_OUTPUT writes the photo
        // here.
        mCapturedImageURI = Uri.fromFile(capturedImage);
        i.putExtra(MediaStore.EXTRA_OUTPUT, mCapturedImageURI);
        return i;
    }

    //重写各种监听方法



    @Override
    public void onProgressChanged(WebView view, int newProgress) {                                     //重写网页加载进度监听
        Log.d(TAG,"进度:" + newProgress + "---->" + view.getUrl());

        // Writes into the activity's static SeekBar; that bar's change listener hides it once
        // progress reaches 100.
        WebViewActivity.SeekBar.setProgress(newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {                                  //重写标题获取监听
        Log.d(TAG,"标题:" + title);

        WebViewActivity.Titleview.setText(title);
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        Log.e(TAG,"message:" + message + "---===---" + "result:" + result.toString() + "---===---" + "url:" + url);
        System.out.println("111");
        try {
            if (mContext != null) {
                Log.e(TAG, "onJsAlert mContext不为空,弹出");
                AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                builder.setTitle("提示");
                builder.setMessage(message);
                builder.setPositiveButton("确定", null);
                builder.setCancelable(false).create().show();
                // Confirmed right after show(), so the page's alert() returns without waiting for
                // the OK button.
                result.confirm();
            } else {
                Log.e(TAG, "onJsAlert mContext为空，不做处理");
            }
        } catch (Exception e) {
            Log.e(TAG, "onJsAlert错误:" + e.getMessage());
        }

        // True means this client handled the alert, so the WebView shows no dialog of its own.
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
        System.out.println("222" + message);

        try {
            if (mContext != null) {
                Log.e(TAG, "onJsConfirm mContext不为空,弹出");
                AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                builder.setTitle("提示").setMessage(message);
                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                    }
                });
                // Not cancelable, so back or an outside tap cannot close the dialog; only the two
                // buttons answer result.
                builder.setCancelable(false);
                builder.setNeutralButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.cancel();
                    }
                });
                builder.create().show();
            } else {
                Log.e(TAG, "onJsConfirm mContext为空，不做处理");
            }
        } catch (Exception e) {
            Log.e(TAG, "onJsConfirm错误：" + e.getMessage());
        }

        // The page's confirm() stays blocked until one of the buttons calls confirm() or cancel().
        return true;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
        System.out.println("333");
        // Not handled here: the WebView shows its own prompt and answers the page's script.
        return super.onJsPrompt(view, url, message, defaultValue, result);
    }

}

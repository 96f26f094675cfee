/*
 * Reads QR codes from the camera preview and, by default, sends each one to the server to bind
 * this device. The camera lives from onResume to onPause and the surface from surfaceCreated to
 * surfaceDestroyed; the preview starts at whichever of the two comes second. Frames arrive one at
 * a time: a frame without a code asks for the next, and a decoded code goes to onCode, after which
 * no frame arrives until rescan is called. Timeout broadcasts from Loading show a message only
 * while the screen is resumed.
 */
package com.joy.zx_qrcode;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.example.bean.DataProvider;
import com.example.bean.ErrorInfo;
import com.example.bean.http.BindDataProvider;
import com.example.qiaofangbao.R;
import com.example.qiaofangbao.tool.Loading;
import com.example.usdkpay.application.application;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;

/**
 * Scans a QR code from the camera preview and binds this phone with it. Subclasses change what
 * is done with the code's text by overriding onCode.
 */
public class CaptureActivity extends Activity implements Camera.PreviewCallback, SurfaceHolder.Callback {
    // Sent by Loading when its timer runs out (COUNTNUMER2 for a 30 s timer).
    public static final String COUNTNUMER = "com.joy.zx_qrcode.COUNTNUMER";
    public static final String COUNTNUMER2 = "com.joy.zx_qrcode.COUNTNUMER2";
    private Camera camera;
    private SurfaceHolder holder;
    /**
     * True between surfaceCreated and surfaceDestroyed; onResume starts the preview only when it
     * is set.
     */
    private boolean hasSurface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        holder = ((SurfaceView) findViewById(R.id.capture_preview)).getHolder();
        holder.addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter(COUNTNUMER);
        filter.addAction(COUNTNUMER2);
        // Registered here and unregistered in onPause, so a timeout while paused shows nothing.
        registerReceiver(timeoutReceiver, filter);
        camera = Camera.open();
        // Frames are asked for one at a time; rescan asks for the next one.
        camera.setOneShotPreviewCallback(this);
        if (hasSurface) {
            startPreview();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(timeoutReceiver);
        // Clearing the callback and nulling camera make a later rescan, for example from a bind
        // answer arriving after pause, do nothing.
        camera.setOneShotPreviewCallback(null);
        camera.stopPreview();
        camera.release();
        camera = null;
    }

    /**
     * Needs both camera and surface; each caller checks the one it did not just set up.
     */
    private void startPreview() {
        try {
            camera.setPreviewDisplay(holder);
        } catch (IOException e) {
            e.printStackTrace();
        }
        camera.startPreview();
    }

    protected void rescan() {
        if (camera != null) {
            camera.setOneShotPreviewCallback(this);
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The NV21 frame's first width*height bytes are its luminance.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        try {
            // The whole frame is scanned; decode throws a ReaderException when the frame holds no
            // readable code.
            onCode(new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText());
        } catch (ReaderException e) {
            rescan();// 此帧没有二维码
        }
    }

    protected void onCode(String code) {
        Loading.showDialogForLoading(this, "绑定中...", false, true, 30000);
        new BindDataProvider().bind(application.GetDeviceId(this), code, new DataProvider<String>() {
            @Override
            public void dataSuccess(String result) {
                Loading.hideDialogForLoading();
                // Any answer text holding "success" counts; the screen then closes without asking
                // for another frame.
                if (result.contains("success")) {
                    application.T("绑定成功");
                    finish();
                } else {
                    application.T("绑定失败：" + result);
                    rescan();
                }
            }

            @Override
            public void dataError(ErrorInfo errorInfo) {
                // processError has already shown the reason.
                Loading.hideDialogForLoading();
                // Scanning resumes so the user can try again.
                rescan();
            }
        });
    }

    private BroadcastReceiver timeoutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            application.T("绑定超时，请重试");
        }
    };

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        // The preview starts here only if onResume has already opened the camera.
        if (camera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }
}

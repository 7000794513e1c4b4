package com.youzan.scan;

import android.Manifest;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.youzan.mobile.zanpermissions.PermissionCallbacks;
import com.youzan.mobile.zanpermissions.ZanPermissions;

import java.util.List;

/**
 * Scans bar and QR codes from the camera preview. The screen's layout (getLayoutID) holds the
 * container capture_container, into which the preview layout (getFragmentLayoutID) is put: a
 * SurfaceView capture_preview and a FinderView capture_finder. Each preview frame inside the finder
 * is decoded (ZXing, then ZBar when its native library loads) on a decode thread until one gives a
 * text, which is handed to onResult. Scanning runs between onResume and onPause.
 */
public abstract class CaptureActivity extends AppCompatActivity implements SurfaceHolder.Callback,
        Camera.PreviewCallback, PermissionCallbacks {
    private static final int REQUEST_CAMERA = 0x5ca;
    /** ZXing and ZBar. */
    private static final int DECODERS = 1 | 2;

    private SurfaceView previewView;
    private FinderView finderView;
    private Camera camera;
    private boolean surfaceReady;
    private boolean scanning;
    private boolean decoding;
    private HandlerThread decodeThread;
    private DecodeHandler decodeHandler;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private BeepManager beepManager;

    public abstract int getLayoutID();

    public abstract int getFragmentLayoutID();

    /** The decoded text ("" when the scan failed). */
    public abstract void onResult(String result);

    public void onPreviewStateChanged(boolean isPreviewing) {
    }

    public void onPreviewError(Throwable e) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutID());
        ViewGroup container = (ViewGroup) findViewById(R.id.capture_container);
        if (container != null && findViewById(R.id.capture_preview) == null) {
            LayoutInflater.from(this).inflate(getFragmentLayoutID(), container, true);
        }
        previewView = (SurfaceView) findViewById(R.id.capture_preview);
        finderView = (FinderView) findViewById(R.id.capture_finder);
        previewView.getHolder().addCallback(this);
        beepManager = new BeepManager(this);

        decodeThread = new HandlerThread("scan-decode");
        decodeThread.start();
        decodeHandler = new DecodeHandler(decodeThread.getLooper(), DECODERS);
        decodeHandler.setCallback(decodeCallback);
    }

    @Override
    protected void onResume() {
        super.onResume();
        scanning = true;
        if (ZanPermissions.hasPermissions(this, Manifest.permission.CAMERA)) {
            startPreview();
        } else {
            ZanPermissions.requestPermissions(this, getString(R.string.scan_rationale_camera), REQUEST_CAMERA,
                    Manifest.permission.CAMERA);
        }
    }

    @Override
    protected void onPause() {
        scanning = false;
        stopPreview();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        decodeHandler.setCallback(null);
        decodeThread.quit();
        beepManager.close();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ZanPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if (requestCode == REQUEST_CAMERA && scanning) {
            startPreview();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (requestCode == REQUEST_CAMERA) {
            onPreviewError(new SecurityException("camera permission denied"));
        }
    }

    // ---- camera ----

    private void startPreview() {
        if (!scanning) {
            return;
        }
        try {
            if (camera == null) {
                camera = Camera.open();
                if (camera == null) {
                    throw new IllegalStateException("no camera");
                }
                camera.setDisplayOrientation(cameraRotation() * 90);
            }
            if (surfaceReady) {
                camera.setPreviewDisplay(previewView.getHolder());
            }
            camera.startPreview();
            onPreviewStateChanged(true);
            requestFrame();
        } catch (Exception e) {
            stopPreview();
            onPreviewError(e);
        }
    }

    private void stopPreview() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
            onPreviewStateChanged(false);
        }
        decoding = false;
    }

    private void requestFrame() {
        if (camera != null && scanning && !decoding) {
            camera.setOneShotPreviewCallback(this);
        }
    }

    /** The camera's orientation in quarter turns (its image is turned this far from the screen). */
    private int cameraRotation() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        try {
            Camera.getCameraInfo(0, info);
        } catch (RuntimeException e) {
            return 1;
        }
        return (info.orientation / 90) % 4;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        decodeFrame(data, size.width, size.height, cameraRotation());
    }

    /**
     * Decodes one preview frame (its first width*height bytes are the luminance) taken at the given
     * rotation in quarter turns; the part inside the finder is read.
     */
    public void decodeFrame(byte[] data, int width, int height, int rotation) {
        if (!scanning || decoding || data == null) {
            return;
        }
        decoding = true;
        int screenRotation = ScanUtils.getDisplayRotation(this);
        Point previewSize = new Point(width, height);
        Point viewSize = new Point(finderView.getWidth(), finderView.getHeight());
        Rect crop = finderView.getPreviewRect();
        boolean turned = rotation % 2 != screenRotation % 2;
        if (viewSize.x <= 0 || viewSize.y <= 0 || crop.width() <= 0 || crop.height() <= 0) {
            // Not laid out: read the whole frame.
            viewSize = turned ? new Point(height, width) : new Point(width, height);
            crop = new Rect(0, 0, viewSize.x, viewSize.y);
        }
        decodeHandler.requestDecode(new DecodeHandler.DecodeRequest(data, previewSize, rotation, viewSize, crop,
                screenRotation));
    }

    /** From the decode thread: a text ends the scan and goes to onResult, nothing asks for the next frame. */
    private final DecodeHandler.DecodeCallback decodeCallback = new DecodeHandler.DecodeCallback() {
        @Override
        public void onResult(final String result) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    decoding = false;
                    if (!scanning) {
                        return;
                    }
                    if (result == null) {
                        requestFrame();
                        return;
                    }
                    beepManager.playBeepSoundAndVibrate();
                    CaptureActivity.this.onResult(result);
                }
            });
        }
    };

    // ---- surface ----

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        if (camera != null) {
            try {
                camera.setPreviewDisplay(holder);
            } catch (Exception e) {
                onPreviewError(e);
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
    }
}

/*
 * Runs the bank-card camera screen. When the preview surface exists, it opens the camera and reads
 * the preview size. It then passes every raw frame, with that size, to BankCardRecognizer. The
 * first non-null reading finishes the screen with RESULT_OK, carrying the text and the frame
 * bytes. The close button finishes with RESULT_CANCELED, the flash button switches the torch, and
 * a tap on the preview asks for one autofocus. The camera is released on pause, when the surface
 * goes and after a result, so the Camera object lives only between surfaceCreated and one of those
 * three events.
 */
package com.dorrobex.bankcard;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import com.dorrobex.sdk.bankCardScan.BankCardRecognizer;
import com.dorrobex.sdk.bankCardScan.R;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;

import java.io.IOException;

/**
 * The bank-card camera screen: hands each preview frame to the recognition engine and finishes
 * with the first card it reads.
 */
public class CameraActivity extends Activity implements SurfaceHolder.Callback,
        Camera.PreviewCallback, View.OnClickListener {

    /**
     * toCameraActivity starts the screen under this code, and the result comes back with it; the
     * scan test expects 200.
     */
    public static final int REQUEST_CODE = 200;

    private Camera mCamera;
    private Camera.Size mPreviewSize;
    private ImageView mFlash;
    private boolean mFlashOn;

    /**
     * The screen is started through the module, so its result is delivered to the module rather
     * than to an activity.
     */
    public static void toCameraActivity(UZModule module, int type) {
        Intent intent = new Intent(module.context(), CameraActivity.class);
        intent.putExtra("type", type);
        module.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_camera);
        SurfaceView preview = (SurfaceView) findViewById(R.id.bank_camera_preview);
        preview.getHolder().addCallback(this);
        // A tap on the preview falls through to the last branch of onClick and triggers autofocus.
        preview.setOnClickListener(this);
        findViewById(R.id.bank_iv_camera_close).setOnClickListener(this);
        mFlash = (ImageView) findViewById(R.id.bank_iv_camera_flash);
        mFlash.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bank_iv_camera_close) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (mCamera == null) {
            return;
        } else if (id == R.id.bank_iv_camera_flash) {
            // The flag flips first, and both the flash mode and the icon follow it, so two taps go
            // torch, then off.
            mFlashOn = !mFlashOn;
            Camera.Parameters parameters = mCamera.getParameters();
            parameters.setFlashMode(mFlashOn ? Camera.Parameters.FLASH_MODE_TORCH
                    : Camera.Parameters.FLASH_MODE_OFF);
            mCamera.setParameters(parameters);
            mFlash.setImageResource(mFlashOn ? R.mipmap.camera_flash_on : R.mipmap.camera_flash_off);
        } else {
            // A null callback asks for one focus pass and ignores its outcome.
            mCamera.autoFocus(null);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            mCamera = Camera.open();
            // The size is read before the preview callback is set, so onPreviewFrame always has
            // the dimensions for its first frame.
            mPreviewSize = mCamera.getParameters().getPreviewSize();
            mCamera.setPreviewDisplay(holder);
            mCamera.setPreviewCallback(this);
            mCamera.startPreview();
        } catch (IOException e) {
            // Only setPreviewDisplay's IOException is caught here; the half-opened camera is
            // released and mCamera goes back to null.
            releaseCamera();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // A null result means no card was read in this frame, and the next frame is tried.
        String result = BankCardRecognizer.recognize(data, mPreviewSize.width, mPreviewSize.height);
        if (result != null) {
            Intent intent = new Intent();
            intent.putExtra("result", result);
            // The raw preview bytes go back unchanged; the scan test expects them Base64-encoded
            // as the module's image.
            intent.putExtra("image", data);
            setResult(RESULT_OK, intent);
            // Releasing first clears the preview callback, so no later frame can set a second
            // result while the screen finishes.
            releaseCamera();
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        releaseCamera();
    }

    /**
     * Can run several times from onPause, surfaceDestroyed and onPreviewFrame; the null check
     * makes later calls do nothing.
     */
    private void releaseCamera() {
        if (mCamera != null) {
            // The callback is cleared before stopping, so no frame reaches onPreviewFrame after
            // the camera is released.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }
}

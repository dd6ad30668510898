/*
 * Tests the bank-card module together with CameraActivity. The module asks for permissions with
 * code 19 and starts the camera screen with code 200. Frames are fed through the camera shadow,
 * and the screen's result is handed back to the web view the way the engine would. Every answer
 * lands in answers in order.
 */
package com.dorrobex.module;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.util.Base64;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ImageView;

import com.dorrobex.bankcard.CameraActivity;
import com.dorrobex.sdk.bankCardScan.R;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class YJBankCardScanModuleTest {

    /**
     * These are the permissions, in this order, that the module is expected to request; scan
     * grants all three.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    private Activity page;
    private UZWebView webView;
    private YJBankCardScanModule module;
    /**
     * Holds the answers the module sends through the callback, in arrival order.
     */
    private final List<JSONObject> answers = new ArrayList<JSONObject>();

    @Before
    public void setUp() {
        page = Robolectric.setupActivity(Activity.class);
        webView = new UZWebView(page);
    }

    /** Creates the module, calls scan, and opens the camera screen it starts, with its surface. */
    private CameraActivity scan() throws Exception {
        // The grant comes before the module is built, so jsmethod_scan opens the camera instead of
        // asking for permissions.
        shadowOf(page.getApplication()).grantPermissions(PERMISSIONS);
        module = new YJBankCardScanModule(webView);
        module.jsmethod_scan(new UZModuleContext(page, new JSONObject(), answers::add));
        ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(200, started.requestCode);
        CameraActivity screen = Robolectric.buildActivity(CameraActivity.class, started.intent).setup().get();
        SurfaceView preview = screen.findViewById(R.id.bank_camera_preview);
        SurfaceHolder holder = preview.getHolder();
        // No real surface is created here, so the test fires surfaceCreated on each registered
        // callback. That opens the camera and sets the preview callback.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        return screen;
    }

    /**
     * Reads the private mCamera; it is null once the screen has released the camera.
     */
    private Camera camera(CameraActivity screen) throws Exception {
        Field camera = CameraActivity.class.getDeclaredField("mCamera");
        camera.setAccessible(true);
        return (Camera) camera.get(screen);
    }

    /**
     * Plays the engine's part: the screen's result goes to the web view under 200, and from there
     * to the module.
     */
    private void handBack(CameraActivity screen) {
        webView.onActivityResult(200, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    @Test
    public void creatingTheModuleAsksForPermissions() {
        // Building the module with nothing granted is enough to trigger the request.
        new YJBankCardScanModule(webView);
        ShadowActivity.PermissionsRequest request = shadowOf(page).getLastRequestedPermission();
        assertEquals(19, request.requestCode);
        assertArrayEquals(PERMISSIONS, request.requestedPermissions);
    }

    @Test
    public void scanAnswersTheFirstFrameThatCarriesACardNumber() throws Exception {
        CameraActivity screen = scan();
        Camera camera = camera(screen);
        // A frame with no card number gives no result, and the screen stays open.
        shadowOf(camera).invokePreviewCallback("no card here 1234".getBytes("US-ASCII"));
        assertFalse(screen.isFinishing());
        // Per the assertion below, the expected number is this frame's digits with the spaces
        // dropped.
        byte[] frame = "##6222 0212 3456 7890##".getBytes("US-ASCII");
        shadowOf(camera).invokePreviewCallback(frame);
        assertTrue(screen.isFinishing());
        // onPreviewFrame releases the camera before it finishes the screen.
        assertTrue(shadowOf(camera).isReleased());
        handBack(screen);
        JSONObject answer = answers.get(0);
        // A successful scan answers with code 0, the fixed msg text, the card number under result,
        // and the frame as Base64 DEFAULT text.
        assertEquals(0, answer.getInt("code"));
        assertEquals("成功!", answer.getString("msg"));
        assertEquals("6222021234567890", answer.getJSONObject("result").getString("cardNumber"));
        assertEquals(Base64.encodeToString(frame, Base64.DEFAULT), answer.getString("image"));
    }

    @Test
    public void scanWithoutPermissionsAsksAgainAndAnswersNothing() throws Exception {
        // No permissions are granted here, so the constructor makes the first request.
        module = new YJBankCardScanModule(webView);
        ShadowActivity.PermissionsRequest first = shadowOf(page).getLastRequestedPermission();
        module.jsmethod_scan(new UZModuleContext(page, new JSONObject(), answers::add));
        // scan asks again with a new request, still under code 19.
        assertNotSame(first, shadowOf(page).getLastRequestedPermission());
        assertEquals(19, shadowOf(page).getLastRequestedPermission().requestCode);
        ShadowActivity.IntentForResult started;
        // Every started activity is a permission request, so no camera screen was opened.
        while ((started = shadowOf(page).getNextStartedActivityForResult()) != null) {
            assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, started.intent.getAction());
        }
        // The callback is never called while the permissions are missing.
        assertTrue(answers.isEmpty());
    }

    @Test
    public void flashSwitchesTheTorchAndClosingAnswersNothing() throws Exception {
        CameraActivity screen = scan();
        ImageView flash = screen.findViewById(R.id.bank_iv_camera_flash);
        // The first tap turns the torch on and shows the lit icon; the second tap below turns both
        // back off.
        flash.performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera(screen).getParameters().getFlashMode());
        assertEquals(R.mipmap.camera_flash_on, shadowOf(flash.getDrawable()).getCreatedFromResId());
        flash.performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera(screen).getParameters().getFlashMode());
        assertEquals(R.mipmap.camera_flash_off, shadowOf(flash.getDrawable()).getCreatedFromResId());

        // Closing finishes with RESULT_CANCELED and no intent, and the module sends no answer for
        // that.
        screen.findViewById(R.id.bank_iv_camera_close).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        handBack(screen);
        assertTrue(answers.isEmpty());
    }
}

/*
 * Launches a camera screen that scans a bank card and sends the parsed card data and a Base64 copy
 * of the card image back to the calling script. The constructor asks for storage and camera
 * permissions, and jsmethod_scan checks them again before it opens the camera. jsmethod_scan keeps
 * the script context in mContext, and onActivityResult answers that stored context once and then
 * clears it.
 */
package com.dorrobex.module;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.util.Base64;

import com.dorrobex.bankcard.CameraActivity;
import com.dorrobex.bankcard.PermissionUtils;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class YJBankCardScanModule extends UZModule {

    /**
     * Context of the scan call that is waiting for an answer. jsmethod_scan sets it, and
     * onActivityResult reads it and sets it to null after a successful reply.
     */
    private UZModuleContext mContext;
    /**
     * Request code passed to both permission checks, in the constructor and in jsmethod_scan.
     */
    public static final int PERMISSION_CODE_SECOND = 19;


    public YJBankCardScanModule(UZWebView webView) {
        super(webView);
        // Asks for storage and camera access as soon as the module is built, using the same
        // permissions and request code as jsmethod_scan.
        PermissionUtils.checkPermissionFirst(activity(), PERMISSION_CODE_SECOND, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA});
    }

    public void jsmethod_scan(UZModuleContext moduleContext) {
        mContext = moduleContext;
        boolean canUse = PermissionUtils.checkPermissionFirst(activity(), PERMISSION_CODE_SECOND, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA});
        // When the check returns false, the call ends without a callback, and mContext still holds
        // this context.
        if (!canUse) {
            return;
        }
        // Opens the scanning screen. Its answer comes back through onActivityResult.
        CameraActivity.toCameraActivity(this, 1);
    }


    //返回结果
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // Only a RESULT_OK result with CameraActivity.REQUEST_CODE is answered. Every other
            // result leaves mContext set and sends nothing.
            if (requestCode == CameraActivity.REQUEST_CODE) {
                // The "result" extra must be a JSON object string. If it fails to parse, the
                // JSONException is swallowed and no reply is sent.
                String result = data.getStringExtra("result");
                byte[] byteCardImage = data.getByteArrayExtra("image");
                try {
                    String base64Img = base64String(byteCardImage);
                    JSONObject ret = new JSONObject();
                    JSONObject json = new JSONObject(result);
                    // Reply shape is {code: 0, msg, result: parsed card JSON, image: Base64 text}.
                    ret.put("code", 0);
                    ret.put("msg", "成功!");
                    ret.put("result", json);
                    ret.put("image", base64Img);
                    // The reply is sent before mContext is cleared, so a second result arriving
                    // after this point would hit a null context.
                    mContext.success(ret, true);
                    mContext = null;
                } catch (JSONException e) {
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Wraps the array in a ByteArrayInputStream and reads it back into the same array. If the read
     * count matches the length, the bytes are encoded with Base64.DEFAULT. For example, 1000 image
     * bytes read as 1000 are encoded, and any other count returns null.
     */
    private String base64String(byte[] buffer) throws IOException {
        InputStream in = null;
        try {
            in = byte2Input(buffer);
            int size = in.read(buffer, 0, buffer.length);
            if (size != buffer.length) return null;

            return Base64.encodeToString(buffer, Base64.DEFAULT);
        } finally {
            in.close();
        }
    }

    private InputStream byte2Input(byte[] buffer) {
        return new ByteArrayInputStream(buffer);
    }


}

/*
 * Gives every screen that extends it a set of shared helpers: status bar colour, short toasts, one
 * reusable loading dialog that cannot be cancelled, and a dialog that explains a permission
 * request before making it. The dialog is created on first use, and later calls only swap its
 * message, so showLoadingDialog and showLoadingDialogDownLoad share one instance. getCameraBean
 * and StopHeat both walk the global camera list SystemValue.arrayList.
 */
package com.elneren.shixipc;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import com.elneren.shixipc.bean.CameraParamsBean;
import com.elneren.shixipc.system.SystemValue;
import com.elneren.shixipc.utils.CommonUtil;

import object.p2pipcam.nativecaller.NativeCaller;

/** Base of the app's screens: status bar colour, toasts, loading dialog and permission prompt. */
public class BaseActivity extends FragmentActivity {
    /**
     * Request code passed to ActivityCompat.requestPermissions, so an onRequestPermissionsResult
     * handler gets it back as requestCode.
     */
    private static final int REQUEST_PERMISSIONS = 1001;
    /**
     * Created on the first showLoading and reused afterwards, so each activity has at most one
     * loading dialog.
     */
    private ProgressDialog loadingDialog;

    public void SetTab(Activity activity, int color) {
        activity.getWindow().setStatusBarColor(color);
    }

    public void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void showLoadingDialog() {
        showLoading(getString(R.string.core_loading));
    }

    public void showLoadingDialogDownLoad() {
        showLoading(getString(R.string.core_downloading));
    }

    private void showLoading(String msg) {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            // With cancelable false, back and outside taps leave it open, so only
            // dismissLoadingDialog closes it.
            loadingDialog.setCancelable(false);
        }
        loadingDialog.setMessage(msg);
        // A finishing activity has no usable window for a new dialog, so show is skipped; the
        // message is still updated.
        if (!isFinishing()) {
            loadingDialog.show();
        }
    }

    // Also called from worker threads (OSS callback, play thread).
    public void dismissLoadingDialog() {
        runOnUiThread(() -> {
            // The reference is null when no dialog was ever shown, and the isShowing check turns a
            // dismiss with nothing showing into a no-op.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        });
    }

    // Explains why the permissions are needed; OK asks the system for them.
    public static void showDialogPermission(Activity activity, String message, String[] permissions) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.core_permission_title)
                .setMessage(message)
                .setPositiveButton(R.string.str_ok, (dialog, which) ->
                        ActivityCompat.requestPermissions(activity, permissions, REQUEST_PERMISSIONS))
                .setNegativeButton(R.string.str_cancel, null)
                .show();
    }

    /**
     * Linear, case-insensitive search, so "abc123" finds "ABC123". Returns the first match, or
     * null when no bean has that DID.
     */
    public CameraParamsBean getCameraBean(String did) {
        for (CameraParamsBean bean : SystemValue.arrayList) {
            if (bean.getDev_Did().equalsIgnoreCase(did)) {
                return bean;
            }
        }
        return null;
    }

    // Closes the P2P sessions of all cameras before the phone leaves the current network.
    public void StopHeat() {
        for (CameraParamsBean bean : SystemValue.arrayList) {
            // DIDs that CommonUtil.isNumber accepts get no StopPPPP call. Every other camera's
            // session is stopped in list order.
            if (!CommonUtil.isNumber(bean.getDev_Did())) {
                NativeCaller.StopPPPP(bean.getDev_Did());
            }
        }
    }
}

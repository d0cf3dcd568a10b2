package com.elneren.shixipc;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.elneren.shixipc.utils.CommonUtil;
import com.elneren.shixipc.utils.PayHttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

import object.p2pipcam.nativecaller.NativeCaller;

/** Base of the camera-list fragments: status bar, toasts, region check, P2P sessions and push registration. */
public class BaseFragment extends Fragment {

    public void setBlackTextStatusBar(boolean black) {
        FragmentActivity activity = getActivity();
        // A detached fragment has no window to change, so the call returns without doing anything.
        if (activity == null) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        // Only the light-status-bar bit is toggled; the other visibility flags read above are
        // kept. With the bit set, the status bar icons are drawn dark.
        decor.setSystemUiVisibility(black ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    // Keeps the view's content below the status bar.
    public void setSystemBarHeight(View view) {
        // Replaces only the top padding and keeps left, right and bottom, so calling it twice does
        // not add the height twice.
        view.setPadding(view.getPaddingLeft(), getStatusBarHeight(), view.getPaddingRight(), view.getPaddingBottom());
    }

    public void setSystemToobalBarHeight(View view) {
        setSystemBarHeight(view);
    }

    public int getStatusBarHeight() {
        // Looks up the platform dimension by name. An id of 0 means it was not found, and the
        // method then returns 0, so no padding is added.
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? getResources().getDimensionPixelSize(id) : 0;
    }

    public void showToast(String msg) {
        Context context = getActivity();
        // getActivity is null once the fragment is detached; the toast is then dropped without
        // error.
        if (context != null) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    public void showToast(int resId) {
        Context context = getActivity();
        if (context != null) {
            Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
        }
    }

    public void showDialogPermission(FragmentActivity activity, String message, String[] permissions) {
        BaseActivity.showDialogPermission(activity, message, permissions);
    }

    // restrict 1 (from the device's TYPEMODE reply) = the device may not be used here: tell the user and block.
    public boolean checkChina(String did, int restrict) {
        // checkChina1 makes the decision and this form only adds the toast. Example: restrict 1
        // gives a toast of the DID plus the restrict text and returns true; restrict 0 or 2
        // returns false with no toast.
        if (checkChina1(did, restrict)) {
            showToast(did + " " + getString(R.string.core_restrict));
            return true;
        }
        return false;
    }

    // Silent form for the automatic status path (it repeats on every reconnect).
    public boolean checkChina1(String did, int restrict) {
        // Only the exact value 1 blocks; every other value passes.
        return restrict == 1;
    }

    public void StartPPPP(String did, String user, String pwd) {
        StartPPPP(did, user, pwd, "");
    }

    public void StartPPPP(String did, String user, String pwd, String tag) {
        // The fourth argument is fixed at 1 for every session started through this class.
        NativeCaller.StartPPPP(did, user, pwd, 1, tag);
    }

    public void StopPPPP(String did) {
        NativeCaller.StopPPPP(did);
    }

    public void RegistCyPush(String server, String did, String checkstr, String did2, String uuid) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("did", did);
        json.put("checkstr", checkstr);
        json.put("did2", did2);
        json.put("uuid", uuid);
        // The URL is plain http built from the server string, so server must be a bare host
        // (optionally with a port) and no scheme.
        postPush("http://" + server + "/push/register", json);
    }

    public void RegistAppInfo(String server, String did) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("did", did);
        json.put("app", CrashApplication.getContext().getPackageName());
        postPush("http://" + server + "/push/appinfo", json);
    }

    private void postPush(String url, JSONObject json) {
        // A new PayHttpUtils is made for each post, and nothing from postALi is passed back to
        // callers of RegistCyPush or RegistAppInfo.
        new PayHttpUtils().postALi(url, json.toString());
    }

    // Forgets the device's push check string and cloud key (both come back on its next connect).
    public void delPhoneKey(String did) {
        // Keys are the DID plus a suffix, so DID "ABC" clears "ABCcheckstr" and "ABCCLOUDKEY".
        // apply writes in the background.
        CommonUtil.getShare(CrashApplication.getContext()).edit()
                .remove(did + "checkstr").remove(did + "CLOUDKEY").apply();
    }
}

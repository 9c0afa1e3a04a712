/*
 * Collects permission names, finds the ones not yet granted, and asks the system only for those
 * through a Fragment with no view, added to the activity. When nothing is missing, request reports
 * at once through OnPermission.hasPermission. Otherwise the fragment calls requestPermissions in
 * onCreate. When the answer comes, it removes itself, splits the names into granted and denied
 * lists, and calls the listener. Context.checkSelfPermission needs API 23 or later.
 */
package com.galmeren.jypublictoolslib.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 申请缺少的权限；结果由附加在 Activity 上的无界面 Fragment 自己接收，调用方无需转发
 * onRequestPermissionsResult
 */
public class JyPermissions {
    /**
     * Compared in onRequestPermissionsResult, so results for other request codes are ignored.
     */
    private static final int REQUEST_CODE = 1024;
    private final Activity activity;
    private final List<String> permissions = new ArrayList<>();

    private JyPermissions(Activity activity) {
        this.activity = activity;
    }

    public static JyPermissions with(Activity activity) {
        return new JyPermissions(activity);
    }

    /**
     * Returns true only if every listed name is granted; with no names it returns true.
     */
    public static boolean isHasPermission(Context context, String... permissions) {
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Appends each group's names in order; duplicates are not removed.
     */
    public JyPermissions permission(String[]... groups) {
        for (String[] group : groups) {
            permissions.addAll(Arrays.asList(group));
        }
        return this;
    }

    public void request(OnPermission callback) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!isHasPermission(activity, permission)) missing.add(permission);
        }
        if (missing.isEmpty()) {
            // Passes the whole requested list with isAll true.
            callback.hasPermission(permissions, true);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.permissions = missing.toArray(new String[0]);
        fragment.callback = callback;
        // A fragment added without a container has no UI. commitAllowingStateLoss lets the add go
        // through even after the activity has saved its state.
        activity.getFragmentManager().beginTransaction().add(fragment, RequestFragment.class.getName()).commitAllowingStateLoss();
    }

    public static class RequestFragment extends Fragment {
        /**
         * These are set directly before the fragment is added. A fragment the system recreates has
         * them null, so onCreate asks nothing and the result is dropped.
         */
        private String[] permissions;
        private OnPermission callback;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (permissions != null) {
                requestPermissions(permissions, REQUEST_CODE);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] names, int[] grantResults) {
            if (requestCode != REQUEST_CODE || callback == null) return;
            List<String> granted = new ArrayList<>();
            List<String> denied = new ArrayList<>();
            boolean quick = true;
            for (int i = 0; i < names.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    granted.add(names[i]);
                } else {
                    denied.add(names[i]);
                    // quick stays true only while none of the denied names would show a rationale.
                    quick &= !shouldShowRequestPermissionRationale(names[i]);
                }
            }
            OnPermission answer = callback;
            // Cleared before the fragment is removed, so a repeated result cannot reach the
            // listener twice.
            callback = null;
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            // A mixed answer calls both methods, hasPermission first: granted [A] and denied [B]
            // give hasPermission([A], false) and then noPermission([B], quick).
            if (!granted.isEmpty()) answer.hasPermission(granted, denied.isEmpty());
            if (!denied.isEmpty()) answer.noPermission(denied, quick);
        }
    }
}

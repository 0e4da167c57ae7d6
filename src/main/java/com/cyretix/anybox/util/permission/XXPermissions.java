/*
 * Collects permission names on a builder, checks each against the manifest, and answers at once
 * when all are held. Otherwise it adds a headless fragment, a support one for a FragmentActivity
 * and a platform one else, which asks in onStart, removes itself when the answer comes and hands
 * the whole list to report. report re-reads each permission's state instead of using the dialog's
 * result, so permissions held before the request appear among the granted ones.
 */
package com.cyretix.anybox.util.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Runtime permission requests: XXPermissions.with(activity).permission(...).request(callback).
 * Permissions already held are reported at once through hasPermission; the others are asked for,
 * and the answer goes to hasPermission (granted ones, all granted or not) and, when any was
 * refused, to noPermission (refused ones; never is true when the system will no longer ask).
 * Every permission must be declared in the manifest, or ManifestRegisterException is thrown.
 */
public final class XXPermissions {
    private final Activity mActivity;
    /**
     * Duplicates are kept, so a name added twice is reported twice.
     */
    private final List<String> mPermissions = new ArrayList<>();

    private XXPermissions(Activity activity) {
        mActivity = activity;
    }

    public static XXPermissions with(Activity activity) {
        return new XXPermissions(activity);
    }

    public XXPermissions permission(String... permissions) {
        mPermissions.addAll(Arrays.asList(permissions));
        return this;
    }

    public void request(OnPermission callback) {
        // A finishing activity drops the request silently: the callback is never called.
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        // Runs before any grant check, so an undeclared permission throws even if everything else
        // is held.
        checkManifest(mActivity, mPermissions);
        List<String> denied = new ArrayList<>();
        for (String permission : mPermissions) {
            if (ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        // In this case the callback runs synchronously on the calling thread, before request
        // returns.
        if (denied.isEmpty()) {
            callback.hasPermission(new ArrayList<>(mPermissions), true);
            return;
        }
        if (!(mActivity instanceof FragmentActivity)) {
            PlatformPermissionFragment fragment = new PlatformPermissionFragment();
            // The full list, held permissions included, goes to the fragment so the final report
            // covers all of them.
            fragment.permissions = new ArrayList<>(mPermissions);
            fragment.callback = callback;
            // commitAllowingStateLoss avoids IllegalStateException after the activity saved its
            // state; such a transaction can be lost, and then no callback comes.
            mActivity.getFragmentManager().beginTransaction()
                    .add(fragment, PermissionFragment.TAG).commitAllowingStateLoss();
            return;
        }
        PermissionFragment fragment = new PermissionFragment();
        fragment.permissions = new ArrayList<>(mPermissions);
        fragment.callback = callback;
        ((FragmentActivity) mActivity).getSupportFragmentManager().beginTransaction()
                .add(fragment, PermissionFragment.TAG).commitAllowingStateLoss();
    }

    /**
     * Opens this app's page in the system settings, where permissions can be granted by hand.
     */
    public static void gotoPermissionSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package scheme with this app's name selects its own details page.
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        if (!(context instanceof Activity)) {
            // Starting an activity from a context that is not an Activity needs a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private static void checkManifest(Context context, List<String> permissions) {
        List<String> declared = new ArrayList<>();
        try {
            // GET_PERMISSIONS fills requestedPermissions with the permissions the installed
            // manifest asks for.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                declared.addAll(Arrays.asList(info.requestedPermissions));
            }
        } catch (PackageManager.NameNotFoundException e) {
            // If the own package cannot be found, the check is skipped and the request goes on.
            return;
        }
        if (declared.isEmpty()) {
            // No declared permissions at all throws with a null name, even for an empty request.
            throw new ManifestRegisterException(null);
        }
        for (String permission : permissions) {
            if (!declared.contains(permission)) {
                throw new ManifestRegisterException(permission);
            }
        }
    }

    /**
     * Reports the answer: the granted permissions to hasPermission (all granted or not) and, when
     * any was refused, the refused ones to noPermission (never is true when the system will no
     * longer ask).
     */
    private static void report(Activity activity, List<String> permissions, OnPermission listener) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
                granted.add(permission);
            } else {
                denied.add(permission);
            }
        }
        // hasPermission runs only when something was granted; asking A and B with only A granted
        // gives hasPermission([A], false), then noPermission([B], never).
        if (!granted.isEmpty()) {
            listener.hasPermission(granted, denied.isEmpty());
        }
        if (!denied.isEmpty()) {
            boolean never = false;
            for (String permission : denied) {
                // Just after a refusal, no rationale means the system will not show the dialog
                // again; one such permission makes never true for the whole list.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    never = true;
                    break;
                }
            }
            listener.noPermission(denied, never);
        }
    }

    /**
     * A fragment without a view that asks for the permissions once and reports the answer.
     */
    public static final class PermissionFragment extends Fragment {
        /**
         * Both fragment kinds are added under this tag.
         */
        static final String TAG = "XXPermissions";
        /**
         * Set by request right before the fragment is added and not saved; a fragment recreated by
         * the system has them null and removes itself in onStart.
         */
        List<String> permissions;
        OnPermission callback;
        private ActivityResultLauncher<String[]> mLauncher;

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // registerForActivityResult must run before the fragment is started, which onCreate
            // satisfies.
            mLauncher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), this::onResult);
        }

        @Override
        public void onStart() {
            super.onStart();
            if (mLauncher != null && permissions != null) {
                // The launcher is cleared before launching so a later onStart, such as after the
                // dialog closes, does not ask again.
                ActivityResultLauncher<String[]> launcher = mLauncher;
                mLauncher = null;
                launcher.launch(permissions.toArray(new String[0]));
            } else if (permissions == null) {
                remove();
            }
        }

        /**
         * The result map is ignored; report reads each permission's current state instead.
         */
        private void onResult(@NonNull Map<String, Boolean> result) {
            OnPermission listener = callback;
            Activity activity = getActivity();
            // Listener and activity are taken before the remove transaction, which ends the
            // fragment's part in the request.
            remove();
            if (listener != null && activity != null) {
                report(activity, permissions, listener);
            }
        }

        private void remove() {
            if (isAdded()) {
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }

    /**
     * The same request for an activity without the support fragment manager, through a platform
     * fragment, so that the answer reaches the callback there too.
     */
    public static final class PlatformPermissionFragment extends android.app.Fragment {
        List<String> permissions;
        OnPermission callback;
        /**
         * Plays the role of the cleared launcher: only the first onStart asks.
         */
        private boolean mAsked;

        @Override
        public void onStart() {
            super.onStart();
            if (permissions == null) {
                remove();
            } else if (!mAsked) {
                mAsked = true;
                // The request code is not checked in the result; any result is reported.
                requestPermissions(permissions.toArray(new String[0]), 1024);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] asked, @NonNull int[] results) {
            OnPermission listener = callback;
            Activity activity = getActivity();
            remove();
            if (listener != null && activity != null) {
                report(activity, permissions, listener);
            }
        }

        private void remove() {
            if (isAdded()) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}

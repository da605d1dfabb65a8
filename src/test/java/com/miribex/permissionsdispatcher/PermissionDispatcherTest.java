/*
 * Checks PermissionDispatcher against Robolectric's shadow of a plain activity: held permissions
 * need no request, a granted result reaches the listener with its request code, and denials get
 * their own answers. setUp builds a fresh activity and dispatcher for each test, sets a listener
 * that records granted codes in the shared list, and sets the three permissions with code 244.
 * Each test then drives the dispatcher through onRequestPermissionsResult as the system would.
 */
package com.miribex.permissionsdispatcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionDispatcherTest {

    // What HomeActivity asks for before every feature.
    private static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    private Activity activity;
    private PermissionDispatcher dispatcher;
    /**
     * Holds each request code the listener is handed; the denial test counts on it staying empty.
     */
    private final List<Integer> granted = new ArrayList<Integer>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        dispatcher = new PermissionDispatcher(activity);
        dispatcher.setListener(new PermissionDispatcher.PermissionListener() {
            @Override
            public void onPermissionGranted(int requestCode) {
                granted.add(requestCode);
            }
        });
        // 244 is the code the tests expect on the outgoing request and in the listener callback.
        dispatcher.setPermissions(PERMISSIONS, 244);
    }

    @Test
    public void heldPermissionsNeedNoRequest() {
        // Granting all three on the shadow application makes the runtime check find them held, so
        // hasPermissions is true without any request.
        shadowOf(activity.getApplication()).grantPermissions(PERMISSIONS);
        assertTrue(dispatcher.hasPermissions());
    }

    @Test
    public void grantAfterTheRequestRunsTheListener() {
        // A fresh Robolectric app holds none of the three, so the check starts false.
        assertFalse(dispatcher.hasPermissions());
        dispatcher.requestPermissions();
        // The shadow records the activity's last permission request; its code must be the one
        // given to setPermissions.
        assertEquals(244, shadowOf(activity).getLastRequestedPermission().requestCode);

        // The grant goes on the shadow before the callback, so any check the dispatcher repeats in
        // the callback also finds the permissions held.
        shadowOf(activity.getApplication()).grantPermissions(PERMISSIONS);
        dispatcher.onRequestPermissionsResult(244, PERMISSIONS, new int[]{PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // One granted result gives exactly one listener call, with code 244.
        assertEquals(1, granted.size());
        assertEquals(244, (int) granted.get(0));
    }

    @Test
    public void denialToastsAndNeverAskAgainOffersTheSettings() {
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED,
                PackageManager.PERMISSION_DENIED};
        // With a rationale still to show for the camera, the denial counts as a plain one and the
        // dispatcher only shows a toast.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        dispatcher.onRequestPermissionsResult(244, PERMISSIONS, denied);
        assertEquals("Permission denied", ShadowToast.getTextOfLatestToast());

        // With no rationale after a denial, the test treats it as "never ask again": the
        // dispatcher must show a dialog whose positive button opens the app's settings page.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, false);
        dispatcher.onRequestPermissionsResult(244, PERMISSIONS, denied);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs anything the click queued before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS",
                shadowOf(activity).getNextStartedActivity().getAction());
        // Neither denial may reach the listener.
        assertTrue(granted.isEmpty());
    }
}

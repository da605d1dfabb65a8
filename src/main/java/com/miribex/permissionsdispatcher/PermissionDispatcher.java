/*
 * Wraps one Activity to check, request and react to a configured set of run-time permissions. The
 * caller sets the permissions and request code with setPermissions, may add a listener, and then
 * calls requestPermissions. The activity must pass its permission result to
 * onRequestPermissionsResult. A request goes straight to the system, or through a rationale dialog
 * whose Allow button issues it again through ActivityPermissionRequest. A result ends in the
 * listener callback, a denial toast, or a dialog that opens the app's settings screen.
 */
package com.miribex.permissionsdispatcher;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.miribex.permissionsdispatcher.helper.PermissionRequest;
import com.miribex.permissionsdispatcher.helper.PermissionUtils;

import java.lang.ref.WeakReference;

/**
 * Helper class for requesting Android run-time permissions.
 */
public class PermissionDispatcher {

	/**
	 * Called only when every permission is granted, and may stay null.
	 */
	PermissionListener listener;

	/**
	 * Request code passed to requestPermissions to associate the response with
	 * this request.
	 */
	private int requestCode;

	/**
	 * List of permissions being requested.
	 */
	private String[] permissions;

	private final Activity activity;

	public interface PermissionListener {
		void onPermissionGranted(int requestCode);
	}

	public PermissionDispatcher(Activity activity) {
		this.activity=activity;
	}

	private void showRationaleDialog(int messageResId,final PermissionRequest request) {
		new AlertDialog.Builder(activity)
				.setPositiveButton(R.string.button_allow, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						request.proceed();
					}
				})
				.setNegativeButton(R.string.button_deny, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						request.cancel();
					}
				})
				.setCancelable(false)
				.setMessage(messageResId)
				.show();
	}
	/**
	 * The dialog text comes from the string resource in showMessageDialog, not from msg. The
	 * positive button opens the system app-details settings for this package, where the user can
	 * grant the permissions by hand.
	 */
	private void showNeverAskAgainDialog(final Activity activity, String msg) {
		showMessageDialog(activity, msg,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent();
						intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
						Log.d("PermissionsDispatcher", "getPackageName(): " + activity.getPackageName());
						intent.setData(Uri.fromParts("package",activity.getPackageName(), null));
						activity.startActivity(intent);
					}
				});
	}

	private void showMessageDialog(Activity activity, String msg,
								   DialogInterface.OnClickListener listener) {
		new AlertDialog.Builder(activity)
				.setMessage(activity.getString(R.string.permission__never_askagain))
				.setPositiveButton("OK", listener)
				.setNegativeButton("Cancel", null).create().show();
	}

	/**
	 * Callback received when a permissions request has been completed.
	 */
	public void onRequestPermissionsResult(int requestCode, String[] permissionNames,
										   int[] grantResults) {
		// The decision uses the stored permissions and requestCode, not the arguments. For a
		// target SDK below M, the outcome is found by checking what the app actually holds, and
		// any missing permission gives the denial toast.
		if (PermissionUtils.getTargetSdkVersion(activity) < Build.VERSION_CODES.M && !PermissionUtils.hasSelfPermissions(activity, permissions)) {
			showPermissionDenied();
			return;
		}
		// If all results are granted, the listener is called. Otherwise, when the system no longer
		// wants a rationale (the user chose not to be asked again), the settings dialog is shown;
		// in every other case a plain denial toast is shown.
		if (PermissionUtils.verifyPermissions(grantResults)) {
			notifyPermissionGranted();
		} else if (!PermissionUtils.shouldShowRequestPermissionRationale(activity,permissions)) {
			onNeverAskAgain();
		} else {
			showPermissionDenied();
		}
	}

	public void setListener(PermissionListener listener) {
		this.listener = listener;
	}

	void showRationale(final PermissionRequest request) {
		showRationaleDialog(R.string.permission_rationale,request);
	}


	public void setPermissions(String[] permissions, int code) {
		this.permissions=permissions;
		this.requestCode=code;
	}

	/**
	 * Returns false until setPermissions has been called, and returns true only when every listed
	 * permission is held.
	 */
	public boolean hasPermissions() {
		if (activity==null||permissions==null) {
			return false;
		}
		if (PermissionUtils.hasSelfPermissions(activity,permissions)) {
			return true;
		}
		return false;
	}

	@SuppressLint("NewApi")
	public void requestPermissions() {
		// When the system says a rationale is due, the request waits for the dialog's Allow
		// button; otherwise it is sent at once.
		if (PermissionUtils.shouldShowRequestPermissionRationale(activity,permissions)) {
			showRationale(new ActivityPermissionRequest(activity,permissions,requestCode));
		}else {
			// Activity.requestPermissions is an API 23 method, and the NewApi suppression means no
			// version check is made here.
			activity.requestPermissions(permissions, requestCode);
		}
	}

	void showPermissionDenied() {
		Toast.makeText(activity, R.string.permission_denied,Toast.LENGTH_SHORT).show();
	}

	public void onNeverAskAgain() {
		showNeverAskAgainDialog(activity,"");
	}

	public void notifyPermissionGranted() {
		if (listener!=null) {
			listener.onPermissionGranted(requestCode);
		}
	}

	/**
	 * Holds the activity weakly, so a dialog left showing does not keep a destroyed activity
	 * alive. proceed does nothing once the activity has been collected.
	 */
	private static final class ActivityPermissionRequest implements PermissionRequest{

		private final WeakReference<Activity> activityRef;
		private String[] permissions;
		private int requestCode;

		private ActivityPermissionRequest(Activity activity,String[] permissions, int requestCode) {
			this.activityRef = new WeakReference<Activity>(activity);
			this.permissions=permissions;
			this.requestCode=requestCode;
		}

		@SuppressLint("NewApi")
		@Override
		public void proceed() {
			Activity activity = activityRef.get();
			if (activity == null) {
				return;
			}
			activity.requestPermissions(permissions,requestCode);
		}

		/**
		 * Tapping Deny in the rationale dialog only closes it, and no toast or callback follows.
		 */
		@Override
		public void cancel() {

		}
	}
}

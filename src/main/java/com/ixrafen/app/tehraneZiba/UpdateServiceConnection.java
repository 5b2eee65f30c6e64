/*
 * Connection to the bound update service. Once connected, it stores the service interface on the
 * activity and passes this app's package name to checkUpdate. Any reply other than -1 shows the
 * update dialog, whose buttons go to UpdateDialogClickListener. Errors from the call are printed,
 * and no dialog appears.
 */
package com.ixrafen.app.tehraneZiba;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import unnamed.MessageDialog;
import unnamed.UpdateServiceStub;

class UpdateServiceConnection implements ServiceConnection {
	final MenuBaseActivity activity;

	UpdateServiceConnection(MenuBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
		activity.updateService = UpdateServiceStub.asInterface(iBinder);
		try {
			long ret = activity.updateService.checkUpdate(activity.getPackageName());
			if (ret != -1) {
				MessageDialog md = new MessageDialog(activity, activity.getString(R.string.updateDialog_title), activity.getString(R.string.updateDialog_msg), R.layout.dialog_simple_layout, false);
				md.setButtons(activity.getString(R.string.updateDialog_yes), activity.getString(R.string.updateDialog_no), new UpdateDialogClickListener(this));
				md.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName componentName) {
		// Cleared so the activity no longer holds a service that has gone away.
		activity.updateService = null;
	}
}

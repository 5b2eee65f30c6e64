/*
 * Buttons of the forced update dialog from BaseActivity. The positive button opens this app's
 * details page in the store app whose package name is a string resource, when that app is
 * installed. Otherwise it opens the app_site_update URL in any app that handles it. The positive
 * button leaves the dialog open; the negative one dismisses the shared AppHelper.currentDialog.
 */
package com.ixrafen.app.tehraneZiba;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import unnamed.AppHelper;
import unnamed.DialogCallback;

class UpdateDialogButtonListener implements DialogCallback
{
    final BaseActivity activity;

    UpdateDialogButtonListener(BaseActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onPositiveClick(View v)
    {
        if (AppHelper.isPackageInstalled(activity, (String) activity.getText(R.string.cafeBazaarPackageName)))
        {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("bazaar://details?id=" + activity.getPackageName()));
            // setPackage pins the intent to that store app, so no other handler of the URI is
            // offered.
            intent.setPackage((String) activity.getText(R.string.cafeBazaarPackageName));
            activity.startActivity(intent);
        }
        else
        {
            Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse((String) activity.getText(R.string.app_site_update)));
            activity.startActivity(marketIntent);
        }
    }

    @Override
    public void onNegativeClick(View v)
    {
        AppHelper.currentDialog.getDialog().dismiss();
    }
}

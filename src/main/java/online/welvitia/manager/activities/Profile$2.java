package online.welvitia.manager.activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import online.welvitia.manager.app.AppController;

/**
 * YES button: shows a non-cancellable progress dialog and queues the update, built from the fields
 * set in Profile.onClick.
 */
final class Profile$2 implements DialogInterface.OnClickListener {
	Profile$2(Profile profile) {
		this.profile = profile;
	}

	final Profile profile;

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (profile.progressDialog != null) {
			profile.progressDialog = null;
		}
		profile.progressDialog = new ProgressDialog(profile);
		profile.progressDialog.setMessage("Updating profile...");
		profile.progressDialog.setCancelable(false);
		profile.progressDialog.show();
		// Profile$3 handles success and Profile$4 handles errors, and both close the progress
		// dialog.
		Profile$5 request = new Profile$5(profile, "https://api.example/mobile/manager/v1/register", new Profile$3(profile), new Profile$4(profile));
		AppController.getInstance().addToRequestQueue(request);
	}
}

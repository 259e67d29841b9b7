package online.welvitia.manager.activities;

import android.widget.Toast;

import com.android.volley.Response;

import online.welvitia.manager.app.AppController;
import online.welvitia.manager.utils.PrefManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Success listener for the profile update request.
 */
final class Profile$3
		implements Response.Listener {
	Profile$3(Profile profile) {
		this.profile = profile;
	}

	final Profile profile;

	@Override
	public final void onResponse(Object obj) {
		obj = (JSONObject) obj;
		// debug message is built but not printed
		try {
			new StringBuilder("Response: ").append(((JSONObject) obj).toString(4));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// "error" counts only when the string parses as true. The server's message is shown either
		// way.
		boolean error = Boolean.parseBoolean(((JSONObject) obj).optString("error"));
		String message = ((JSONObject) obj).optString("message");
		if ((profile.progressDialog != null) && (profile.progressDialog.isShowing())) {
			profile.progressDialog.cancel();
		}
		Toast.makeText(profile, message, 0).show();
		// On success the form is locked and the submitted values are written to preferences, with
		// a commit after each key.
		if (!error) {
			profile.formEnabled = false;
			PrefManager prefManager = AppController.getInstance().getDataManager();
			prefManager.editor.putString("name", profile.name);
			prefManager.editor.commit();
			prefManager = AppController.getInstance().getDataManager();
			prefManager.editor.putString("birthday", profile.birthday);
			prefManager.editor.commit();
			prefManager = AppController.getInstance().getDataManager();
			prefManager.editor.putString("gender", profile.gender);
			prefManager.editor.commit();
			prefManager = AppController.getInstance().getDataManager();
			prefManager.editor.putString("phone", profile.phone);
			prefManager.editor.commit();
			prefManager = AppController.getInstance().getDataManager();
			prefManager.editor.putString("bank_name", profile.bankName);
			prefManager.editor.commit();
			prefManager = AppController.getInstance().getDataManager();
			// status is set to "2" only after a successful update.
			prefManager.editor.putString("status", "2");
			prefManager.editor.commit();
			// The "NULL" value from Profile is stored as an empty string.
			if (!profile.accountName.equals("NULL")) {
				AppController.getInstance().getDataManager().setAccountName(profile.accountName);
			} else {
				AppController.getInstance().getDataManager().setAccountName("");
			}
			if (!profile.accountNumber.equals("NULL")) {
				AppController.getInstance().getDataManager().setAccountNumber(profile.accountNumber);
			} else {
				AppController.getInstance().getDataManager().setAccountNumber("");
			}
		}
	}
}

package online.welvitia.manager.activities;

import android.content.DialogInterface;

/**
 * NO button: closes the dialog and sends nothing.
 */
final class Profile$1 implements DialogInterface.OnClickListener {
	Profile$1(Profile profile) {
		this.profile = profile;
	}

	final Profile profile;

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}

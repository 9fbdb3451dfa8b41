/*
 * Cancels the dialog whichever of its buttons is clicked.
 */
package old.amanoapp.boothcore.utils;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnClickListener {

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		dialog.cancel();
	}

}

/*
 * Checked exception, with no message or cause, that StorageUtils throws when a bitmap cannot be
 * written.
 */
package old.amanoapp.boothcore.exceptions;

public class ExternalStorageWriterException extends Exception {

	private static final long serialVersionUID = 5587897355483870087L;

	public ExternalStorageWriterException() {
		super();
	}
}

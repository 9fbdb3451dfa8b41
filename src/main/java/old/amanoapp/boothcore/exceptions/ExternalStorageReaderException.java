/*
 * Checked exception, with no message or cause, that StorageUtils throws when an image cannot be
 * read.
 */
package old.amanoapp.boothcore.exceptions;

public class ExternalStorageReaderException extends Exception {

	private static final long serialVersionUID = 6069648929469947038L;
	
	public ExternalStorageReaderException() {
		super();
	}
}

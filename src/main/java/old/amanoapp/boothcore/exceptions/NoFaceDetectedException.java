/*
 * Checked exception, with no message or cause, that FaceFinder throws when no usable face was
 * found.
 */
package old.amanoapp.boothcore.exceptions;

public class NoFaceDetectedException extends Exception {

	private static final long serialVersionUID = 9121059423467700392L;

	public NoFaceDetectedException() {
		super();
	}
	
}

/*
 * Holds a width and height together with the CameraPreview they were made for.
 */
package old.amanoapp.boothcore.views;

public class PreviewOffset {
	public int width;
	public int height;
	final CameraPreview preview;

	public PreviewOffset(CameraPreview preview, int width, int height) {
		this.preview = preview;
		this.width = width;
		this.height = height;
	}
}

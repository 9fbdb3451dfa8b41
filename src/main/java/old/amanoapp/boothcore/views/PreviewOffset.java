package old.amanoapp.boothcore.views;

public class PreviewOffset {
	public int offsetX;
	public int offsetY;
	final CameraPreview preview;

	public PreviewOffset(CameraPreview camera, int i, int j) {
		preview = camera;
		offsetX = i;
		offsetY = j;
	}
}

package old.amanoapp.boothcore.model;

import android.graphics.Bitmap;

/**
 * 
 * Thumb is a little class that holds a String identifier, the Bitmap image
 * and a flag telling whether the image has been rendered.
 *
 */
public class PhotoItem {

	private String id;
	private Bitmap bitmap;
	
	private boolean rendered = false;
    
    public PhotoItem(String id, boolean rendered) {
    	this.id = id;
    	this.rendered = rendered;
    	bitmap = null;
    }
    
	public PhotoItem(String id, boolean rendered, Bitmap bitmap) {
		this.id = id;
		this.rendered = rendered;
		this.bitmap = bitmap;
	}
	public String getId() {
		return id;
	}
	public Bitmap getBitmap() {
		return bitmap;
	}
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
	
	public boolean isRendered() {
		return rendered;
	}
	
	@Override
	public String toString() {
		return "Thumb [id=" + id + ", bitmap=" + bitmap + ", isRendered=" + rendered + "]";
	}
	
}

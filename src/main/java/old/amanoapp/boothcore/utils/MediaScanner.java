/*
 * Asks the system media scanner to index one file. The constructor connects; once connected, a
 * scan of the stored path and MIME type is requested; when the scan completes, the connection is
 * closed.
 */
package old.amanoapp.boothcore.utils;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

public class MediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {

	private String filePath;
	private String mimeType;
	private MediaScannerConnection connection;
	
	public MediaScanner(Context ctx, String filePath,String mimeType) {
		this.filePath = filePath;
		this.mimeType = mimeType;
		connection = new MediaScannerConnection(ctx, this);
		connection.connect();	
	}
	@Override
	public void onMediaScannerConnected() {
		 connection.scanFile(this.filePath, this.mimeType);
		
	}

	@Override
	public void onScanCompleted(String path, Uri uri) {
		connection.disconnect();
	}

}

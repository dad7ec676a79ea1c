/*
 * Stands in for FileBrowserModel of the camera maker's SDK (tw.com.a_i_t.IPCamViewer), which no
 * registry serves. The app uses only its nested ModelException, thrown by new FileNode(String).
 */
package tw.com.a_i_t.IPCamViewer.FileBrowser.Model;

public class FileBrowserModel {

	/** A file name or listing entry that cannot describe a camera file. */
	public static class ModelException extends Exception {
		public ModelException(String message) {
			super(message);
		}
	}
}

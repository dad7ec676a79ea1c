/*
 * Stands in for FileNode of the camera maker's SDK (tw.com.a_i_t.IPCamViewer), which no registry
 * serves. Written from the app's calls: the public mName, the (String) constructor and the natural
 * order used by Collections.sort.
 */
package tw.com.a_i_t.IPCamViewer.FileBrowser.Model;

/**
 * One file on the camera. mName is the camera path as listed (for example
 * /SD/Photo/F/IMG0001F.JPG); the app also builds nodes from a bare file name.
 */
public class FileNode implements Comparable<FileNode> {
	public String mName;

	public FileNode(String name) throws FileBrowserModel.ModelException {
		if (name == null || name.trim().length() == 0) {
			throw new FileBrowserModel.ModelException("empty file name");
		}
		mName = name;
	}

	/** File name without the folder. */
	String shortName() {
		return mName.substring(mName.lastIndexOf('/') + 1);
	}

	/**
	 * Ordered by file name, then by the whole path. Front and rear files of one shot
	 * (IMG0001F.JPG, IMG0001R.JPG) therefore end up next to each other, which the delete code
	 * relies on when it pairs neighbouring rows.
	 */
	@Override
	public int compareTo(FileNode other) {
		int c = shortName().compareToIgnoreCase(other.shortName());
		if (c == 0) {
			c = mName.compareTo(other.mName);
		}
		return c;
	}

	@Override
	public String toString() {
		return mName;
	}
}

package com.renvevel.aiproforremote.function;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 磁盘缓存（缩略图）。The work is done by glide's disk cache
 * (com.bumptech.glide.disklrucache.DiskLruCache); this class only gives it the stream-based
 * members the adapters call: open, get / Snapshot.getInputStream, edit / Editor.newOutputStream /
 * commit, and flush.
 */
public final class DiskLruCache {
	private final com.bumptech.glide.disklrucache.DiskLruCache cache;
	/**
	 * Kept so that get opens every value of an entry.
	 */
	private final int valueCount;

	private DiskLruCache(com.bumptech.glide.disklrucache.DiskLruCache cache, int valueCount) {
		this.cache = cache;
		this.valueCount = valueCount;
	}

	public static DiskLruCache open(File directory, int appVersion, int valueCount, long maxSize)
			throws IOException {
		// glide's cache discards existing entries when appVersion or valueCount differs from the
		// stored journal.
		return new DiskLruCache(com.bumptech.glide.disklrucache.DiskLruCache.open(directory, appVersion,
				valueCount, maxSize), valueCount);
	}

	/**
	 * Returns a snapshot of the entry with its values opened for reading, or null when there is no
	 * readable entry for the key.
	 */
	public Snapshot get(String key) throws IOException {
		com.bumptech.glide.disklrucache.DiskLruCache.Value value = cache.get(key);
		if (value == null) {
			return null;
		}
		// The streams belong to the caller, who has to close them; Snapshot has no close.
		InputStream[] ins = new InputStream[valueCount];
		try {
			for (int i = 0; i < valueCount; i++) {
				ins[i] = new FileInputStream(value.getFile(i));
			}
		} catch (FileNotFoundException e) {
			// the entry was removed after get(); treat it as a miss
			for (InputStream in : ins) {
				if (in != null) {
					in.close();
				}
			}
			return null;
		}
		return new Snapshot(ins);
	}

	/**
	 * Returns null when another edit of the same key is in progress.
	 */
	public Editor edit(String key) throws IOException {
		com.bumptech.glide.disklrucache.DiskLruCache.Editor editor = cache.edit(key);
		return editor == null ? null : new Editor(editor);
	}

	public void flush() throws IOException {
		cache.flush();
	}

	public static final class Snapshot {
		private final InputStream[] ins;

		private Snapshot(InputStream[] ins) {
			this.ins = ins;
		}

		public InputStream getInputStream(int index) {
			return ins[index];
		}
	}

	public static final class Editor {
		private final com.bumptech.glide.disklrucache.DiskLruCache.Editor editor;
		private final List<OutputStream> streams = new ArrayList<OutputStream>();

		private Editor(com.bumptech.glide.disklrucache.DiskLruCache.Editor editor) {
			this.editor = editor;
		}

		/**
		 * Writes straight to the editor's file for index. The stream is kept so commit can close
		 * it.
		 */
		public OutputStream newOutputStream(int index) throws IOException {
			OutputStream out = new FileOutputStream(editor.getFile(index));
			streams.add(out);
			return out;
		}

		/**
		 * Closes the streams handed out (callers write and commit without closing) and publishes
		 * the entry.
		 */
		public void commit() throws IOException {
			// Closing first flushes the data to the files before glide publishes the entry.
			for (OutputStream out : streams) {
				out.close();
			}
			// Cleared so that a second commit does not close the streams again.
			streams.clear();
			editor.commit();
		}
	}
}

/*
 * Stand-in dash-cam for tests and the start (the real camera is a device that can't be had here).
 * This file: the camera's SD card, a folder on this machine, and the images it makes.
 *
 * Layout of the media folder (created when missing), as the app's CGI client addresses it:
 *   Photo/F, Photo/R          photos of the front / rear camera   (IMG0001F.JPG, IMG0001R.JPG)
 *   Normal/F, Normal/R        normal videos                       (e.g. 0001F.MP4)
 *   Emergency/F, Emergency/R  event videos                        (e.g. 0001F.MP4, 0001R.MP4)
 * CGI paths are /SD/<folder>/<F|R>/<name>. The JSON protocol's paths map onto the same files:
 *   /tmp/fuse_d/NORMAL/media001/<name>  a photo (name matched without regard to case)
 *   /tmp/fuse_d/SHARE/<name>            a normal video
 *   /tmp/fuse_d/EVENT/<name>            an event video
 *   /tmp/fuse_d/<other path>            <media folder>/<other path> (files the app pushes, e.g.
 *                                       firmware1.bin, android_update.txt; TRACK/ for GPS files)
 */
package standin.camera;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

final class MediaCard {
	static final String PHOTO = "Photo";
	static final String NORMAL = "Normal";
	static final String EMERGENCY = "Emergency";
	static final String[] FOLDERS = {PHOTO, NORMAL, EMERGENCY};
	static final String[] SIDES = {"F", "R"};

	static final String CGI_ROOT = "/SD/";
	static final String AMBA_ROOT = "/tmp/fuse_d/";

	/** a card of this size; free space is this minus the bytes of the media folder */
	static final long CAPACITY_BYTES = 31912427520L; // 29.72 GiB

	static final int THUMB_WIDTH = 160;

	private static final Pattern PHOTO_NAME = Pattern.compile("IMG(\\d+)[FR]\\.JPG", Pattern.CASE_INSENSITIVE);
	private static final Pattern VIDEO_NAME = Pattern.compile("(\\d+)[FR]\\.MP4", Pattern.CASE_INSENSITIVE);

	private final File root;
	private final String rootPath;

	MediaCard(File folder) throws IOException {
		root = folder.getCanonicalFile();
		rootPath = root.getPath() + File.separator;
		for (String f : FOLDERS) {
			for (String s : SIDES) {
				File dir = new File(root, f + File.separator + s);
				if (!dir.isDirectory() && !dir.mkdirs()) {
					throw new IOException("cannot create " + dir);
				}
			}
		}
	}

	File root() {
		return root;
	}

	/** The file at a path relative to the card, or null when the path leaves the card. */
	File resolve(String relative) {
		try {
			File f = new File(root, relative).getCanonicalFile();
			return f.getPath().startsWith(rootPath) ? f : null;
		} catch (IOException e) {
			return null;
		}
	}

	/** /SD/Photo/F/IMG0001F.JPG -> the file, or null for a path outside /SD/. */
	File fromCameraPath(String path) {
		if (path == null || !path.startsWith(CGI_ROOT)) {
			return null;
		}
		return resolve(path.substring(CGI_ROOT.length()));
	}

	String toCameraPath(File f) {
		return CGI_ROOT + f.getPath().substring(rootPath.length()).replace(File.separatorChar, '/');
	}

	/** Files of a folder such as "Photo/F", in name order; null when it is not a folder of the card. */
	List<File> list(String folder) {
		File dir = resolve(folder);
		if (dir == null || !dir.isDirectory()) {
			return null;
		}
		List<File> files = new ArrayList<File>();
		File[] children = dir.listFiles();
		if (children != null) {
			for (File c : children) {
				if (c.isFile() && !c.getName().startsWith(".")) {
					files.add(c);
				}
			}
		}
		Collections.sort(files);
		return files;
	}

	/** The files of both sides of one kind (PHOTO, NORMAL or EMERGENCY), front first; a missing side has none. */
	List<File> files(String kind) {
		List<File> all = new ArrayList<File>();
		for (String s : SIDES) {
			List<File> side = list(kind + "/" + s);
			if (side != null) {
				all.addAll(side);
			}
		}
		return all;
	}

	File findByName(String kind, String name) {
		for (File f : files(kind)) {
			if (f.getName().equalsIgnoreCase(name)) {
				return f;
			}
		}
		return null;
	}

	/**
	 * A JSON-protocol path to its file (which need not exist, for a file about to be pushed), or
	 * null when the path is not on the card.
	 */
	File fromAmbaPath(String path) {
		if (path == null || !path.startsWith(AMBA_ROOT)) {
			return null;
		}
		String rest = path.substring(AMBA_ROOT.length());
		String name = rest.substring(rest.lastIndexOf('/') + 1);
		String kind = null;
		if (rest.startsWith("NORMAL/media001/")) {
			kind = PHOTO;
		} else if (rest.startsWith("SHARE/")) {
			kind = NORMAL;
		} else if (rest.startsWith("EVENT/")) {
			kind = EMERGENCY;
		}
		if (kind != null) {
			File f = findByName(kind, name);
			return f != null ? f : resolve(kind + "/F/" + name);
		}
		return resolve(rest);
	}

	/** Deletes every photo and video (pushed files stay). */
	void format() {
		for (String f : FOLDERS) {
			for (File file : files(f)) {
				file.delete();
			}
		}
	}

	long usedBytes() {
		return size(root);
	}

	private static long size(File f) {
		if (f.isFile()) {
			return f.length();
		}
		long n = 0;
		File[] children = f.listFiles();
		if (children != null) {
			for (File c : children) {
				n += size(c);
			}
		}
		return n;
	}

	long freeBytes() {
		return Math.max(0, CAPACITY_BYTES - usedBytes());
	}

	/** Number for the next photo: one more than the highest IMGnnnn of the card. */
	int nextPhotoNumber() {
		return nextNumber(PHOTO, PHOTO_NAME);
	}

	/** One more than the highest number of the folder's files whose names match the pattern. */
	private int nextNumber(String folder, Pattern names) {
		int max = 0;
		for (File f : files(folder)) {
			Matcher m = names.matcher(f.getName());
			if (m.matches()) {
				max = Math.max(max, Integer.parseInt(m.group(1)));
			}
		}
		return max + 1;
	}

	/** Writes a new photo IMGnnnnF.JPG (or ...R.JPG) and returns it. */
	File writePhoto(int number, boolean rear) throws IOException {
		String side = rear ? "R" : "F";
		File f = new File(root, PHOTO + File.separator + side + File.separator
				+ String.format(Locale.US, "IMG%04d%s.JPG", number, side));
		java.nio.file.Files.write(f.toPath(), renderPhoto(number, rear));
		return f;
	}

	/**
	 * Writes a new normal video nnnnF.MP4, one more than the highest number of the normal videos,
	 * and returns it: 32 KB of filler, no picture.
	 */
	File writeVideo() throws IOException {
		int number = nextNumber(NORMAL, VIDEO_NAME);
		File f = new File(root, NORMAL + File.separator + "F" + File.separator
				+ String.format(Locale.US, "%04dF.MP4", number));
		byte[] clip = new byte[32 * 1024];
		Arrays.fill(clip, (byte) number);
		java.nio.file.Files.write(f.toPath(), clip);
		return f;
	}

	/** A 640x360 picture that differs per number and side. */
	static byte[] renderPhoto(int number, boolean rear) throws IOException {
		BufferedImage img = new BufferedImage(640, 360, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		Color sky = Color.getHSBColor((number * 0.13f) % 1f, 0.45f, 0.95f);
		g.setPaint(new GradientPaint(0, 0, sky, 0, 200, Color.WHITE));
		g.fillRect(0, 0, 640, 200);
		g.setColor(new Color(70, 70, 75));
		g.fillRect(0, 200, 640, 160);
		g.setColor(Color.WHITE);
		for (int x = (number * 37) % 80 - 80; x < 640; x += 80) {
			g.fillRect(x, 275, 40, 8);
		}
		g.setColor(rear ? new Color(200, 40, 40) : new Color(40, 90, 200));
		g.fillRoundRect(260, 220, 120, 50, 12, 12);
		g.dispose();
		return jpeg(img);
	}

	/**
	 * A JPEG thumbnail THUMB_WIDTH wide: the photo scaled down, or for a video (or a photo that
	 * cannot be read) a picture drawn from its name.
	 */
	static byte[] thumbnail(File f) throws IOException {
		BufferedImage src = null;
		if (f.getName().toUpperCase(Locale.US).endsWith(".JPG")) {
			try {
				src = ImageIO.read(f);
			} catch (IOException e) {
				src = null;
			}
		}
		int h = THUMB_WIDTH * 9 / 16;
		if (src != null) {
			h = Math.max(1, src.getHeight() * THUMB_WIDTH / Math.max(1, src.getWidth()));
		}
		BufferedImage img = new BufferedImage(THUMB_WIDTH, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		if (src != null) {
			g.drawImage(src, 0, 0, THUMB_WIDTH, h, null);
		} else {
			g.setColor(Color.getHSBColor((f.getName().hashCode() & 0xff) / 255f, 0.4f, 0.6f));
			g.fillRect(0, 0, THUMB_WIDTH, h);
			g.setColor(Color.WHITE);
			int cx = THUMB_WIDTH / 2, cy = h / 2;
			g.fillPolygon(new int[] {cx - 12, cx - 12, cx + 16}, new int[] {cy - 16, cy + 16, cy}, 3);
		}
		g.dispose();
		return jpeg(img);
	}

	private static byte[] jpeg(BufferedImage img) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (!ImageIO.write(img, "jpg", out)) {
			throw new IOException("no JPEG writer");
		}
		return out.toByteArray();
	}

	/** The names for a list file (photo.txt, share.txt, event.txt, track.txt), one a line. */
	String listFile(String name) {
		List<File> files;
		if (name.equals("photo.txt")) {
			files = files(PHOTO);
		} else if (name.equals("share.txt")) {
			files = files(NORMAL);
		} else if (name.equals("event.txt")) {
			files = files(EMERGENCY);
		} else if (name.equals("track.txt")) {
			File dir = resolve("TRACK");
			files = new ArrayList<File>();
			File[] gps = dir != null ? dir.listFiles() : null;
			if (gps != null) {
				files.addAll(Arrays.asList(gps));
				Collections.sort(files);
			}
		} else {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (File f : files) {
			sb.append(f.getName()).append('\n');
		}
		return sb.toString();
	}
}

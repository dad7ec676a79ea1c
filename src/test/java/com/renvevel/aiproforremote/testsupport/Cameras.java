package com.renvevel.aiproforremote.testsupport;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import standin.camera.StandInCamera;

/** The stand-in camera on the app's dvr.ip address, started once for the JVM. */
public final class Cameras {
	private static StandInCamera camera;

	private Cameras() {
	}

	/**
	 * Synchronized so every test gets the same camera. The first call starts it on a new, empty
	 * temporary card folder.
	 */
	public static synchronized StandInCamera camera() throws IOException {
		if (camera == null) {
			File card = Files.createTempDirectory("camera-sd").toFile();
			camera = StandInCamera.start(System.getProperty("dvr.ip"), card);
		}
		return camera;
	}
}

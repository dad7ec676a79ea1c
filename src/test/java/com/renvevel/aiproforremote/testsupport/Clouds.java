package com.renvevel.aiproforremote.testsupport;

import java.io.IOException;
import java.net.InetAddress;
import java.nio.file.Files;

import standin.cloud.StandInCloud;

/**
 * The stand-in cloud on the address the hosts file (stubs/hosts) gives the cloud's host names,
 * with its upload server on the app's upload.ip, started once for the JVM.
 */
public final class Clouds {
	private static StandInCloud cloud;

	private Clouds() {
	}

	public static synchronized StandInCloud cloud() throws IOException {
		if (cloud == null) {
			// Binds to the address that name resolution gives the cloud host. When upload.ip is
			// unset, the upload server uses that same address.
			String address = InetAddress.getByName("www.dvr-service.example").getHostAddress();
			cloud = StandInCloud.start(address, System.getProperty("upload.ip", address),
					Files.createTempDirectory("cloud").toFile());
		}
		return cloud;
	}
}

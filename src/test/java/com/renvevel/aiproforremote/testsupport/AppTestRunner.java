package com.renvevel.aiproforremote.testsupport;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric's runner, but the stand-in camera and this package are loaded once for the whole JVM
 * (outside Robolectric's sandboxes), so one camera serves every test class.
 */
public class AppTestRunner extends RobolectricTestRunner {

	public AppTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		// Classes in these packages are loaded once by the JVM's loader instead of in each
		// sandbox, so their static state, including the camera, is shared by all test classes. The
		// trailing dot makes each name a package prefix, so subpackages are included.
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("standin.")
				.doNotAcquirePackage("com.renvevel.aiproforremote.testsupport.")
				.build();
	}
}

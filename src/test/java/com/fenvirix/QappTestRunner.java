package com.fenvirix;

import java.util.Properties;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

/** Gives each test the manifest, resource apk and assets of the app whose package the test class is in. */
public class QappTestRunner extends RobolectricTestRunner {
	public QappTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected Properties getBuildSystemApiProperties() {
		boolean qapp = getTestClass().getJavaClass().getPackage().getName().endsWith(".Qapp0000008600000002");
		String app = qapp ? "src/qapp/" : "src/main/";
		Properties properties = new Properties();
		properties.setProperty("android_merged_manifest", app + "AndroidManifest.xml");
		properties.setProperty("android_resource_apk", "target/" + (qapp ? "qapp" : "androq") + ".ap_");
		properties.setProperty("android_merged_assets", app + "assets");
		return properties;
	}
}

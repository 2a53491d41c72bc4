package com.elvino.idomovepro;

import android.app.Activity;
import android.content.Intent;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): the host's part and no more. Starts the server stand-in, launches the
 * manifest's launcher activity, runs what the host would run, prints the screen's texts and saves
 * a screenshot as target/start.png. Not a test: run it by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppStart {

	@Test
	public void start() throws Exception {
		AppHost.server();
		AppHost host = new AppHost();
		host.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
		Activity screen = host.settle(Long.getLong("seconds", 10));
		System.out.println("Screen: " + screen.getClass().getSimpleName());
		for (String text : AppHost.texts(screen.getWindow().getDecorView())) {
			System.out.println("  " + text);
		}
		AppHost.screenshot(screen, new File("target/start.png"));
		AppHost.stopServer();
	}
}

package com.evlerel.viki;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evlerel.stub.StandInServer;
import com.evlerel.viki.service.EventLogService;

import org.apache.ftpserver.FtpServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The start: opens the launcher activity with its application, the stand-ins and the loopback
 * servers, lets its timers run and the service start, runs one speed test, prints the texts on
 * screen and saves target/start.png. Run with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		Application app = TestEnv.device();
		File work = new File("target/start");
		// target/start is a plain folder rather than a TemporaryFolder, so its files remain after
		// the run.
		FtpServer ftp = TestEnv.startFtp(new File(work, "ftp"));
		StandInServer server = TestEnv.startServer(new File(work, "www"), new File(work, "ftp"));
		try {
			Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
			// The launcher class is taken from the manifest's launch intent rather than named
			// here.
			Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
			TestEnv.runLooper(1500);
			Intent started = shadowOf(app).getNextStartedService();
			// Robolectric only records the start request, so the service is built and started here
			// with that same intent.
			if (started != null && EventLogService.class.getName().equals(started.getComponent().getClassName())) {
				Robolectric.buildService(EventLogService.class, started).create().startCommand(0, 1);
			}
			print("opened", activity);
			activity.findViewById(R.id.ratetest).performClick();
			final TextView button = (TextView) activity.findViewById(R.id.ratetest);
			// The result is not checked; if 60 seconds pass, the screen is printed and drawn as it
			// stands.
			TestEnv.until(() -> "开始测速".equals(button.getText().toString()), 60000);
			print("after the speed test", activity);
			View root = activity.getWindow().getDecorView();
			// The size comes from the decor view's layout; a width or height of 0 would make
			// createBitmap throw.
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			FileOutputStream png = new FileOutputStream("target/start.png");
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
			png.close();
			System.out.println("saved target/start.png");
		} finally {
			server.stop();
			ftp.stop();
		}
	}

	private static void print(String when, Activity activity) {
		StringBuilder texts = new StringBuilder();
		collect(activity.getWindow().getDecorView(), texts);
		System.out.println("== " + activity.getClass().getSimpleName() + ", " + when + ":" + texts);
	}

	private static void collect(View view, StringBuilder texts) {
		// Only texts that are non-empty and actually shown are collected.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0 && view.isShown()) {
			texts.append(" [").append(((TextView) view).getText()).append("]");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}

package com.evlerel.viki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.evlerel.stub.StandInServer;
import com.evlerel.task.TaskOperation;
import com.evlerel.viki.gx.CheckmoreActivity;
import com.evlerel.viki.gx.NotificationIntentActivity;
import com.evlerel.viki.service.EventLogService;
import com.evlerel.viki.service.StartVideoService;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PromoAndVideoTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private Application app;
	/**
	 * Stays null in tests that never start HTTP, which is why tearDown checks it before stopping.
	 */
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		app = TestEnv.device();
	}

	@After
	public void tearDown() {
		if (server != null) {
			server.stop();
		}
	}

	@Test
	public void coinsLeftArePostedAndTheNotificationOpensThePromo() throws Exception {
		server = TestEnv.startServer(tmp.newFolder("www"), tmp.newFolder("ftp"));
		ServiceController<EventLogService> service = Robolectric.buildService(EventLogService.class).create();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification comes from work outside the test thread, so the main looper is pumped
		// until one is posted, for at most 8 seconds.
		assertTrue(TestEnv.until(() -> shadowOf(nm).getAllNotifications().size() > 0, 8000));
		service.destroy();
		Notification notification = shadowOf(nm).getAllNotifications().get(0);
		// The saved intent of the PendingIntent shows which activity a tap would open, without
		// sending it.
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(NotificationIntentActivity.class.getName(), open.getComponent().getClassName());
		NotificationIntentActivity promo = Robolectric.buildActivity(NotificationIntentActivity.class, open).setup().get();
		assertTrue(((TextView) promo.findViewById(R.id.noti_active)).getText().toString().contains("您有1次流量币尚未领取"));
	}

	@Test
	public void aClaimLowersTheCountAndASecondClaimIsRefused() throws Exception {
		server = TestEnv.startServer(tmp.newFolder("www"), tmp.newFolder("ftp"));
		NotificationIntentActivity promo = Robolectric.buildActivity(NotificationIntentActivity.class).setup().get();
		final TextView active = (TextView) promo.findViewById(R.id.noti_active);
		promo.findViewById(R.id.flowtget).performClick();
		// The server offers exactly one coin. This claim uses it up, so the count read straight
		// from the server afterwards is 0 and a second claim must fail.
		assertTrue(TestEnv.until(() -> active.getText().toString().startsWith("领取流量币成功"), 5000));
		assertEquals(0, com.evlerel.viki.gx.HttpApiV1.getValidFlowBiMsg(app, "127.0.0.1").num);
		promo.findViewById(R.id.flowtget).performClick();
		assertTrue(TestEnv.until(() -> active.getText().toString().startsWith("领取失败"), 5000));

		promo.findViewById(R.id.flowtchange).performClick();
		assertEquals("http://127.0.0.1/jf/exchangeList.action", shadowOf(promo).getNextStartedActivity().getDataString());
		promo.findViewById(R.id.check_more).performClick();
		assertEquals(CheckmoreActivity.class.getName(), shadowOf(promo).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void checkMoreShowsTheFaqAndItsTitleBarCloses() throws Exception {
		CheckmoreActivity more = Robolectric.buildActivity(CheckmoreActivity.class).setup().get();
		// Lets work the activity posted during setup run before the title is read.
		TestEnv.runLooper(100);
		assertEquals("一.流量币赠送不成功常见问题：", ((TextView) more.findViewById(R.id.checkmoretitle)).getText().toString());
		more.findViewById(R.id.bar_title).performClick();
		assertTrue(more.isFinishing());
	}

	@Test
	public void videoServiceShowsItsWindowHidesItAndStops() throws Exception {
		// Restored in finally, so later tests see the default value even when an assertion fails.
		TaskOperation.isRun = true;
		try {
			WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
			ServiceController<StartVideoService> video = Robolectric.buildService(StartVideoService.class).create();
			Intent play = new Intent(app, StartVideoService.class);
			play.putExtra("VideoAddress", tmp.newFile("test.mp4").getPath());
			play.putExtra("command", 0);
			// The command codes as the assertions below check them: 0 opens the overlay for the
			// given file, 4 shrinks it to a width of 1, 3 restores MATCH_PARENT and 2 removes it
			// and stops the service. Each call uses a new start id.
			video.withIntent(play).startCommand(0, 1);
			TestEnv.runLooper(200);
			// The shadow window manager lists every view added through addView, so a single entry
			// means the overlay is showing.
			List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
			assertEquals(1, windows.size());
			View overlay = windows.get(0);
			assertTrue(overlay.findViewById(com.bravilor.viki.R.id.surfaceView1) != null);

			video.withIntent(new Intent(app, StartVideoService.class).putExtra("command", 4)).startCommand(0, 2);
			assertEquals(1, overlay.getLayoutParams().width);
			video.withIntent(new Intent(app, StartVideoService.class).putExtra("command", 3)).startCommand(0, 3);
			assertEquals(WindowManager.LayoutParams.MATCH_PARENT, overlay.getLayoutParams().width);

			video.withIntent(new Intent(app, StartVideoService.class).putExtra("command", 2)).startCommand(0, 4);
			assertEquals(0, ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews().size());
			// isStoppedBySelf is only true if the service called stopSelf itself; the test has not
			// stopped it.
			assertTrue(shadowOf(video.get()).isStoppedBySelf());
			video.destroy();
		} finally {
			TaskOperation.isRun = false;
		}
	}
}

/*
 * Runs MainActivity and WedActivity under Robolectric against ContentServer, which serves paged
 * JSON, pictures and item pages on the http.proxyPort port for the whole class. Loads finish on
 * request threads, so tests poll through waitFor, which idles the main looper between checks, and
 * advance the looper two seconds after each load-more tap. answer puts a fixed reply on the page
 * path, counting requests in answered and keeping the last query in asked, which the server thread
 * writes and the test thread reads. The @After method takes that reply away, so each test starts
 * with the served pages.
 */
package com.example.meilinvsheng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.example.meilinvsheng.view.XListView;
import com.sun.net.httpserver.HttpServer;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import contentserver.ContentServer;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's jobs, run as the app starts: MainActivity under Robolectric, with the content
 * stand-in (stubs/server) answering on the port of the http.proxyPort setting.
 */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
	private static final String LAST = "已经加载到最后啦";
	private static final String FAILED = "加载失败";
	private static final String PAGES = "/others/index.php";
	private static HttpServer server;
	/** The page requests answered since the last answer call, and the query of the last one. */
	private static final AtomicInteger answered = new AtomicInteger();
	private static volatile String asked;

	@BeforeClass
	public static void startServer() throws Exception {
		// Integer.getInteger gives null when the property is unset, and unboxing it then throws,
		// so the run must set http.proxyPort.
		server = ContentServer.start(Integer.getInteger("http.proxyPort"));
	}

	@AfterClass
	public static void stopServer() {
		server.stop(0);
	}

	@Test
	public void startShowsTheFoodGridAndEachTabItsOwnPage() {
		MainActivity activity = start();
		GridView grid = (GridView) activity.findViewById(R.id.gridview);
		assertTrue(((RadioButton) activity.findViewById(R.id.rb_cate)).isChecked());
		assertEquals(10, grid.getCount());
		assertEquals("红烧肉", ((TextView) grid.getChildAt(0).findViewById(R.id.item_text)).getText());
		assertShown(activity, R.id.gridview);

		activity.findViewById(R.id.rb_cosmetic).performClick();
		assertShown(activity, R.id.list_view);
		activity.findViewById(R.id.rb_run).performClick();
		assertShown(activity, R.id.step_counter);
		activity.findViewById(R.id.rb_cate).performClick();
		assertShown(activity, R.id.gridview);
	}

	@Test
	public void startToastsAFailureOnAnEmptyOrDatalessAnswer() {
		for (String body : new String[] {"", "{}"}) {
			answer(200, body);
			// Reset after answer and before the activity is built, so a toast left from the round
			// before can't satisfy the wait.
			ShadowToast.reset();
			MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
			waitFor(() -> FAILED.equals(ShadowToast.getTextOfLatestToast()));
			assertNull(activity.getFragment());
		}
	}

	@Test
	public void pagesToastAFailedOrDatalessAnswerThenAskForThatPageAgain() {
		MainActivity activity = start();
		GridView grid = (GridView) activity.findViewById(R.id.gridview);
		View more = activity.findViewById(R.id.more_text);
		for (String body : new String[] {"", "{}"}) {
			// The empty body goes out with 500 and "{}" with 200, so both a failed status and an
			// answer without data are covered.
			answer(body.isEmpty() ? 500 : 200, body);
			ShadowToast.reset();
			more.performClick();
			ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
			waitFor(() -> FAILED.equals(ShadowToast.getTextOfLatestToast()));
			// Checked on both rounds: after a failure the next tap still asks for page 2; the
			// query is the failure message.
			assertTrue(asked, asked.endsWith("page=2"));
		}
		// A page with no items adds none, and fails nothing.
		answer(200, "{\"data\":{\"info\":[],\"pages\":2}}");
		ShadowToast.reset();
		more.performClick();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		// Waits for the reply, then over a second more, to give a late toast time to appear before
		// asserting none came.
		waitFor(() -> answered.get() == 1);
		long answeredAt = System.currentTimeMillis();
		waitFor(() -> System.currentTimeMillis() > answeredAt + 1000);
		assertNull(ShadowToast.getTextOfLatestToast());
		assertTrue(asked, asked.endsWith("page=2"));
		assertEquals(10, grid.getCount());

		activity.findViewById(R.id.rb_cosmetic).performClick();
		XListView list = (XListView) activity.findViewById(R.id.list_view);
		waitFor(() -> items(list) == 10);
		answer(200, "{}");
		ShadowToast.reset();
		// The adapter's last position is XListView's footer, so clicking that view calls
		// onLoadMore.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		waitFor(() -> FAILED.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void foodGridLoadsTheNextPagesThenToastsAndOpensACell() {
		MainActivity activity = start();
		GridView grid = (GridView) activity.findViewById(R.id.gridview);
		ImageView picture = (ImageView) grid.getChildAt(0).findViewById(R.id.item_image);
		waitFor(() -> picture.getDrawable() instanceof BitmapDrawable);

		View more = activity.findViewById(R.id.more_text);
		more.performClick();
		// Checked right after the tap, before the looper runs anything further.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.progressBar1).getVisibility());
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		// The second page brings two titles, so 10 + 2 = 12, the last at index 11.
		waitFor(() -> grid.getCount() == 12);
		assertEquals("小鸡炖蘑菇", ((com.example.meilinvsheng.base.Cate_Info) grid.getItemAtPosition(11)).getTitle());
		more.performClick();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertEquals(LAST, ShadowToast.getTextOfLatestToast());
		assertEquals(12, grid.getCount());

		grid.performItemClick(null, 11, 11);
		// The server builds each url as host/item/kind/index.html, so cell 11 opens item 11.
		assertOpened(activity, "http://www.content-host.example/item/food/11.html");
	}

	@Test
	public void beautyListLoadsMoreRefreshesOnAPullAndOpensARow() {
		MainActivity activity = start();
		activity.findViewById(R.id.rb_cosmetic).performClick();
		XListView list = (XListView) activity.findViewById(R.id.list_view);
		waitFor(() -> items(list) == 10);

		View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		footer.performClick();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		waitFor(() -> items(list) == 12);
		footer.performClick();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertEquals(LAST, ShadowToast.getTextOfLatestToast());

		// Puts position 0 first on screen, which XListView needs before a pull opens its header.
		list.setSelection(0);
		// 30 pixels stays under the header's full height, so letting go closes it with no refresh
		// and all 12 items stay.
		pull(list, 30);
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertEquals(12, items(list));
		// 200 pixels passes the threshold, so the list refreshes and keeps only the first page of
		// 10.
		pull(list, 200);
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		waitFor(() -> items(list) == 10);
		assertEquals("刚刚", ((TextView) activity.findViewById(R.id.xlistview_header_time)).getText());

		// Position 3 is adapter item 2, since the header holds position 0.
		list.performItemClick(null, 3, 3);
		assertOpened(activity, "http://www.content-host.example/item/beautify/2.html");
	}

	@Test
	public void itemPageLoadsItsUrl() {
		String url = "http://www.content-host.example/item/beautify/0.html";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WedActivity.class).putExtra("url", url);
		WedActivity activity = Robolectric.buildActivity(WedActivity.class, intent).setup().get();
		assertEquals(url, shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void runPageCountsTheStepsSinceItOpened() {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.SENSOR_SERVICE);
		Sensor counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
		// Added before start, so RunPage's getDefaultSensor finds the counter when it registers.
		shadowOf(sensors).addSensor(counter);
		MainActivity activity = start();
		activity.findViewById(R.id.rb_run).performClick();
		ShadowLooper.idleMainLooper();
		// The first reading, 1200, becomes the base, so 1207 shows 1207 - 1200 = 7.
		for (float count : new float[] {1200, 1207}) {
			shadowOf(sensors).sendSensorEventToListeners(
					SensorEventBuilder.newBuilder(counter, new float[] {count}).build());
		}
		assertEquals("7", ((TextView) activity.findViewById(R.id.step_counter)).getText().toString());
	}

	/** Has the content server answer each page request with this status and body. */
	private void answer(int status, String body) {
		// createContext throws when the path already has a context, so an earlier answer is
		// removed first.
		answerAsServed();
		answered.set(0);
		// HttpServer picks the context with the longest matching path, so this one takes the page
		// path from ContentServer's "/" context.
		server.createContext(PAGES, exchange -> {
			asked = exchange.getRequestURI().getQuery();
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			// A length of -1 tells HttpServer there is no body, so the empty write sends nothing.
			exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
			// Counted only after close, so a count means the reply has gone out.
			answered.incrementAndGet();
		});
	}

	@After
	public void answerAsServed() {
		try {
			// removeContext throws IllegalArgumentException when nothing is on the path, as after
			// a test that never called answer; that case is ignored.
			server.removeContext(PAGES);
		} catch (IllegalArgumentException notAnswering) {
		}
	}

	/** Starts the launcher activity and waits for the food grid's first page. */
	private static MainActivity start() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The grid gets children only once its first page is in, so this waits for the load, not
		// just the layout.
		waitFor(() -> activity.findViewById(R.id.gridview) != null
				&& ((GridView) activity.findViewById(R.id.gridview)).getChildCount() > 0);
		return activity;
	}

	private static int items(ListView list) {
		// The wrapped adapter leaves out XListView's header and footer, so this counts items only.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	/** Drags the list down by dy pixels from its top and lets go. */
	private static void pull(View list, float dy) {
		long now = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 10, 0));
		for (int step = 1; step <= 10; step++) {
			// Ten equal moves of dy/10 each, 3 pixels for dy 30, which XListView adds up into the
			// header's height.
			list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 50, 10 + dy * step / 10, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 50, 10 + dy, 0));
	}

	private static void assertOpened(MainActivity activity, String url) {
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(WedActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(url, started.getStringExtra("url"));
	}

	/** Asserts that the pager's current page, the one it scrolls to, holds the view. */
	private static void assertShown(MainActivity activity, int id) {
		ShadowLooper.idleMainLooper();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager);
		for (int child = 0; child < pager.getChildCount(); child++) {
			View page = pager.getChildAt(child);
			// The current page is the child whose left edge lies currentItem page widths in: for
			// item 2 at width 480, left 960.
			if (page.getLeft() == pager.getCurrentItem() * pager.getWidth()) {
				assertNotNull(page.findViewById(id));
				return;
			}
		}
		throw new AssertionError("no current page");
	}

	/** Runs the main looper until the condition holds, while the requests run on their threads. */
	private static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Runs what the request threads posted to the main thread before each check.
			ShadowLooper.idleMainLooper();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}

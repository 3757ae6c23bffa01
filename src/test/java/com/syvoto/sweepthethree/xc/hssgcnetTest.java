/*
 * Robolectric tests drive the game activity hssgcnet through the manifest's launcher intent, its
 * static purchase entry point and its static device queries. ShadowGame replaces the two native
 * purchase callbacks so each test can read what the game was told. setUp resets every piece of
 * shared static state before each test, because these statics outlive a single test. A purchase
 * goes from hssgcnet.purchase to GameInterface.doBilling, and its result is posted; buy() flushes
 * it before any assertion on told or the latest toast.
 */
package com.syvoto.sweepthethree.xc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;

import cn.cmgame.billing.api.GameInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = hssgcnetTest.ShadowGame.class)
public class hssgcnetTest {

	// Records what the game is told through its native methods
	@Implements(hssgcnet.class)
	public static class ShadowGame extends ShadowActivity {
		/**
		 * The list is static and shared by every test, so setUp must clear it; entries are
		 * "success " or "failed " plus the item, in call order.
		 */
		static final List<String> told = new ArrayList<String>();

		@Implementation
		protected static void nativePurchaseSuccess(String name) {
			told.add("success " + name);
		}

		@Implementation
		protected static void nativePurchaseFailed(String name) {
			told.add("failed " + name);
		}
	}

	private AudioManager audio;

	@Before
	public void setUp() {
		ShadowGame.told.clear();
		// With 2, billing fails unless a test sets 1 (paid) or another code (cancelled) before
		// buying.
		GameInterface.payResult = 2;
		GameInterface.musicEnabled = true;
		audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
		// Starting at 3 lets the launch tests tell whether the activity raised the music volume to
		// 7 or silenced it to 0.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
	}

	// Starts what the manifest's launcher intent names, as Android does
	@SuppressWarnings("unchecked")
	private ActivityController<? extends Activity> launch() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The class comes from the manifest rather than being named here, so the test also checks
		// which activity the launcher really opens.
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup();
	}

	private void buy(String item) {
		hssgcnet.purchase(item, "", "");
		// Idling the main looper runs whatever the purchase posted, so the callbacks and the toast
		// exist before the assertions read them.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void startsFromTheLauncherIntent() throws Exception {
		Activity activity = launch().get();

		assertTrue(RuntimeEnvironment.getApplication() instanceof CmgameApplication);
		assertSame(activity, hssgcnet.getContext());
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		Object view = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(view instanceof Cocos2dxGLSurfaceView);
		// The chooser's sizes are private fields of GLSurfaceView, so they are read reflectively
		// in red, green, blue, alpha, depth, stencil order.
		Object chooser = ReflectionHelpers.getField(view, "mEGLConfigChooser");
		int[] sizes = new int[6];
		String[] names = { "mRedSize", "mGreenSize", "mBlueSize", "mAlphaSize", "mDepthSize", "mStencilSize" };
		for (int i = 0; i < names.length; i++) {
			sizes[i] = (Integer) ReflectionHelpers.getField(chooser, names[i]);
		}
		assertEquals("[5, 6, 5, 0, 16, 8]", Arrays.toString(sizes));
		assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void musicOffSilencesTheMusicStream() throws Exception {
		GameInterface.musicEnabled = false;
		launch();

		assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void unpaidPurchaseFailsAndTellsTheGame() throws Exception {
		launch();
		buy("003");

		// The toast quotes the billing index ("008"), not the item name ("003");
		// billingIndexFollowsTheItem asserts the same mapping.
		assertEquals("[failed 003]", ShadowGame.told.toString());
		assertEquals("购买道具：[008] 失败！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void billingAnswersPaidOrCancelled() throws Exception {
		launch();
		GameInterface.payResult = 1;
		buy("007");
		assertEquals("购买道具：[006] 成功！", ShadowToast.getTextOfLatestToast());
		GameInterface.payResult = 3;
		buy("011");
		assertEquals("购买道具：[007] 取消！", ShadowToast.getTextOfLatestToast());

		// Code 3 (cancelled) reaches the game as a failure, just as code 2 does; only code 1 gives
		// success.
		assertEquals("[success 007, failed 011]", ShadowGame.told.toString());
	}

	@Test
	public void item002IsGrantedWithoutBilling() throws Exception {
		launch();
		buy("002");

		assertEquals("[success 002]", ShadowGame.told.toString());
		// Item "002" maps to an empty billing index, so it is granted with no billing call and no
		// toast.
		assertEquals(0, ShadowToast.shownToastCount());
	}

	@Test
	public void billingIndexFollowsTheItem() {
		assertEquals("008", hssgcnet.getBillingIndex("003"));
		// getBillingIndex also stores the matched product name in the static field product, so
		// this check is only valid right after the lookup it follows.
		assertEquals("10钻石", hssgcnet.product);
		assertEquals("003", hssgcnet.getBillingIndex("15"));
		assertEquals("", hssgcnet.getBillingIndex("002"));
		assertEquals("进阶大礼包", hssgcnet.product);
		assertEquals("", hssgcnet.getBillingIndex("999"));
	}

	@Test
	public void moreGamesOpensAViewIntent() throws Exception {
		Activity activity = launch().get();
		hssgcnet.moreGame();

		assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
	}

	@Test
	public void backKeyExitsAndOtherKeysDoNothing() throws Exception {
		Activity activity = launch().get();

		assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
		assertFalse(activity.isFinishing());
		// The return value for the back key is not checked, only that the activity starts
		// finishing.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void answersDeviceQueries() {
		ShadowBuild.setModel("TestPhone");
		// Robolectric's SystemClock is settable, which pins the date that getSystemDate formats as
		// yyyyMMdd.
		SystemClock.setCurrentTimeMillis(1797508800000L); // 2026-12-17 12:00 UTC

		assertEquals("TestPhone", hssgcnet.getDeviceInf());
		assertEquals("35", hssgcnet.getSystemVersion());
		assertEquals("20261217", hssgcnet.getSystemDate());
		assertEquals("-1,-1", hssgcnet.getLocation());
	}

	@Test
	public void destroyClearsTheContext() throws Exception {
		// Destroying the activity must clear the static context, so no later static call reaches a
		// destroyed activity.
		launch().destroy();

		assertNull(hssgcnet.getContext());
	}
}

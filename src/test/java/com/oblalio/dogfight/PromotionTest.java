package com.oblalio.dogfight;

import static com.oblalio.dogfight.WemeManagerTest.asyncAnswer;
import static com.oblalio.dogfight.WemeManagerTest.code;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.List;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.PromotionServer;

/** Promotions through the broker, as Unity calls it after weme://start, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class PromotionTest {

	/**
	 * View tag prefixes for banner and popup parts; a full tag is the prefix plus a part name such
	 * as image, close or number.3.
	 */
	private static final String BANNER = "com.valdaria.weme.promotion.ui.banner.";
	private static final String POPUP = "com.valdaria.weme.promotion.ui.popup.";

	private Activity activity;

	@Before
	public void start() throws Exception {
		// Every test needs a started platform session; the refusal test below replaces it with
		// another game's session and then with none.
		activity = PlatformSessionTest.startedSession();
		WemeManager.initialize();
	}

	private String show(String uri, String params) throws InterruptedException {
		// The params text is spliced in raw, so callers must pass a complete JSON object such as
		// {} or {"orientation":"portrait"}; the answer comes back with the Unity message prefix
		// removed.
		return asyncAnswer(activity, "{\"uri\":\"wemePromotionUI://" + uri + "\",\"params\":" + params + "}");
	}

	private static View tagged(Dialog dialog, String tag) {
		// Searches the whole dialog window, not just its content view; the result is null if no
		// view carries the tag.
		return dialog.getWindow().getDecorView().findViewWithTag(tag);
	}

	private static int color(View image) {
		// The casts are unchecked, so this only works on an ImageView holding a BitmapDrawable;
		// the pixel at (0,0) tells which image was loaded.
		return ((BitmapDrawable) ((ImageView) image).getDrawable()).getBitmap().getPixel(0, 0);
	}

	private static void touch(View view, float dx) {
		// Both events share time 0 and only x moves, so dx alone decides swipe or tap: -50 is a
		// left swipe, +50 a right one, 1 still a tap.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100 + dx, 100, 0));
	}

	/** The promotion's link is loading in a new web dialog, the dialog clicked in is closed and the click reported. */
	private static void assertOpened(Dialog clicked, String id) throws InterruptedException {
		// The newest dialog must be the web dialog the click opened, not the dialog that was
		// clicked in.
		WebView webView = (WebView) tagged(ShadowDialog.getLatestDialog(), "weme_platform_view_dialog_webview");
		assertEquals("https://event.kr.example/dogfight/" + id, shadowOf(webView).getLastLoadedUrl());
		assertFalse(clicked.isShowing());
		// The click report can arrive after the click returns, so the recorded ids are polled up
		// to 300 times at 10 ms, about three seconds.
		for (int i = 0; i < 300 && !PromotionServer.clicks.contains(id); i++) {
			Thread.sleep(10);
		}
		assertTrue(PromotionServer.clicks.contains(id));
	}

	@Test
	public void promotionAnswersTheGamesExposes() throws Exception {
		JSONObject answer = (JSONObject) JSONValue.parse(asyncAnswer(activity, "{\"uri\":\"weme://promotion\"}"));
		JSONObject promotion = (JSONObject) answer.get("promotion");
		assertEquals("G-dogfight", promotion.get("gameId"));
		assertEquals(6, ((List<?>) promotion.get("exposes")).size());
	}

	@Test
	public void bannersShowTheModalTopOneInADialogAndTheBottomOneOverTheGame() throws Exception {
		String[] orientations = { "portrait", "landscape" };
		// colors[i] holds the expected first-pixel colour of the top banner, then of the bottom
		// banner, for orientations[i].
		int[][] colors = { { 0xFFC81E1E, 0xFF1E1EC8 }, { 0xFF780000, 0xFF000078 } };
		for (int i = 0; i < 2; i++) {
			assertEquals(0L, code(show("showBannerPromotion", "{\"orientation\":\"" + orientations[i] + "\"}")));
			Dialog top = ShadowDialog.getLatestDialog();
			assertTrue(top.isShowing());
			// The top banner is a dialog pinned to the top of the window.
			assertEquals(Gravity.TOP, top.getWindow().getAttributes().gravity);
			assertEquals(colors[i][0], color(tagged(top, BANNER + "image")));
			// The bottom banner is not a dialog; it is added into the activity's content view.
			ViewGroup content = activity.findViewById(android.R.id.content);
			assertEquals(colors[i][1], color(content.findViewWithTag(BANNER + "image")));
			// Idling the main looper lays out the added banner so its bounds can be read.
			shadowOf(Looper.getMainLooper()).idle();
			View banner = content.getChildAt(content.getChildCount() - 1);
			// Its bottom meets the content's bottom and its top is below 0, so it sits at the
			// bottom without filling the view.
			assertEquals(content.getHeight(), banner.getBottom());
			assertTrue(banner.getTop() > 0);
			// Closing both banners lets the next orientation start clean, with getLatestDialog
			// returning the new top dialog.
			content.findViewWithTag(BANNER + "close").performClick();
			top.dismiss();
		}
	}

	@Test
	public void multiplePopupsShareOneDialogUpToItsNumbersAndSingleShowsTheFirst() throws Exception {
		assertEquals(0L, code(show("showPopupPromotion", "{\"orientation\":\"portrait\",\"style\":\"multiple\"}")));
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The multiple style puts three pages in one ViewFlipper, with a visible number indicator
		// for each page.
		assertEquals(3, ((ViewFlipper) tagged(dialog, POPUP + "image")).getChildCount());
		assertEquals(View.VISIBLE, tagged(dialog, POPUP + "number.3").getVisibility());
		tagged(dialog, POPUP + "close").performClick();

		// The single style in landscape holds exactly one page, identified by its colour.
		assertEquals(0L, code(show("showPopupPromotion", "{\"orientation\":\"landscape\",\"style\":\"single\"}")));
		ViewFlipper flipper = (ViewFlipper) tagged(ShadowDialog.getLatestDialog(), POPUP + "image");
		assertEquals(1, flipper.getChildCount());
		assertEquals(0xFF005A00, color(flipper.getChildAt(0)));
	}

	@Test
	public void missingOrInvalidOrientationAndStyleAreRefused() throws Exception {
		String[][] cases = { { "showBannerPromotion", "{}", "invalid parameter" },
				{ "showBannerPromotion", "{\"orientation\":\"upside\"}", "orientation invalid" },
				{ "showPopupPromotion", "{\"orientation\":\"portrait\"}", "invalid parameter" },
				{ "showPopupPromotion", "{\"orientation\":\"\",\"style\":\"single\"}", "orientation invalid" },
				{ "showPopupPromotion", "{\"orientation\":\"portrait\",\"style\":\"double\"}", "style invalid" } };
		for (String[] c : cases) {
			String answer = show(c[0], c[1]);
			// Every refusal shares one error code and differs only in desc, so desc is checked
			// too; the answer is passed as the assertion message to show it on failure.
			assertEquals(268435458L, code(answer));
			assertTrue(answer, answer.contains("\"desc\":\"" + c[2] + "\""));
		}
		// None of the refused requests may open a dialog.
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void nothingToShowOrNoSessionAnswersAnError() throws Exception {
		// Restarting with the game id replaced gives a session with nothing to show for this game.
		asyncAnswer(activity, PlatformSessionTest.START.replace("dogfight", "other"));
		assertEquals(268435457L, code(show("showBannerPromotion", "{\"orientation\":\"portrait\"}")));
		// A start with an unknown server zone leaves no session, so the popup request fails with a
		// different code.
		asyncAnswer(activity, "{\"uri\":\"weme://start\",\"params\":{\"serverZone\":\"nowhere\"}}");
		assertEquals(268435470L, code(show("showPopupPromotion", "{\"orientation\":\"portrait\",\"style\":\"single\"}")));
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void aClickOnTheBannerOpensItsLinkAndIsReported() throws Exception {
		show("showBannerPromotion", "{\"orientation\":\"portrait\"}");
		Dialog banner = ShadowDialog.getLatestDialog();
		tagged(banner, BANNER + "image").performClick();
		assertOpened(banner, "top");
	}

	@Test
	public void swipesPageThroughThePopupsAndATapOpensTheOneShown() throws Exception {
		show("showPopupPromotion", "{\"orientation\":\"portrait\",\"style\":\"multiple\"}");
		Dialog dialog = ShadowDialog.getLatestDialog();
		ViewFlipper flipper = (ViewFlipper) tagged(dialog, POPUP + "image");
		// left past the last of three, then right
		for (float dx : new float[] { -50, -50, -50, 50 }) {
			touch(flipper, dx);
		}
		// Pages go 0, 1, 2, stay at 2 on the third left swipe, then return to 1; a flipper that
		// wrapped around would not end on 1.
		assertEquals(1, flipper.getDisplayedChild());
		// The indicator of the shown page takes one colour and the other indicators another.
		assertEquals(0xFFFFFFFF, ((TextView) tagged(dialog, POPUP + "number.2")).getCurrentTextColor());
		assertEquals(0xFF6A1B9A, ((TextView) tagged(dialog, POPUP + "number.3")).getCurrentTextColor());
		// a tap that moves a pixel
		touch(flipper, 1);
		// The one-pixel move counts as a tap and opens the link of the shown page, index 1,
		// popup2.
		assertOpened(dialog, "popup2");
	}
}

/*
 * Static view helpers: dp-to-pixel conversion, showing and hiding the soft keyboard, sizing a
 * window as a centred dialog, and launching a RevealActivity with an origin under the same extra
 * keys that RevealActivity reads.
 */
package com.jalvoto.pronounce.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

public class ViewUtils {
	
	public static int dpToPx(Context context, float dp) {
	    float scale = context.getResources().getDisplayMetrics().density;
	    // Adding 0.5 before truncation rounds to the nearest pixel, e.g. 60 dp at density 2.625 is
	    // 157.5 + 0.5, which gives 158.
	    return (int) (dp * scale + 0.5f);
	}
	
	public static boolean showKeyboard(Context context, View view) {
		boolean shown;
		if (context != null && view != null) {
			InputMethodManager imm = getInputMethodManager(context);
			imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
			shown = imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
			if (!shown) {
				shown = imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
			}
		
		} else {
			shown = false;
		}
		// Null context or view gives false; otherwise the result of the last showSoftInput call
		// made.
		return shown;
	}

	private static InputMethodManager getInputMethodManager(Context context) {
		return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	public static boolean hideKeyboard(Context context, View view) {
		boolean hidden = false;
		if (context != null && view != null) {
			InputMethodManager imm = getInputMethodManager(context);
			if (view != null && imm != null) {
				hidden = imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
		}
		// False when either argument is null or the service is unavailable.
		return hidden;
	}
	
	// Sizes the window to a share of the screen, capped at the given dp, and centers it
	public static void setDialogSize(android.support.v7.app.AppCompatActivity activity, float proportionWidth, float maxWidthDp, float proportionHeight, float maxHeightDp) {
		Window window = activity.getWindow();
		Point point = new Point();

		Display display = window.getWindowManager().getDefaultDisplay();
		display.getSize(point);

		int width = point.x;
		int height = point.y;

		int maxWidthPx = dpToPx(activity, maxWidthDp);
		int widthPx = (int) (proportionWidth * width);
		
		int maxHeightPx = dpToPx(activity, maxHeightDp);
		int heightPx = (int) (proportionHeight * height);

		// Each side takes the smaller value: on a 1080 x 1920 px screen at density 2.625, width is
		// min(1050, 1026) = 1026 and height is min(735, 1536) = 735.
		window.setLayout(Math.min(maxWidthPx, widthPx), Math.min(maxHeightPx, heightPx));
		window.setGravity(Gravity.CENTER);
	}
	
	public static void startRevealActivity(android.support.v7.app.AppCompatActivity activity, View view, @SuppressWarnings("rawtypes") Class clazz, int requestCode) {
		Intent intent = new Intent(activity, clazz);
		// The position comes from the view's bounds in its parent: left 100, width 48 and left
		// padding 8 give 100 + 48 + 8 + 4 = 160.
		intent.putExtra("com.jalvoto.pronounce.EXTRA_REVEAL_X", view.getLeft() + view.getWidth() + view.getPaddingLeft() + (view.getPaddingLeft() / 2));
		intent.putExtra("com.jalvoto.pronounce.EXTRA_REVEAL_Y", view.getTop() + view.getHeight() + view.getPaddingTop() + (view.getPaddingBottom() / 2));
		// startActivityForResult delivers the result to the caller under requestCode.
		activity.startActivityForResult(intent, requestCode);
	}
}

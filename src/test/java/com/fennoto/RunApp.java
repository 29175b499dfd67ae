package com.fennoto;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.fennoto.common.market.StartActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.StandIns;

/**
 * The start command (named so that a plain "mvn test" leaves it out):
 * mvn -q test -Dtest=RunApp -Dsurefire.failIfNoSpecifiedTests=false [-Danswers=0,0,0,0,0,0,0,0]
 * Starts the stand-ins and the program on a fresh install, prints every screen it reaches (activity
 * class and visible texts, dialogs included) and saves the last one to target/screen.png. Each answer
 * is taken by the next dialog: the list item with that number, or for a dialog without a list 0 = OK,
 * 1 = Cancel. An activity the program opens is started in turn.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {
	/**
	 * Last toast text seen, so a toast is printed only once however many screens follow it.
	 */
	private String lastToast;

	@Test
	public void run() throws Exception {
		// The default answers accept up to eight dialogs, each with item 0 or OK.
		String[] answers = System.getProperty("answers", "0,0,0,0,0,0,0,0").split(",");
		StandIns.startAll();
		try {
			Activity activity = launch(new Intent(RuntimeEnvironment.getApplication(), StartActivity.class));
			Dialog handled = null;
			// next counts the answers used and moves on only when a dialog is answered.
			for (int next = 0;;) {
				// Copies for the lambda, which needs effectively final values; seen is the dialog
				// answered last.
				Dialog seen = handled;
				Activity a = activity;
				// Returns on a new dialog or a started activity, or after 6 s with neither.
				waitFor(() -> shownDialog() != seen || shadowOf(a).peekNextStartedActivity() != null);
				// Reading the started intent removes it, and an activity start wins over a dialog
				// shown at the same time.
				Intent intent = shadowOf(activity).getNextStartedActivity();
				Dialog dialog = shownDialog();
				if (intent != null) {
					activity = launch(intent);
				} else if (dialog != null && dialog != seen) {
					show(activity);
					// An empty entry also stops the run: with "0,,1" the second dialog is shown
					// but never answered.
					if (next == answers.length || answers[next].isEmpty())
						break;
					answer(dialog, Integer.parseInt(answers[next++].trim()));
					handled = dialog;
				} else {
					// No new activity or dialog within the wait ends the run.
					break;
				}
			}
		} finally {
			StandIns.stopAll();
		}
	}

	private Activity launch(Intent intent) throws Exception {
		// The class comes from the intent's component name, so only explicit intents can be
		// launched here.
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// setup runs create, start, post-create, resume and visible, so the screen is ready for
		// interaction when it is returned.
		Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
		// About one second of looper time and real time lets startup threads and posted work
		// settle before the screen is printed.
		idle(1000);
		show(activity);
		return activity;
	}

	private static void answer(Dialog dialog, int choice) throws InterruptedException {
		// Only an AlertDialog can supply a list to choose from; any other dialog goes to the
		// button branch.
		ListView list = dialog instanceof AlertDialog ? ((AlertDialog) dialog).getListView() : null;
		if (list != null && list.getAdapter() != null && list.getAdapter().getCount() > 0) {
			System.out.println("-> item " + choice);
			// The row id is taken from the adapter, so listeners that read the id get its real
			// value.
			list.performItemClick(list, choice, list.getAdapter().getItemId(choice));
		} else {
			// 0 maps to OK, 1 to Cancel, and any other number to the neutral button.
			int which = choice == 0 ? DialogInterface.BUTTON_POSITIVE
					: choice == 1 ? DialogInterface.BUTTON_NEGATIVE : DialogInterface.BUTTON_NEUTRAL;
			System.out.println("-> button " + choice);
			((AlertDialog) dialog).getButton(which).performClick();
		}
		// One pass of the looper, so the work the click posts runs before the next wait.
		idle(0);
	}

	/** Prints the activity and its dialogs with their visible texts and saves the screen. */
	private void show(Activity activity) throws Exception {
		System.out.println("== " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
		View decor = activity.getWindow().getDecorView();
		int w = activity.getResources().getDisplayMetrics().widthPixels;
		int h = activity.getResources().getDisplayMetrics().heightPixels;
		// Measuring and laying out at display size gives every view a real size before its text is
		// read and it is drawn.
		decor.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, w, h);
		printTexts(decor, "  ");
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		decor.draw(canvas);
		for (Dialog d : shownDialogs()) {
			System.out.println("  [dialog]");
			View v = d.getWindow().getDecorView();
			// Dialogs get 90 percent of the width and at most the screen height, so a 480-pixel
			// width gives 432.
			v.measure(View.MeasureSpec.makeMeasureSpec(w * 9 / 10, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.AT_MOST));
			v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
			printTexts(v, "    ");
			// Each dialog darkens what is already drawn by half, so stacked dialogs dim the layers
			// beneath them further.
			canvas.drawColor(Color.argb(128, 0, 0, 0));
			canvas.save();
			// Centres the dialog on the screen; restore undoes the shift before the next dialog is
			// drawn.
			canvas.translate((w - v.getWidth()) / 2f, (h - v.getHeight()) / 2f);
			v.draw(canvas);
			canvas.restore();
		}
		// Only a toast that differs from the last one printed is reported.
		String toast = ShadowToast.getTextOfLatestToast();
		if (toast != null && !toast.equals(lastToast))
			System.out.println("  [toast] " + toast);
		lastToast = toast;
		new File("target").mkdirs();
		// The file is overwritten on each call, so it always holds the most recent screen.
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	private static void printTexts(View view, String indent) {
		// A view that is not VISIBLE is skipped together with all its children.
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
			Adapter adapter = ((AdapterView<?>) view).getAdapter();
			// Only item 0 is checked: an adapter of text items is printed as numbered entries that
			// match the answer numbers, and its child views are not walked.
			if (adapter.getCount() > 0 && adapter.getItem(0) instanceof CharSequence) {
				for (int i = 0; i < adapter.getCount(); i++)
					System.out.println(indent + "[" + i + "] " + adapter.getItem(i));
				return;
			}
		}
		// Line breaks are flattened so each text stays on one output line.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println(indent + ((TextView) view).getText().toString().replace("\n", " "));
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				printTexts(((ViewGroup) view).getChildAt(i), indent);
	}

	private static List<Dialog> shownDialogs() {
		// The shadow also keeps dismissed dialogs, so the copy is filtered down to the ones still
		// showing.
		List<Dialog> shown = new ArrayList<Dialog>(ShadowDialog.getShownDialogs());
		shown.removeIf(d -> !d.isShowing());
		return shown;
	}

	private static Dialog shownDialog() {
		// Only the newest dialog counts, and only while it is showing.
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() ? d : null;
	}

	private static void idle(long ms) throws InterruptedException {
		// With ms 0 the loop runs once without sleeping; otherwise each pass advances the looper
		// 50 ms and sleeps 50 ms of real time so background threads progress, about 20 passes for
		// 1000.
		long end = System.currentTimeMillis() + ms;
		do {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(ms > 0 ? 50 : 0);
		} while (System.currentTimeMillis() < end);
	}

	/** Runs the program (main looper and its threads) until the condition holds, at most 6 s. */
	private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
		// Each failed check runs idle(100), about two passes, until 6 s of real time have passed.
		long end = System.currentTimeMillis() + 6000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end)
			idle(100);
	}
}

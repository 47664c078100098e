/*
 * Walks the chain of activities the app opens from a launcher start, up to five screens. It
 * renders each screen to a PNG and prints its visible texts. launch builds each activity from the
 * intent the previous one started and lets the main looper run 600 ms so the screen settles. It
 * then hands the screen to show and runs the looper two more seconds so delayed starts can fire.
 * show lays the decor view out at 360×640 to match the @Config qualifiers and draws it into a
 * bitmap; printTexts walks the view tree depth first.
 */
package sk.norvinor.eutransit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as the launcher does, inside Robolectric: the splash, then each activity the app opens.
 * Prints every screen's visible texts and saves it as target/screen-N-Name.png.
 * Run: mvn -q test -Dtest=Launch
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class Launch extends AppTest
{
	@Test
	public void launch() throws Exception
	{
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
		// The loop stops when nothing else was started, when the started intent has no explicit
		// component, or after the fifth screen, which also ends a chain that cycles.
		for (int screen = 1; intent != null && intent.getComponent() != null && screen <= 5; screen++)
		{
			// The class is resolved from the intent's component, and the intent itself is passed
			// so the activity receives its action and extras.
			Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
			show(activity, screen);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			// getNextStartedActivity removes and returns the oldest intent the application
			// started, or null, and that intent becomes the next screen.
			intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
	}

	private static void show(Activity activity, int screen) throws Exception
	{
		View root = activity.getWindow().getDecorView();
		System.out.println("=== " + activity.getClass().getSimpleName() + " ===");
		printTexts(root);
		// At mdpi one dp is one pixel, so 360 by 640 exact pixels matches the w360dp-h640dp
		// qualifier.
		root.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 360, 640);
		Bitmap bitmap = Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// For example, screen 2 showing LoginActivity is written to
		// target/screen-2-LoginActivity.png; the target directory must already exist.
		File file = new File("target", "screen-" + screen + "-" + activity.getClass().getSimpleName() + ".png");
		try (FileOutputStream out = new FileOutputStream(file))
		{
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("saved " + file.getPath());
	}

	private static void printTexts(View view)
	{
		// isShown is false when the view or any ancestor is hidden, so a whole hidden subtree is
		// skipped.
		if (!view.isShown())
			return;
		if (view instanceof TextView)
		{
			TextView textView = (TextView) view;
			// An empty field prints its hint instead, so an empty input box still shows what it
			// asks for.
			CharSequence text = textView.getText().length() > 0 ? textView.getText() : textView.getHint();
			if (text != null && text.length() > 0)
				System.out.println("  [" + view.getClass().getSimpleName() + "] " + text);
		}
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				printTexts(((ViewGroup) view).getChildAt(i));
	}
}

package sk.norvinor.eutransit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.animation.RotateAnimation;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import sk.norvinor.eutransit.about.FragmentViewAbout;

public class AboutTest extends AppTest
{
	@Test
	public void aboutShowsVersionWobblesLogoAndOpensWebPage()
	{
		saveAccount(UserTypes.User, USER_EMAIL, USER_PASSWORD);
		ActivityController<MainUserActivity> controller = Robolectric.buildActivity(MainUserActivity.class).setup();
		MainUserActivity activity = controller.get();
		((ListView) activity.findViewById(R.id.main_activity_lvMenu)).performItemClick(null, 3, 3);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		FragmentViewAbout about = (FragmentViewAbout) activity.getFragmentManager().findFragmentById(R.id.main_activity_flFrameContent).getView();

		assertEquals("1.0", ((TextView) about.findViewById(R.id.fragment_view_about_tvVersion)).getText().toString());
		assertTrue(about.findViewById(R.id.fragment_view_about_ivLogo).getAnimation() instanceof RotateAnimation);
		about.findViewById(R.id.fragment_view_about_tvWebPage).performClick();
		Intent web = nextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http", web.getData().getScheme());
		controller.pause().stop().destroy();
	}
}

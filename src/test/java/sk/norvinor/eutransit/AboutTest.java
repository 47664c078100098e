/*
 * Opens the About view from the user drawer and checks three things: it shows version "1.0", it
 * puts a rotate animation on the logo, and tapping the web-page text starts a VIEW intent with an
 * http address.
 */
package sk.norvinor.eutransit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

import org.junit.Test;

import sk.norvinor.eutransit.about.FragmentViewAbout;

public class AboutTest extends AppTest
{
	@Test
	public void aboutShowsVersionWobblesLogoAndOpensWebPage()
	{
		MainUserActivity activity = openUserView(MenuViewUserTypes.ViewAbout);
		// The content frame holds a FragmentViewParent, and the view it created is the
		// FragmentViewAbout layout root.
		FragmentViewAbout about = (FragmentViewAbout) activity.getFragmentManager().findFragmentById(R.id.main_activity_flFrameContent).getView();

		assertEquals("1.0", ((TextView) about.findViewById(R.id.fragment_view_about_tvVersion)).getText().toString());
		assertTrue(about.findViewById(R.id.fragment_view_about_ivLogo).getAnimation() instanceof RotateAnimation);
		about.findViewById(R.id.fragment_view_about_tvWebPage).performClick();
		Intent web = nextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http", web.getData().getScheme());
	}
}

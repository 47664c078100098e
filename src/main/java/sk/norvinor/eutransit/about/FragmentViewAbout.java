/*
 * Shows the app's about screen. initialize finds the logo, the web-page label and the version
 * label by id. It starts a wobble animation on the logo, makes a tap on the label open a web page
 * through the parent activity, and fills in the app's version name. The menu, activity-result and
 * synchronization overrides do nothing, so this view handles no menu items and keeps no state.
 */
package sk.norvinor.eutransit.about;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortenia.utility.Utility;

import sk.norvinor.eutransit.FragmentViewBase;
import sk.norvinor.eutransit.IFragmentParentActivity;
import sk.norvinor.eutransit.R;

public class FragmentViewAbout extends FragmentViewBase {
    public FragmentViewAbout(Context context) {
        super(context);
    }

    public FragmentViewAbout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FragmentViewAbout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // region overrides

    /**
     * Initialize fragment
     */
    @Override
    public void initialize() {
        ImageView ivLogo = (ImageView) findViewById(R.id.fragment_view_about_ivLogo);
        // Each view lookup is null-checked, so a layout without that view simply skips that step.
        if (ivLogo != null) {
            Animation rotation = AnimationUtils.loadAnimation(getContext(), R.anim.wobble);
            // reset rewinds the loaded animation before it starts. setFillAfter keeps the logo in
            // its final wobble pose instead of snapping back.
            rotation.reset();
            rotation.setFillAfter(true);
            ivLogo.startAnimation(rotation);
        }

        TextView tvWebPage = (TextView)findViewById(R.id.fragment_view_about_tvWebPage);
        if (tvWebPage != null) {
            // The listener only forwards to internalOpenWebSite, which holds the logic for opening
            // the page.
            tvWebPage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    internalOpenWebSite();
                }
            });
        }

        // Utility reads the version name from the context and puts it into the version label.
        Utility.setTextViewText(FragmentViewAbout.this,
                R.id.fragment_view_about_tvVersion,
                Utility.getVersionName(getContext()));
    }

    /**
     * On activity result
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Synchronization completed
     */
    @Override
    public void synchronizationComplete() {
    }

    /**
     * Prepare actionbar option item
     *
     * @param item
     * @return
     */
    @Override
    public boolean onPrepareOptionsMenuItem(MenuItem item) {
        // Returning false reports that this view prepares no menu items.
        return false;
    }

    /**
     * Option menu item selected
     *
     * @param item
     * @return
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning false leaves every selected menu item for other handlers.
        return false;
    }

    // endregion

    /**
     * Open web site
     */
    private void internalOpenWebSite() {
        IFragmentParentActivity parent = getFragmentParent();
        // startActivity needs an Activity. If the parent is null or is not an Activity, instanceof
        // is false and the tap does nothing.
        if (parent instanceof Activity) {
            // ACTION_VIEW with an http Uri lets the system choose an app, usually a browser, to
            // show the page.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://maker-site.example/"));
            ((Activity)parent).startActivity(intent);
        }
    }
}

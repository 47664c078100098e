/*
 * Splash screen that plays a logo bounce animation and, after 2000 ms, opens the next screen based
 * on the stored account. A valid account of a known type goes to the user or carrier main screen;
 * anything else goes to login.
 */
package sk.norvinor.eutransit;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.tortenia.utility.UtilityActivity;

public class SplashActivity extends UtilityActivity {

	private final int SPLASH_DISPLAY_TIMEOUT = 2000; // 2000 = 2 sec

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to be called before setContentView, otherwise Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_splash);

		internalInitialize();

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				internalNextActivity();
			}
		}, SPLASH_DISPLAY_TIMEOUT);
	}

	private void internalNextActivity(){
		UserTypes type = AppUtility.getCurrentUserType(this);
		// Both checks are needed: a valid account whose type is Unknown still goes to login.
		boolean checkedAccount = AppUtility.checkUserAccount(this) && type != UserTypes.Unknown;
		
		Intent intent = new Intent(this, 
				checkedAccount? 
						(type == UserTypes.User ? MainUserActivity.class : MainCarrierActivity.class) : 
							LoginActivity.class);
		// Finishing the splash removes it from the back stack, so Back from the next screen does
		// not return here.
		finish();
    	startActivity(intent);
	}

	private void internalInitialize() {
		ImageView ivLogo = (ImageView) findViewById(R.id.activity_splash_ivLogo);
		if (ivLogo != null) {
			Animation bounce = AnimationUtils.loadAnimation(this, R.anim.bounce_logo);
			bounce.reset();
			// setFillAfter keeps the logo in its final animated position until the screen closes.
			bounce.setFillAfter(true);
			ivLogo.startAnimation(bounce);
		}
	}
}

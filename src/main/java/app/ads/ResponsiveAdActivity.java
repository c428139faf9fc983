/*
 * Drives AppCompat activities that show a banner ad, and hides the banner and bottom navigation
 * while the soft keyboard is open. setupKeyboardListener must be called after the layout holding
 * rootLayout is set. It registers a global-layout listener that compares the window's visible
 * frame with the root view height and calls hideAds or showAds on each open or close transition.
 * adHidden holds the current state for other code through isAdHidden and setAdHidden, and
 * onDestroy removes the listener.
 */
package app.ads;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdView;
import com.bratedex.app.englishwords.R;

import com.google.android.gms.ads.AdRequest;

import app.utils.AdInterstitialManager;
import app.utils.AppUtils;
import app.utils.LocaleWrapper;
import app.utils.PreferenceHelper;

import androidx.appcompat.app.AppCompatActivity;

public class ResponsiveAdActivity extends AppCompatActivity{

	private ViewGroup rootLayout;
	private int keyboardThreshold;
	// Treats a large gap between the root view and the visible frame as an open soft keyboard
	private ViewTreeObserver.OnGlobalLayoutListener keyboardListener = new ViewTreeObserver.OnGlobalLayoutListener() {
		// Reused on every layout pass rather than allocated each time.
		private final Rect visibleFrame = new Rect();
		private boolean keyboardOpen = false;

		@Override
		public void onGlobalLayout() {
			ViewGroup rootLayout = findViewById(R.id.rootLayout);
			rootLayout.getWindowVisibleDisplayFrame(visibleFrame);
			int screenHeight = rootLayout.getRootView().getHeight();
			int diff = screenHeight - visibleFrame.height();
			// Example: a 100dp threshold at density 3 is 300px, and a 2400px root with a 1500px
			// visible frame gives a diff of 900, so the keyboard counts as open.
			boolean isKeyboardNowOpen = diff  > keyboardThreshold;
			// Only a change of state acts, so repeated layout passes with the keyboard still open
			// do not hide or show the views again.
			if (isKeyboardNowOpen == keyboardOpen) return;
			keyboardOpen = isKeyboardNowOpen;
			if (keyboardOpen) {
				hideAds();
			} else {
				showAds(0);
			}
		}
	};
	private boolean listenerAttached = false;
	boolean adHidden = false;

	protected void loadAds() {
		try {
			ViewGroup mAdView = findViewById(R.id.adView);
			if (AppUtils.shouldHideAds(this)) {
				if (mAdView != null) {
					mAdView.setVisibility(View.GONE);
					return;
				}
			} else {
				if (mAdView != null) {
					mAdView.setVisibility(View.VISIBLE);
				}
			}
			AdView mAdViewSmall = findViewById(R.id.adView);
			Boolean isEU = PreferenceHelper.getBoolean(this,"PREF_CONSENT_IS_EU", true);
			Bundle extras = new Bundle();
			if(isEU){
				extras.putString("npa", "1");
			}
			AdRequest adRequest = new AdRequest.Builder()
					.addNetworkExtrasBundle(AdMobAdapter.class, extras)
					.build();
			mAdViewSmall.loadAd(adRequest);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uses the same every-20th-click scheme as the base activity, under the same preference key,
	 * so both activities add to one shared count.
	 */
	protected void countFrClick() {
		int cntClick = PreferenceHelper.getInt(this, "CNT_CLICK_FR", 1);
		if (cntClick >= 20) {
			boolean adDisplayed = AdInterstitialManager.getInstance().showInterstitial(this);
			if (adDisplayed)
				PreferenceHelper.putInt(this, "CNT_CLICK_FR", 1);
		} else {
			PreferenceHelper.putInt(this, "CNT_CLICK_FR", ++cntClick);
		}
	}

	protected void setupKeyboardListener() {
		// The threshold is recomputed on every call, but the flag lets the listener be added only
		// once per activity.
		keyboardThreshold = Math.round(AppUtils.dpToPx(this, 100.0F));
		if (listenerAttached) return;
		rootLayout = findViewById(R.id.rootLayout);
		rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(keyboardListener);
		listenerAttached = true;
	}

	public boolean isAdHidden () {
		return adHidden;
	}

	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(LocaleWrapper.wrap(newBase));
	}

	protected void hideAds() {
		View mAdView = findViewById(R.id.adView);
		if (mAdView != null) {
			mAdView.setVisibility(View.GONE);
		}
		// Set whether or not the views exist, so isAdHidden reports true after any call.
		adHidden = true;
		View navigation = findViewById(R.id.bottom_navigation);
		if (navigation != null) {
			navigation.setVisibility(View.GONE);
		}
	}

	/**
	 * The navigation is always made visible and adHidden cleared; shouldHideAds only decides
	 * whether the banner reappears.
	 */
	protected void showAds(int delay) {
		View mAdView = findViewById(R.id.adView);
		if (AppUtils.shouldHideAds(this)) {
			if (mAdView != null)
				mAdView.setVisibility(View.GONE);
		} else {
			if (mAdView != null) {
				mAdView.setVisibility(View.VISIBLE);
			}
		}
		View navigation = findViewById(R.id.bottom_navigation);
		if (navigation != null) {
			navigation.setVisibility(View.VISIBLE);
		}
		adHidden = false;
	}

	public void setAdHidden(boolean adHidden) {
		this.adHidden = adHidden;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		ViewGroup mAdView = findViewById(R.id.adView);
		// In landscape an existing banner is hidden and nothing is reloaded; in portrait it is
		// shown, and loadAds may hide it again if ads should be hidden.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if (mAdView != null) {
				mAdView.setVisibility(View.GONE);
				return;
			}
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			if (mAdView != null) {
				mAdView.setVisibility(View.VISIBLE);
			}
		}
		loadAds();
		AdInterstitialManager.getInstance().reloadAd(this);
		AdInterstitialManager.getInstance().resizeBanner(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// rootLayout is set only by setupKeyboardListener, so the flag ensures removal happens
		// only on a view that received the listener.
		if (listenerAttached)
			rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardListener);
	}

}

/*
 * Wraps the activity's context with the app locale and drives the banner and interstitial ads.
 * loadAd shows or hides the adView banner according to AppUtils.shouldHideAds and then requests a
 * banner. onConfigurationChanged reloads both kinds of ad, and countPracticeClick keeps a stored
 * click count that triggers an interstitial.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdView;
import com.bratedex.app.englishwords.R;

import com.google.android.gms.ads.AdRequest;

import app.utils.AdInterstitialManager;
import app.utils.AppUtils;
import app.utils.LocaleWrapper;
import app.utils.PreferenceHelper;

public class BaseAdActivity extends Activity {

	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(LocaleWrapper.wrap(newBase));
	}

	/**
	 * Any exception thrown while finding the view or building and loading the request is printed
	 * and swallowed, so callers never see a failure.
	 */
	protected void loadAd() {
		try {
			ViewGroup mAdView = findViewById(R.id.adView);
			if (AppUtils.shouldHideAds(this)) {
				if (mAdView != null) {
					mAdView.setVisibility(View.GONE);
					return;
				}
			} else if (mAdView != null) {
				mAdView.setVisibility(View.VISIBLE);
			}
			AdView mAdViewSmall = findViewById(R.id.adView);
			// When no consent answer is stored, the user is treated as EU, so the npa=1 extra asks
			// AdMob for non-personalised ads.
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

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		loadAd();
		AdInterstitialManager.getInstance().reloadAd(this);
		AdInterstitialManager.getInstance().resizeBanner(this);
	}

	protected void countPracticeClick(Activity activity) {
		// The count starts at 1 and each click below 20 adds one, so click 19 stores 20 and click
		// 20 tries an interstitial; the count goes back to 1 only if the ad was shown, so
		// otherwise the next click tries again.
		int cntClick = PreferenceHelper.getInt(this, "CNT_CLICK_FR", 1);
		if (cntClick >= 20) {
			boolean adDisplayed = AdInterstitialManager.getInstance().showInterstitial(activity);
			if (adDisplayed)
				PreferenceHelper.putInt(this, "CNT_CLICK_FR", 1);
		} else {
			PreferenceHelper.putInt(this, "CNT_CLICK_FR", ++cntClick);
		}
	}
}

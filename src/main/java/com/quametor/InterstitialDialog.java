package com.quametor;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.ixvaro.g3free.R;

/**
 * The app's ad dialog: it loads an ad and shows itself once the ad has loaded. Its close button
 * reports onAdClosed; any other way of dismissing it (back, a touch outside) reports onAdDismissed.
 */
public class InterstitialDialog extends Dialog {

	public interface AdCallback {
		void onAdClosed();

		void onAdDismissed();
	}

	/**
	 * Never reset, so once the close button was used, every later dismissal reports onAdClosed.
	 */
	boolean closed = false;

	public InterstitialDialog(Activity activity, final AdCallback callback) {
		super(activity);
		setContentView(R.layout.interstitial_dialog);

		findViewById(R.id.interstitial_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Set before dismiss so the dismiss listener sees which way the dialog closed.
				closed = true;
				dismiss();
			}
		});
		setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (closed) callback.onAdClosed();
				else callback.onAdDismissed();
			}
		});

		AdView adView = new AdView(activity);
		adView.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
		adView.setAdSize(AdSize.SMART_BANNER);
		((LinearLayout) findViewById(R.id.interstitial_ad)).addView(adView);
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				// Shown only once an ad loads. With no ad there is no dialog, and neither callback
				// fires.
				show();
			}
		});
		adView.loadAd(new AdRequest.Builder().build());
	}
}

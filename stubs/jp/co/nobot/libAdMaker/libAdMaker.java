/*
 * Stand-in for the nobot AdMaker SDK's ad view (jp.co.nobot.libAdMaker), an ad service that no
 * registry serves. It fetches no ad and touches no network: start() shows the view and tells the
 * listener an ad arrived; destroy() hides it and forgets the listener.
 */
package jp.co.nobot.libAdMaker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class libAdMaker extends View {
	public String siteId;
	public String zoneId;
	private AdMakerListener listener;

	public libAdMaker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdMakerListener(AdMakerListener listener) {
		this.listener = listener;
	}

	public void setUrl(String url) {
		// no ad is fetched: the address is not used
	}

	public void start() {
		setVisibility(VISIBLE);
		if (listener != null) {
			listener.onReceiveAdMaker();
		}
	}

	public void destroy() {
		setVisibility(GONE);
		listener = null;
	}
}

/*
 * Stand-in for the nobot AdMaker SDK's listener (jp.co.nobot.libAdMaker), an ad service that no
 * registry serves. Only the callbacks the apps implement.
 */
package jp.co.nobot.libAdMaker;

public interface AdMakerListener {
	void onReceiveAdMaker();

	void onFailedToReceiveAdMaker(String message);
}

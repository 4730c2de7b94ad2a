/*
 * Wraps one Android MediaPlayer per instance: Load prepares it from an asset as looping or
 * one-shot, start plays it or stops it according to a sound flag, and release frees it.
 */
package com.fenvirix.Qapp0000008600000002;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.io.IOException;

//BGM・効果音を鳴らすクラス
public class Media {
	private MediaPlayer mPlayer;

	//BGM（繰り返し再生）
	public void Media_Loop(AssetFileDescriptor afd) throws IOException {
		Load(afd, true);
	}
	//効果音（一回だけ再生）
	public void Media_NoLoop(AssetFileDescriptor afd) throws IOException {
		Load(afd, false);
	}
	private void Load(AssetFileDescriptor afd, boolean bLoop) throws IOException {
		mPlayer = new MediaPlayer();
		mPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
		// The caller's descriptor is closed here, so it cannot be reused.
		afd.close();
		mPlayer.setLooping(bLoop);
		// Synchronous prepare, so start can run right after loading.
		mPlayer.prepare();
	}
	//音声スイッチがONの時だけ再生する（OFFなら止める）
	public void start(boolean bSound) {
		if (mPlayer == null) {
			return;
		}
		if (!bSound) {
			stop();
			return;
		}
		//効果音は毎回最初から
		if (!mPlayer.isLooping()) {
			// One-shot sounds rewind so each call replays from the beginning.
			mPlayer.seekTo(0);
		}
		mPlayer.start();
	}
	//停止（もう一度startで鳴らせる）
	public void stop() {
		if (mPlayer != null && mPlayer.isPlaying()) {
			mPlayer.pause();
			// Rewinding after pause makes the next start begin from zero.
			mPlayer.seekTo(0);
		}
	}
	public void release() {
		if (mPlayer != null) {
			mPlayer.release();
			// Nulling makes later start and stop calls no-ops until Load runs again.
			mPlayer = null;
		}
	}
}

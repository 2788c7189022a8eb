/*
 * Wraps Android's CountDownTimer to give a pausable countdown that ticks once a second and
 * forwards each tick and the finish to one registered listener. The remaining time is stored on
 * every tick, so pause followed by start() resumes from the last tick, and the speed methods
 * rescale that remainder and restart.
 */
package com.beldenia.infrastructure;

import android.os.CountDownTimer;

import com.beldenia.configuration.Config;

public class Timer {

	private boolean mIsStarted;

	private CountDownTimer mTimer;

	private long mTimeLeft;

	private static final long INTERVAL = 1000;

	private ITimer mListener;

	public interface ITimer {
		public void OnTick(long timeLeft);

		public void OnFinish();
	}

	public void register(ITimer listener) {
		this.mListener = listener;
	}

	public void start() {
		start(this.mTimeLeft);
	}

	public void start(long countDown) {
		mIsStarted = true;
		this.mTimeLeft = countDown;
		mTimer = new CountDownTimer(countDown, INTERVAL) {
			@Override
			public void onTick(long l) {
				mTimeLeft = l;
				if (mListener != null) {
					mListener.OnTick(l);
				}
			}

			@Override
			public void onFinish() {
				if (mListener != null) {
					mListener.OnFinish();
				}
			}
		}.start();
	}

	public void pause() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
			mIsStarted = false;
		}
	}

	/**
	 * Scales the remaining time by Config.Speed.ConstantFast and restarts. With 30000 ms left and
	 * a factor of 0.5, the new countdown is 15000 ms. toNormalSpeed divides by the same factor,
	 * and the int casts truncate the result.
	 */
	public void toFastSpeed()	{
		pause();
		mTimeLeft = (int) (mTimeLeft*Config.Speed.ConstantFast);
		start(mTimeLeft);
	}
	
	public void toNormalSpeed(){
		pause();
		mTimeLeft = (int) (mTimeLeft*(1/Config.Speed.ConstantFast));
		start(mTimeLeft);
	}
	
	/**
	 * Unlike pause, this zeroes the remaining time, so a later start() with no argument counts
	 * down from 0.
	 */
	public void stop() {
		mTimeLeft = 0;
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
			mIsStarted = false;
		}
	}

	public boolean isStarted() {
		return mIsStarted;
	}

}

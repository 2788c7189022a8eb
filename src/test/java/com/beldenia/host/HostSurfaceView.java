/*
 * Lets a game thread draw into a SurfaceView under Robolectric and have that drawing show on
 * screen. Adding the first callback hooks the view's layout. The first layout with a positive size
 * allocates the back bitmap and calls each callback's surfaceCreated and then surfaceChanged. The
 * drawing thread calls lockCanvas, which paces it, draws into the back bitmap and then calls
 * unlockCanvasAndPost. That call copies the bitmap into the shown frame under mFrameLock and asks
 * the main thread to redraw, and draw then paints that frame. Detaching reports surfaceDestroyed,
 * after which lockCanvas returns null.
 */
package com.beldenia.host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The phone's display surface, which Robolectric lacks: the holder reports its surface once the
 * view has a size and is gone once the view leaves its window, and it lends a canvas on a bitmap
 * of the view's size at about 60 frames a second. The view draws the last posted frame.
 */
@Implements(SurfaceView.class)
public class HostSurfaceView extends ShadowSurfaceView {

	/**
	 * Robolectric injects the SurfaceView being shadowed; the holder reads its size from it,
	 * listens to its layout and invalidates it.
	 */
	@RealObject
	private SurfaceView mView;

	/**
	 * A single holder per view, so every getHolder call shares one callback list and one surface
	 * state.
	 */
	private final Holder mHolder = new Holder();

	@Implementation
	protected SurfaceHolder getHolder() {
		return mHolder;
	}

	@Implementation
	protected void onDetachedFromWindow() {
		mHolder.destroy();
	}

	/**
	 * Ordinary view drawing is skipped: the view paints only the last posted frame, which is what
	 * a screenshot of its window captures.
	 */
	@Implementation
	public void draw(Canvas canvas) {
		dispatchDraw(canvas);
	}

	@Implementation
	protected void dispatchDraw(Canvas canvas) {
		// The lock pairs with unlockCanvasAndPost, which replaces mFrame from the drawing thread
		// while this runs on the main thread; before the first post nothing is painted.
		synchronized (mHolder.mFrameLock) {
			if (mHolder.mFrame != null) {
				canvas.drawBitmap(mHolder.mFrame, 0, 0, null);
			}
		}
	}

	/**
	 * Implements only what the drawing code needs: the size, type and format setters do nothing,
	 * isCreating is always false and getSurface returns null.
	 */
	private class Holder implements SurfaceHolder, View.OnLayoutChangeListener {
		private final List<Callback> mCallbacks = new ArrayList<>();
		private final Object mFrameLock = new Object();
		/**
		 * Volatile because the main thread sets it in layout and detach while the drawing thread
		 * reads it in lockCanvas.
		 */
		private volatile boolean mCreated;
		private boolean mListening;
		private volatile Bitmap mBack;
		private Bitmap mFrame;
		private long mLastFrame;

		@Override
		public void addCallback(Callback callback) {
			mCallbacks.add(callback);
			// The layout listener is added once, on the first callback, however many callbacks
			// join later.
			if (!mListening) {
				mListening = true;
				mView.addOnLayoutChangeListener(this);
			}
		}

		@Override
		public void onLayoutChange(View v, int left, int top, int right, int bottom,
				int oldLeft, int oldTop, int oldRight, int oldBottom) {
			int width = right - left;
			int height = bottom - top;
			// A surface is created only while none exists and only for a positive size, so
			// resizing a live surface reports nothing new.
			if (mCreated || width <= 0 || height <= 0) {
				return;
			}
			mBack = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			mCreated = true;
			// Iterating a copy lets a callback add or remove callbacks without a
			// ConcurrentModificationException.
			for (Callback callback : new ArrayList<>(mCallbacks)) {
				callback.surfaceCreated(this);
				callback.surfaceChanged(this, PixelFormat.RGBA_8888, width, height);
			}
		}

		void destroy() {
			if (mCreated) {
				mCreated = false;
				for (Callback callback : new ArrayList<>(mCallbacks)) {
					callback.surfaceDestroyed(this);
				}
			}
		}

		@Override
		public Canvas lockCanvas() {
			return lockCanvas(null);
		}

		@Override
		public Canvas lockCanvas(Rect dirty) {
			// Example: the last frame was handed out at 1000 ms; a call at 1010 sleeps 6 ms, while
			// a call at 1020 gets a negative wait and does not sleep.
			long wait = mLastFrame + 16 - System.currentTimeMillis();
			if (wait > 0) {
				try {
					Thread.sleep(wait);
				} catch (InterruptedException e) {
					// An interrupted sleep returns null, the same answer as a missing surface, so
					// the drawing thread gets no canvas.
					return null;
				}
			}
			mLastFrame = System.currentTimeMillis();
			// Every call wraps the same back bitmap, so drawing starts from what the previous
			// frame left there.
			return mCreated ? new Canvas(mBack) : null;
		}

		@Override
		public void unlockCanvasAndPost(Canvas canvas) {
			// The immutable copy is taken outside the lock so that the drawing thread can draw its
			// next frame while the main thread paints this one; postInvalidate may be called from
			// any thread.
			Bitmap frame = mBack.copy(Bitmap.Config.ARGB_8888, false);
			synchronized (mFrameLock) {
				mFrame = frame;
			}
			mView.postInvalidate();
		}

		@Override
		public void removeCallback(Callback callback) {
			mCallbacks.remove(callback);
		}

		@Override
		public boolean isCreating() {
			return false;
		}

		@Override
		public void setType(int type) {
		}

		@Override
		public void setFixedSize(int width, int height) {
		}

		@Override
		public void setSizeFromLayout() {
		}

		@Override
		public void setFormat(int format) {
		}

		@Override
		public void setKeepScreenOn(boolean screenOn) {
		}

		@Override
		public Surface getSurface() {
			return null;
		}

		@Override
		public Rect getSurfaceFrame() {
			// Zero-sized until the view has been laid out.
			return new Rect(0, 0, mView.getWidth(), mView.getHeight());
		}
	}
}

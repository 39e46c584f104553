/*
 * Gesture callbacks for the player screen; only onFling acts, turning a mostly horizontal fling
 * into next or previous, and every other gesture is left unconsumed.
 */
package app;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * A horizontal fling plays the next song (to the left) or the previous one (to the right).
 */
final class GestureListener implements GestureDetector.OnGestureListener
{
	private PlayerActivity activity;

	GestureListener(PlayerActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	{
		// A fling whose vertical speed is equal or larger, e.g. vx 300 and vy -500, is not a swipe
		// and returns false.
		if (Math.abs(velocityX) <= Math.abs(velocityY))
		{
			return false;
		}
		// A skip counts as a request to play, so the user-pause flag is cleared first.
		PlayState.userPaused = false;
		if (velocityX < 0)
		{
			this.activity.playNext();
		}
		else
		{
			this.activity.playPrevious();
		}
		return true;
	}

	@Override
	public final boolean onDown(MotionEvent e)
	{
		// Returns true to claim the gesture from its first touch.
		return true;
	}

	@Override
	public final void onShowPress(MotionEvent e)
	{
	}

	@Override
	public final boolean onSingleTapUp(MotionEvent e)
	{
		return false;
	}

	@Override
	public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
	{
		return false;
	}

	@Override
	public final void onLongPress(MotionEvent e)
	{
	}
}

/*
 * Applies results that arrive as Messages to the player screen. The code in message.what picks the
 * action: 1 puts the "lyric" HTML into lyricText, and 2 loads the "cover" image. The Bundle
 * strings are read for each message, and any other code is ignored.
 */
package app;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;

import com.dorsazo.mt.gsion.R;

final class LyricHandler extends Handler
{
	private PlayerActivity activity;

	LyricHandler(PlayerActivity activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message message)
	{
		Bundle data = message.getData();
		String lyric = data.getString("lyric");
		switch (message.what)
		{
			case 1:
				this.activity.lyricText.setText(Html.fromHtml(lyric));
				// The view returns to the top so that a new lyric starts from its first line.
				this.activity.lyricScroll.scrollTo(0, 0);
				return;

			case 2:
				try
				{
					String cover = data.getString("cover");
					// The literal text "null" marks a song with no cover. A missing key makes
					// cover null, so equals throws and the catch shows the default picture.
					if (!cover.equals("null"))
					{
						Bitmap bitmap = PlaybackControl.loadBitmap(cover);
						this.activity.coverImage.setImageBitmap(bitmap);
						return;
					}
					this.activity.coverImage.setImageResource(R.drawable.play_pic);
					return;
				}

				catch (Exception e)
				{
					// A cover that can't be loaded gives way to the default picture.
					this.activity.coverImage.setImageResource(R.drawable.play_pic);
					return;
				}
		}
	}
}

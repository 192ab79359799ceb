/*
 * VideoView that reports start and pause to one optional listener, each call after the underlying
 * VideoView call has run.
 */
package com.cyletia.ChristmasVideoMaker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class MyVideoView extends VideoView
{

	public interface PlayPauseListner
	{
		void onVideoPlay();
		void onVideoPause();
	}
	/**
	 * Only one listener is held; setting a new one replaces the old.
	 */
	PlayPauseListner listener;

	public MyVideoView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public MyVideoView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

	}

	public MyVideoView(Context context)
	{
		super(context);

	}

	public void setOnPlayPauseListner(PlayPauseListner listener)
	{
		this.listener = listener;
	}

	@Override
	public void start()
	{
		super.start();
		// The null check lets the view play normally when no listener has been set.
		if (listener != null)
		{
			listener.onVideoPlay();
		}
	}

	@Override
	public void pause()
	{
		super.pause();
		if (listener != null)
		{
			listener.onVideoPause();
		}
	}
}

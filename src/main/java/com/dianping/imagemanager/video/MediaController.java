package com.dianping.imagemanager.video;

/**
 * Playback controls; positions and durations are in milliseconds. In VideoPlayer, start and
 * seekTo made before preparation are remembered and applied once prepared.
 */
public interface MediaController {

	/**
	 * Resume or start the video from its current position
	 */
	public void start();

	/**
	 * Pause the video.
	 */
	public void pause();

	/**
	 * Get the duration of the video in milliseconds
	 * 
	 * @return milliseconds.
	 */
	public int getDuration();

	/**
	 * Get the current video play position in milliseconds.
	 * 
	 * @return milliseconds.
	 */
	public int getCurrentPosition();

	/**
	 * Seek the video to a new position.
	 * 
	 * @param position
	 *            the new position in milliseconds.
	 */
	public void seekTo(int position);

	/**
	 * @return if the video is playing
	 */
	public boolean isPlaying();

	/**
	 * @return the percentage of video which has been buffered from the network.
	 */
	public int getBufferPercentage();

	/**
	 * @return if the audio is muted
	 */
	public boolean isMuted();

	/**
	 * Mute the video
	 * 
	 * @param mute
	 */
	public void setMute(boolean mute);
}

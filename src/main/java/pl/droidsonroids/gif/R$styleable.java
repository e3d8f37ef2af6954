/*
 * Groups the R$attr ids into per-view arrays, with index constants giving each attribute's
 * position.
 */
package pl.droidsonroids.gif;

public final class R$styleable {
	public static final int GifTextureView_gifSource = 0;
	public static final int GifTextureView_isOpaque = 1;
	/**
	 * Index 1 here holds R$attr.isOpaque's id, matching GifTextureView_isOpaque.
	 */
	public static final int[] GifTextureView = { 2130772273, 2130772274 };
	public static final int GifView_freezesAnimation = 0;
	public static final int GifView_loopCount = 1;
	public static final int[] GifView = { 2130772275, 2130772276 };
}

/*
 * Integer resource ids for four custom view attributes, which the arrays in R$styleable reference.
 */
package pl.droidsonroids.gif;

public final class R$attr {
	public static final int freezesAnimation = 2130772275;
	public static final int gifSource = 2130772273;
	public static final int isOpaque = 2130772274;
	public static final int loopCount = 2130772276;
}

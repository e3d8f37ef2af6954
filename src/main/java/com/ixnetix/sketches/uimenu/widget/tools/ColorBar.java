package com.ixnetix.sketches.uimenu.widget.tools;

import android.animation.ObjectAnimator;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.support.v4.graphics.ColorUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixnetix.sketches.uimenu.UIMenu;
import com.ixnetix.sketches.uimenu.utils.Dialogs;
import com.ixnetix.sketches.uimenu.utils.SoundManager;
import com.ixnetix.sketches.uimenu.utils.Utils;
import com.bribevel.sketches.lite.R;

/**
 * The colour tool: a bar at the foot of the screen whose swatch shows the active colour. Tapping
 * it slides the bar up and opens the colour picker dialog; it slides back down when the tool is
 * deselected. It is never the selected drawing tool: its state is kept in the field only, so the
 * stored selectedToolNumber / selectedToolName still name the brush in use.
 */
public class ColorBar extends Tool {

	/**
	 * MA_ll_colorBar: moved on translationY, 0 while selected, colorBar_not_selected_translationy
	 * otherwise.
	 */
	protected View colorBar;

	public ColorBar(String toolName, int toolNumber, UIMenu uiMenu) {
		super(toolName, toolNumber, null, null, uiMenu, false);
	}

	/**
	 * Puts a colorpalette_item into MA_ll_colorContainer; its CP_imageView_color is the swatch and
	 * this tool's image.
	 */
	public void init(View root) {
		super.init();

		colorBar = root.findViewById(R.id.MA_ll_colorBar);
		LinearLayout colorContainer = (LinearLayout) root.findViewById(R.id.MA_ll_colorContainer);
		View item = LayoutInflater.from(uiMenu).inflate(R.layout.colorpalette_item, colorContainer, false);
		colorContainer.addView(item);
		toolImage = (ImageView) item.findViewById(R.id.CP_imageView_color);
		showActiveColor();

		// The bar lives outside the tools menu, so it answers taps whether or not the menu shows.
		toolImage.setSoundEffectsEnabled(false);
		toolImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				soundManager.playSound(SoundManager.SOUND_CLICK);
				if (toolState == ToolState.SELECTED) {
					deselectTool();
				} else {
					select();
				}
			}
		});
	}

	public View getColorBar() {
		return colorBar;
	}

	void showActiveColor() {
		toolImage.setBackgroundColor(Utils.getActiveColor(context));
	}

	@Override
	public void select() {
		reselect();
		Dialogs.showColorPickerDialog(uiMenu);
	}

	@Override
	public void reselect() {
		toolState = ToolState.SELECTED;
		ObjectAnimator.ofFloat(colorBar, "translationY", colorBar.getTranslationY(), 0)
				.setDuration(context.getResources().getInteger(R.integer.brush_duration)).start();
	}

	@Override
	public void unselect() {
		deselectTool();
	}

	@Override
	public void deselectTool() {
		closeTool();
		toolState = ToolState.NOT_SELECTED;
	}

	@Override
	public void closeTool() {
		ObjectAnimator.ofFloat(colorBar, "translationY", colorBar.getTranslationY(),
				context.getResources().getDimensionPixelSize(R.dimen.colorBar_not_selected_translationy))
				.setDuration(context.getResources().getInteger(R.integer.brush_duration_deselected)).start();
	}

	// The colour bar has no point menu.
	@Override
	public int getToolMenuMarginLeft() {
		return 0;
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		if (key != null && (key.equals("color") || key.equals("colorSaturation") || key.equals("colorLuminosity"))) {
			showActiveColor();
		}
	}

	/**
	 * A colour as the prefs keep it: the hue colour chosen on the wheel (prefs "color") and two
	 * adjustments from -100 to 100 (prefs "colorSaturation" and "colorLuminosity"), 0 leaving the
	 * colour as it is.
	 */
	public static class SketchesColor {

		final int color;
		final int saturation;
		final int luminosity;

		public SketchesColor(int color, int saturation, int luminosity) {
			this.color = color;
			this.saturation = saturation;
			this.luminosity = luminosity;
		}

		/**
		 * The one ARGB colour the brush paints with. Saturation and lightness (HSL) of the colour
		 * move towards 0 for a negative adjustment and towards 1 for a positive one, in
		 * proportion: luminosity 50 takes red (lightness 0.5) to lightness 0.75, luminosity -100
		 * gives black, saturation -100 a grey. Alpha is kept.
		 */
		public static int getConsolidatedColor(SketchesColor sketchesColor) {
			float[] hsl = new float[3];
			ColorUtils.colorToHSL(sketchesColor.color, hsl);
			hsl[1] = adjust(hsl[1], sketchesColor.saturation);
			hsl[2] = adjust(hsl[2], sketchesColor.luminosity);
			return ColorUtils.setAlphaComponent(ColorUtils.HSLToColor(hsl), Color.alpha(sketchesColor.color));
		}

		private static float adjust(float value, int amount) {
			amount = Math.max(-100, Math.min(100, amount));
			return amount < 0 ? value * (100 + amount) / 100f : value + (1 - value) * amount / 100f;
		}
	}
}

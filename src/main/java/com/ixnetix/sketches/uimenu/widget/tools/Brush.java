/*
 * A brush tool button that moves through the states NOT_SELECTED, UNSELECTED and SELECTED, and
 * slides its image and an optional tip (point) menu with ObjectAnimators. The constructor restores
 * the state and chosen tip from tempSettings. init wires single clicks to select, reselect or
 * unselect, and double clicks or long presses to openPointMenu. When extra tools are enabled,
 * select inflates the point menu through initPointMenu, and its buttons pass the selection between
 * them through selectedPointState. closeTool removes that menu after its animation, so reselect
 * inflates it again. Opacity and size for the chosen tip come from shared preference changes.
 */
package com.ixnetix.sketches.uimenu.widget.tools;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixnetix.sketches.Preferences;
import com.ixnetix.sketches.uimenu.UIMenu;
import com.ixnetix.sketches.uimenu.iap.MySku;
import com.ixnetix.sketches.uimenu.utils.SimpleAnimatorListener;
import com.ixnetix.sketches.uimenu.utils.SoundManager;
import com.bribevel.sketches.lite.R;

public class Brush extends PaintTool {

	private static final String TAG = "Brush";

	/**
	 * Slot 0 is the currently selected point ImageView, slot 1 is its click listener and slot 2 is
	 * its unselected image id, so a later click can restore it.
	 */
	protected Object[] selectedPointState = new Object[3];

	protected int brushSelectedPointNumber;

	/**
	 * Row i belongs to point i: [i][0] is its normal image and [i][1] its selected image.
	 */
	protected int[][] pointIds;

	/**
	 * Per-tip values indexed by tip number; -1 marks a value not yet received from preferences.
	 */
	protected int[] opacities = new int[5];

	protected int[] sizes = new int[5];

	protected boolean extraToolsEnabled;

	public Brush(String toolName, int toolNumber, ImageView toolImage,
			int[] toolImageIds, int[][] pointIds, boolean alwaysSelectPoint,
			UIMenu uiMenu, boolean extraTool) {
		super(toolName, toolNumber, toolImage, toolImageIds, uiMenu, extraTool);

		this.pointIds = pointIds;
		// ToolState.valueOf throws IllegalArgumentException if the stored string is not a constant
		// name.
		setToolState(ToolState.valueOf(tempSettings.getString(
				toolName + ".state", ToolState.NOT_SELECTED.name())));
		this.brushSelectedPointNumber = tempSettings.getInt(toolName
				+ ".selectedTip", Preferences.SUB_SELECTED_TIP_DEFAULT);

		initOpacityNSizeArrays();
	}

	private void initOpacityNSizeArrays() {
		// Only indices 0 to 3 are set to -1; index 4 keeps the array default of 0.
		for (int i = 0; i < 4; i++) {
			opacities[i] = -1;
			sizes[i] = -1;
		}
	}

	@Override
	public void init(View root) {
		super.init(root);

		// Runs before the listener is attached, so visible and enabled are set before any click
		// arrives.
		initExtraTools();

		final LinearLayout drawingMenu = (LinearLayout) root
				.findViewById(R.id.MA_ll_drawingmenu);
		final RelativeLayout brushesContainer = (RelativeLayout) root
				.findViewById(R.id.MA_ll_brushesContainer);
		final RelativeLayout advPointMenuContainer = (RelativeLayout) root
				.findViewById(R.id.MA_rl_AdvPointMenuContainer);
		final ImageView advPointMenuBrush = (ImageView) root
				.findViewById(R.id.MA_imageView_AdvPM_brush);
		toolImage.setOnTouchListener(new DoubleClickListener(this, uiMenu,
				toolImage) {

			@Override
			public void onSingleClick(View v) {
				soundManager.playSound(SoundManager.SOUND_CLICK);
				if (!enabled) {
					uiMenu.showIAPOnboarding();
				} else {
					uiMenu.closeOtherTools(Brush.this.toolNumber);
					// One click moves NOT_SELECTED to select, UNSELECTED to reselect and SELECTED
					// to unselect; closeOtherTools runs first, so only this tool stays open.
					switch (toolState) {
					case NOT_SELECTED:
						select();
						break;
					case UNSELECTED:
						reselect();
						break;
					case SELECTED:
						unselect();
						break;
					default:
						break;
					}
				}
			}

			@Override
			public void onDoubleClick(View v) {
				openPointMenu(drawingMenu, brushesContainer,
						advPointMenuContainer, advPointMenuBrush);
			}

			@Override
			public void onLongPress(View v) {
				openPointMenu(drawingMenu, brushesContainer,
						advPointMenuContainer, advPointMenuBrush);
			}

		});

	}

	void openPointMenu(final LinearLayout drawingMenu,
			final RelativeLayout brushesContainer,
			final RelativeLayout advPointMenuContainer,
			final ImageView advPointMenuBrush) {
		// Does nothing when the tool is hidden, and also when toolMenu is null, because the
		// advanced menu animates from the point menu.
		if (visible) {
			if (!enabled) {
				uiMenu.showIAPOnboarding();
			} else {
				if (this.toolMenu == null) {
					// do nothing, the point menu is not shown
				} else {
					uiMenu.closeOtherTools(this.toolNumber);

					uiMenu.enableAdvPointMenuTouchListener();
					uiMenu.setToolsDisplayed(false);
					this.setToolState(ToolState.SELECTED);
					uiMenu.getAdvPointMenuBrush().setImageResource(
							toolImageIds[getPopupMode()]);

					uiMenu.initAdvMenu();

					AnimatorSet animatorSet = new AnimatorSet();
					ObjectAnimator deselectPointMenu = ObjectAnimator
							.ofFloat(
									toolMenu,
									"X",
									toolMenu.getX(),
									context.getResources()
											.getDimensionPixelSize(
													R.dimen.brush_pointmenu_marginLeft))
							.setDuration(
									context.getResources()
											.getInteger(
													R.integer.brush_pointMenu_unselect_duration));
					ObjectAnimator deselectBrush = ObjectAnimator.ofFloat(
							toolImage,
							"X",
							toolImage.getX(),
							context.getResources().getDimensionPixelSize(
									R.dimen.brush_not_selected_x)).setDuration(
							context.getResources().getInteger(
									R.integer.brush_duration_unselected));
					ObjectAnimator hideDrawinMenu = ObjectAnimator.ofFloat(
							drawingMenu,
							"X",
							drawingMenu.getX(),
							context.getResources().getDimensionPixelSize(
									R.dimen.drawingmenu_unselected_x))
							.setDuration(context.getResources().getInteger(
									R.integer.tools_hide_duration));

					ObjectAnimator hideBrushContainer = ObjectAnimator
							.ofFloat(
									brushesContainer,
									"X",
									brushesContainer.getX(),
									context.getResources()
											.getDimensionPixelSize(
													R.dimen.drawingmenu_unselected_x))
							.setDuration(
									context.getResources().getInteger(
											R.integer.tools_hide_duration));

					ObjectAnimator selectAdvPointMenu = ObjectAnimator
							.ofFloat(advPointMenuContainer, "X",
									advPointMenuContainer.getX(), 0)
							.setDuration(
									context.getResources()
											.getInteger(
													R.integer.brush_advpointmenu_select_duration));
					ObjectAnimator selectAdvPointMenuBrush = ObjectAnimator
							.ofFloat(
									advPointMenuBrush,
									"X",
									advPointMenuBrush.getX(),
									context.getResources()
											.getDimensionPixelSize(
													R.dimen.brush_advpointmenu_brush_selected_x))
							.setDuration(
									context.getResources()
											.getInteger(
													R.integer.brush_advpointmenu_select_duration));
					// Every Builder call is relative to hideDrawinMenu. deselectPointMenu plays
					// first. When it ends, hideDrawinMenu, hideBrushContainer and
					// selectAdvPointMenuBrush start together. When hideDrawinMenu ends,
					// selectAdvPointMenu and deselectBrush start.
					animatorSet
							.play(hideDrawinMenu)
							.with(hideBrushContainer)
							.after(deselectPointMenu)
							.before(selectAdvPointMenu)
							.with(selectAdvPointMenuBrush)
							.before(deselectBrush);
					animatorSet.start();
				}
			}
		}
	}

	/**
	 * Inflates the point menu into its container, binds a click listener to each point, and seeds
	 * selectedPointState from the stored tip.
	 */
	private void initPointMenu(View root) {
		// View and layout ids are looked up by name: for toolNumber 2 the container is
		// MA_ll_pointmenu2_container and the points are MA_imageView_pointmenu2_point1 to point4.
		// The layout name is toolName in lower case plus "_pointmenu".
		final LinearLayout pointMenu = (LinearLayout) root
				.findViewById(context
						.getResources()
						.getIdentifier(
								"com.bribevel.sketches.lite:id/MA_ll_pointmenu"
										+ toolNumber + "_container", null,
								null));
		LinearLayout currentPointMenu = (LinearLayout) LayoutInflater.from(
				uiMenu).inflate(
				context.getResources().getIdentifier(
						"com.bribevel.sketches.lite:layout/"
								+ toolName.toLowerCase() + "_pointmenu", null,
						null), null);
		pointMenu.addView(currentPointMenu);
		// Starts the menu at the same closed X that unselect and closeTool animate back to, so
		// select slides it in from there.
		currentPointMenu.setX(uiMenu.getResources().getDimensionPixelSize(
				R.dimen.brush_pointmenu_marginLeft));
		toolMenu = (LinearLayout) root.findViewById(context.getResources()
				.getIdentifier(
						"com.bribevel.sketches.lite:id/MA_ll_pointmenu"
								+ toolNumber, null, null));
		final ImageView point1 = (ImageView) root.findViewById(context
				.getResources().getIdentifier(
						"com.bribevel.sketches.lite:id/MA_imageView_pointmenu"
								+ toolNumber + "_point1", null, null));
		final ImageView point2 = (ImageView) root.findViewById(context
				.getResources().getIdentifier(
						"com.bribevel.sketches.lite:id/MA_imageView_pointmenu"
								+ toolNumber + "_point2", null, null));
		final ImageView point3 = (ImageView) root.findViewById(context
				.getResources().getIdentifier(
						"com.bribevel.sketches.lite:id/MA_imageView_pointmenu"
								+ toolNumber + "_point3", null, null));
		final ImageView point4 = (ImageView) root.findViewById(context
				.getResources().getIdentifier(
						"com.bribevel.sketches.lite:id/MA_imageView_pointmenu"
								+ toolNumber + "_point4", null, null));

		OnClickListener point1Listener = new OnClickListener() {

			@Override
			public void onClick(View view) {
				// The four point listeners differ only in their point and tip index. Each one
				// restores the previous point's image and listener, records itself, saves the tip,
				// removes its own listener so a second click on the chosen point does nothing,
				// shows the selected image and closes the menu through unselect.
				soundManager.playSound(SoundManager.SOUND_CLICK);
				((ImageView) selectedPointState[0])
						.setImageResource((Integer) selectedPointState[2]);
				((View) selectedPointState[0]).setOnClickListener(((OnClickListener) selectedPointState[1]));

				selectedPointState[0] = point1;
				selectedPointState[1] = this;
				selectedPointState[2] = pointIds[0][0];

				setBrushSelectedPointNumber(0);

				point1.setOnClickListener(null);
				point1.setImageResource(pointIds[0][1]);
				pointMenu.invalidate();

				unselect();
			}
		};
		point1.setOnClickListener(point1Listener);
		// the listener plays the click sound itself
		point1.setSoundEffectsEnabled(false);
		OnClickListener point2Listener = new OnClickListener() {

			@Override
			public void onClick(View view) {
				soundManager.playSound(SoundManager.SOUND_CLICK);
				((ImageView) selectedPointState[0])
						.setImageResource((Integer) selectedPointState[2]);
				((View) selectedPointState[0]).setOnClickListener(((OnClickListener) selectedPointState[1]));

				selectedPointState[0] = point2;
				selectedPointState[1] = this;
				selectedPointState[2] = pointIds[1][0];

				setBrushSelectedPointNumber(1);

				point2.setOnClickListener(null);
				point2.setImageResource(pointIds[1][1]);
				pointMenu.invalidate();

				unselect();
			}
		};
		point2.setOnClickListener(point2Listener);
		// the listener plays the click sound itself
		point2.setSoundEffectsEnabled(false);
		OnClickListener point3Listener = new OnClickListener() {

			@Override
			public void onClick(View view) {
				soundManager.playSound(SoundManager.SOUND_CLICK);
				((ImageView) selectedPointState[0])
						.setImageResource((Integer) selectedPointState[2]);
				((View) selectedPointState[0]).setOnClickListener(((OnClickListener) selectedPointState[1]));

				selectedPointState[0] = point3;
				selectedPointState[1] = this;
				selectedPointState[2] = pointIds[2][0];

				setBrushSelectedPointNumber(2);

				point3.setOnClickListener(null);
				point3.setImageResource(pointIds[2][1]);
				pointMenu.invalidate();

				unselect();
			}
		};
		point3.setOnClickListener(point3Listener);
		// the listener plays the click sound itself
		point3.setSoundEffectsEnabled(false);
		OnClickListener point4Listener = null;
		// A layout with three points has no point4, so its listener stays null and tip 3 is never
		// offered.
		if (point4 != null) {
			point4Listener = new OnClickListener() {

				@Override
				public void onClick(View view) {
					soundManager.playSound(SoundManager.SOUND_CLICK);
					((ImageView) selectedPointState[0])
							.setImageResource((Integer) selectedPointState[2]);
					((View) selectedPointState[0]).setOnClickListener(((OnClickListener) selectedPointState[1]));

					selectedPointState[0] = point4;
					selectedPointState[1] = this;
					selectedPointState[2] = pointIds[3][0];

					setBrushSelectedPointNumber(3);

					point4.setOnClickListener(null);
					point4.setImageResource(pointIds[3][1]);
					pointMenu.invalidate();

					unselect();
				}

			};
			point4.setOnClickListener(point4Listener);
			// the listener plays the click sound itself
			point4.setSoundEffectsEnabled(false);
		}

		// Seeds the state so that the first click has a previous point to restore; a stored tip
		// outside 0 to 3 leaves the array unchanged.
		switch (brushSelectedPointNumber) {
		case 0:
			selectedPointState[0] = point1;
			selectedPointState[1] = point1Listener;
			selectedPointState[2] = pointIds[0][0];
			break;
		case 1:
			selectedPointState[0] = point2;
			selectedPointState[1] = point2Listener;
			selectedPointState[2] = pointIds[1][0];
			break;
		case 2:
			selectedPointState[0] = point3;
			selectedPointState[1] = point3Listener;
			selectedPointState[2] = pointIds[2][0];
			break;
		case 3:
			selectedPointState[0] = point4;
			selectedPointState[1] = point4Listener;
			selectedPointState[2] = pointIds[3][0];
			break;
		default:
			break;
		}
		// For tip 0 the image is left as inflated; any other tip gets its selected image here.
		if (brushSelectedPointNumber != 0) {
			((ImageView) selectedPointState[0])
					.setImageResource(pointIds[brushSelectedPointNumber][1]);
		}
	}

	private void initExtraTools() {
		// visible follows the global flag; the tool is enabled if it is not an extra tool or if
		// extras are unlocked.
		extraToolsEnabled = Preferences.EXTRA_TOOLS_ENABLED;
		visible = extraToolsEnabled;
		setEnabled(!extraTool || extraToolsEnabled);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);

		if (extraTool) {
			// Image index comes from getPopupMode() while SELECTED, and from getPopupGravity()
			// otherwise.
			toolImage.setImageResource(toolImageIds[(toolState == ToolState.SELECTED) ? getPopupMode()
					: getPopupGravity()]);
		}
	}

	/**
	 * Set by unselect and cleared by closeTool. The close animation snaps the image to its final X
	 * only if no unselect started after it, so a later unselect is not overridden.
	 */
	boolean unselectLaunched = false;

	@Override
	public void select() {
		toolImage.setImageResource(toolImageIds[getPopupMode()]);
		ObjectAnimator.ofFloat(toolImage, "X", toolImage.getX(), 0)
				.setDuration(
						context.getResources()
								.getInteger(R.integer.brush_duration)).start();
		if (extraToolsEnabled) {
			// Inflates and adds a new point menu every time select runs with extras enabled.
			initPointMenu(uiMenu.getRoot());
			ObjectAnimator
					.ofFloat(toolMenu, "X", toolMenu.getX(), 0)
					.setDuration(
							context.getResources().getInteger(
									R.integer.brush_pointMenu_select_duration))
					.start();
		}
		setToolState(ToolState.SELECTED);
	}

	@Override
	public void unselect() {
		unselectLaunched = true;
		ObjectAnimator.ofFloat(
				toolImage,
				"X",
				toolImage.getX(),
				context.getResources().getDimensionPixelSize(
						R.dimen.brush_unselected_x)).setDuration(
				context.getResources().getInteger(
						R.integer.brush_duration_unselected)).start();
		// Slides the menu back to its closed X but keeps it attached, so reselect can reuse it.
		if (toolMenu != null) {
			ObjectAnimator
					.ofFloat(
							toolMenu,
							"X",
							toolMenu.getX(),
							context.getResources().getDimensionPixelSize(
									R.dimen.brush_pointmenu_marginLeft))
					.setDuration(
							context.getResources().getInteger(
									R.integer.brush_pointMenu_unselect_duration))
					.start();
		}
		setToolState(ToolState.UNSELECTED);
	}

	@Override
	public void reselect() {
		ObjectAnimator.ofFloat(toolImage, "X", toolImage.getX(), 0)
				.setDuration(
						context.getResources()
								.getInteger(R.integer.brush_duration_reselected))
				.start();

		if (extraToolsEnabled) {
			// closeTool removes the menu and nulls toolMenu once its animation ends, so after a
			// close the menu has to be inflated again.
			if(toolMenu == null){
				initPointMenu(uiMenu.getRoot());
			}

			ObjectAnimator
					.ofFloat(toolMenu, "X", toolMenu.getX(), 0)
					.setDuration(
							context.getResources().getInteger(
									R.integer.brush_pointMenu_select_duration))
					.start();

		}

		setToolState(ToolState.SELECTED);
	}

	@Override
	public void deselectTool() {
		closeTool();
		toolImage.setImageResource(toolImageIds[getPopupGravity()]);
		setToolState(ToolState.NOT_SELECTED);
	}

	@Override
	public synchronized void closeTool() {
		// Reset before the new animator, so only an unselect called after this point stops the end
		// and cancel listeners from snapping the image.
		toolImage.clearAnimation();
		unselectLaunched = false;
		ObjectAnimator objectAnimator = ObjectAnimator
				.ofFloat(
						toolImage,
						"X",
						toolImage.getX(),
						context.getResources().getDimensionPixelSize(
								R.dimen.brush_not_selected_x))
				.setDuration(
						context.getResources().getInteger(
								R.integer.brush_duration_deselected));
		objectAnimator.addListener(new SimpleAnimatorListener() {

			@Override
			public void onAnimationEnd(Animator animation) {
				if (!unselectLaunched) {
					toolImage.setX(context.getResources()
							.getDimensionPixelSize(
									R.dimen.brush_not_selected_x));
				}
			}

			@Override
			public void onAnimationCancel(Animator animation) {
				if (!unselectLaunched) {
					toolImage.setX(context.getResources()
							.getDimensionPixelSize(
									R.dimen.brush_not_selected_x));
				}
			}
		});
		objectAnimator.start();
		if (toolMenu != null) {
			toolMenu.clearAnimation();
			objectAnimator = ObjectAnimator
					.ofFloat(
							toolMenu,
							"X",
							toolMenu.getX(),
							context.getResources().getDimensionPixelSize(
									R.dimen.brush_pointmenu_marginLeft))
					.setDuration(
							context.getResources().getInteger(
									R.integer.brush_pointMenu_unselect_duration));
			objectAnimator.addListener(new SimpleAnimatorListener() {

				@Override
				public void onAnimationEnd(Animator animation) {
					if (toolMenu != null) {
						// After the view is removed and toolMenu is nulled, later calls such as
						// reselect build a new menu instead of animating a detached one.
						synchronized (toolMenu) {
							toolMenu.setX(context.getResources()
									.getDimensionPixelSize(
											R.dimen.brush_pointmenu_marginLeft));
							((ViewGroup) toolMenu.getParent()).removeView(toolMenu);
							toolMenu = null;
						}
					}
				}

				@Override
				public void onAnimationCancel(Animator animation) {
					toolMenu.setX(context.getResources()
							.getDimensionPixelSize(
									R.dimen.brush_pointmenu_marginLeft));
				}
			});
			objectAnimator.start();
		}
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences preferences,
			String key) {
		// The part of the key before the first "." must equal toolName. With toolName "Pencil",
		// key "Pencil.size" set to 12 and tip 2 selected, sizes[2] becomes 12. A missing key reads
		// as 0.
		if (key.contains(".opacity")
				&& key.substring(0, key.indexOf(".")).compareTo(toolName) == 0) {
			setOpacity(getBrushSelectedPointNumber(), preferences.getInt(key, 0));
			Log.d(TAG, "setting opacity to " + getOpacity(brushSelectedPointNumber));
		} else
		if (key.contains(".size")
				&& key.substring(0, key.indexOf(".")).compareTo(toolName) == 0) {
			setSize(getBrushSelectedPointNumber(), preferences.getInt(key, 0));
			Log.d(TAG, "setting size to " + getSize(brushSelectedPointNumber));
		}

	}

	@Override
	public void onProductAvailabilityChanged(String additionalData) {
		// Only the extra-tools SKU refreshes visibility here; the superclass handles every product
		// change after that.
		if (additionalData.compareTo(MySku.EXTRA_TOOLS.getSku()) == 0) {
			extraToolsEnabled = Preferences.EXTRA_TOOLS_ENABLED;
			visible = extraToolsEnabled;
		}
		super.onProductAvailabilityChanged(additionalData);
	}

	/**
	 * GETTERS/SETTERS
	 */

	public int[][] getPointIds() {
		return pointIds;
	}

	public void setPointIds(int[][] pointIds) {
		this.pointIds = pointIds;
	}

	public int getBrushSelectedPointNumber() {
		return brushSelectedPointNumber;
	}

	public void setBrushSelectedPointNumber(int brushSelectedPointNumber) {
		this.brushSelectedPointNumber = brushSelectedPointNumber;
		// commit writes synchronously, and the constructor reads this same key back.
		tempSettings.edit()
				.putInt(this.toolName + ".selectedTip", brushSelectedPointNumber)
				.commit();
	}

	public int getOpacity(int pointNumber) {
		// pointNumber must be 0 to 4, otherwise the array access throws
		// ArrayIndexOutOfBoundsException.
		return opacities[pointNumber];
	}


	public void setOpacity(int pointNumber, int opacity) {
		opacities[pointNumber] = opacity;
	}

	public int getSize(int pointNumber) {
		return sizes[pointNumber];
	}

	public void setSize(int pointNumber, int size) {
		sizes[pointNumber] = size;
	}

	/**
	 * Always false here, and setMultiply ignores its argument; the same holds for
	 * isPointMenuHasMultiply and its setter.
	 */
	public boolean isMultiply() {
		return false;
	}

	public void setMultiply(boolean multiply) {
	}

	public boolean isPointMenuHasMultiply() {
		return false;
	}

	public void setPointMenuHasMultiply(boolean pointMenuHasMultiply) {
	}

	@Override
	public int getToolMenuMarginLeft() {
		// The same dimension is the X that the point menu is closed to in unselect and closeTool.
		return uiMenu.getResources().getDimensionPixelSize(
				R.dimen.brush_pointmenu_marginLeft);
	}
}

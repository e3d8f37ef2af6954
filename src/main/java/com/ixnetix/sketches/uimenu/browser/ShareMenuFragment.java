package com.ixnetix.sketches.uimenu.browser;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.ixnetix.sketches.ApplicationConstants;
import com.ixnetix.sketches.uimenu.UIMenu;
import com.ixnetix.sketches.uimenu.utils.SaveManager;
import com.ixnetix.sketches.uimenu.utils.SimpleAnimatorListener;
import com.ixnetix.sketches.uimenu.utils.SoundManager;
import com.bribevel.sketches.lite.R;

import java.io.File;

/**
 * The browser's share menu (fragment_menu_share) for the drawing on the current page: send it by
 * mail, put it in the photo library, delete it. It slides up from below when shown.
 */
public class ShareMenuFragment extends Fragment {

	BrowserFragment browserFragment;
	private View menuView;
	private boolean displayed = false;

	/** For the framework when it restores the fragment; it then finds the current browser. */
	public ShareMenuFragment() {}

	public ShareMenuFragment(BrowserFragment browserFragment) {
		this.browserFragment = browserFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (browserFragment == null) {
			browserFragment = (BrowserFragment) BrowserFragment.mCurrentBrowserFragmentRef.get();
		}
		menuView = inflater.inflate(R.layout.fragment_menu_share, container, false);
		menuView.setVisibility(View.INVISIBLE);

		bindOption(R.id.BR_ll_option1, R.id.BR_imageView_mail, new Runnable() {
			@Override
			public void run() {
				sendByMail();
			}
		});
		bindOption(R.id.BR_ll_option3, R.id.BR_imageView_photoLibrary, new Runnable() {
			@Override
			public void run() {
				saveToPhotoLibrary();
			}
		});
		bindOption(R.id.BR_ll_option4, R.id.BR_imageView_delete, new Runnable() {
			@Override
			public void run() {
				confirmDelete();
			}
		});
		return menuView;
	}

	/** The icon darkens while pressed (the browser's button listener); the whole row answers a tap. */
	private void bindOption(int rowId, int imageId, final Runnable action) {
		ImageView image = (ImageView) menuView.findViewById(imageId);
		image.setOnTouchListener(browserFragment.new ButtonOnTouchListener(image) {
			@Override
			protected void onButtonClick() {
				super.onButtonClick();
				action.run();
			}
		});
		View row = menuView.findViewById(rowId);
		row.setSoundEffectsEnabled(false);
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SoundManager.getInstance(getActivity().getApplicationContext()).playSound(SoundManager.SOUND_CLICK);
				action.run();
			}
		});
	}

	public boolean isDisplayed() {
		return displayed;
	}

	public void show() {
		displayed = true;
		menuView.setVisibility(View.VISIBLE);
		ObjectAnimator animator = ObjectAnimator.ofFloat(menuView, "translationY", menuView.getHeight(), 0);
		animator.setDuration(getResources().getInteger(R.integer.shareMenu_show_duration));
		animator.start();
	}

	public void hide() {
		displayed = false;
		ObjectAnimator animator = ObjectAnimator.ofFloat(menuView, "translationY", menuView.getTranslationY(), menuView.getHeight());
		animator.setDuration(getResources().getInteger(R.integer.shareMenu_show_duration));
		animator.addListener(new SimpleAnimatorListener() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// A show() during the slide keeps the menu.
				if (!displayed) {
					menuView.setVisibility(View.INVISIBLE);
				}
			}
		});
		animator.start();
	}

	/** The id of the drawing on the pager's current page, null on a help page or the new-drawing page. */
	String currentDrawingId() {
		String[] drawingIds = browserFragment.getDrawingIds();
		int index = browserFragment.getPager().getCurrentItem() - BrowserAdapter.BROWSER_HELP_FILE_COUNT;
		return index >= 0 && index < drawingIds.length ? drawingIds[index] : null;
	}

	/** Assembles the drawing's layers into a PNG and offers it to a mail app. */
	void sendByMail() {
		hide();
		final String drawingId = currentDrawingId();
		if (drawingId == null) {
			return;
		}
		final Context context = getActivity();
		final File file = new File(context.getExternalCacheDir(), String.format("drawing-%s.png", drawingId));
		new AsyncTask<Void, Void, File>() {
			@Override
			protected File doInBackground(Void... params) {
				return SaveManager.getInstance(context).assembleLayersForFile(drawingId, file);
			}

			@Override
			protected void onPostExecute(File result) {
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("image/png");
				intent.putExtra(Intent.EXTRA_SUBJECT, context.getResources().getString(R.string.browser_email_subject));
				intent.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.browser_email_text));
				intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(result));
				browserFragment.startActivityForResult(
						Intent.createChooser(intent, context.getResources().getString(R.string.browser_email_dialog_title)),
						BrowserFragment.MAIL_REQUEST_CODE);
			}
		}.execute();
	}

	/** Writes the assembled drawing as a PNG into the app's folder of the device's pictures. */
	void saveToPhotoLibrary() {
		hide();
		final String drawingId = currentDrawingId();
		if (drawingId == null) {
			return;
		}
		final Context context = getActivity().getApplicationContext();
		final File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				ApplicationConstants.GALLERY_FOLDER);
		new AsyncTask<Void, Void, File>() {
			@Override
			protected File doInBackground(Void... params) {
				folder.mkdirs();
				return SaveManager.getInstance(context).assembleLayersForFile(drawingId,
						new File(folder, String.format("drawing-%s.png", drawingId)));
			}

			@Override
			protected void onPostExecute(File file) {
				// The media scanner lists the new file in the photo library.
				MediaScannerConnection.scanFile(context, new String[] { file.getPath() }, null, null);
				Toast.makeText(context, R.string.browser_toast_photoLibrary, Toast.LENGTH_SHORT).show();
			}
		}.execute();
	}

	/** Asks first; a yes deletes the drawing's files and rebuilds the pager without it. */
	void confirmDelete() {
		hide();
		final String drawingId = currentDrawingId();
		if (drawingId == null) {
			return;
		}
		new AlertDialog.Builder(getActivity())
				.setTitle(R.string.browser_delete_dialog_title)
				.setPositiveButton(R.string.browser_delete_dialog_yes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						delete(drawingId);
					}
				})
				.setNegativeButton(R.string.browser_delete_dialog_no, null)
				.show();
	}

	void delete(String drawingId) {
		SaveManager.getInstance(getActivity()).delete(drawingId);

		String[] drawingIds = browserFragment.getDrawingIds();
		String[] newDrawingIds = new String[drawingIds.length - 1];
		int j = 0;
		for (String id : drawingIds) {
			if (!id.equals(drawingId)) {
				newDrawingIds[j++] = id;
			}
		}
		int position = browserFragment.getPager().getCurrentItem();
		// As when a drawing is added: the adapter's views were sized for the old page count.
		browserFragment.setDrawingIds(newDrawingIds);
		browserFragment.setAdapter(new BrowserAdapter(browserFragment, R.layout.adapter_browser, newDrawingIds));
		browserFragment.getPager().setAdapter(browserFragment.getAdapter());
		browserFragment.getPager().setCurrentItem(Math.min(position, browserFragment.getAdapter().getCount() - 1));
		// The canvas leaves a deleted drawing for the one the pager now shows, or for a new one.
		if (drawingId.equals(browserFragment.permPrefs.getString("activedrawingid", null))) {
			String shown = currentDrawingId();
			Intent load = new Intent().putExtra("intent_drawing_id_to_load", shown != null ? shown : SaveManager.getInstance(getActivity()).createNewDrawing());
			((UIMenu) getActivity()).onActivityResult(1, Activity.RESULT_OK, load, (SaveManager.DrawingLoadedListener) null);
			browserFragment.refreshDrawings();
		}

		Toast.makeText(getActivity(), R.string.browser_delete_toast, Toast.LENGTH_SHORT).show();
	}
}

/*
 * Runs a full-screen page where the user moves a horizontal band over a picture and crops it. The
 * picture, the done callback and the mode are held in static fields that show, showUserImg or
 * start fill before the page is launched, and that onCreate then reads. On save, the drawn picture
 * is cut to the band's rectangle and handed to the callback. Every exit recycles the shared bitmap
 * and goes through finish, which returns the file path when start opened the page.
 */
package com.elbevik.android4g2.widget.clip;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.elbevik.android4g2.R;
import com.elbevik.android4g2.bitmap.BitmapUtils;
import com.elbevik.android4g2.util.ViewUtils;

public class PicClipActivity extends Activity implements View.OnClickListener {

	/**
	 * Intent extra carrying the band height in pixels; a missing extra reads as 0, which
	 * SelectView ignores.
	 */
	private static final String KEY_HEIGHT = "clipHeight";
	/**
	 * Static fields pass state from the static launchers to onCreate, so only one clip page can be
	 * prepared at a time and the fields must be set before the activity is started.
	 */
	private static Bitmap clipBitmap;
	private static OnClipDoneListener listener;
	private static boolean isAvatar = false;
	private static String imagePath = "";

	private PhotoView photo;
	private SelectView selectView;
	private Bitmap srcBitmap;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int height = getIntent().getIntExtra(KEY_HEIGHT, 0);
		setContentView(R.layout.activity_cilp);

		// In avatar mode the bitmap is decoded here from imagePath; in show mode clipBitmap was
		// already handed in by the caller.
		if (isAvatar && !TextUtils.isEmpty(imagePath)) {

			// 大于2000 进行压缩
			BitmapFactory.Options ops = new BitmapFactory.Options();
			ops.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(imagePath, ops);
			// A bounds-only decode reads the size first, so a large file is halved as it is
			// decoded. For example, 3000x2000 exceeds 2000 and decodes at about 1500x1000, while
			// 2000x2000 does not exceed it and decodes in full.
			if (ops.outWidth > 2000 || ops.outHeight > 2000) {
				ops.inSampleSize = 2;
				ops.inJustDecodeBounds = false;
				clipBitmap = BitmapFactory.decodeFile(imagePath, ops);
			} else {
				clipBitmap = BitmapFactory.decodeFile(imagePath);
			}


			// The bitmap is rotated by the photo's recorded degree, and the unrotated one is
			// recycled once it has been replaced.
			int degree = BitmapUtils.getPhotoDegree(imagePath);
			if (degree != 0) {
				Bitmap newBmp = BitmapUtils.rotaingImageView(degree, clipBitmap);
				clipBitmap.recycle();
				clipBitmap = newBmp;
			}
		}

		photo = (PhotoView) findViewById(R.id.photoView);
		selectView = (SelectView) findViewById(R.id.selectView);

		// A height of 0, the default when the extra is missing, leaves the band at its own default
		// height.
		selectView.setClipHeight(height);
		if (clipBitmap != null) {
			photo.setImageBitmap(clipBitmap);
		}
		photo.enable();

		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_save).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		ViewUtils.doLimitClick(v);
		switch (v.getId()) {
		case R.id.btn_back:
			clipDone();
			break;
		case R.id.btn_save:
			clipAndSave();
			break;

		default:
			break;
		}
	}

	/**
	 * Crops what PhotoView currently draws, including any pan or zoom, rather than the source
	 * bitmap.
	 */
	private void clipAndSave() {
		photo.buildDrawingCache();

		Bitmap drawingCache = photo.getDrawingCache();
		if (drawingCache != null) {
			Rect rect = selectView.getSelectViewRect();
			if (srcBitmap != null) {
				srcBitmap.recycle();
				srcBitmap = null;
			}
			// The band rectangle is in SelectView coordinates but is applied to PhotoView's cache,
			// so both views must cover the same area. Bitmap.createBitmap throws if the rectangle
			// falls outside the cache.
			srcBitmap = Bitmap.createBitmap(drawingCache, rect.left, rect.top,
					rect.width(), rect.height(), null, true);
		}

		photo.destroyDrawingCache();

		// The listener runs synchronously here, so in start mode resultPath is already set when
		// clipDone calls finish.
		if (listener != null && srcBitmap != null) {
			Bitmap bitmap = Bitmap.createBitmap(srcBitmap);
			listener.onClipDone(bitmap);
			srcBitmap.recycle();
		}

		clipDone();
	}

	/**
	 * Used by both back paths and by save; it recycles the shared bitmap so it does not outlive
	 * the page.
	 */
	private void clipDone() {
		if (clipBitmap != null) {
			clipBitmap.recycle();
			clipBitmap = null;
		}
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back leaves without calling the listener; because resultPath is null, no result is set
		// and the caller sees the default cancelled result.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			clipDone();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Caller-supplied bitmap mode; this bitmap is recycled when the page closes.
	 */
	public static void show(Context context, Bitmap bitmap, int clipHeight,
			OnClipDoneListener doneListener) {
		listener = doneListener;
		clipBitmap = bitmap;
		isAvatar = false;

		Intent intent = new Intent(context, PicClipActivity.class);
		intent.putExtra(KEY_HEIGHT, clipHeight);
		context.startActivity(intent);
	}

	public static void showUserImg(Context context ,String imgPath,
			OnClipDoneListener doneListener) {
		isAvatar = true;
		listener = doneListener;
		imagePath = imgPath;

		Intent intent = new Intent(context, PicClipActivity.class);
		intent.putExtra(KEY_HEIGHT, context.getResources().getDimensionPixelSize(R.dimen.dp400));
		context.startActivity(intent);
	}
	
	/**
	 * Opens the page for the picture at imgPath for a result: the clipped picture, scaled to
	 * outWidth x outHeight, comes back as a JPEG file whose path is the result's "path" extra.
	 */
	public static void start(Activity activity, String imgPath, int outWidth, int outHeight, int requestCode) {
		isAvatar = true;
		imagePath = imgPath;
		// A single file in the cache directory that every start call overwrites.
		final java.io.File out = new java.io.File(activity.getCacheDir(), "clip.jpg");
		// Scales the crop to the requested size and writes it as a JPEG at quality 100. On an
		// IOException resultPath stays null, so finish sets no result.
		listener = bitmap -> {
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap, outWidth, outHeight, true);
			try (java.io.FileOutputStream stream = new java.io.FileOutputStream(out)) {
				scaled.compress(Bitmap.CompressFormat.JPEG, 100, stream);
				resultPath = out.getAbsolutePath();
			} catch (java.io.IOException e) {
				resultPath = null;
			}
		};
		// Cleared so that a path left by an earlier page is not returned for this one.
		resultPath = null;
		Intent intent = new Intent(activity, PicClipActivity.class);
		intent.putExtra(KEY_HEIGHT, activity.getResources().getDimensionPixelSize(R.dimen.dp400));
		activity.startActivityForResult(intent, requestCode);
	}

	/** The clipped file of a page opened by start, until it finishes. */
	private static String resultPath;

	/**
	 * Overridden so every way out (back button, back key, save) sets the result; the path is
	 * cleared after use so a later page cannot reuse it.
	 */
	@Override
	public void finish() {
		if (resultPath != null) {
			setResult(RESULT_OK, new Intent().putExtra("path", resultPath));
			resultPath = null;
		}
		super.finish();
	}

	/**
	 * Called on the UI thread from clipAndSave before the page finishes.
	 */
	public interface OnClipDoneListener {
		void onClipDone(Bitmap bitmap);
	}

}

/*
 * Lets the user take a photo or pick an album image and turns the result into bytes in a shared
 * static buffer. It then uploads them on a worker thread. onCreate wires three views to one
 * listener that starts the matching picker, or cancels. onActivityResult fills
 * ApiAccessor.filesbuffer and calls upload. upload is reached only after the buffer has been set,
 * and uploadavatar itself is passed just a file name. Outcomes from the worker reach the UI thread
 * through the handler.
 */
package com.ixroria.client.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Toast;

import com.ixroria.R;
import com.ixroria.client.SuperActivity;
import com.ixroria.client.api.ApiAccessor;
import com.ixroria.client.util.Constants;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Chooses a new avatar, opened from UserInfo for result 200: a picture from the album (request 0)
 * or the camera (request 1). Its bytes go into ApiAccessor.filesbuffer and up through
 * ApiAccessor.uploadavatar; on success RESULT_OK is returned and Constants.isedit tells UserMore to
 * reload the icon.
 */
public class UsericonOption extends SuperActivity {
	private View icon_photo, icon_change, cancel;
	/**
	 * Created along with the activity on the main thread, so runnables posted from the upload
	 * thread run on the UI thread, where toasts, dialogs and finish are called.
	 */
	private Handler handler = new Handler();
	private ProgressDialog progressDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.usericonoption);
		// Points the shared static context at this screen, so it refers to whichever screen set it
		// most recently.
		Constants.context = this;

		icon_photo = findViewById(R.id.icon_photo);
		icon_change = findViewById(R.id.icon_change);
		cancel = findViewById(R.id.cancel);
		OnClickListener clickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Views are told apart by identity; anything that is neither picker view is
				// treated as cancel and closes with RESULT_CANCELED.
				if (icon_photo.equals(v)) {
					Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
					startActivityForResult(getImageByCamera, 1);
				} else if (icon_change.equals(v)) {
					Intent getImage = new Intent(Intent.ACTION_PICK, null);
					getImage.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
					startActivityForResult(getImage, 0);
				} else {
					setResult(RESULT_CANCELED);
					finish();
				}
			}
		};
		icon_photo.setOnClickListener(clickListener);
		icon_change.setOnClickListener(clickListener);
		cancel.setOnClickListener(clickListener);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or empty picker result leaves this screen open, and nothing is uploaded.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		try {
			if (requestCode == 0) {
				Uri originalUri = data.getData();
				ApiAccessor.filesbuffer = WenDahuifu.readStream(getContentResolver().openInputStream(originalUri));
			} else if (requestCode == 1) {
				// The capture intent carries no output URI, so the camera returns its picture as a
				// bitmap in the "data" extra. A missing extra throws here and falls into the
				// catch, which shows a toast and skips the upload.
				Bitmap bitmap = (Bitmap) data.getExtras().get("data");
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// Quality 100 is the highest JPEG setting, so the bitmap is compressed as lightly
				// as the format allows.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
				ApiAccessor.filesbuffer = baos.toByteArray();
			} else {
				return;
			}
		} catch (Exception e) {
			Toast.makeText(this, "图片读取失败.", Toast.LENGTH_SHORT).show();
			return;
		}
		upload();
	}

	private void upload() {
		progressDialog = ProgressDialog.show(this, "请稍等...", "头像上传中...", true);
		progressDialog.setCancelable(true);
		new Thread() {
			public void run() {
				try {
					// Names the file by time of day only; for example, 14:05:09 gives
					// "140509.jpg".
					String filename = new SimpleDateFormat("HHmmss").format(new Date()) + ".jpg";
					// Zero means success. Any other code leaves the screen open and shows the text
					// in ApiAccessor.reqstrinfo in a dialog.
					if (ApiAccessor.uploadavatar(filename) == 0) {
						handler.post(new Runnable() {
							public void run() {
								Constants.isedit = true;
								Toast toast = Toast.makeText(UsericonOption.this, "头像已更新.", Toast.LENGTH_SHORT);
								toast.setGravity(Gravity.CENTER, 0, 0);
								toast.show();
								setResult(RESULT_OK);
								finish();
							}
						});
					} else {
						handler.post(new Runnable() {
							public void run() {
								new AlertDialog.Builder(UsericonOption.this).setMessage(ApiAccessor.reqstrinfo).setPositiveButton("确 定", null).show();
							}
						});
					}
				} catch (Exception e) {
					handler.post(new Runnable() {
						public void run() {
							new AlertDialog.Builder(UsericonOption.this).setMessage("头像上传失败.").setPositiveButton("确 定", null).show();
						}
					});
				}
				progressDialog.dismiss();
			}
		}.start();
	}
}

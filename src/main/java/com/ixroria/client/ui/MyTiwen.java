/*
 * Collects a question's title, text, category and an optional picture, then sends them with
 * ApiAccessor.wendadd on a worker thread. The picture travels through the shared
 * ApiAccessor.filesbuffer: the buffer is cleared on open and on delete, filled in
 * onActivityResult, and then uploaded at once by imagesupload. The id that imagesupload gets back
 * becomes filesid for the later send. The category comes back under request code 100 and the
 * picture under 0 or 1. The workers post their dialogs and view changes through handler, and both
 * the back button and the back key go through onBack.
 */
package com.ixroria.client.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixroria.R;
import com.ixroria.client.SuperActivity;
import com.ixroria.client.api.ApiAccessor;
import com.ixroria.client.util.Constants;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * Ask a question: title, text, a category picked in WendaTypeList and an optional picture
 * (uploaded at once, like WenDahuifu's). The "uid" extra, when given, is the master the question
 * is put to. Sent with wendadd; the new question then lists under its category.
 */
public class MyTiwen extends SuperActivity {

	private ImageButton back;
	private TextView comment;
	private EditText title, content;
	private LinearLayout type_liner;
	private TextView choosetypestext;
	private RelativeLayout picturelayout;
	private ImageView picture;
	private Button images_sl, imagesdel;

	/**
	 * uid, scope, classid and filesid stay empty strings until they are set, and they are sent as
	 * they are. A question without a master, category or picture therefore goes out with empty
	 * values.
	 */
	private String uid = "";
	private String scope = "";
	private String classid = "";
	private String filesid = "";
	/**
	 * Holds the last upload response; it is written on the upload thread and read in the runnable
	 * that thread posts.
	 */
	private JSONObject upload = null;

	private Handler handler = new Handler();
	private ProgressDialog progressDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mytiwen);
		Constants.context = this;
		if (getIntent().getSerializableExtra("uid") != null) {
			uid = (String) getIntent().getSerializableExtra("uid");
		}
		title = (EditText) findViewById(R.id.title);
		content = (EditText) findViewById(R.id.content);
		choosetypestext = (TextView) findViewById(R.id.choosetypestext);
		picturelayout = (RelativeLayout) findViewById(R.id.picturelayout);
		picture = (ImageView) findViewById(R.id.picture);

		back = (ImageButton) findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				onBack();
			}
		});

		type_liner = (LinearLayout) findViewById(R.id.type_liner);
		type_liner.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(MyTiwen.this, WendaTypeList.class);
				i.putExtra("types", "2");
				startActivityForResult(i, 100);
			}
		});

		images_sl = (Button) findViewById(R.id.images_sl);
		images_sl.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				final CharSequence[] items = { "相册", "拍照" };
				new AlertDialog.Builder(MyTiwen.this).setTitle("选择图片")
						.setItems(items, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int item) {
								// Item 1 is the camera and item 0 the gallery; the request code
								// equals the item index, and onActivityResult uses it to choose
								// how to read the picture.
								if (item == 1) {
									startActivityForResult(new Intent("android.media.action.IMAGE_CAPTURE"), 1);
								} else {
									Intent getImage = new Intent(Intent.ACTION_PICK, null);
									getImage.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
									startActivityForResult(getImage, 0);
								}
							}
						}).show();
			}
		});

		imagesdel = (Button) findViewById(R.id.imagesdel);
		imagesdel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Deleting clears both the bytes and the uploaded id, so the next send carries no
				// picture; no request is made about the file already uploaded.
				ApiAccessor.filesbuffer = null;
				filesid = "";
				picturelayout.setVisibility(View.GONE);
			}
		});

		comment = (TextView) findViewById(R.id.comment);
		comment.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (title.getText().toString().length() < 1) {
					Toast t = Toast.makeText(MyTiwen.this, "请输入问题标题。", Toast.LENGTH_SHORT);
					t.setGravity(Gravity.CENTER, 0, 0);
					t.show();
				} else {
					Tiwen();
				}
			}
		});

		// Clears any bytes left in the shared buffer from before, so only a picture chosen on this
		// screen is uploaded.
		ApiAccessor.filesbuffer = null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled picker or camera returns no data or another result code, and the earlier
		// choices stay as they were.
		if (data == null || resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == 100) {
			scope = data.getStringExtra("scope");
			classid = data.getStringExtra("classid");
			choosetypestext.setText(data.getStringExtra("scopename") + " | " + data.getStringExtra("classname"));
		} else if (requestCode == 0 || requestCode == 1) {
			try {
				Bitmap bitmap;
				if (requestCode == 0) {
					Uri originalUri = data.getData();
					// From the gallery, the full file bytes go into the buffer and a preview is
					// scaled from them to the screen width.
					ApiAccessor.filesbuffer = WenDahuifu.readStream(getContentResolver().openInputStream(originalUri));
					bitmap = WenDahuifu.getPreviewFromBytes(ApiAccessor.filesbuffer, getResources().getDisplayMetrics().widthPixels);
				} else {
					// From the camera, the intent's "data" extra holds a thumbnail bitmap, which
					// is re-encoded as JPEG at quality 100 to fill the buffer.
					bitmap = (Bitmap) data.getExtras().get("data");
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
					ApiAccessor.filesbuffer = baos.toByteArray();
				}
				picture.setImageBitmap(bitmap);
				// The preview is set before the upload starts, but picturelayout is made visible
				// only once the upload returns a response.
				imagesupload();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void imagesupload() {
		progressDialog = ProgressDialog.show(this, "请稍等...", "数据提交中...", true);
		progressDialog.setCancelable(true);
		new Thread() {
			public void run() {
				try {
					// Names the upload by the time of day only, so 14:05:09 gives 140509.jpg.
					String filenewname = new SimpleDateFormat("HHmmss").format(new Date()) + ".jpg";
					upload = ApiAccessor.uploadfiles("1", "1", filenewname);
					handler.post(new Runnable() {
						public void run() {
							// A null response keeps filesid as it was and shows the server's
							// message from ApiAccessor.reqstrinfo.
							if (upload != null) {
								filesid = upload.optString("id");
								picturelayout.setVisibility(View.VISIBLE);
							} else {
								new AlertDialog.Builder(MyTiwen.this).setMessage(ApiAccessor.reqstrinfo)
										.setPositiveButton("确 定", null).show();
							}
						}
					});
				} catch (Exception e) {
					progressDialog.dismiss();
					// An exception clears filesid and hides the picture, so the question is sent
					// without one.
					handler.post(new Runnable() {
						public void run() {
							filesid = "";
							picturelayout.setVisibility(View.GONE);
							Toast.makeText(MyTiwen.this, "图片上传失败，请重试。", Toast.LENGTH_SHORT).show();
						}
					});
				}
				progressDialog.dismiss();
			}
		}.start();
	}

	private void Tiwen() {
		progressDialog = ProgressDialog.show(this, "请稍等...", "数据提交中...", true);
		progressDialog.setCancelable(true);
		new Thread() {
			public void run() {
				try {
					// A return value of 0 from wendadd means success, and the screen closes after
					// a toast. Any other value shows ApiAccessor.reqstrinfo and keeps the form for
					// another try.
					if (ApiAccessor.wendadd("", uid, scope, classid, "", title.getText().toString(),
							content.getText().toString(), filesid) == 0) {
						handler.post(new Runnable() {
							public void run() {
								Toast toast = Toast.makeText(MyTiwen.this, " 问题已成功提交！", Toast.LENGTH_SHORT);
								toast.setGravity(Gravity.CENTER, 0, 0);
								toast.show();
								finish();
							}
						});
					} else {
						handler.post(new Runnable() {
							public void run() {
								new AlertDialog.Builder(MyTiwen.this).setTitle("温馨提示")
										.setMessage(ApiAccessor.reqstrinfo).setPositiveButton("确 定", null).show();
							}
						});
					}
				} catch (Exception e) {
					progressDialog.dismiss();
					handler.post(new Runnable() {
						public void run() {
							Toast.makeText(MyTiwen.this, "数据提交失败，请稍后重试。", Toast.LENGTH_SHORT).show();
						}
					});
				}
				progressDialog.dismiss();
			}
		}.start();
	}

	/**
	 * Asks before dropping typed text; an empty form closes at once.
	 */
	private void onBack() {
		// Typed title or text brings up the confirm dialog; a chosen picture or category alone
		// does not.
		if (title.getText().toString().length() > 0 || content.getText().toString().length() > 0) {
			new AlertDialog.Builder(MyTiwen.this).setMessage("返回将放弃输入的内容，是否要返回?")
					.setPositiveButton("确 定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							finish();
						}
					}).setNegativeButton("取 消", null).show();
		} else {
			finish();
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed here so it goes through the same confirmation as the back
		// button; other keys keep their default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}

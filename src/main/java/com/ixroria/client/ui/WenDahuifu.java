/*
 * Lets the user write a reply to the post named by the fid extra, optionally with one picture. A
 * picture from the gallery or the camera is read into the shared ApiAccessor.filesbuffer,
 * previewed and uploaded at once. The id returned by that upload is kept in filesid and sent with
 * the reply. The reply and the separate save each run their network call on a new thread behind a
 * progress dialog, and UI results come back through handler. After a successful submit, or when
 * leaving, the activity opens WenDaShow for the same fid and finishes.
 */
package com.ixroria.client.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixroria.R;
import com.ixroria.client.SuperActivity;
import com.ixroria.client.api.ApiAccessor;
import com.ixroria.client.util.Constants;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class WenDahuifu extends SuperActivity {

    private ImageButton back;
    private EditText content;
	/**
	 * This is the post being answered, read from the intent in onCreate. It is sent with the reply
	 * and save requests and passed back to WenDaShow.
	 */
	private String fid="";  // 父帖id
	/**
	 * Bak_Save sends type, faqcgid and sort with these initial values; nothing in this class
	 * reassigns them.
	 */
	private String type="0";
	private String contents;
	private String faqcgid="";
	private String sort="1";
	/**
	 * Holds the server id of the uploaded picture, and empty means the reply has no picture.
	 * upimginfo sets it; removing the picture or a failed upload clears it.
	 */
	private String  filesid="";
	private  TextView comment;
    private Button bak_save;
    
	private ImageView imageView;
	private Button imagesdel;
	private Button images_sl;
	private Bitmap myBitmap;
	/**
	 * Holds the bytes of the picked or captured picture; the same array is placed in
	 * ApiAccessor.filesbuffer.
	 */
	private byte[] mContent;
	
    /**
     * This handler is created with the activity, so its runnables run on the main thread. Worker
     * threads post their dialogs, toasts and navigation through it.
     */
    private Handler handler = new Handler();
	private ProgressDialog progressDialog = null;
	/**
	 * The upload thread writes this result before upimginfo reads it.
	 */
	private JSONObject jsonString=null;
    private RelativeLayout picturelayout;
    
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.wendahuifu);

		// Stores this activity in the static Constants.context, replacing whatever was stored
		// there before.
		Constants.context=this;
		content = (EditText) findViewById(R.id.content);
		picturelayout= (RelativeLayout)findViewById(R.id.picturelayout);
		

		Intent intent=getIntent();
		// If the intent brings contents, they pre-fill the editor, so the discard prompt appears
		// even when the user typed nothing.
		fid=(String)intent.getSerializableExtra("fid");
    	contents=(String)intent.getSerializableExtra("contents");
    	content.setText(contents);
    	
    	back=(ImageButton)findViewById(R.id.back);
        back.setOnClickListener(new OnClickListener()
        {
            public void onClick(View v)
            {
            	EditText tv=(EditText)findViewById(R.id.content);
            	
            	// Only a non-empty editor asks for confirmation; an empty one goes straight to
            	// onBack.
            	if(tv.getText().toString().length()>0){
            		
            		    handler.post(new Runnable() {
    	                    public void run() {
    	                    	new AlertDialog.Builder(WenDahuifu.this)
    		                     .setMessage("返回将放弃输入的内容，是否要返回?")
    		                     .setPositiveButton("确 定",new DialogInterface.OnClickListener() {
    			                     public void onClick(DialogInterface dialog,
    			                             int whichButton) {
    				                      onBack();
    			                     }
    		                     })
    		                     .setNegativeButton("取 消",new DialogInterface.OnClickListener() {
    			                     public void onClick(DialogInterface dialog,
    			                             int whichButton) {
    		                          }
    		                     }).show();
    	                     }
                        });
            	}else{
            		onBack();
            	}

		    }
        });

        content.addTextChangedListener(new TextWatcher(){
        	public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            public void beforeTextChanged(CharSequence s, int start, int count,   int after) {
            }
            public void afterTextChanged(Editable s) {
            }
        });

        comment=(TextView) findViewById(R.id.comment);        
        comment.setOnClickListener(new OnClickListener()
        {
            public void onClick(View v)
            {
            	CharSequence tv=content.getText().toString();
            	
            	// Empty text is refused with a centred toast. Text made only of spaces has a
            	// length above zero and is sent.
            	if(tv.length()<1){
	                Toast t = Toast.makeText(WenDahuifu.this, "至少描述一段文字吧。", Toast.LENGTH_SHORT);
	                t.setGravity(Gravity.CENTER, 0, 0);
	    			t.show();

            	}else{
            		CommentReply();
            	}
		    }
        });
        
        imageView=(ImageView)findViewById(R.id.picture);

        // Tapping the preview removes the picture the same way imagesdel does: the shared buffer
        // and filesid are cleared, so the next reply goes without an image.
        imageView.setOnClickListener(new OnClickListener()
        {
            public void onClick(View v)
            {
            	ApiAccessor.filesbuffer = null;
            	filesid="";
            	picturelayout.setVisibility(View.GONE);
		    }
        });

        // This is the same reset as tapping the preview.
        imagesdel=(Button)findViewById(R.id.imagesdel);
        imagesdel.setOnClickListener(new OnClickListener()
        {
            public void onClick(View v)
            {
            	ApiAccessor.filesbuffer = null;
            	filesid="";
            	picturelayout.setVisibility(View.GONE);
		    }
        });
        


        images_sl=(Button)findViewById(R.id.images_sl);
        images_sl.setOnClickListener(new OnClickListener()
        {
            public void onClick(View v)
            {
    			 // Item 0 (gallery) starts a pick with request code 0, and item 1 (camera) starts
    			 // a capture with request code 1. onActivityResult tells the two apart by these
    			 // codes.
    			 final CharSequence[] items = {"相册", "拍照" };

    				AlertDialog dlg = new AlertDialog.Builder(WenDahuifu.this)
    					.setTitle("选择图片")
    					.setItems(items, 
    						new DialogInterface.OnClickListener() {
    							public void onClick(DialogInterface dialog, int item) {
    								//这里item是根据选择的方式， 
    								//在items数组里面定义了两种方式， 
    								//拍照的下标是1所以就调用拍照方法 
    								if(item==1){
    									Intent getImageByCamera= new Intent("android.media.action.IMAGE_CAPTURE"); 
    									startActivityForResult(getImageByCamera, 1); 
    							    }else{
    									Intent getImage = new Intent(Intent.ACTION_PICK, null); 
    									getImage.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
    									startActivityForResult(getImage, 0); 
    							    }
    							}
    						}
    					).create();
    				dlg.show();

		    }
        });
        
        bak_save=(Button) findViewById(R.id.bak_save);

        bak_save.setOnClickListener(new OnClickListener()
        {
            public void onClick(View v)
            {
            	Bak_Save();
            }
        });

        // Clears any picture an earlier screen left in the shared buffer, so each reply starts
        // without one.
        ApiAccessor.filesbuffer = null;
	}
	
	
	@Override 
	protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
		// Only a non-null result intent is handled, and the picture is read from it whatever
		// resultCode says.
		if(data != null) { 
			if(requestCode == 0) { 
				try {
					super.onActivityResult(requestCode, resultCode, data); 
					Uri originalUri = data.getData();      //  获得图片的uri
					ContentResolver resolver = getContentResolver();
					mContent = readStream(resolver.openInputStream(Uri.parse(originalUri.toString())));

					// The full picture stays in memory and is shared through
					// ApiAccessor.filesbuffer; only the preview below is downscaled.
					ApiAccessor.filesbuffer = mContent;
					// The preview is sized to the screen width in pixels, and getPreviewFromBytes
					// picks the sample size from it.
					myBitmap=getPreviewFromBytes(mContent, getResources().getDisplayMetrics().widthPixels);
					
					imageView.setImageBitmap(myBitmap);

				} catch(Exception e) { 
					// A failed read returns here, before imagesupload, so no upload starts.
					System.out.println(e.getMessage()); 
					return;
				} 
				
				} else if(requestCode == 1) { 
					try {
						super.onActivityResult(requestCode, resultCode, data); 
						//取得intent的extra，如果有key为data的则把他读出来， 
						//因为不同类型的intent可能带有不同的extra 
						//比如启动摄像头操作可能就会带有一个名叫output的extra 
						//用来储存该Uri 
						myBitmap = (Bitmap) (data.getExtras()).get("data"); 
 						
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						// The camera bitmap is re-encoded as JPEG at quality 100 to get bytes for
						// upload. Unlike the gallery branch, it is shown without downscaling.
						myBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos); 
						mContent = baos.toByteArray();
						ApiAccessor.filesbuffer = mContent;

					} catch (Exception e) {
						e.printStackTrace(); 
						return;
					} 
					imageView.setImageBitmap(myBitmap); 
				} 
				
			// This runs for any request code with non-null data unless a branch above threw.
			// For another request code, filesbuffer may then hold null or an earlier image.
			imagesupload();
			}
	} 
	
    /**
     * Decodes with the given options, or with the defaults when opts is null, and null bytes give
     * null. When inJustDecodeBounds is set, the call only fills the out fields of opts.
     */
    public static Bitmap getPicFromBytes(byte[] bytes, BitmapFactory.Options opts) {
        if (bytes != null)
            if (opts != null) {
                return BitmapFactory.decodeByteArray(bytes, 0, bytes.length,opts);
            } else {
                return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            }
        return null;
    }

    /**
     * Decodes the picture near the given width, with a sample size taken from its bounds: a large
     * photo at full size would not fit in memory. Returns null for null bytes.
     */
    public static Bitmap getPreviewFromBytes(byte[] bytes, int width) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        getPicFromBytes(bytes, opts);
        // For example, a picture 4000 pixels wide on a 1080-pixel screen gives 4000 / 1080 = 3,
        // which the decoder may round down to a power of two. A picture narrower than the screen
        // gives 0, which is raised to 1 for full size.
        opts.inSampleSize = Math.max(1, opts.outWidth / width);
        opts.inJustDecodeBounds = false;
        return getPicFromBytes(bytes, opts);
    }
    
	/**
	 * Copies the stream in 1024-byte chunks until read returns -1, then closes both streams,
	 * including the caller's input stream.
	 */
	public static byte[] readStream(InputStream inStream) throws Exception {
		byte[] buffer = new byte[1024];
		int len = -1;
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		while ((len = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		byte[] data = outStream.toByteArray();
		outStream.close();
		inStream.close();
		return data;
	}


	/**
	 * Sends the editor text with type, faqcgid, fid and sort on a new thread. A result of 0 counts
	 * as success and goes to updateinfo; any other value shows ApiAccessor.reqstrinfo in a dialog.
	 * The progress dialog is cancelable, but cancelling it does not stop the thread.
	 */
	private void Bak_Save(){
		progressDialog = ProgressDialog.show(this,"请稍等...","数据提交中...",true);
		progressDialog.setCancelable(true);
		
		new Thread() {
		   public void run() {
			   try{
				   if (ApiAccessor.bak_save(type,faqcgid,content.getText().toString(),fid,sort) == 0) {
					       updateinfo();
				   } else {
						
    					handler.post(new Runnable() {
    	                    public void run() {
    	                    	new AlertDialog.Builder(WenDahuifu.this)
    		                     .setMessage(ApiAccessor.reqstrinfo)	
    		                     .setPositiveButton("确 定", null)
    		                     .show();
    	                    }
                        });
				   }
			   }catch(Exception e){
					// Any exception from the request ends here with a generic retry toast, and
					// there is no navigation.
					progressDialog.dismiss();
					handler.post(new Runnable() {
						public void run() {
							Toast.makeText(WenDahuifu.this, "数据提交失败，请稍后重试。", Toast.LENGTH_SHORT).show();
						}
					});
			   }
			   progressDialog.dismiss();
           }
		}.start();	
	}

	/**
	 * Posts the reply with fid, the editor text and filesid, so a picture is attached only once
	 * its upload has finished and set filesid. Apart from the titled error dialog, it works like
	 * Bak_Save.
	 */
	private void CommentReply(){
		
		progressDialog = ProgressDialog.show(this,"请稍等...","数据提交中...",true);
		progressDialog.setCancelable(true);
		
		new Thread() {
		   public void run() {
			   try{
				   if (ApiAccessor.wendareply(fid,content.getText().toString(),filesid) == 0) {
					       updateinfo();
				   } else {
						
    					handler.post(new Runnable() {
    	                    public void run() {
    	                    	new AlertDialog.Builder(WenDahuifu.this)
    		                     .setTitle("温馨提示")
    		                     .setMessage(ApiAccessor.reqstrinfo)	
    		                     .setPositiveButton("确 定", null)
    		                     .show();
    	                    }
                        });
				   }
			   }catch(Exception e){
					progressDialog.dismiss();
					handler.post(new Runnable() {
						public void run() {
							Toast.makeText(WenDahuifu.this, "数据提交失败，请稍后重试。", Toast.LENGTH_SHORT).show();
						}
					});
			   }
			   progressDialog.dismiss();
           }
		}.start();	
	}
	

	/**
	 * Calls ApiAccessor.uploadfiles on a new thread after onActivityResult has put the picture
	 * bytes in ApiAccessor.filesbuffer. A non-null JSON result goes to upimginfo and null shows
	 * reqstrinfo. An exception clears filesid and hides the preview.
	 */
	private void imagesupload(){
		
		progressDialog = ProgressDialog.show(this,"请稍等...","数据提交中...",true);
		progressDialog.setCancelable(true);
		
		new Thread() {
		   public void run() {
			   try{

				   SimpleDateFormat sDateFormat = new SimpleDateFormat("HH:mm:ss");
				   // The name is the current time with the colons removed: 14:05:09 gives
				   // 140509.jpg. Two uploads within the same second therefore get the same name.
				   String filenewname=sDateFormat.format(new Date()).replace(":", "")+".jpg"; 
				   jsonString=ApiAccessor.uploadfiles("2","2",filenewname);

				   if (jsonString!=null) {
					       upimginfo();
				   } else {
						
    					handler.post(new Runnable() {
    	                    public void run() {
    	                    	new AlertDialog.Builder(WenDahuifu.this)
    		                     .setMessage(ApiAccessor.reqstrinfo)	
    		                     .setPositiveButton("确 定", null)
    		                     .show();
    	                    }
                        });
				   }
			   }catch(Exception e){
					progressDialog.dismiss();
					handler.post(new Runnable() {
						public void run() {
							filesid="";
							picturelayout.setVisibility(View.GONE);
							Toast.makeText(WenDahuifu.this, "图片上传失败，请重试。", Toast.LENGTH_SHORT).show();
						}
					});
			   }
			   progressDialog.dismiss();
           }
		}.start();	
	}
	
	/**
	 * Runs on the main thread through handler. It shows a success toast, opens WenDaShow for the
	 * same fid and finishes this activity.
	 */
	private void updateinfo(){
		
	    handler.post(new Runnable() {
            public void run() {

                Toast toast = Toast.makeText(WenDahuifu.this, " 数据已成功提交！", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
    			toast.show();
    			
    			Intent all=new Intent(WenDahuifu.this,WenDaShow.class);	
    			all.putExtra("fid",fid);
    			WenDahuifu.this.startActivity(all);
		         
		        finish();
            }
         });
	}
	
	private void upimginfo(){
		
	    // jsonString is written by the upload thread and read here on the main thread. If "id" is
	    // missing, filesid is cleared and the preview hidden.
	    handler.post(new Runnable() {
            public void run() {
            	
            	// The preview is shown before the id is read.
            	picturelayout.setVisibility(View.VISIBLE);

            	try {
					filesid=jsonString.getString("id");
				} catch (JSONException e) {
					filesid="";
					picturelayout.setVisibility(View.GONE);
					Toast.makeText(WenDahuifu.this, "图片上传失败，请重试。", Toast.LENGTH_SHORT).show();
				}

	            
            }
         });
	}

    //返回问答
    public void onBack()
    {
        // The on-screen back button and the hardware back key both end here. A new WenDaShow is
        // started for fid and this activity finishes.
        Intent all= new Intent(this,WenDaShow.class);	
        all.putExtra("fid", fid);
        startActivity(all);
        finish();
    }
    
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {       
        // The back key is consumed by returning true, so the system does not finish the activity
        // itself. Leaving goes through onBack, after the same discard prompt as the back button
        // when the editor holds text.
        if(keyCode== KeyEvent.KEYCODE_BACK){
 
        		if(content.getText().toString().length()>0){
        		
        				    handler.post(new Runnable() {
        	                    public void run() {
        	                    	new AlertDialog.Builder(WenDahuifu.this)
        		                     .setMessage("返回将放弃输入的内容，是否要返回?")
        		                     .setPositiveButton("确 定",new DialogInterface.OnClickListener() {
        			                     public void onClick(DialogInterface dialog,
        			                             int whichButton) {
        				                      onBack();
        			                     }
        		                     })
        		                     .setNegativeButton("取 消",new DialogInterface.OnClickListener() {
        			                     public void onClick(DialogInterface dialog,
        			                             int whichButton) {
        		                          }
        		                     }).show();
        	                     }
                            });
        		}else{
        			onBack();
        		}
        		
        		return true;
        	
        }
        // All other keys keep their default handling.
        return super.onKeyDown(keyCode, event);

    }

}

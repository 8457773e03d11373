/*
 * Shows a list of JSON question records, one inflated row per record, and turns taps on each row
 * into screen changes or a delete request. getView fills the row's text views from the record and
 * writes the row's position into the selectid views. Each click handler reads that position back
 * from the clicked view's parent and uses it to fetch the record again. The delete button copies
 * faqcgid and idtype into shared fields and asks for confirmation. dels then sends the request on
 * a worker thread, and the handler brings results back to the UI thread.
 */
package com.ixroria.client.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixroria.R;
import com.ixroria.client.api.ApiAccessor;
import com.ixroria.imageviewloader.ImageDownloader;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class WendaCgListAdapter extends ArrayAdapter {
	
	Activity context;
	ArrayList<JSONObject> updates;
	LayoutInflater inflater;
	/**
	 * Set on each getView call and read only within that same call to fill the row.
	 */
	JSONObject currentUpdate;
	private ProgressDialog progressDialog = null;
	
	/**头像处理**/
	private final ImageDownloader imageDownloader;
	
	//话题相关
	TextView title,content,dateline,qusername,jxcontent,selectid,selectid2;
	ImageView answer_logo;
	Button bak_del;
	RelativeLayout slayout,layout;
	/**
	 * Created on the thread that builds the adapter, normally the UI thread. Worker-thread code
	 * posts its dialogs and activity switches through it.
	 */
	private Handler handler = new Handler();
	/**
	 * Filled by the delete button just before the confirm dialog opens. dels reads them later, so
	 * a delete always acts on the row clicked last.
	 */
	private String faqcgid = "",idtype="";
	
	public WendaCgListAdapter(Activity context,ArrayList<JSONObject> Updates) {
		super(context, R.layout.wendacglist_row,Updates);
		this.inflater = LayoutInflater.from(context);
	    this.context = context;
	    this.updates = Updates;
	    
	    imageDownloader = new ImageDownloader(context);
	}
	
	public boolean areAllItemsEnabled() {
		return true;
	}

	public boolean isEnabled(int indexPos) {
		return true;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row and a new wrapper are built on every call, so the wrapper's cached lookups
		// serve only this one row.
		View row = inflater.inflate(R.layout.wendacglist_row, null);
		
		WendaCgListWrapper wrapper = new WendaCgListWrapper(row);
		row.setTag(wrapper);
		row.setClickable(true);
		
		currentUpdate = updates.get(position);
		
		title = wrapper.getTitle();//title
		content = wrapper.getContent();
		dateline = wrapper.getDateLine();//date&times
		qusername = wrapper.getQusername(); //提问人
		jxcontent = wrapper.getJxcontent();
		answer_logo = wrapper.getAnswer_logo();
		layout = wrapper.getLayout();
		
		layout.setOnClickListener(new View.OnClickListener() {	
			public void onClick(View rowtext) {
				// The record is found from the position text in the parent's first child, not from
				// the captured position. For example, text "3" gives updates.get(3). Text that is
				// not a number throws, the catch swallows it, and nothing opens.
				TextView selectid=(TextView)((LinearLayout)rowtext.getParent()).getChildAt(0);
					try{
					if(selectid!=null){ 
						// A faqcgid ending in "1", such as "21", opens WenDaShow with linkid as
						// "fid". Any other value opens WendaselectedShow with linkid as "id".
						if(updates.get(Integer.parseInt((String) selectid.getText())).getString("faqcgid").endsWith("1"))
						{
						Intent all = new Intent(context,WenDaShow.class);
						all.putExtra("fid",updates.get(Integer.parseInt((String) selectid.getText())).getString("linkid"));
						context.startActivity(all);
						}else
						{
						Intent all = new Intent(context,WendaselectedShow.class);
						all.putExtra("id",updates.get(Integer.parseInt((String) selectid.getText())).getString("linkid"));
						context.startActivity(all);
						}
					   }
					}catch(Exception e){
					}				
			}
		});
		slayout = wrapper.getSlayout();
		slayout.setOnClickListener(new View.OnClickListener() {	
			public void onClick(View rowtext) {
				// Uses the same position lookup and passes linkid and jxcontent to WenDahuifu. If
				// a key is missing, the exception is swallowed and no screen starts.
				TextView selectid=(TextView)((LinearLayout)rowtext.getParent()).getChildAt(0);
					if(selectid!=null){ 
					try{
						Intent all = new Intent(context,WenDahuifu.class);
						all.putExtra("fid",updates.get(Integer.parseInt((String) selectid.getText())).getString("linkid"));
						all.putExtra("contents",updates.get(Integer.parseInt((String) selectid.getText())).getString("jxcontent"));
						context.startActivity(all);
					}catch(Exception e){
					}
					}
						
			}
		});
		
		bak_del = wrapper.getBak_del();
		bak_del.setOnClickListener(new View.OnClickListener() {	
			public void onClick(View rowtext) {
				TextView selectid=(TextView)((LinearLayout)rowtext.getParent()).getChildAt(0);
				if(selectid!=null){
				try{
					 // The positive-button callback gets no row information, so these values must
					 // be stored in fields before the dialog appears.
					 faqcgid = updates.get(Integer.parseInt((String) selectid.getText())).getString("faqcgid");
					 idtype = updates.get(Integer.parseInt((String) selectid.getText())).getString("idtype");
					 
					//推出确定框
					new AlertDialog.Builder(context)
							.setMessage("是否确定删除?")
							.setPositiveButton("是",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int whichButton) {
											dels();
										}
									})
							.setNegativeButton("否",
									new DialogInterface.OnClickListener() {
										// Does nothing, so choosing this button only closes the
										// dialog.
										public void onClick(DialogInterface dialog, int whichButton) {
								
										}
									}).show();
					 
				   }catch(Exception e){
				   }
				  }
				}
			
		});
		
		// Each getString throws if its key is missing, which skips every assignment after it. For
		// example, a missing "name" leaves the title and content unset.
		try {
			//提问人
			qusername.setText(currentUpdate.getString("name"));
			title.setText(currentUpdate.getString("title"));
			//问题内容
			content.setText(currentUpdate.getString("content"));
			jxcontent.setText(currentUpdate.getString("jxcontent"));
			//时间
			dateline.setText(currentUpdate.getString("createtime"));
			//图片处理
			if(currentUpdate.getString("avatar").length() > 5) {
				imageDownloader.download(currentUpdate.getString("avatar"),answer_logo);
			}
		}catch (JSONException e) {
			e.printStackTrace();
		}
		
		selectid = wrapper.getSelectid();
		// The click handlers read this position back, so it must be written on every call.
		selectid.setText(Integer.toString(position));
		selectid2 = wrapper.getSelectid2();
		selectid2.setText(Integer.toString(position));
		return(row);
	}
	
	private void dels() {

		// Indeterminate progress dialog; the back key can cancel it, but the request keeps
		// running.
		progressDialog = ProgressDialog.show(context, "请稍等...", "正在提交网络数据...", true);
		progressDialog.setCancelable(true);
		new Thread() {
			public void run() {
				try {

					int result = 0;
                        // A result of 0 counts as success. Any other value shows the text in
                        // ApiAccessor.reqstrinfo.
                        result = ApiAccessor.bak_save("1",faqcgid,"","",idtype);
					if (result == 0) {
						updateinfo();
					} else {
						handler.post(new Runnable() {
							public void run() {
								new AlertDialog.Builder(context)
										.setTitle("温馨提示").setMessage(ApiAccessor.reqstrinfo)
										.setPositiveButton("确 定", null).show();
							}
						});
					}
				} catch (Exception e) {
					progressDialog.dismiss();
					handler.post(new Runnable() {
						public void run() {
							if (!context.isFinishing()) {
								new AlertDialog.Builder(context)
										.setTitle("温馨提示").setMessage("删除失败,请稍后重试")
										.setPositiveButton("确 定", null).show();
							}
						}
					});
				}
				// Runs after both the success and failure branches, so the dialog closes either
				// way.
				progressDialog.dismiss();
			}
		}.start();
	}
	
/**
 * Reloads the list by starting a new WendaCgList and finishing the current activity, instead of
 * removing the item from this adapter.
 */
private void updateinfo() {	
		handler.post(new Runnable() {
			public void run() {
					Intent all = new Intent(context,WendaCgList.class);
					context.startActivity(all);
					context.finish();
			}
		});

	}

}

/*
 * Shows a bottom popup where a moderator picks an action for an item of a given type, then asks
 * for a reason in a dialog and starts Guanli_AsyncTask with the choices. The constructor stores
 * the target (type, id, user id, json). show() must run before onClick, because it inflates the
 * layout and fills the radio button fields that setType(), setCz() and onClick() read. The radio
 * listeners and setCz() both write the shared action code guanli_caozuo and section id fid, and
 * onClick() gathers these with the mute days and the chosen reason.
 */
package com.ralbenix.POP;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbenix.util.Guanli_AsyncTask;
import com.ms6.lhzs.R;

import info.wangchen.simplehud.SimpleHUD;

public class Guanli_pop implements View.OnClickListener{
	

	private Context context;
	/**
	 * guanli_type must be one of these codes, 1 to 7, because setType indexes czs with guanli_type
	 * - 1.
	 */
	private final int TYPE_TIEZI = 1,TYPE_HUITIE = 2,TYPE_DIANPING = 3,TYPE_PINGLUN = 4,TYPE_LIUYAN=5,TYPE_USER=6,TYPE_ZHANJI=7;//类型:1＝帖子，2＝回帖， 3＝点评，4＝评论,5=留言板,6=用户,7=战绩
	/**
	 * These action codes are passed to the task; a guanli_caozuo of 0 means no action is chosen,
	 * and onClick then stops with a prompt.
	 */
	private final int CAOZUO_JINGGAO = 1,CAOZUO_SHANCHU = 2,CAOZUO_JINGYAN = 3,CAOZUO_ZHUANQU = 4,CAOZUO_QIANMING = 5,CAOZUO_HEAD=6;//操作（1警告，2删除，3禁言,4转区,5清空签名,6重置头像）
	private EditText jingyan_et;
	private RadioButton cz1,cz2,cz3,cz4,sz1,sz2,sz3,sz4;
	private PopupWindow popWindow;
	private String[] beizhu_strs;
	/**
	 * One row of button labels per type, in cz1..cz4 order; the row lengths 4, 3, 3, 3, 3, 3, 2
	 * decide how many buttons setType shows and labels.
	 */
	String[][] czs = {{"警告","删除","禁言","转区"},{"警告","删除","禁言"},{"警告","删除","禁言"},{"警告","删除","禁言"},{"警告","删除","禁言"},{"头像重置","签名清空","禁言"},{"清空备注","禁言"}};
	/**
	 * fid starts at 1, so a transfer made with no section picked uses sz1's section.
	 */
	int guanli_caozuo = 0 ,jingyan_days = 0,fid=1,userid,guanli_type,position = 0,id;
	String json;
	String guanli_beizhu = "";
	
	public Guanli_pop(Context context,int guanli_type,int id,int userid,String json){
		// The reason list for the dialog; index 0 is preselected there, which is why onClick
		// resets guanli_beizhu to it.
		beizhu_strs = new String[]{"暴力，粗俗，攻击性言语","发布联系方式","发布淫秽信息","帖子内容与板块无关","其他"};
		this.guanli_type=guanli_type;
		this.context=context;
		this.id = id;
		this.json = json;
		this.userid = userid;
	}
	
	public void show(View view){
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);  
		View layout = inflater.inflate(R.layout.guanli_bbs_pop, null);  
		layout.findViewById(R.id.pop_cancel).setOnClickListener(this);
		layout.findViewById(R.id.pop_ok).setOnClickListener(this);
		jingyan_et = (EditText)layout.findViewById(R.id.jinyan);
		
		cz1 = (RadioButton)layout.findViewById(R.id.cz1);
		cz2 = (RadioButton)layout.findViewById(R.id.cz2);
		cz3 = (RadioButton)layout.findViewById(R.id.cz3);
		cz4 = (RadioButton)layout.findViewById(R.id.cz4);
		sz1 =  (RadioButton)layout.findViewById(R.id.sz1);
		sz2 =  (RadioButton)layout.findViewById(R.id.sz2);
		sz3 =  (RadioButton)layout.findViewById(R.id.sz3);
		sz4 =  (RadioButton)layout.findViewById(R.id.sz4);
		
		RadioGroup cz = (RadioGroup)layout.findViewById(R.id.cz);
		// sz and set_tv are final so the listener below can hide or show them.
		final RadioGroup sz = (RadioGroup)layout.findViewById(R.id.sz);
		final TextView set_tv = (TextView) layout.findViewById(R.id.gl_set_tv);
		
		setType();
		
		// Picking an action turns its button red and the others grey; only cz4 shows the section
		// group and its label, and every other pick hides them again.
		cz.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.cz1:
					set_tv.setVisibility(View.GONE);
					sz.setVisibility(View.GONE);
					cz1.setTextColor(Color.parseColor("#ff0000"));
					cz2.setTextColor(Color.parseColor("#aaaaaa"));
					cz3.setTextColor(Color.parseColor("#aaaaaa"));
					cz4.setTextColor(Color.parseColor("#aaaaaa"));
					guanli_caozuo = CAOZUO_JINGGAO;
					break;
				case R.id.cz2:
					set_tv.setVisibility(View.GONE);
					sz.setVisibility(View.GONE);
					guanli_caozuo = CAOZUO_SHANCHU;
					cz2.setTextColor(Color.parseColor("#ff0000"));
					cz1.setTextColor(Color.parseColor("#aaaaaa"));
					cz3.setTextColor(Color.parseColor("#aaaaaa"));
					cz4.setTextColor(Color.parseColor("#aaaaaa"));
					break;
				case R.id.cz3:
					set_tv.setVisibility(View.GONE);
					sz.setVisibility(View.GONE);
					guanli_caozuo = CAOZUO_JINGYAN;
					cz3.setTextColor(Color.parseColor("#ff0000"));
					cz1.setTextColor(Color.parseColor("#aaaaaa"));
					cz2.setTextColor(Color.parseColor("#aaaaaa"));
					cz4.setTextColor(Color.parseColor("#aaaaaa"));
					break;
				case R.id.cz4:
					set_tv.setVisibility(View.VISIBLE);
					sz.setVisibility(View.VISIBLE);
					// When position is nonzero, picking cz4 clears the action to 0 so OK shows the
					// prompt, and the colours stay as they were.
					if(position != 0){
						guanli_caozuo = 0;
						break;
					}
					guanli_caozuo = CAOZUO_ZHUANQU;
					cz4.setTextColor(Color.parseColor("#ff0000"));
					cz1.setTextColor(Color.parseColor("#aaaaaa"));
					cz2.setTextColor(Color.parseColor("#aaaaaa"));
					cz3.setTextColor(Color.parseColor("#aaaaaa"));
					break;
				default:
					break;
				}
			}
		});
		// Picking a section only changes the colours and fid; the action code is left alone.
		sz.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.sz1:
					sz1.setTextColor(Color.parseColor("#ff0000"));
					sz2.setTextColor(Color.parseColor("#aaaaaa"));
					sz3.setTextColor(Color.parseColor("#aaaaaa"));
					sz4.setTextColor(Color.parseColor("#aaaaaa"));
					// Section ids are sz1 = 1, sz2 = 2, sz3 = 5, sz4 = 4, and the
					// default of 1 matches sz1.
					fid = 1;
					break;
				case R.id.sz2:
					sz1.setTextColor(Color.parseColor("#aaaaaa"));
					sz2.setTextColor(Color.parseColor("#ff0000"));
					sz3.setTextColor(Color.parseColor("#aaaaaa"));
					sz4.setTextColor(Color.parseColor("#aaaaaa"));
					fid = 2;
					break;
				case R.id.sz3:
					sz1.setTextColor(Color.parseColor("#aaaaaa"));
					sz2.setTextColor(Color.parseColor("#aaaaaa"));
					sz3.setTextColor(Color.parseColor("#ff0000"));
					sz4.setTextColor(Color.parseColor("#aaaaaa"));
					fid = 5;
					break;
				case R.id.sz4:
					sz1.setTextColor(Color.parseColor("#aaaaaa"));
					sz2.setTextColor(Color.parseColor("#aaaaaa"));
					sz3.setTextColor(Color.parseColor("#aaaaaa"));
					sz4.setTextColor(Color.parseColor("#ff0000"));
					fid = 4;
					break;
				default:
					break;
				}
			}
		});
		
		
		WindowManager windowManager = (WindowManager) context.getApplicationContext().getSystemService(  Context.WINDOW_SERVICE);
		// The popup is as wide as the whole display in pixels, and its height wraps the content.
		popWindow = new PopupWindow(layout, windowManager.getDefaultDisplay().getWidth(), LinearLayout.LayoutParams.WRAP_CONTENT);  
		popWindow.setFocusable(true);  
		// Being focusable and outside-touchable with a background drawable lets a tap outside the
		// popup, or the back key, dismiss it.
		popWindow.setOutsideTouchable(true);  
		popWindow.setBackgroundDrawable(new BitmapDrawable()); 
		popWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	
	public void setType(){
		// Only as many buttons as the row has labels are made visible; e.g. type 7 has two labels,
		// so only cz1 and cz2 are shown. A guanli_type outside 1..7 throws
		// ArrayIndexOutOfBoundsException here.
		for(int i=0;i<czs[guanli_type-1].length;i++){
			switch (i) {
			case 0:
				cz1.setVisibility(View.VISIBLE);
				cz1.setText(czs[guanli_type-1][i]);
				break;
			case 1:
				cz2.setVisibility(View.VISIBLE);
				cz2.setText(czs[guanli_type-1][i]);
				break;
			case 2:
				cz3.setVisibility(View.VISIBLE);
				cz3.setText(czs[guanli_type-1][i]);
				break;
			case 3:
				cz4.setVisibility(View.VISIBLE);
				cz4.setText(czs[guanli_type-1][i]);
				break;
			default:
				break;
			}
		}
	}
	/**
	 * Turns the checked button into an action code, because the same button means a different
	 * action for each type. For types 1..5, cz1..cz4 give codes 1..4; for type 6, cz1, cz2 and cz3
	 * give 6, 5 and 3; for type 7, cz1 and cz2 give 2 and 3. If no listed button is checked, the
	 * value set earlier by the listener stays.
	 */
	public void setCz() {
		if(guanli_type <= 5){
			if(cz1.isChecked()){
				guanli_caozuo = CAOZUO_JINGGAO;
			}else if(cz2.isChecked()){
				guanli_caozuo = CAOZUO_SHANCHU;
			}else if(cz3.isChecked()){
				guanli_caozuo = CAOZUO_JINGYAN;
			}else if(cz4.isChecked()){
				guanli_caozuo = CAOZUO_ZHUANQU;
			}
		}else{
			switch (guanli_type) {
			case TYPE_USER:
				if(cz1.isChecked()){
					guanli_caozuo = CAOZUO_HEAD;
				}else if(cz2.isChecked()){
					guanli_caozuo = CAOZUO_QIANMING;
				}else if(cz3.isChecked()){
					guanli_caozuo = CAOZUO_JINGYAN;
				}
				break;
			case TYPE_ZHANJI:
				if(cz1.isChecked()){
					guanli_caozuo = CAOZUO_SHANCHU;
				}else if(cz2.isChecked()){
					guanli_caozuo = CAOZUO_JINGYAN;
				}
				break;
			default:

				break;
			}
			if(CAOZUO_ZHUANQU == guanli_caozuo){
				if(sz1.isChecked()){
					fid = 1;
				}else if(sz2.isChecked()){
					fid = 2;
				}else if(sz3.isChecked()){
					fid = 5;
				}else if(sz3.isChecked()){
					fid = 4;
				}
			}
		}
		
			
		
	}
	@Override
	public void onClick(View v) {
		// Both buttons close the popup first; cancel does nothing more.
		popWindow.dismiss();
		if(v.getId() == R.id.pop_ok){
			setCz();
			if(guanli_caozuo  == 0){
				Toast.makeText(context, "请先选择操作", Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(context, ""+guanli_caozuo, Toast.LENGTH_SHORT).show();
				String jingyan = jingyan_et.getText().toString();
				// An empty mute field means 0 days; any other text is parsed as a whole number.
				if(jingyan.isEmpty()){
					jingyan_days = 0;
				}else{
					jingyan_days = Integer.parseInt(jingyan);
				}
				// This reset is needed because the dialog preselects item 0, and its item listener
				// fires only when the user taps an item.
				guanli_beizhu = beizhu_strs[0];
				new AlertDialog.Builder(context) 
					.setTitle("请选择原因").setIcon(android.R.drawable.ic_dialog_info)  
	                .setSingleChoiceItems(beizhu_strs, 0, new DialogInterface.OnClickListener() {  
	  					public void onClick(DialogInterface dialog, int i) {  
	  						guanli_beizhu = beizhu_strs[i];
	  					}  
	  				} )
	  				.setNegativeButton("取消", null)
	  				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
	  					public void onClick(DialogInterface dialog, int which) { 
	  						if(guanli_beizhu.isEmpty()){
	  							SimpleHUD.showErrorMessage(context, "请选择原因");
	  						}else{
	  							// Every value gathered by the popup and the dialog goes to the
	  							// task together, with fid applying when the action is a transfer.
	  							new Guanli_AsyncTask(context, userid,id,guanli_type, guanli_caozuo, jingyan_days, guanli_beizhu, json,fid).execute();
	  						}
	  					}
	  				})  
	                .show();
			}
		}
	}
}

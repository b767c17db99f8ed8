/*
 * Shows a payment popup that draws url as a QR code and lets the user copy url, open a help page
 * or launch the payment app chosen by pay_type, while the host window is dimmed. show() first
 * deletes the gallery image saved by the previous run. generateBitmap() then encodes url, stamps
 * the launcher icon on a copy, writes that copy to external storage and the media store, and
 * records its content URI under "ewm_uri" in the "peizhi" preferences for the next deleteImage().
 * flag chooses the layout and what the left button does. onClick() dispatches first by view id,
 * then by pay_type.
 */
package com.ralbenix.POP;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ralbenix.lhzs.Splash;
import com.ralbenix.lhzs.WebActivity;
import com.ms6.lhzs.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class Erweima_Pop implements OnClickListener{

	private Activity context;
	private PopupWindow popwindow;
	private String url;
	private ImageView iv_2weima;
	private String msg;
	private TextView tv_msg;
	private Button left;
	private Button ok;
	/**
	 * 2 makes the left button open the help page for the current pay_type. 3 shows both sections
	 * and makes the left button toggle them. With any other value the left button does nothing.
	 */
	private int flag;
	private LinearLayout benji_lay;
	private LinearLayout ewm_lay;
	private TextView jiaocheng;
	/**
	 * 12, 22 and 32 each set the ok label and the launcher that onClick() calls. 42 hides ok. Any
	 * other value keeps the layout's label, and ok then does nothing.
	 */
	private int pay_type;
	/**
	 * Set by copy() and never reset, so in flag 3 with pay_type 22 the automatic copy before
	 * opening the app happens at most once per instance.
	 */
	private boolean isCopy=false;
	
	public Erweima_Pop(Activity context,String url,String msg,int flag,int pay_type){
		this.context=context;
		this.url=url;
		this.msg=msg;
		this.flag=flag;
		this.pay_type=pay_type;
	}
	
	public void dismiss(){
		popwindow.dismiss();
	}
	
	public void show(View parentView){
		//生成二维码前删除原先缓存的二维码图片
		deleteImage(context);
		
		View view = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.pop_2weima, 
				null, false);
		
		benji_lay=(LinearLayout) view.findViewById(R.id.type_benji);
		ewm_lay=(LinearLayout) view.findViewById(R.id.type_erweima);
		
		tv_msg=(TextView) view.findViewById(R.id.body);
		tv_msg.setText(msg);
		
		iv_2weima=(ImageView) view.findViewById(R.id.iv_2weima);
		// Besides returning the 300x300 code, this call also saves a copy with the logo to the
		// gallery. If encoding fails it returns null and the ImageView stays empty.
		iv_2weima.setImageBitmap(generateBitmap(url, 300, 300));
		
		left=(Button) view.findViewById(R.id.showEWM);
		left.setOnClickListener(this);
		left.setText("如何支付？");
		view.findViewById(R.id.copy).setOnClickListener(this);
		
		jiaocheng=(TextView) view.findViewById(R.id.jiaocheng);
		jiaocheng.setOnClickListener(this);
		jiaocheng.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		
		ok=(Button) view.findViewById(R.id.ok);
		ok.setOnClickListener(this);
		
		// By default only the QR section shows; flag 3 overrides this below.
		benji_lay.setVisibility(View.GONE);
		ewm_lay.setVisibility(View.VISIBLE);
		//按支付类型给按钮改名
		switch (pay_type) {
		case 12:
			ok.setText("打开支付宝");
			break;
		case 22:
			ok.setText("打开微信");
			break;
		case 32:
			ok.setText("打开手机qq");
			break;
		case 42:
			ok.setVisibility(View.GONE);
			break;
		}
		
		// Both sections start visible. The first left-button click therefore goes through the
		// "visible" branch in onClick() and leaves only the QR section.
		if(flag==3){
			benji_lay.setVisibility(View.VISIBLE);
			ewm_lay.setVisibility(View.VISIBLE);
			left.setText("显示二维码");
		}
		
		
		popwindow= new PopupWindow(view,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		popwindow.setFocusable(true);
		popwindow.setOutsideTouchable(false);
		popwindow.setBackgroundDrawable(new BitmapDrawable());
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);

		// Dims the activity window to 60% alpha; the dismiss listener restores 1.
		WindowManager.LayoutParams params = context.getWindow()
				.getAttributes();
		params.alpha = 0.6f;
		context.getWindow().setAttributes(params);
		

		popwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams params = context
						.getWindow().getAttributes();
				params.alpha = 1f;
				context.getWindow().setAttributes(params);
			}
		});
		popwindow.showAtLocation(parentView, Gravity.CENTER, 0, 0);
	}
	
	public void copy(){
		ClipboardManager cmb = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);

		cmb.setText(url); // 复制
		Toast.makeText(context, "复制支付代码成功", Toast.LENGTH_SHORT).show();
		// Only marks that a copy happened; the clipboard text is always url.
		isCopy=true;
	}
	
	
	@Override
	public void onClick(View v) {
		
		switch(v.getId()){
		
		// Only flags 2 and 3 act on this button; other flags fall through to break.
		case R.id.showEWM:
			if(flag==2){
				openJiaocheng();
				
			}else if(flag==3){
				//切换两种二维码布局
				
				if(benji_lay.getVisibility()==View.VISIBLE){
					benji_lay.setVisibility(View.GONE);
					ewm_lay.setVisibility(View.VISIBLE);
					left.setText("显示二维码");
					ok.setText("确定");
				}else{
					benji_lay.setVisibility(View.VISIBLE);
					ewm_lay.setVisibility(View.GONE);
					left.setText("取消");
					ok.setText("打开微信");
				}
				
			}
			
			
			break;
		case R.id.jiaocheng:
			openJiaocheng();
			break;
		case R.id.copy:
			copy();
			break;
		case R.id.ok:
			switch (pay_type) {
			case 12:
				openZfb();
				break;
			case 22:
				// In flag 3 the payment code is placed on the clipboard before the app opens,
				// unless the copy button was used already.
				if(flag==3 &&!isCopy){
					copy();
				}
				openWx();
				break;
			case 32:
				openQQ();
				break;
			}
			
			break;
		}
		
	}
	
	
	//跳转教程
	public void openJiaocheng(){
		Intent intent=new Intent();
		// Flag 2 picks a page per pay_type; pay_type values other than 12, 22 or 32 add no "url"
		// extra. Any other flag always gets the same page, whatever pay_type is.
		if(flag==2){
			switch (pay_type) {
			case 12:
				intent.putExtra("url", Splash.BASE_URL + "/help/zfb_zf1.html");
				break;
			case 22:
				intent.putExtra("url", Splash.BASE_URL + "/help/wx_zf1.html");
				break;
			case 32:
				intent.putExtra("url", Splash.BASE_URL + "/help/qq_zf1.html");
				break;
			}
			
			
		}else{
			intent.putExtra("url", Splash.BASE_URL + "/help/wx_zf.html");

		}
		
		intent.setClass(context, WebActivity.class);
		context.startActivity(intent);
		
	}

	/**
	 * 显示toast多一会
	 * @param toast
	 * @param cnt 显示的时长
	 */
	public void showMyToast(final Toast toast, final int cnt) {
	    // Re-shows the toast on a Timer thread at 0 ms and then every 3000 ms. A second timer
	    // cancels both the toast and the repeat after cnt ms. For cnt 20000 that means shows at 0,
	    // 3000, …, 18000, which is 7 calls.
	    final Timer timer = new Timer();
	    timer.schedule(new TimerTask() {
	        @Override
	        public void run() {
	            toast.show();
	        }
	    }, 0, 3000);
	    new Timer().schedule(new TimerTask() {
	        @Override
	        public void run() {
	            toast.cancel();
	            timer.cancel();
	        }
	    }, cnt );
	}

	
	//打开微信
	public void openWx(){
		try {
			Uri uri = Uri.parse("weixin://");
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			context.startActivity(intent);
			showMyToast(Toast.makeText(context, "1:点击微信右上角，打开扫一扫\n\n2:点击右上角“从相册选取二维码”\n\n3:点击第一张二维码图片即可支付！", Toast.LENGTH_LONG), 20000);
			
		} catch (Exception e) {
			
			Toast.makeText(context, "无法跳转到微信，请检查您是否安装了微信！", Toast.LENGTH_SHORT).show();
		}
		
	}
	
	//打开QQ
	public void openQQ(){
		String packageName = "com.tencent.mm";
		try {
			// Launches by package name instead of a URI scheme. Any exception from resolving or
			// starting the intent ends in the catch's toast.
			Intent intent = context.getPackageManager()
					.getLaunchIntentForPackage(packageName);
			context.startActivity(intent);
			showMyToast(Toast.makeText(context, "1:点击QQ右上角，打开扫一扫\n\n2:点击右上角“相册”\n\n3:点击第一张二维码图片即可支付！", Toast.LENGTH_LONG), 20000);
			
			
		} catch (Exception e) {
			Toast.makeText(context, "无法跳转到微信，请检查您是否安装了微信！", Toast.LENGTH_SHORT).show();
		}
		
	}
	
	//打开支付宝
	public void openZfb() {
		// Codes of this form go straight into the app through the alipayqr deep link, with url
		// appended as the qrcode parameter. Any other code only opens the app, and the toast tells
		// the user to pick the saved image from the album.
		if(url.startsWith("https://qr.alipay")){
			// 跳转支付宝
			try {
				Uri uri = Uri
						.parse("alipayqr://platformapi/startapp?saId=10000007&qrcode="+url);
				Intent intent = new Intent(Intent.ACTION_VIEW,uri);
				context.startActivity(intent);
			} catch (Exception e) {

				Toast.makeText(context, "无法跳转到支付宝，请检查您是否安装了支付宝！", Toast.LENGTH_SHORT).show();
			}
		}else{
			
			try {
	            // Throws NameNotFoundException when the package is absent. That is the only
	            // exception this try catches.
	            PackageInfo pi = context.getPackageManager()
	                    .getPackageInfo("com.eg.android.AlipayGphone", 0);
	            Intent intent = new Intent(Intent.ACTION_MAIN, null);

	            intent.setPackage(pi.packageName);
	            List<ResolveInfo> apps = context.getPackageManager()
	                    .queryIntentActivities(intent, 0);
	            // Takes the first ACTION_MAIN activity of the package, with no category filter. It
	            // is then started in a new task with FLAG_ACTIVITY_RESET_TASK_IF_NEEDED.
	            ResolveInfo ri = apps.iterator().next();
	            if (ri != null) {
	                String packageName = ri.activityInfo.packageName;
	                String className = ri.activityInfo.name;
	                intent = new Intent(Intent.ACTION_MAIN);
	                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
	                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
	                ComponentName cn = new ComponentName(packageName, className);
	                intent.setComponent(cn);
					context.startActivity(intent);
					showMyToast(Toast.makeText(context, "1:点击“扫一扫”\n\n2:点击右上角“相册”\n\n3:点击第一张二维码即可支付！", Toast.LENGTH_LONG), 20000);
	            }

	        } catch (PackageManager.NameNotFoundException e) {
	            e.printStackTrace();
				Toast.makeText(context, "未查找到支付宝APP，请下载后，请手动打开", Toast.LENGTH_SHORT).show();
	        }
		}
		
		
	}

	     /**
	      * 在二维码中间添加Logo图案
	      * @param bitmap 二维码图
	      * @param logo logo图
	      * @return
	      */
	 public Bitmap addLogo(Bitmap bitmap, Bitmap logo)
	 {
	     int srcWidth = bitmap.getWidth();
	     int srcHeight = bitmap.getHeight();
	     int logoWidth = logo.getWidth();
	     int logoHeight = logo.getHeight();
	 
	     // Doubles the divisor until the logo fits within a fifth of the code on both sides. For a
	     // 300x300 code the limit is 60, so a 192 px logo tries 192, 96 and 48, ending with a
	     // divisor of 4 and a scale of 0.25.
	     float scaleFactor = 1.0f;
	     do {
	      if ((logoWidth / scaleFactor) <= (srcWidth / 5) && (logoHeight / scaleFactor) <= (srcHeight / 5)) {
	          break;
	      }
	      scaleFactor *= 2;
	     } while (true);
	 
	     scaleFactor = 1 / scaleFactor;
	     // create the bitmap object
	     Bitmap scaledBitmap = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.ARGB_8888);
	     Canvas canvas = new Canvas(scaledBitmap);
	     canvas.drawBitmap(bitmap, 0, 0, null);
	     canvas.save();
	     // Scales around the bitmap's center. Because the logo is drawn centered in unscaled
	     // coordinates, it shrinks about that fixed point and stays centered.
	     canvas.scale(scaleFactor, scaleFactor,srcWidth / 2,srcHeight / 2);
	     canvas.drawBitmap(logo, (srcWidth - logoWidth) / 2, (srcHeight - logoHeight) / 2, null);
	     canvas.restore();
	 
	     return scaledBitmap;
	 }

	 /**
	  * 保存二维码图片
	  * @param context 上下文
	  * @param bitmap 二维码图片
	  */
	     public void saveImageToGallery(Context context, Bitmap bitmap) {    
	         try {    
	             // 首先保存图片    
	             File apkDir = new File(Environment.getExternalStorageDirectory(), "lhzs_download");

	             if (!apkDir.exists()) {    
	                 apkDir.mkdir();//创建文件夹  
	             }    

	             String fileName = "六助支付二维码.png"; 
	             File file = new File(apkDir, fileName);
	             FileOutputStream fos = new FileOutputStream(file);    
	             bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);   
	             fos.flush();    
	             fos.close();    

	             // 其次把文件插入到系统图库    
	             String insertedUri=MediaStore.Images.Media.insertImage(context.getContentResolver(),
	                     file.getAbsolutePath(), "六助支付二维码.png", null);
	             System.out.println("插入："+insertedUri);
	             context.getSharedPreferences("peizhi", Context.MODE_PRIVATE).edit()
	             .putString("ewm_uri", insertedUri).commit();

	             // 广播一下保存的目录    
	             Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
	             Uri uri = Uri.fromFile(file);
	             intent.setData(uri);
	             context.sendBroadcast(intent);
	         } catch (Exception e) {    
	             e.printStackTrace();    
	         }    
	     }    
	     
	    
	     //如果原有缓存的二维码存在，删除
	     private void deleteImage(Context context) {

	    	try {
	    		
	    		String uri_string=context.getSharedPreferences("peizhi", Context.MODE_PRIVATE).getString("ewm_uri", "");
	    		// The empty default means no image has been saved yet, so there is nothing to
	    		// delete.
	    		if(uri_string.isEmpty()){
	    			return;
	    		}
	    		Uri uri=Uri.parse(uri_string);
	    		// getRealFilePath() can return null, for example when the media store row is gone.
	    		// new File(null) then throws, and the empty catch skips the deletion.
	    		File file=new File(getRealFilePath(context,uri));
	    		if(file.exists()){
	    			Uri uri_del = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		    		// Deletes the row at the saved URI itself, using its file path as the
		    		// selection. The file-existence check above only decides whether to try.
		    		context.getContentResolver().delete(uri, MediaStore.Images.Media.DATA + "=?", new String[] { getRealFilePath(context,uri) });
		    		Intent intent =new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			    	intent.setData(uri_del);
			    	context.sendBroadcast(intent);
			    	
	    		}
	    		
			
			} catch (Exception e) {
			}
	    	
	     }
	    
	     
	     /**
	      * 生成二维码Bitmap
	      * @param content 二维码内容字符串
	      * @param width 图片宽度
	      * @param height 图片高度
	      * @return
	      */
	     private Bitmap generateBitmap(String content,int width, int height) {
	         QRCodeWriter writer = new QRCodeWriter();  
	         Map<EncodeHintType, String> mHashMap=new HashMap<EncodeHintType ,String>();  
	         //保证生成的二维码支持中文 
	         mHashMap.put(EncodeHintType.CHARACTER_SET, "utf-8");
	         try {  
	             BitMatrix matrix = writer.encode(content, BarcodeFormat.QR_CODE, width, height,mHashMap);  
	             // Pixels are stored row-major at y*width+x. A set module gets 0, which reads as
	             // black because RGB_565 drops alpha; an empty module gets 0xffffffff, white.
	             int[] pixels = new int[width * height];  
	             for (int y = 0; y < height; y++) {  
	                 for (int x = 0; x < width; x++) {  
	                            if(matrix.get(x, y)){  
	                                 pixels[y * width + x] = 0;  
	                             }  
	                             else{  
	                                 pixels[y * width + x] = 0xffffffff;  
	                 
	                             }  
	                 }  
	             }  
	             Bitmap logo=BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher3);
	             Bitmap bitmap = Bitmap.createBitmap(pixels, 0, width,  
	                     width, height, Bitmap.Config.RGB_565);  
	         
	                 //添加logo图片 
	                 Bitmap logoBitmap=addLogo(bitmap, logo);
	             //保存带logo的图片到系统图库
	             saveImageToGallery(context, logoBitmap);
	             
	             // The ImageView gets this plain code; only the gallery copy carries the logo.
	             return bitmap;  
	         } catch (WriterException e) {  
	             e.printStackTrace();  
	         }  
	         return null;  
	     }
	     
	     /**
		 * 通过 uri 获取 文件路径
		 * @param context
		 * @param uri
		 * @return
		 */
		public static String getRealFilePath(final Context context, final Uri uri ) {
			// A null uri gives null. No scheme or the file scheme gives the URI path. The content
			// scheme gives the DATA column of the first row. Any other scheme, no row, or no such
			// column gives null.
			if ( null == uri ) return null;
			final String scheme = uri.getScheme();
			String data = null;
			if ( scheme == null ) data = uri.getPath();
			else if ( ContentResolver.SCHEME_FILE.equals( scheme ) ) {
				data = uri.getPath();
			} else if ( ContentResolver.SCHEME_CONTENT.equals( scheme ) ) {
				Cursor cursor = context.getContentResolver().query( uri, new String[] { MediaStore.Images.ImageColumns.DATA }, null, null, null );
				if ( null != cursor ) {
					if ( cursor.moveToFirst() ) {
						int index = cursor.getColumnIndex( MediaStore.Images.ImageColumns.DATA );
						if ( index > -1 ) {
							data = cursor.getString( index );
						}
					}
					cursor.close();
				}
			}
			return data;
		}
}

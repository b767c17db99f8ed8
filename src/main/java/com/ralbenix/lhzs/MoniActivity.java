/*
 * Simulates a draw of numbered balls over a spinning plate. Tapping the button hides the seven
 * ball views, disables the button and spins the plate fast for 7 seconds, while a worker thread
 * picks one ball per second: first a color at random, then a number taken without replacement from
 * that color's pool. Each pick is posted to handler, which runs on the main thread and fills the
 * ball given by the message's what. Message 6 fills the seventh ball, turns the button back on and
 * restarts the slow idle spin.
 */
package com.ralbenix.lhzs;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MoniActivity extends Activity implements View.OnClickListener{
	private TextView haoma1,haoma2,haoma3,haoma4,haoma5,haoma6,haoma7;
	private ImageButton yaojiang;
	private ImageView plate;
	AnimationDrawable rocketAnimation = null;  
	RelativeLayout mn = null;
	

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);		
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除标题栏
		setContentView(R.layout.moni);
		haoma1 = (TextView) findViewById(R.id.haoma1);
		haoma2 = (TextView) findViewById(R.id.haoma2);
		haoma3 = (TextView) findViewById(R.id.haoma3);
		haoma4 = (TextView) findViewById(R.id.haoma4);
		haoma5 = (TextView) findViewById(R.id.haoma5);
		haoma6 = (TextView) findViewById(R.id.haoma6);
		haoma7 = (TextView) findViewById(R.id.haoma7);
		yaojiang = (ImageButton) findViewById(R.id.ib_bet);
		plate = (ImageView) findViewById(R.id.plate);
		yaojiang.setOnClickListener(this);

		
		// 360*10 degrees is ten turns over 70000 ms; a repeat count of 3 plays it four times,
		// reversing direction on each repeat, as a slow idle spin.
		RotateAnimation rani = new RotateAnimation(0, 360*10, RotateAnimation.RELATIVE_TO_SELF, .5f, RotateAnimation.RELATIVE_TO_SELF, .5f);
		//设置动画时间
		rani.setDuration(70000);
		rani.setRepeatCount(3);
		rani.setRepeatMode(Animation.REVERSE);
		plate.startAnimation(rani);
		
	}
	
	/**
	 * The three pools together hold 1 to 49, each number exactly once (17 red, 16 blue, 16 green),
	 * so no number can appear twice in one draw.
	 */
	final int red[] = {1, 2, 7, 8, 12, 13, 18, 19, 23, 24, 29, 30, 34, 35, 40, 45, 46};
	final int blue[] = {3, 4, 9, 10, 14, 15, 20, 25, 26, 31, 36, 37, 41, 42, 47, 48};
	final int green[] = {5, 6, 11, 16, 17, 21, 22, 27, 28, 32, 33, 38, 39, 43, 44, 49};
	
	/**
	 * Created with no Looper during field setup on the main thread, so handleMessage runs on the
	 * UI thread; the worker thread sends its picks here because views may only be changed there.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:{
				
				// op[0] is the color index (0 red, 1 blue, 2 green) and op[1] is the number; for
				// example what 2 with {1, 14} shows "14" on the third ball with a blue background.
				int op[] = (int[])msg.obj;
				haoma1.setText(op[1]+"");
				switch (op[0]) {
				case 0:
					haoma1.setBackgroundResource(R.drawable.red_ball);
					break;
					
				case 1:
					haoma1.setBackgroundResource(R.drawable.blue);
					break;
					
				case 2:
					haoma1.setBackgroundResource(R.drawable.green);
					break;
					
				default:
					break;
				}
				haoma1.setVisibility(View.VISIBLE);
			}break;
			case 1:{
				int op[] = (int[])msg.obj;
				haoma2.setText(op[1]+"");
				switch (op[0]) {
				case 0:
					haoma2.setBackgroundResource(R.drawable.red_ball);
					break;
					
				case 1:
					haoma2.setBackgroundResource(R.drawable.blue);
					break;
					
				case 2:
					haoma2.setBackgroundResource(R.drawable.green);
					break;
					
				default:
					break;
				}
				haoma2.setVisibility(View.VISIBLE);
			}break;
			case 2:{
				int op[] = (int[])msg.obj;
				haoma3.setText(op[1]+"");
				switch (op[0]) {
				case 0:
					haoma3.setBackgroundResource(R.drawable.red_ball);
					break;
					
				case 1:
					haoma3.setBackgroundResource(R.drawable.blue);
					break;
					
				case 2:
					haoma3.setBackgroundResource(R.drawable.green);
					break;
					
				default:
					break;
				}
				haoma3.setVisibility(View.VISIBLE);
			}break;
			case 3:{
				int op[] = (int[])msg.obj;
				haoma4.setText(op[1]+"");
				switch (op[0]) {
				case 0:
					haoma4.setBackgroundResource(R.drawable.red_ball);
					break;
					
				case 1:
					haoma4.setBackgroundResource(R.drawable.blue);
					break;
					
				case 2:
					haoma4.setBackgroundResource(R.drawable.green);
					break;
					
				default:
					break;
				}
				haoma4.setVisibility(View.VISIBLE);
			}break;
			case 4:{
				int op[] = (int[])msg.obj;
				haoma5.setText(op[1]+"");
				switch (op[0]) {
				case 0:
					haoma5.setBackgroundResource(R.drawable.red_ball);
					break;
					
				case 1:
					haoma5.setBackgroundResource(R.drawable.blue);
					break;
					
				case 2:
					haoma5.setBackgroundResource(R.drawable.green);
					break;
					
				default:
					break;
				}
				haoma5.setVisibility(View.VISIBLE);
			}break;
			case 5:{
				int op[] = (int[])msg.obj;
				haoma6.setText(op[1]+"");
				switch (op[0]) {
				case 0:
					haoma6.setBackgroundResource(R.drawable.red_ball);
					break;
					
				case 1:
					haoma6.setBackgroundResource(R.drawable.blue);
					break;
					
				case 2:
					haoma6.setBackgroundResource(R.drawable.green);
					break;
					
				default:
					break;
				}
				haoma6.setVisibility(View.VISIBLE);
			}break;
			case 6:{
				int op[] = (int[])msg.obj;
				haoma7.setText(op[1]+"");
				switch (op[0]) {
				case 0:
					haoma7.setBackgroundResource(R.drawable.red_ball);
					break;
					
				case 1:
					haoma7.setBackgroundResource(R.drawable.blue);
					break;
					
				case 2:
					haoma7.setBackgroundResource(R.drawable.green);
					break;
					
				default:
					break;
				}
				haoma7.setVisibility(View.VISIBLE);
				// The seventh ball ends the draw, so the button is turned back on and the slow
				// spin from onCreate is started again.
				yaojiang.setClickable(true);
				yaojiang.setBackgroundResource(R.drawable.btn_lucky_bet);
				RotateAnimation rani = new RotateAnimation(0, 3600, RotateAnimation.RELATIVE_TO_SELF, .5f, RotateAnimation.RELATIVE_TO_SELF, .5f);
				rani.setDuration(70000);
				rani.setRepeatCount(3);
				rani.setRepeatMode(Animation.REVERSE);
				plate.startAnimation(rani);
				
				
			}break;
			}
			super.handleMessage(msg);
		}
	};
	
	@Override
	public void onClick(View v) {
		haoma1.setVisibility(View.INVISIBLE);
		haoma2.setVisibility(View.INVISIBLE);
		haoma3.setVisibility(View.INVISIBLE);
		haoma4.setVisibility(View.INVISIBLE);
		haoma5.setVisibility(View.INVISIBLE);
		haoma6.setVisibility(View.INVISIBLE);
		haoma7.setVisibility(View.INVISIBLE);
		
		// The button stays disabled until message 6 turns it back on, so a second draw cannot
		// start while one is running.
		yaojiang.setClickable(false);
		yaojiang.setBackgroundResource(R.drawable.btn_lucky_bet);
		
		
		// 3600 - 1080 is 2520 degrees, seven turns in 7000 ms, played once and replacing the idle
		// spin.
		RotateAnimation rani = new RotateAnimation(0, 3600 - 1080, RotateAnimation.RELATIVE_TO_SELF, .5f, RotateAnimation.RELATIVE_TO_SELF, .5f);
		//设置动画时间
		rani.setDuration(7000);
		plate.startAnimation(rani);
		
		new Thread(){
			// The pools are new lists for each tap's thread and are refilled from the arrays in
			// run, so every draw starts with all 49 numbers.
			List<Integer> redList = new ArrayList<Integer>();
			List<Integer> blueList = new ArrayList<Integer>();
			List<Integer> greenList = new ArrayList<Integer>();
			public void run() {  
				Random rand = new Random();
				
				for(int i=0;i<red.length;i++){
					redList.add(red[i]);
				}
				for(int i=0;i<blue.length;i++){
					blueList.add(blue[i]);
				}
				for(int i=0;i<green.length;i++){
					greenList.add(green[i]);
				}
				
				for(int i=0;i<8;i++){
					try {
						// Sleeping one second before each pick makes the balls appear one per
						// second.
						sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// 先随机选颜色，再从该颜色中取号
					int color = rand.nextInt(3);
					int number = 0;
					int num = 0;
	
					// For example, with color 1 and 16 blue entries, nextInt(16) returning 4 picks
					// 14; removing it leaves 15 entries, so it cannot be drawn again in this draw.
					switch (color) {
					case 0:
						num = rand.nextInt(redList.size());
						number = redList.get(num);
						redList.remove(num);
						break;
					case 1:
						num = rand.nextInt(blueList.size());
						number = blueList.get(num);
						blueList.remove(num);
						break;
					case 2:
						num = rand.nextInt(greenList.size());
						number = greenList.get(num);
						greenList.remove(num);
						break;
					}
					Message msg = new Message();
					// The loop index selects which ball view the handler fills.
					msg.what = i;
					int op[] = {color,number};
					msg.obj = op;
					handler.sendMessage(msg);
				}
			};
		}.start();
	}

}

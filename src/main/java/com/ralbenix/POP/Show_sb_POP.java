/*
 * Shows a centered popup where the user picks entries for the item keyed by fid, then posts them
 * to the server as a dash-joined body. The item's type decides which grid adapter is used: 49
 * numbered balls, 12 zodiac signs, or the item's own string list. All three adapters share
 * selected_index. Their notifyDataSetChanged refreshes the button labels and the body text through
 * set_Body before redrawing. The ok button checks the limits, asks for confirmation and runs
 * MyTask. The set button swaps to a second popup whose choices are sent by MySetTask.
 */
package com.ralbenix.POP;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbenix.Dao.GSB_Item;
import com.ralbenix.Dao.Zhanji_info;
import com.ralbenix.HttpUtil.HttpUtil;
import com.ralbenix.lhzs.Splash;
import com.ralbenix.view.FitHeightTextView;
import com.ms6.lhzs.R;

import info.wangchen.simplehud.SimpleHUD;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Handles the main popup's cancel, ok and set buttons; the settings popup wires its own anonymous
 * listener.
 */
public class Show_sb_POP implements View.OnClickListener{
	private Context context;
	private View parent;
	private int fid;
	/**
	 * Item config looked up by fid; supplies the type, min and max selection counts, the display
	 * name and the option strings.
	 */
	private GSB_Item gsb_item;
	private PopupWindow popwindow;
	private TM_gvAdapter adapter;
	private OtherAdapter other_adapter;
	private GridView sb_tm_gv1;
	private TextView body_tv;
	private EditText beizhu_et;
	private CheckBox suoding_cb,qianzhu_cb;
	private Button ok,cancel,set;
	private SX_gvAdapter sx_adapter;
	private Zhanji_info zj_info;
	/**
	 * Zero-based grid positions in the order they were tapped; every adapter and set_Body read
	 * this list, so its order is the order of the body text.
	 */
	private List<Integer> selected_index; 
	/**
	 * body is rebuilt by set_Body and is both shown in the confirm dialog and sent as content;
	 * re_str holds the server reply, written in doInBackground and read in onPostExecute.
	 */
	private String body="",re_str="";
	private int chose_counts=0;
	/**
	 * 0/1 flags copied from the checkboxes only after the ok checks pass; zhuqian is also read by
	 * show() to pre-check its box, so on first display it is the default 0.
	 */
	private int suoding,zhuqian;
	String sx_name[]={"鼠","牛","虎","兔","龙","蛇","马","羊","猴","鸡","狗","猪"};
	String bz="";
	private int gv_item_width=50;
	private PopupWindow set_pop;
	/**
	 * Visibility code sent to the server: 0, -1 and -2 for the three free choices, or a price of
	 * at least 10 for the paid choice.
	 */
	private int set_pay;
	/**
	 * show() must run before set_Body, because show() assigns body_tv and set_Body writes into it;
	 * with nothing selected the label starts as the item name followed by ":-".
	 */
	public Show_sb_POP(Context context,View parent,int fid,Zhanji_info zj_info){
		this.context=context;
		this.parent=parent;
		this.fid=fid;
		this.zj_info=zj_info;


		// fid must be a key of the shared item map; type, limits and names are all read through
		// this object afterwards.
		gsb_item=Splash.getGsb().getItem_map().get(fid);
		selected_index=new ArrayList<>();
		show();
		set_Body();
	}
	public void show(){
		View v = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.sb_tm_pop, null);
		sb_tm_gv1=(GridView)v.findViewById(R.id.sb_tm_gv1);
		cancel=(Button)v.findViewById(R.id.pop_cancel);
		cancel.setOnClickListener(this);
		ok=(Button)v.findViewById(R.id.pop_ok);
		ok.setOnClickListener(this);
		body_tv=(TextView)v.findViewById(R.id.body);
		beizhu_et=(EditText)v.findViewById(R.id.beizhu);
		beizhu_et.setText(bz);


		// Type 1 gives 49 numbers in 7 columns (seven full rows), type 2 gives 12 signs in 4
		// columns, type 3 sizes its columns from the option count; other type values leave the
		// grid without an adapter.
		switch (gsb_item.getItem_type()) {
			case 1:
				adapter=new TM_gvAdapter();
				sb_tm_gv1.setAdapter(adapter);
				sb_tm_gv1.setNumColumns(7);

				break;
			case 2:
				sx_adapter=new SX_gvAdapter();
				sb_tm_gv1.setAdapter(sx_adapter);
				sb_tm_gv1.setNumColumns(4);
				break;
			case 3:
				other_adapter=new OtherAdapter();
				sb_tm_gv1.setAdapter(other_adapter);
				String items[]=gsb_item.getItems();
				setNumColumns(items.length);

				break;
		}

		sb_tm_gv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// The scan finds whether the tapped position is already selected and, if so, which
				// slot of the list holds it.
				int have=0,index = 0;
				for(int i=0;i<selected_index.size();i++){
					if(position==selected_index.get(i)){
						index=i;
						have=1;
					}
				}
				if(have==1){
					// remove(int) removes by slot, not by value, which is why the slot index is
					// tracked instead of passing the position.
					selected_index.remove(index);
				}else{
					// When the list is full and max is 1, the old pick is cleared so the new tap
					// replaces it; otherwise a toast is shown and nothing changes, e.g. max 3 with
					// [4, 9, 20] refuses a fourth tap.
					if(selected_index.size()>=gsb_item.getMax_select()){

						if(selected_index.get(index)!=null){
							if(gsb_item.getMax_select()==1){//释放前一个选择
								selected_index.clear();
							}else{
								Toast.makeText(context, "最多可选"+gsb_item.getMax_select()+"个", 0).show();
								return;
							}
						}

					}
					selected_index.add(position);
				}
				if(chose_counts>0){
					cancel.setText("重选");
				}else{
					cancel.setText("取消");
				}


				// Routes to the active adapter, whose override rewrites both button labels and the
				// body before the grid is redrawn.
				notifyDataSetChanged();
			}
		});
		set=(Button)v.findViewById(R.id.pop_set);
		set.setOnClickListener(this);
		suoding_cb=(CheckBox)v.findViewById(R.id.suoding);
		// The lock box is checked and disabled here and nowhere else, so the ok handler always
		// records suoding as 1.
		suoding_cb.setChecked(true);//初始加锁
		suoding_cb.setEnabled(false);
		qianzhu_cb=(CheckBox)v.findViewById(R.id.qianzhu_cb);

		if(zhuqian==1){
			qianzhu_cb.setChecked(true);
		}

		// Full width and content height; focusable so the remark EditText can take the keyboard,
		// with outside touches turned off.
		popwindow = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popwindow.setFocusable(true);
		popwindow.setOutsideTouchable(false);
		popwindow.setBackgroundDrawable(new BitmapDrawable());
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);		
		popwindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
	}
	/**
	 * Picks columns for type-3 options: fewer than 4 puts them in one row, 5 and 10 use 5 columns
	 * (one or two full rows), every other count uses 4, e.g. 6 options give rows of 4 and 2.
	 */
	public void setNumColumns(int counts){
		if(counts<4){
			sb_tm_gv1.setNumColumns(counts);
		}else{
			if (counts==8){
				sb_tm_gv1.setNumColumns(4);
			}else if(counts==10){
				sb_tm_gv1.setNumColumns(5);
			}else if(counts==5){
				sb_tm_gv1.setNumColumns(5);
			}else{
				sb_tm_gv1.setNumColumns(4);
			}

		}
	}
	/**
	 * Only the adapter created in show() for the current type is non-null, so the same switch is
	 * used to pick it.
	 */
	public void notifyDataSetChanged(){

		switch (gsb_item.getItem_type()) {
			case 1:
				adapter.notifyDataSetChanged();

				break;
			case 2:
				sx_adapter.notifyDataSetChanged();
				break;
			case 3:
				other_adapter.notifyDataSetChanged();
				break;
		}

	}

    /**
     * Joins the selection with dashes in tap order: type 1 with [4, 11] gives "-5-12-", type 2
     * with [0] gives the first sign name between dashes, other types take the option strings; an
     * empty selection leaves just "-".
     */
    public void set_Body() {
        body = "-";
        for (int i = 0; i < selected_index.size(); i++) {
            if(gsb_item.getItem_type()==1){
                body += ((selected_index.get(i) + 1) + "-");
            }else if(gsb_item.getItem_type()==2){
                body += (sx_name[selected_index.get(i)] + "-");
            }else{
                body += (gsb_item.getItems()[selected_index.get(i)] + "-");
            }
        }
        body_tv.setText(gsb_item.getName()+":"+body);
    }
    /**
     * Serves 49 positions; position n shows number n+1, padded to two digits below 10.
     */
    public class TM_gvAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return 49;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		/**
		 * Same rule in all three adapters: the cancel button reads reselect while anything is
		 * chosen, and ok shows the count, e.g. three picks give the submit label followed by
		 * "(3)"; super then triggers getView for every visible cell.
		 */
		public void notifyDataSetChanged() {
			if(selected_index.size()>0){
				cancel.setText("重选");
			}else{
				cancel.setText("取消");
			}
			set_Body();

			if (selected_index.size()==0) {
				ok.setText("提交");
			}else {
				ok.setText("提交("+selected_index.size()+")");
			}

			super.notifyDataSetChanged();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			System.out.println(position);
			final ViewHolder holder;
			// Recycles convert views through the tag holder; a recycled view keeps its old
			// styling, so every branch below resets it.
			if(convertView==null){
				convertView=((Activity) context).getLayoutInflater().inflate(R.layout.hm_xuanhaogv_item, parent, false);
				holder=new ViewHolder();
				holder.tm_number=(FitHeightTextView) convertView.findViewById(R.id.tm_number);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}

			int number=position+1;
			int color=getNumberColor(number);
			// Unselected balls get an outlined background and colored text matching their color
			// group.
			switch (color) {
				case 1://红
					holder.tm_number.setBackgroundResource(R.drawable.ball_red_bg);
					holder.tm_number.setTextColor(Color.parseColor("#fe5b5c"));
					break;
				case 2://蓝
					holder.tm_number.setBackgroundResource(R.drawable.ball_blue_bg);
					holder.tm_number.setTextColor(Color.parseColor("#4faaf5"));
					break;
				case 3://绿
					holder.tm_number.setBackgroundResource(R.drawable.ball_green_bg);
					holder.tm_number.setTextColor(Color.parseColor("#77c70f"));
					break;
				default:
					break;
			}
			if(number<10){
				holder.tm_number.setText("0"+number);
			}else{
				holder.tm_number.setText(""+number);
			}
			// A selected ball switches to the filled background of its color with white text;
			// getNumberColor returns only 1 to 3, so the gray background is always replaced.
			for(int i=0;i<selected_index.size();i++){//遍历已选择的索引

				if(position==selected_index.get(i)){
					holder.tm_number.setBackgroundResource(R.drawable.gray);
					int color1=getNumberColor(number);
					switch (color1) {
						case 1://红

							holder.tm_number.setBackgroundResource(R.drawable.ball_red_bg_tm);
							holder.tm_number.setTextColor(Color.parseColor("#ffffff"));
							break;
						case 2://蓝
							holder.tm_number.setBackgroundResource(R.drawable.ball_blue_bg_tm);
							holder.tm_number.setTextColor(Color.parseColor("#ffffff"));
							break;
						case 3://绿
							holder.tm_number.setBackgroundResource(R.drawable.ball_green_bg_tm);
							holder.tm_number.setTextColor(Color.parseColor("#ffffff"));
							break;
						default:
							break;
					}

				}

			}
			return convertView;
		}
		class ViewHolder{
			FitHeightTextView tm_number;
			LinearLayout lay;
		}
		/**
		 * Together the three tables hold each number from 1 to 49 exactly once (17 red, 16 blue,
		 * 16 green), so every ball lands in one group.
		 */
		int red[]={ 1, 2, 7, 8, 12, 13, 18, 19, 23, 24, 29, 30, 34, 35, 40, 45, 46};//红波
		int blue[]={3, 4, 9, 10, 14, 15, 20, 25, 26, 31, 36, 37, 41, 42, 47, 48};//蓝波
		int green[]={5, 6, 11, 16, 17, 21, 22, 27, 28, 32, 33, 38, 39, 43, 44, 49};//绿波
		/**
		 * Linear scan of red, then blue, then green, e.g. 20 returns 2; a number in none of the
		 * tables falls back to 1.
		 */
		private int getNumberColor(int number){
			for(int i=0;i<red.length;i++){
				if(number==red[i]){
					return 1;
				}
			}
			for(int i=0;i<blue.length;i++){
				if(number==blue[i]){
					return 2;
				}
			}
			for(int i=0;i<green.length;i++){
				if(number==green[i]){
					return 3;
				}
			}
			return 1;
		}

	}
    /**
     * Uses the same indices into the option array as set_Body, so a selected position maps
     * straight to its text.
     */
    public class OtherAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            return gsb_item.getItems().length;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public void notifyDataSetChanged() {
            if(selected_index.size()>0){
                cancel.setText("重选");
            }else{
                cancel.setText("取消");
            }
            set_Body();
            if (selected_index.size()==0) {
                ok.setText("提交");
            }else {
                ok.setText("提交("+selected_index.size()+")");
            }
            super.notifyDataSetChanged();
        }
        class ViewHolder{
            TextView name;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            System.out.println(position);
            final ViewHolder holder;
            if(convertView==null){
                convertView=((Activity) context).getLayoutInflater().inflate(R.layout.shangbang_orter_item, parent, false);
                holder=new ViewHolder();
                holder.name=(TextView)convertView.findViewById(R.id.name);

                convertView.setTag(holder);
            }else{
                holder=(ViewHolder) convertView.getTag();
            }
            // The unselected look is applied first because a recycled cell may still carry the
            // selected background and red text.
            holder.name.setText(gsb_item.getItems()[position]);
            holder.name.setBackgroundResource(R.drawable.hongbao_value_bg);
            holder.name.setTextColor(Color.parseColor("#888888"));
            for(int i=0;i<selected_index.size();i++){//遍历已选择的索引
                if(position==selected_index.get(i)){
                    holder.name.setBackgroundResource(R.drawable.hongbao_value_bg_d);
                    holder.name.setTextColor(Color.parseColor("#ff4444"));
                }
            }


            return convertView;
        }
    }


	public class SX_gvAdapter extends BaseAdapter{

		/**
		 * Drawable order matches sx_name, so one position indexes the icon, the label and the name
		 * used by set_Body.
		 */
		int [] sx_res={R.drawable.shu,R.drawable.niu,R.drawable.hu,R.drawable.tu,R.drawable.lon,R.drawable.she,
				R.drawable.ma,R.drawable.yang,R.drawable.hou,R.drawable.ji,R.drawable.gou,R.drawable.zhu};

		@Override
		public int getCount() {
			return 12;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		public void notifyDataSetChanged() {
			if(selected_index.size()>0){
				cancel.setText("重选");
			}else{
				cancel.setText("取消");
			}
			set_Body();

			if (selected_index.size()==0) {
				ok.setText("提交");
			}else {
				ok.setText("提交("+selected_index.size()+")");
			}

			super.notifyDataSetChanged();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, final ViewGroup parent) {
			final ViewHolder holder;
			if(convertView==null){
				convertView=((Activity) context).getLayoutInflater().inflate(R.layout.shengxiao_gv_item, parent, false);
				holder=new ViewHolder();
				holder.sx_tv=(TextView)convertView.findViewById(R.id.sx_cb);
				holder.sx_ico=(ImageView)convertView.findViewById(R.id.sx_ico);
				holder.sx_chose=(ImageView)convertView.findViewById(R.id.sx_chose);
				
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}
			holder.sx_tv.setText(sx_name[position]);
			holder.sx_ico.setImageResource(sx_res[position]);
			// The tick is hidden first so a recycled cell does not keep a previous selection mark.
			holder.sx_chose.setVisibility(View.GONE);

			for(int i=0;i<selected_index.size();i++){//遍历已选择的索引

				if(position==selected_index.get(i)){
					holder.sx_chose.setVisibility(1);

				}

			}
			
			return convertView;
		}
		class ViewHolder{
			TextView sx_tv;
			ImageView sx_ico,sx_chose;
			
		}
	}


	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.pop_cancel:
			// The cancel button acts on its current label: the cancel label closes the popup, the
			// reselect label clears the selection and redraws.
			if(((Button)v).getText().equals("取消")){
				popwindow.dismiss();
			}else{
				//重选
				selected_index.clear();
				notifyDataSetChanged();
				((Button)v).setText("取消");
			}
			
			break;
		case R.id.pop_ok:
			// Reads the same item config as gsb_item; fewer picks than the minimum block
			// submission with a toast.
			if(selected_index.size()<Splash.getGsb().getItem_map().get(fid).getMin_select()){
                Toast.makeText(context, "最低选择"+Splash.getGsb().getItem_map().get(fid).getMin_select()+"个", 0).show();

				return;
			}


			String s=beizhu_et.getText().toString().trim();
			// The user's dongjie value is parsed as epoch milliseconds; while it lies in the
			// future a nonempty remark is refused, but an empty remark still passes.
			long dongjie=Long.parseLong(Splash.user.getDongjie());
			if(s!=null&&!s.isEmpty()&&dongjie>System.currentTimeMillis()){
				SimpleHUD.showInfoMessage(context, "禁言中，无法添加备注消息");
				return;
			}
			// Flags are captured at confirm time; MyTask reads these fields when it builds the
			// request.
			if(suoding_cb.isChecked()){
				suoding=1;
			}else{
				suoding=0;
			}
			if(qianzhu_cb.isChecked()){
				zhuqian=1;
			}else{
				zhuqian=0;
			}
			// Nothing is sent here; MyTask runs only from the dialog's positive button.
			showDailog("确定要发表【"+body+"】吗？发表后本期将不可更改，同时也将不可变更设置，若需更改设置，请提前设置后再发表~");
			break;
		case R.id.pop_set:
			// The main popup is closed before the settings popup opens; the selection stays in the
			// fields.
			popwindow.dismiss();
			show_set_pop();
			break;
		}
		
	}
	/**
	 * The four checkboxes act as one single choice, and the price row is shown only for the paid
	 * choice.
	 */
	private void show_set_pop() {
		View v = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.zj_set_pop, null);

		final LinearLayout ll=(LinearLayout)v.findViewById(R.id.shoufei_linear);
		final EditText et=(EditText)v.findViewById(R.id.shoufei_et);

		final CheckBox gongkai=(CheckBox)v.findViewById(R.id.gongkai);
		final CheckBox baomi=(CheckBox)v.findViewById(R.id.baomi);
		final CheckBox haoyou=(CheckBox)v.findViewById(R.id.haoyou);
		final CheckBox shoufei=(CheckBox)v.findViewById(R.id.shoufei);
		TextView title=(TextView)v.findViewById(R.id.title);
		title.setText(gsb_item.getName());
		View.OnClickListener onclick=new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.gongkai:
					ll.setVisibility(View.GONE);
					gongkai.setChecked(true);
					baomi.setChecked(false);
					haoyou.setChecked(false);
					shoufei.setChecked(false);
					break;
				case R.id.baomi:
					ll.setVisibility(View.GONE);
					gongkai.setChecked(false);
					baomi.setChecked(true);
					haoyou.setChecked(false);
					shoufei.setChecked(false);
					break;
				case R.id.haoyou:
					ll.setVisibility(View.GONE);
					gongkai.setChecked(false);
					baomi.setChecked(false);
					haoyou.setChecked(true);
					shoufei.setChecked(false);
					break;
				case R.id.shoufei:
					//判断是否可以收费
					int total_z=zj_info.getZs();
					int true_z=zj_info.getDs();
					int min_scale=Splash.getGsb().getItem_map().get(fid).getSb_zql();
					int min_qishu=Splash.getGsb().getItem_map().get(fid).getSb_qs();
					// Integer percent, e.g. zs 20, ds 12, minimum 60 gives 60 and is allowed,
					// while ds 11 gives 55 and is refused; with a positive minimum count, a zero
					// zs fails the first test before any division.
					if(total_z<min_qishu||true_z*100/total_z<min_scale){
						Toast.makeText(context, "至少参与"+min_qishu+"期，正确率"+min_scale+"%才可选择出售", 0).show();
						shoufei.setChecked(false);
						return;
					}
					ll.setVisibility(View.VISIBLE);
					gongkai.setChecked(false);
					baomi.setChecked(false);
					haoyou.setChecked(false);
					shoufei.setChecked(true);
					break;

				case R.id.pop_ok:
					// Maps the checked choice to set_pay; the paid choice needs a typed price of
					// at least 10, e.g. "25" becomes 25.
					if(gongkai.isChecked()){
						set_pay=0;
					}else if(baomi.isChecked()){
						set_pay=-1;
					}else if(haoyou.isChecked()){
						set_pay=-2;
					}else{
						String s=et.getText().toString();
						if(s==null||s.isEmpty()){
							Toast.makeText(context, "还未设置价格！", 0).show();
							return;
						}
						set_pay=Integer.parseInt(s);
						if(set_pay<10){
							Toast.makeText(context, "价格不能低于10六合币！", 0).show();

							return;
						}
					}
					
					// Type 2 sends the new visibility or price; type 1 clears the record after its
					// own confirm dialog.
					MySetTask myTask2=new MySetTask(2);
					myTask2.execute("");
					break;
				case R.id.pop_cancel:
					set_pop.dismiss();
					break;
				case R.id.chushihua:
					AlertDialog.Builder alert = new AlertDialog.Builder(context);
					alert.setTitle("清空");
					alert.setMessage("确定清空战绩吗，清空后将不可恢复！");
					alert.setPositiveButton("删除", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							MySetTask myTask=new MySetTask(1);
							myTask.execute("");
						}
					});
					alert.setNegativeButton("取消", null);
					alert.show();
					break;
				}
				
			}
		};
		gongkai.setOnClickListener(onclick);
		baomi.setOnClickListener(onclick);
		haoyou.setOnClickListener(onclick);
		shoufei.setOnClickListener(onclick);
		// Pre-selects the saved choice; any other value is treated as a price, so the price row is
		// shown with that number filled in.
		int p=zj_info.getPay();
		if(p==0){//公开
			gongkai.setChecked(true);
		}else if(p==-1){
			baomi.setChecked(true);
		}else if(p==-2){
			haoyou.setChecked(true);
		}else{
			shoufei.setChecked(true);
			ll.setVisibility(View.VISIBLE);
			et.setText(p+"");
		}
		Button chushihua=(Button)v.findViewById(R.id.chushihua);
		chushihua.setOnClickListener(onclick);
		chushihua.setText("清空"+gsb_item.getName()+"战绩");
		// From here ok refers to the settings popup's button, which MySetTask disables and
		// re-enables.
		ok=(Button)v.findViewById(R.id.pop_ok);
		ok.setOnClickListener(onclick);
		v.findViewById(R.id.pop_cancel).setOnClickListener(onclick);
		set_pop = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		set_pop.setFocusable(true);
		set_pop.setOutsideTouchable(false);
		set_pop.setBackgroundDrawable(new BitmapDrawable());
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);		
		set_pop.showAtLocation(parent, Gravity.CENTER, 0, 0);
	}

	/**
	 * Confirms the body before posting; the negative button does nothing beyond closing the
	 * dialog.
	 */
	public void showDailog(String text){

		AlertDialog.Builder alert = new AlertDialog.Builder(context);
		alert.setTitle("提示");
		alert.setMessage(text);
		alert.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				MyTask myTask=new MyTask();
				myTask.execute("");
			}
		});
		alert.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});

		alert.show();
	}
	//发表
	private class MyTask extends AsyncTask<String, Integer, String> {
		String beizhu;
		/**
		 * Disables ok so a second tap cannot start another post while this one runs.
		 */
		protected void onPreExecute() {
			ok.setText("提交中...");
			ok.setEnabled(false);
		}

		/**
		 * Sends the item id, body, trimmed remark, user id and both flags as form fields.
		 */
		protected String doInBackground(String... params) {
			List<NameValuePair> paramsx=new ArrayList<NameValuePair>();
			paramsx.add(new BasicNameValuePair("bd_id", ""+fid));
			paramsx.add(new BasicNameValuePair("content", ""+body));
			beizhu=beizhu_et.getText().toString().trim();
			if(beizhu==null){
				beizhu="";
			}
			paramsx.add(new BasicNameValuePair("beizhu", ""+beizhu));
			paramsx.add(new BasicNameValuePair("userid", ""+ Splash.user.getId()));
			paramsx.add(new BasicNameValuePair("lock", ""+suoding));
			paramsx.add(new BasicNameValuePair("zhuqian", ""+zhuqian));
			// Cleared first so that a failed post leaves null for onPostExecute to report as a
			// connection failure.
			re_str=null;
			try {
				re_str=HttpUtil.MyHtmlPost(Splash.BASE_URL+"/shangbang_2015", paramsx);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The reply travels through the re_str field, not through the task result.
			return null;
		}
		protected void onPostExecute(String result) {
			 ok.setEnabled(true);
			if(re_str==null){
				SimpleHUD.showInfoMessage(context, "连接服务器失败");
				return;
			}else{
				// A reply starting with a dash is an error message and is shown without the dash;
				// any other reply is shown as success.
				if(re_str!=null&&re_str.startsWith("-")){
					SimpleHUD.showInfoMessage(context, re_str.substring(1));
				}else{
					SimpleHUD.showSuccessMessage(context, re_str);

				}

			}
			 // The popup closes after any server reply but stays open when the connection failed.
			 popwindow.dismiss();
		}

		protected void onProgressUpdate(Integer... values) {
			
		}

		@Override
		protected void onCancelled() {
			
		}
	}

	//战绩设置：type 1 清空战绩，type 2 修改查看权限
	private class MySetTask extends AsyncTask<String, Integer, String> {
		/**
		 * 1 clears the record, 2 saves the visibility or price in set_pay.
		 */
		int type=1;
		public MySetTask(int type) {
			this.type=type;
		}

		protected void onPreExecute() {
			ok.setText("提交中...");
			ok.setEnabled(false);
		}

		/**
		 * set_pay is sent for both types; for type 1 it is whatever value was last stored.
		 */
		protected String doInBackground(String... params) {
			List<NameValuePair> paramsx=new ArrayList<NameValuePair>();
			paramsx.add(new BasicNameValuePair("type", ""+type));
			paramsx.add(new BasicNameValuePair("userid", ""+ Splash.user.getId()));
			paramsx.add(new BasicNameValuePair("bd_id", ""+fid));
			paramsx.add(new BasicNameValuePair("pay", ""+set_pay));
			
			re_str=null;
			try {
				re_str=HttpUtil.MyHtmlPost(Splash.BASE_URL+"/zj_set", paramsx);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		protected void onPostExecute(String result) {
			if(re_str==null){
				ok.setEnabled(true);
				SimpleHUD.showInfoMessage(context, "连接服务器失败");
				return;
			}
			// Only a reply without a leading dash updates the local pay, so the next settings
			// popup pre-selects the saved choice.
			if(!re_str.startsWith("-")){
				zj_info.setPay(set_pay);
			}
			 ok.setEnabled(true);
			Toast.makeText(context, re_str, 0).show();
			 // The settings popup closes after any reply; the main popup is not reopened here.
			 set_pop.dismiss();
		}

		protected void onProgressUpdate(Integer... values) {
			
		}

		@Override
		protected void onCancelled() {
			
		}
	}
}

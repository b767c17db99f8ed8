/*
 * Binds forum post rows from a list of BBS items into a ListView, using a ViewHolder kept on each
 * row's tag. getView sets the author, time and title, along with colors, level and medal icons. It
 * also fills an optional summary, a stamp label, up to three picture slots and the report count.
 * The thumbnail switch is read once from Splash.config in the constructor. setBbsList replaces the
 * list and addBbsList appends to it, both refreshing the view.
 */
package com.ralbenix.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralbenix.Dao.BBS;
import com.ralbenix.HttpUtil.JsonUtil;
import com.ralbenix.lhzs.Geren2;
import com.ralbenix.lhzs.Splash;
import com.ms6.lhzs.R;
import com.qmuiteam.qmui.qqface.QMUIQQFaceView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class BbsAdapter extends BaseAdapter implements View.OnClickListener {

	private List<BBS> bbsList;
	private Context context;
	private boolean can_suoluetu = false ; //true 显示略缩图 false不显示略缩图
	private boolean isTop = false;
	public boolean isTop() {
		return isTop;
	}

	public void setIsTop(boolean isTop) {
		this.isTop = isTop;
	}
	/**
	 * Stamp labels indexed by zhuangtai minus one, so zhuangtai values 1 to 4 pick one of these
	 * entries.
	 */
	private  String[] tag = new String[]{"高手","广告","精品","置顶"} ;
	public BbsAdapter(Context context, List<BBS> bbsList) {
		this.bbsList = bbsList;
		this.context = context;
		// Thumbnails are used only when the config value is 0; the choice is fixed for the
		// adapter's life.
		can_suoluetu = Splash.config.getCan_suoluetu() == 0;


	}

	/**
	 * Keeps the given list by reference, so later addBbsList calls append to that same list.
	 */
	public void setBbsList(List<BBS> bbsList) {
		this.bbsList = bbsList;
		this.notifyDataSetChanged();
	}

	public void addBbsList(List<BBS> bbsList2) {
		this.bbsList.addAll(bbsList2);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return bbsList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position rather than the BBS at it.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		CircleImageView head;
		TextView name;
		TextView time;
		TextView flag;
		QMUIQQFaceView title;
		QMUIQQFaceView body;
		LinearLayout pic_lay;
		ImageView img1;
		ImageView img2;
		ImageView img3;
		TextView huifushu;
		TextView readers;
		TextView jubao_tv;
		ImageView lv;
		FrameLayout jubao_lay;
		TextView tv_stamp;
		ImageView vip;
		ImageView xz;
		ImageView rp_ico;
		RelativeLayout bg;
		TextView tv_xz_tag;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.bbs_list_item, null);
			holder.head = (CircleImageView) convertView
					.findViewById(R.id.iv_blog_host_head_image);
			holder.head.setOnClickListener(this);
			holder.name = (TextView) convertView.findViewById(R.id.tv_blog_host_name);
			holder.time = (TextView) convertView.findViewById(R.id.tv_blog_post_time);
			holder.flag = (TextView) convertView.findViewById(R.id.tv_stamp);
			holder.title = convertView.findViewById(R.id.tv_normal_blog_title);
			holder.body = convertView.findViewById(R.id.tv_blog_abstract_text);
			holder.pic_lay = (LinearLayout) convertView
					.findViewById(R.id.hsv_blog_abstract_pic_container);
			holder.img1 = (ImageView) convertView.findViewById(R.id.pic1);
			holder.img2 = (ImageView) convertView.findViewById(R.id.pic2);
			holder.img3 = (ImageView) convertView.findViewById(R.id.pic3);
			holder.readers = (TextView) convertView.findViewById(R.id.tv_views);
			holder.huifushu = (TextView) convertView.findViewById(R.id.tv_replys);
			holder.jubao_tv = (TextView) convertView.findViewById(R.id.tv_share);
			holder.jubao_lay = (FrameLayout) convertView.findViewById(R.id.fl_share);
			holder.jubao_lay.setOnClickListener(this);
			holder.lv = (ImageView) convertView.findViewById(R.id.lv);
			holder.tv_stamp = (TextView) convertView.findViewById(R.id.tv_stamp);
			holder.vip = (ImageView) convertView.findViewById(R.id.vip);
			holder.xz = (ImageView) convertView.findViewById(R.id.xz);
			holder.rp_ico = (ImageView) convertView.findViewById(R.id.rp_ico);
			holder.tv_xz_tag = (TextView) convertView.findViewById(R.id.tv_host_sign);
			holder.bg = convertView.findViewById(R.id.ll_container);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Only the first row gets the head background; every other row resets to the normal
		// selector so recycled views don't keep it.
		if (position == 0 ){
			holder.bg.setBackgroundResource(R.drawable.list_item_selector_head);

		}else {
			holder.bg.setBackgroundResource(R.drawable.list_item_selector);
		}

		// 设置信息

		BBS bbs = bbsList.get(position);

		Splash.setHead(context, holder.head, bbs.getHead());
		holder.name.setText(bbs.getUsername());
		holder.time.setText(bbs.getTime());
		holder.title.setText(bbs.getTitle());

		// A non-zero name color marks the author with the VIP icon and is also passed on to color
		// the name.
		if (bbs.getName_color() != 0) {
			holder.vip.setVisibility(View.VISIBLE);
		} else {
			holder.vip.setVisibility(View.GONE);
		}
		// The head image carries its row position under its own id, like the report area below.
		holder.head.setTag(R.id.iv_blog_host_head_image, position);
		BBS.setTitleColor(bbs.getTitleColour(), holder.title,1);
		BBS.setTitleColor(bbs.getName_color(), holder.name,5);
		// 标签
		if (bbs.getZhaiyao() == null || bbs.getZhaiyao().isEmpty()) {
			holder.body.setVisibility(View.GONE);
		} else {
			holder.body.setText(bbs.getZhaiyao());
			holder.body.setVisibility(View.VISIBLE);
		}
		Geren2.SetUserDengji(bbs.getJingyan(), holder.lv);
		// Example: zhuangtai 3 shows "精品"; zhuangtai 5 is past the four labels and hides the
		// stamp; zhuangtai 0 falls back to read_type, where 1 shows "已读", 2 shows "已回帖" and
		// anything else hides it.
		if (bbs.getZhuangtai()!=0){
			if(bbs.getZhuangtai() <= tag.length){
				holder.tv_stamp.setText(tag[bbs.getZhuangtai()-1]);
				holder.tv_stamp.setVisibility(View.VISIBLE);
			}else {
				holder.tv_stamp.setVisibility(View.GONE);
			}
		}else {
			if (bbs.getRead_type() == 1){
				holder.tv_stamp.setVisibility(View.VISIBLE);
				holder.tv_stamp.setText("已读");
			}else if (bbs.getRead_type() == 2){
				holder.tv_stamp.setVisibility(View.VISIBLE);
				holder.tv_stamp.setText("已回帖");
			}else {
				holder.tv_stamp.setVisibility(View.GONE);
			}

		}
		// 图片
		holder.huifushu.setText(bbs.getHuifushu() + "");
		String imgs = bbs.getImgs();
		List<String> imgList = new ArrayList<String>();
		// imgs holds a JSON array of URL strings; a parse failure leaves an empty list and the
		// picture row is hidden.
		try {
			imgList = JsonUtil.getListCls(imgs, String.class);
		} catch (Exception e) {
			imgList = new ArrayList<String>();
		}

		Geren2.SetUserXunZhang(bbs.getXunzhangId(), holder.xz,holder.tv_xz_tag);

		if (imgList != null && !imgList.isEmpty()) {

			holder.pic_lay.setVisibility(View.VISIBLE);
			// All three slots are reset to INVISIBLE first so a recycled row doesn't keep old
			// pictures, while INVISIBLE still keeps their space in the layout.
			holder.img1.setVisibility(View.INVISIBLE);
			holder.img2.setVisibility(View.INVISIBLE);
			holder.img3.setVisibility(View.INVISIBLE);

			for (int i = 0; i < imgList.size(); i++) {
				String url = imgList.get(i);
				if (can_suoluetu) {
					// Example: "a/b.jpg" becomes "a/bt.jpg"; the last four characters are taken as
					// the extension.
					String s1 = url.substring(0, url.length() - 4) + "t.jpg"; //取小图
					 url =s1;
				}
				// Only indexes 0 to 2 have a slot; further images in the list are skipped.
				switch (i) {
					case 0:
						Splash.showImg(context, holder.img1, url);
						holder.img1.setVisibility(View.VISIBLE);
						break;
					case 1:
						Splash.showImg(context, holder.img2, url);
						holder.img2.setVisibility(View.VISIBLE);
						break;
					case 2:
						Splash.showImg(context, holder.img3, url);
						holder.img3.setVisibility(View.VISIBLE);
						break;

				}
			}
		} else {
			holder.pic_lay.setVisibility(View.GONE);
		}
		// 设置举报
		holder.jubao_lay.setTag(R.id.fl_share, position);
		holder.readers.setText("" + bbs.getReadNum());
		int jubaoshu = bbs.getJubaoshu();
		// Example: 3 reports show "举报(3)"; 0 or fewer show the plain label.
		if (jubaoshu > 0) {
			holder.jubao_tv.setText("举报(" + jubaoshu + ")");
		} else {
			holder.jubao_tv.setText("举报");
		}

		return convertView;
	}

	@Override
	public void onClick(View v) {
	}

}

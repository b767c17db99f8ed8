/*
 * Builds a paged face picker. getFaceView inflates a layout holding a ViewPager and a row of page
 * dots, and FacepagerAdapter fills each page with a GridView backed by FaceAdapter. Face drawable
 * IDs and names live in static lists, which the getters fill lazily through
 * QDQQFaceManager.initFaceEditTextRes. Grid clicks go straight to the caller's listener, and the
 * static current_page tracks which page is showing.
 */
package com.ralbenix.util;

import android.content.Context;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ms6.lhzs.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Faces are paged 18 at a time into a 6-column grid, so each page has three rows. The page count
 * is (size+17)/18, e.g. 40 faces gives 3 pages of 18, 18 and 4. The dot loop, onPageSelected and
 * FacepagerAdapter.getCount() must all use the same formula.
 */
public class FaceUtil {
    /**
     * Shared by every picker. getFaceView resets it to 0 and onPageSelected updates it, so with
     * two pickers alive it reflects whichever one changed last.
     */
    public static int current_page=0;
    /**
     * The item listener receives positions inside the current page's grid (0 to 17), not indexes
     * into the full face list.
     */
    public static View getFaceView(Context context, AdapterView.OnItemClickListener item) {
        View v = View.inflate(context,R.layout.face_lay,null );
        ViewPager pager = v.findViewById(R.id.viewpager);

        LinearLayout pointLayout = v.findViewById(R.id.point_lay);
        // 添加底部的点
        for (int i = 0; i < (getFaceIdList().size() + 17)/18; i++) {
            ImageView point = new ImageView(context);
            if (i == 0) {
                point.setImageResource(R.drawable.point_d);
            } else {
                point.setImageResource(R.drawable.point);
            }
            pointLayout.addView(point);

        }
        // Reset here so that a fresh picker starts on page 0 even if an earlier picker left the
        // static on another page.
        current_page=0;
        pager.setAdapter(new FacepagerAdapter(context, item));
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // Rebuilds every dot instead of toggling two, so the highlighted dot always equals
                // the selected position. For example, with 3 pages and position 1 the dots are
                // normal, highlighted, normal.
                pointLayout.removeAllViews();
                current_page=position;
                for (int i = 0; i < (getFaceIdList().size()+17)/18; i++) {
                    ImageView point = new ImageView(context);
                    if (position == i) {
                        point.setImageResource(R.drawable.point_d);
                    } else {
                        point.setImageResource(R.drawable.point);
                    }
                    pointLayout.addView(point);

                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        return v;
    }

    public static List<Integer> idList;
    public static List<String> nameList;
    /**
     * Only idList is checked for null, so the init call has to fill both idList and nameList;
     * getFaceNameList relies on the same check.
     */
    public static List<Integer> getFaceIdList() {
        if(idList == null){
            QDQQFaceManager.initFaceEditTextRes();
        }
        return idList;
    }
    public static List<String> getFaceNameList()  {
        if(idList == null){
            QDQQFaceManager.initFaceEditTextRes();
        }
        return nameList;
    }

    /**
     * Adapter for a single page's grid. Each item is a drawable resource ID shown in an ImageView,
     * and the holder stored as the view tag avoids repeating findViewById when cells are recycled.
     */
    public static class FaceAdapter extends BaseAdapter {
        private List<Integer> list;
        private Context context;

        public FaceAdapter(List<Integer> list, Context context) {
            this.list = list;
            this.context = context;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Integer getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(context,R.layout.face_gv_item,null );
                holder = new ViewHolder();
                holder.tv = (ImageView) convertView.findViewById(R.id.iv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv.setImageResource(list.get(position));
            return convertView;
        }
        class ViewHolder {
            ImageView tv;
        }
    }

    public static class FacepagerAdapter extends PagerAdapter {
        private Context context;
        private AdapterView.OnItemClickListener click;

        public FacepagerAdapter(Context context, AdapterView.OnItemClickListener click) {
            this.context = context;
            this.click = click;
        }

        @Override
        public int getCount() {
            // Ceiling division by 18: 0 faces give 0 pages, 18 give 1, and 19 give 2.
            return (getFaceIdList().size()+17)/18;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        /**
         * Builds a new grid for every page it is asked for, taking the face IDs at indexes
         * position*18 to position*18+17.
         */
        @Override
        public Object instantiateItem(View container, int position) {

            GridView gridView = new GridView(context);
            gridView.setNumColumns(6);
            List<Integer> list = new ArrayList<Integer>();

            for (int i=0; i< 18; i++) {
                // Bounds check for the last, partial page. With 40 faces, page 2 gets only indexes
                // 36 to 39.
                if (position * 18 + i < getFaceIdList().size()) {
                    list.add(getFaceIdList().get(position * 18 + i));
                }

            }
            gridView.setAdapter(new FaceAdapter(list, context));
            gridView.setOnItemClickListener(click);
            ((ViewPager) container).addView(gridView);
            return gridView;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {

        }

        /**
         * Nothing is saved, and restoreState ignores what it is given, so pages are always rebuilt
         * from the face list.
         */
        @Override
        public Parcelable saveState() {

            return null;
        }

        @Override
        public void startUpdate(View arg0) {

        }

        @Override
        public void finishUpdate(View arg0) {

        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged instead of
            // keeping the existing grids.
            return POSITION_NONE;
        }
    }

}

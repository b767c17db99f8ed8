/*
 * Shows a centered popup with four PickerView wheels that together build one condition as four
 * strings: a position label, a type, a comparison and an item value. strs holds the current four
 * strings, and a wheel change writes into it in place, so a caller that passed the array in or
 * reads getStrs sees the updates. indexs records wheel positions, and indexs[1], the type, decides
 * which comparisons initeqs offers and which value list initItems loads. show() must run before
 * dismiss or any init method, since those use the wheels and the window it creates. The ok button
 * goes to the caller's listener, while cancel is handled here.
 */
package com.ralbenix.POP;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.ralbenix.util.HmUtil;
import com.ralbenix.view.PickerView;
import com.ms6.lhzs.R;

import java.util.ArrayList;
import java.util.List;

public class kj_sxPop implements View.OnClickListener {
    private Activity context;
    private PopupWindow popwindow;
    private View.OnClickListener click;

    public kj_sxPop(Activity context, View.OnClickListener click) {
        this.context = context;
        this.click = click;
    }

    /**
     * Keeps the caller's array itself, not a copy. It needs at least four entries, since show()
     * reads strs[0] to strs[3]. The two-argument constructor keeps the default array instead.
     */
    public kj_sxPop(Activity context, View.OnClickListener click, String[] strs) {
        this.context = context;
        this.click = click;
        this.strs = strs;

    }

    private int sx_index = -1;

    public int getSx_index() {
        return sx_index;
    }

    public void setSx_index(int sx_index) {

        this.sx_index = sx_index;
    }

    public void setStrs(String[] strs) {
        this.strs = strs;
    }

    public void show(View v) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.pop_kj_sx, null);
        view.findViewById(R.id.ok).setOnClickListener(click);
        view.findViewById(R.id.cancle).setOnClickListener(this);
        hm_pic = (PickerView) view.findViewById(R.id.hm);
        type_pic = (PickerView) view.findViewById(R.id.type);
        item_pic = (PickerView) view.findViewById(R.id.item);
        eq_pic = (PickerView) view.findViewById(R.id.eq);

        hm_pic.setColorStr("#4faaf5");
        type_pic.setColorStr("#4faaf5");
        item_pic.setColorStr("#4faaf5");
        eq_pic.setColorStr("#4faaf5");


        // Order matters: initTypes fills typefinal before the search below, and indexs[1] and
        // indexs[2] must be set before initeqs and initItems read them. If strs[1] is not found,
        // indexs[1] keeps its earlier value.
        initHms();
        initTypes();
        for (int i = 0; i < typefinal.size(); i++) {
            if (typefinal.get(i).equals(strs[1])) {
                indexs[1] = i;
                break;
            }

        }
        // Maps the saved comparison to its position in the four-entry list initeqs builds for type
        // index 0. Text that matches none of the four leaves indexs[2] unchanged.
        if(strs[2].equals("等于")){
            indexs[2] = 0;
        }else if(strs[2].equals("不等于")){
            indexs[2] = 1;
        }else if(strs[2].equals("大于")){
            indexs[2] = 2;
        }else if(strs[2].equals("小于")){
            indexs[2] = 3;
        }

        initeqs();


        // For type index 5, initItems overwrites strs[3] with its default, so the value passed in
        // is saved first and restored before the wheels are selected.
        String savedItem = strs[3];
        initItems();
        strs[3] = savedItem;

        hm_pic.setSelected(strs[0]);
        type_pic.setSelected(strs[1]);
        eq_pic.setSelected(strs[2]);
        item_pic.setSelected(strs[3]);



        // Each listener writes its own wheel's text and then re-reads the other three wheels, so
        // strs matches what the four wheels show after any change.
        hm_pic.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                for (int i = 0; i < hms.size(); i++) {
                    if (text.equals(hms.get(i))) {
                        indexs[0] = i;
                        break;
                    }

                }
                strs[0] = text;
                strs[1] = type_pic.getSelectStr();
                strs[2] = eq_pic.getSelectStr();
                strs[3] = item_pic.getSelectStr();

            }
        });


        // A new type rebuilds the comparison and item wheels. initItems selects a default item for
        // the new type, so the earlier item is dropped and strs[3] takes the new wheel value.
        type_pic.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                for (int i = 0; i < typefinal.size(); i++) {
                    if (text.equals(typefinal.get(i))) {
                        indexs[1] = i;
                        break;
                    }

                }
                initeqs();
                initItems();
                strs[1] = text;
                strs[2] = eq_pic.getSelectStr();
                strs[3] = item_pic.getSelectStr();
                strs[0] = hm_pic.getSelectStr();
            }


        });

        eq_pic.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                for (int i = 0; i < eqs.size(); i++) {
                    if (text.equals(eqs.get(i))) {
                        indexs[2] = i;
                        break;
                    }

                }
                strs[2] = text;
                strs[1] = type_pic.getSelectStr();
                strs[3] = item_pic.getSelectStr();
                strs[0] = hm_pic.getSelectStr();
            }
        });

        // strs[3] is written first. initTypes and initeqs then reload their wheels and re-select
        // strs[1] and strs[2], which still hold the current choices, so those wheels keep their
        // selection.
        item_pic.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                for (int i = 0; i < items.size(); i++) {
                    if (text.equals(items.get(i))) {
                        indexs[3] = i;
                        break;
                    }

                }
                strs[3] = text;
                initTypes();
                initeqs();
                strs[1] = type_pic.getSelectStr();
                strs[2] = eq_pic.getSelectStr();
                strs[0] = hm_pic.getSelectStr();
            }
        });
        popwindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);//MATCH_PARENT WRAP_CONTENT
        popwindow.setFocusable(true);
        popwindow.setOutsideTouchable(false);
        popwindow.setBackgroundDrawable(new BitmapDrawable());
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = 0.6f;
        context.getWindow().setAttributes(lp);
        popwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = context.getWindow().getAttributes();
                lp.alpha = 1f;
                context.getWindow().setAttributes(lp);
            }
        });

        popwindow.setAnimationStyle(R.style.PopupAnimation);
        popwindow.showAtLocation(v, Gravity.CENTER, 0, 0);

    }

    /**
     * Throws if show() has not run, because popwindow is created there.
     */
    public void dismiss() {
        popwindow.dismiss();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.cancle:
                popwindow.dismiss();
                break;
        }
    }

    PickerView hm_pic;
    PickerView type_pic;
    PickerView item_pic;
    PickerView eq_pic;
    private List<String> hms;


    /**
     * Rebuilds the fixed seven-entry list on each call and re-selects strs[0].
     */
    public void initHms() {
        hms = new ArrayList<>();
        hms.add("特码");
        hms.add("平一");
        hms.add("平二");
        hms.add("平三");
        hms.add("平四");
        hms.add("平五");
        hms.add("平六");
        hm_pic.setData(hms);
        hm_pic.setSelected(strs[0]);
    }


    /**
     * Defaults for the two-argument constructor, in wheel order: position, type, comparison, item.
     */
    private String[] strs = {"特码", "号码", "等于", "01"};

    /**
     * Positions of the four wheels, in the same order as strs. Only indexs[1] and indexs[2] are
     * read back, by initItems, initeqs and the lookup in show().
     */
    private int[] indexs = new int[]{0, 0, 0, 0};
    private List<String> typefinal;
    private List<String> types;

    public void initTypes() {


        types = new ArrayList<String>();
        types.add("号码");
        types.add("生肖");
        types.add("波色");
        types.add("半数");
        types.add("五行");
        types.add("头数");
        types.add("尾数");
        types.add("段数");
        types.add("合数");
        type_pic.setData(types);
        typefinal = new ArrayList<>();
        // A separate list with the same entries, used by show() and the type listener to turn the
        // selected text into indexs[1].
        typefinal.addAll(types);
        type_pic.setSelected(strs[1]);


    }

    private List<String> items;
    private List<String> eqs;


    /**
     * Loads the value list for type index indexs[1] (0 to 8) from HmUtil or the local ds array and
     * selects a fixed default or the first entry. The item wheel therefore resets whenever this
     * runs. An index outside 0 to 8 leaves items and the wheel as they were.
     */
    public void initItems() {
        String[] ds = {"单数", "双数", "大数", "小数", "家禽", "野兽", "合单", "合双"};
        switch (indexs[1]) {
            case 0: {//号码
                items =initList4Strs(HmUtil.hm);

                item_pic.setData(items);
                item_pic.setSelected("01");
                break;
            }
            case 1: {//生肖
                items =initList4Strs(HmUtil.sx_name);

                item_pic.setData(items);
                item_pic.setSelected("鼠");
                break;
            }
            case 2: {//波色
                items =initList4Strs(HmUtil.bs_name);

                item_pic.setData(items);
                item_pic.setSelected("红波");
                break;
            }
            case 3: {//半数
                items =initList4Strs(ds);
                item_pic.setData(items);
                item_pic.setSelected(ds[0]);
                break;
            }
            case 4: {//五行
                items =initList4Strs(HmUtil.wx_name);

                item_pic.setData(items);
                item_pic.setSelected("金");
                break;
            }

            case 5: {//头数
                items =initList4Strs(HmUtil.ts_name);

                item_pic.setData(items);
                item_pic.setSelected(HmUtil.ts_name[0]);
                // The only case that also writes strs[3], which is why show() saves and restores
                // it around initItems.
                strs[3] = HmUtil.ts_name[0];
                break;
            }

            case 6: {//尾数
                items =initList4Strs(HmUtil.ws_name);

                item_pic.setData(items);
                item_pic.setSelected(HmUtil.ws_name[0]);
                break;
            }
            case 7: {//段数
                items =initList4Strs(HmUtil.duanshu_name);

                item_pic.setData(items);
                item_pic.setSelected(HmUtil.duanshu_name[0]);
                break;
            }

            case 8: {//合数
                items =initList4Strs(HmUtil.hs_name);
                item_pic.setData(items);
                item_pic.setSelected(HmUtil.hs_name[0]);
                break;
            }

        }

    }


    /**
     * Type index 0 gets all four comparisons, and every other type only the first two. The wheel
     * then re-selects strs[2].
     */
    public void initeqs() {
        eqs = new ArrayList<String>();

        if (indexs[1] == 0) {
            eqs.add("等于");
            eqs.add("不等于");
            eqs.add("大于");
            eqs.add("小于");
        } else {
            eqs.add("等于");
            eqs.add("不等于");
        }
        eq_pic.setData(eqs);
        eq_pic.setSelected(strs[2]);
    }

    /**
     * Copies the array into a new list in the same order, so changes to the list do not touch the
     * HmUtil arrays. An empty array gives an empty list.
     */
    public List<String> initList4Strs(String[] ds) {
        List<String> list_strs = new ArrayList<>();
        for(int i= 0;i<ds.length;i++){
            list_strs.add(ds[i]);
        }
        return list_strs;
    }

    /**
     * Returns the live array that the listeners keep updating, not a snapshot.
     */
    public String[] getStrs() {
        return strs;
    }
}

/*
 * Lets the user edit groups of number assignments: a side list of groups, a grid of the options
 * inside the chosen group, and a board of numbers 1 to 49 where tapping a number assigns it to the
 * chosen option, or offers to move it from the option that holds it. Edits change the XuanHaoItem
 * objects in xuanhao_list in place. sx_select turns the chosen option into a per-number state map
 * for the board adapter. save, remove and reSet write a JSON list into the "xuanhao"
 * SharedPreferences under "xuanhaoItem2". Switching groups compares the shown group with its
 * stored copy and asks to save or revert, and isChanged is handed back to the caller on finish.
 */
package com.ralbenix.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;

import com.ralbenix.Adapter.SideAdapter;
import com.ralbenix.Dao.XuanHaoItem;
import com.ralbenix.HttpUtil.JsonUtil;
import com.ralbenix.POP.DailogPop;
import com.ralbenix.util.HmUtil;
import com.ralbenix.view.MaBiaoView;
import com.ms6.lhzs.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the editing state for the screen; every title-bar button routes through onClick, and the
 * open dialog is tracked in the single dailogPop field.
 */
public class NumSetActivity extends AppCompatActivity implements View.OnClickListener {


    /**
     * Its selection index is used as the index into xuanhao_list throughout, so both lists must
     * stay in the same order and length.
     */
    SideAdapter sideAdapter;
    /**
     * Created by the first initSxItem call and then reused, with only its XuanHaoItem swapped when
     * the group changes.
     */
    NumSetActivity.Set_sx_gv_Adapter side_gv_adapter;

    ListView side_list;
    GridView gv_sx;
    /**
     * Number board whose adapter receives a state per number from sx_select: 1 for the chosen
     * option, -1 for another option, 0 for unassigned.
     */
    MaBiaoView mabiao;

    /**
     * Groups being edited; options and numbers change on these objects in place and reach storage
     * only through save, reSet or remove.
     */
    List<XuanHaoItem> xuanhao_list = new ArrayList<>();

    /**
     * Builds the screen: loads the groups, wires the buttons and board, fills the side list and
     * shows the first group, which is read with get(0), so the loaded list must not be empty.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);//设置全屏
        setContentView(R.layout.activity_num_set);
        // isChanged and doNotChange later call the same HmUtil method again and use its result as
        // the stored baseline.
        xuanhao_list.addAll(HmUtil.initXuanHao(this));
        findViewById(R.id.save).setOnClickListener(this);
        findViewById(R.id.del).setOnClickListener(this);
        // The extra title-bar button is relabelled as the reset action and reaches reSet through
        // onClick.
        more = findViewById(R.id.id_more);
        more.setOnClickListener(this);
        more.setText("初始化数据");
        ((TextView) findViewById(R.id.id_title)).setText("设置");
        FrameLayout lay_mabiao = findViewById(R.id.lay_mabiao);
        mabiao = new MaBiaoView(this);
        mabiao.getAdapter().canShowWx(false);
        mabiao.getAdapter().setBtn_strs(new String[]{});
        findViewById(R.id.back).setOnClickListener(this);
        mabiao.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                // num is the board number in the tapped cell, while position indexes the board's
                // state list by cell.
                int num = mabiao.getNum(position);
                // With no options in the group there is no name to assign to, and getSelectedName
                // would index an empty array, so the tap is ignored.
                if (side_gv_adapter.getXuanhao().getItem_names().length == 0) {
                    return;
                }
                final String current_name = side_gv_adapter.getSelectedName();
                // 1: 属于当前选项, 0: 未分配, 其他: 已属于别的选项
                final int selected_num = mabiao.getAdapter().getSelected_index().get(position);
                // Maps each option name of the current group to its numbers; the branches below
                // edit this map directly.
                Map<String, List<Integer>> map = side_gv_adapter.getXuanhao().getItme_nums();
                // Unassigning: the cell is cleared first and the option's list is then rebuilt
                // from what the board reports as selected, so board and map stay in step.
                if (selected_num == 1) {
                    mabiao.getAdapter().getSelected_index().set(position, 0);
                    mabiao.getAdapter().notifyDataSetChanged();
                    map.put(current_name, mabiao.getAdapter().getSelectedNums());
                    side_gv_adapter.notifyDataSetChanged();
                } else if (selected_num == 0) {
                    // Assigning a free number mirrors the branch above: mark the cell, then
                    // rebuild the option's list from the board.
                    mabiao.getAdapter().getSelected_index().set(position, 1);
                    mabiao.getAdapter().notifyDataSetChanged();
                    map.put(current_name, mabiao.getAdapter().getSelectedNums());
                    side_gv_adapter.notifyDataSetChanged();
                } else {
                    XuanHaoItem homeXhItem = side_gv_adapter.getXuanhao();
                    for (int j = 0; j < homeXhItem.getItem_names().length; j++) {
                        List<Integer> item_nums = homeXhItem.getItme_nums().get(homeXhItem.getItem_names()[j]);
                        for (int i = 0; i < item_nums.size(); i++) {
                            if (num == item_nums.get(i)) {
                                Toast.makeText(NumSetActivity.this, "无法选择,号码" + num + "已被添加再【" + homeXhItem.getItem_names()[j] + "】内", Toast.LENGTH_SHORT).show();
                                final int finalJ = j;
                                final Map<String, List<Integer>> finalMap = map;
                                dailogPop = new DailogPop(NumSetActivity.this, "提示", "号码【" + num + "】在【" + homeXhItem.getItem_names()[j] + "】中，确定将它更改至【" + current_name + "】内吗？", new View.OnClickListener() {
                                    // On confirmation the cell is marked as chosen, num is removed
                                    // from the old option's list and appended to the current
                                    // option's list.
                                    @Override
                                    public void onClick(View v) {
                                        mabiao.getAdapter().getSelected_index().set(position, 1);
                                        mabiao.getAdapter().notifyDataSetChanged();
                                        // The holder's index is captured as finalJ because the
                                        // loop variable j is not effectively final and cannot be
                                        // used inside the listener.
                                        List<Integer> itme_nums = finalMap.get(homeXhItem.getItem_names()[finalJ]);
                                        for (int i = 0; i < itme_nums.size(); i++) {
                                            if (itme_nums.get(i) == num) {
                                                itme_nums.remove(i);
                                            }
                                        }
                                        finalMap.get(current_name).add(num);
                                        side_gv_adapter.notifyDataSetChanged();
                                        dailogPop.dismiss();
                                    }
                                });
                                dailogPop.show(side_list);
                                // Returning after the first match ends the scan, so only one
                                // dialog is opened.
                                return;
                            }
                        }
                    }
                }
            }
        });
        lay_mabiao.addView(mabiao.getView());
        side_list = findViewById(R.id.side_list);
        gv_sx = findViewById(R.id.gv_sx);

        // Names in the same order as xuanhao_list, so a row position doubles as the group index.
        List<String> mData = new ArrayList<>();


        for (int i = 0; i < xuanhao_list.size(); i++) {
            mData.add(xuanhao_list.get(i).getName());
        }
        sideAdapter = new SideAdapter(mData, NumSetActivity.this, 0);
        side_list.setAdapter(sideAdapter);
        side_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
              @Override
              public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                  // The last row acts as the add-group entry, so its position is never used as a
                  // group index.
                  if (position == sideAdapter.getCount() - 1) {
                      showAdd(1);
                  } else if (isChanged()) {
                      // Confirming saves the shown group but leaves it selected, so the user taps
                      // the row again to move; cancelling discards the edits and then switches.
                      dailogPop = new DailogPop(NumSetActivity.this, "提示", "【" + sideAdapter.getSelectName() + "】内号码有变动，确定保存吗？", new View.OnClickListener() {
                          @Override
                          public void onClick(View v) {
                              save(side_gv_adapter.getXuanhao());
                              dailogPop.dismiss();
                          }
                      });
                      dailogPop.show(side_list);
                      dailogPop.setCancleClick(new View.OnClickListener() {
                          @Override
                          public void onClick(View v) {
                              // doNotChange reads the side list's selection, so it must run before
                              // select(position) moves it to the new row.
                              dailogPop.dismiss();
                              doNotChange();
                              sideAdapter.select(position);
                              initSxItem(position);
                          }
                      });
                  } else {
                      sideAdapter.select(position);
                      initSxItem(position);
                  }
              }
          }
        );
        // Shows the first group with its first option chosen when the screen opens.
        initSxItem(0);
    }

    /**
     * Each new DailogPop replaces this field, and the listeners dismiss whatever it holds when
     * they run.
     */
    private DailogPop dailogPop;


    /**
     * Shows the group at position in the option grid and chooses its first option. The grid
     * adapter and its click listener are created on the first call only; later calls swap the
     * group on the same adapter.
     */
    public void initSxItem(int position) {
        List<XuanHaoItem> xuanhao_list2 = new ArrayList<>();
        xuanhao_list2.add(xuanhao_list.get(position));
        if (side_gv_adapter == null) {
            side_gv_adapter = new NumSetActivity.Set_sx_gv_Adapter(xuanhao_list.get(position), this);
            side_gv_adapter.setNumAdapter(mabiao.getAdapter());
            gv_sx.setAdapter(side_gv_adapter);
            gv_sx.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position2, long id) {
                    //最后一项为添加按钮
                    if (position2 == side_gv_adapter.getCount() - 1) {
                        // Type 2 makes showAdd call add_sx_item for the shown group; other cells
                        // choose the tapped option and recolour the board.
                        showAdd(2);
                    } else
                        sx_select(position2);
                }
            });
        } else {
            side_gv_adapter.setXuanhao(xuanhao_list.get(position));
        }
        sx_select(0);
    }


    /**
     * Asks for a name and passes it to add_sx when xuanxiang_Type is 1 or to add_sx_item
     * otherwise; an empty or absent entry just closes the dialog.
     */
    public void showAdd(final int xuanxiang_Type) {
        dailogPop = new DailogPop(NumSetActivity.this, "请输入保持名称", "", "", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String item = dailogPop.getOtherString();
                if (item != null && item.length() > 0) {
                    if (xuanxiang_Type == 1)
                        add_sx(item.toString());
                    else add_sx_item(item.toString());
                }
                dailogPop.dismiss();
            }
        });
        dailogPop.setHint("在此输入添加选项的名称");
        dailogPop.show(gv_sx);
    }


    /**
     * Returns true when every character is a digit, by counting non-digits: "12" counts 0 and
     * gives true, "1a" counts 1 and gives false. An empty string also gives true, since nothing is
     * counted.
     */
    public boolean isNum2(String name) {
        char[] chars = name.toCharArray();
        int qtyOfDecimal = 0;
        for (int i = 0; i < chars.length; i++) {
            if (!Character.isDigit(chars[i]))
                qtyOfDecimal++;
            else continue;
        }
        if (qtyOfDecimal > 0) {
            return false;
        }
        return true;
    }

    public void add_sx_item(String item_name) {
        // All-digit names are refused; the length check keeps isNum2's result for an empty string
        // from applying here.
        if (item_name.length() > 0) {
            if (isNum2(item_name)) {
                Toast.makeText(NumSetActivity.this, "不能设置为数字,请更换~", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        String[] item_names = side_gv_adapter.getXuanhao().getItem_names();
        // Option names must be unique across all groups, not just the shown one, so every group is
        // searched.
        for (int i = 0; i < xuanhao_list.size(); i++) {
            for (int j = 0; j < xuanhao_list.get(i).getItem_names().length; j++) {
                if (xuanhao_list.get(i).getItem_names()[j].equals(item_name)) {
                    Toast.makeText(NumSetActivity.this, "此名称已存在,请更换~", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        }
        // One slot larger than the current array; the new name goes last, so existing indexes, and
        // the itme_select flags that share them, keep their meaning.
        String[] item_names2 = new String[item_names.length + 1];

        // The parallel structures grow together: an empty number list keyed by the name, and an
        // unchosen flag appended at the index the name will take.
        side_gv_adapter.getXuanhao().getItme_nums().put(item_name, new ArrayList<Integer>());
        side_gv_adapter.getXuanhao().getItme_select().add(0);

        for (int i = 0; i < item_names2.length; i++) {
            if (i == item_names2.length - 1) {
                item_names2[i] = item_name;
            } else item_names2[i] = item_names[i];
        }
        side_gv_adapter.getXuanhao().setItem_names(item_names2);
        side_gv_adapter.notifyDataSetChanged();
        // Choosing the new last index clears the other flags and shows the other options' numbers
        // as taken, leaving the new option with no numbers.
        sx_select(item_names2.length - 1);
        Toast.makeText(NumSetActivity.this, "添加新选项【" + item_name + "】成功，请点击上方码表设置相应号码~", Toast.LENGTH_SHORT).show();

    }


    /**
     * Adds a group with no options. The name is checked against and appended to the list from
     * getStrs, the group is appended to xuanhao_list, and mData.size() - 1 is then used as the
     * index for both, which relies on the two lists having the same length. The group is stored
     * only when saved.
     */
    public void add_sx(String item_name) {
        List<String> mData = sideAdapter.getStrs();
        for (int i = 0; i < mData.size(); i++) {
            if (item_name.equals(mData.get(i))) {
                Toast.makeText(NumSetActivity.this, "此名称已存在,请更换~", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        mData.add(item_name);
        XuanHaoItem xuanHaoItem = new XuanHaoItem();
        xuanHaoItem.setName(item_name);
        xuanHaoItem.setItme_select(new ArrayList<Integer>());
        xuanHaoItem.setItem_names(new String[]{});
        xuanHaoItem.setItme_nums(new HashMap<String, List<Integer>>());
        xuanhao_list.add(xuanHaoItem);
        sideAdapter.select(mData.size() - 1);
        initSxItem(mData.size() - 1);
    }

    /**
     * Set whenever storage is written and handed back to the caller in finish; nothing on this
     * screen sets it back to false.
     */
    private boolean isChanged = false;

    /**
     * After confirmation, replaces every group with the defaults from HmUtil.initXuanHao2,
     * rebuilds the side list, shows the first group and stores the whole list, so unsaved edits
     * are lost.
     */
    public void reSet() {
        dailogPop = new DailogPop(this, "提示", "确定要初始化数据吗？初始化后将回复默认数据。", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //将数据清除，并且重新设置
                xuanhao_list.clear();
                xuanhao_list.addAll(HmUtil.initXuanHao2());
                List<String> mData = new ArrayList<>();
                for (int i = 0; i < xuanhao_list.size(); i++) {
                    mData.add(xuanhao_list.get(i).getName());
                }
                sideAdapter.setStrs(mData);
                sideAdapter.select(0);
                initSxItem(0);
                //保存初始数据至本地
                SharedPreferences xuanhao_sharedPreferences = getSharedPreferences("xuanhao", Context.MODE_PRIVATE);
                // Written under the same key that save and remove read, replacing the whole stored
                // list.
                xuanhao_sharedPreferences.edit().putString("xuanhaoItem2", JsonUtil.createJsonString(xuanhao_list)).commit();
                isChanged = true;
                dailogPop.dismiss();
            }
        });
        dailogPop.show(side_list);
    }

    /**
     * Makes position the current option of the shown group and rebuilds the board's map. Keys 1 to
     * 49 start at 0, the chosen option's numbers become 1 and every other option's numbers -1:
     * options [3, 5] and [7] with position 0 give 3→1, 5→1, 7→-1. A number listed under two
     * options takes the value of the later one.
     */
    public void sx_select(final int position) {

        // A one-element list around the shown group, so the outer loop runs once.
        List<XuanHaoItem> xuanHaoItems = new ArrayList<>();
        xuanHaoItems.add(side_gv_adapter.getXuanhao());
        Map<Integer, Integer> current_selected = new HashMap<>();
        for (int i = 1; i < 50; i++) {
            current_selected.put(i, 0);
        }
        for (int k = 0; k < xuanHaoItems.size(); k++) {
            for (int j = 0; j < xuanHaoItems.get(k).getItme_select().size(); j++) {
                // The flags are rewritten as well, so exactly one is 1 when position is in range
                // and none when it is not.
                if (position == j) {
                    xuanHaoItems.get(k).getItme_select().set(j, 1);
                    List<Integer> list = xuanHaoItems.get(k).getItme_nums().get(xuanHaoItems.get(k).getItem_names()[j]);
                    for (int i = 0; i < list.size(); i++) {
                        current_selected.put(list.get(i), 1);

                    }
                } else {
                    xuanHaoItems.get(k).getItme_select().set(j, 0);
                    List<Integer> list = xuanHaoItems.get(k).getItme_nums().get(xuanHaoItems.get(k).getItem_names()[j]);
                    for (int i = 0; i < list.size(); i++) {
                        current_selected.put(list.get(i), -1);

                    }
                }
            }
        }
        // The grid is refreshed so its highlight follows the new flags before the board receives
        // the map.
        side_gv_adapter.notifyDataSetChanged();
        mabiao.getAdapter().setSelected_index(current_selected, new ArrayList());
    }


    /**
     * Compares the shown group with the stored copy at the same side-list index. A different
     * option count, a different name at an index or a different list size counts as a change;
     * otherwise each stored number must appear in the current list.
     */
    public boolean isChanged() {
        XuanHaoItem xuanHaoItem = side_gv_adapter.getXuanhao();
        int current_sx_select = sideAdapter.getSelect();


        List<XuanHaoItem> data = HmUtil.initXuanHao(this);
        if (current_sx_select > data.size() - 1) {//判断是否新增项，是则视为改变
            return true;
        }
        XuanHaoItem xuanHaoItem2 = data.get(current_sx_select);

        //item-names数量不一致
        if (xuanHaoItem2.getItem_names().length != xuanHaoItem.getItem_names().length) {
            return true;
        }
        for (int i = 0; i < xuanHaoItem2.getItem_names().length; i++) {
            String item = xuanHaoItem.getItem_names()[i];
            String item2 = xuanHaoItem2.getItem_names()[i];
            List<Integer> itemSelected = xuanHaoItem.getItme_nums().get(item);
            // Both maps are read under the current option's name, so a name that differs at the
            // same index gets null from the stored map and counts as a change.
            List<Integer> itemSelected2 = xuanHaoItem2.getItme_nums().get(item);
            if (itemSelected == null || itemSelected2 == null) {
                return true;
            }
            if (itemSelected.size() != itemSelected2.size()) {
                return true;
            }
            // With sizes equal, finding every stored number is taken as equality; order is
            // ignored, so [3, 5] against [5, 3] is unchanged.
            for (int k = 0; k < itemSelected2.size(); k++) {
                int nums = itemSelected2.get(k);
                boolean isHad = false;
                for (int l = 0; l < itemSelected.size(); l++) {
                    if (itemSelected.get(l) == nums) {
                        isHad = true;
                        break;
                    }
                }
                if (!isHad) return true;
            }
        }
        return false;
    }

    /**
     * Discards the edits to the shown group by putting its stored copy back at the same index; a
     * group added on this screen has no stored copy there and is kept as it is.
     */
    public void doNotChange() {
        int current_sx_select = sideAdapter.getSelect();
        if (current_sx_select < HmUtil.initXuanHao(this).size()) {
            XuanHaoItem xuanHaoItem2 = HmUtil.initXuanHao(this).get(current_sx_select);
            xuanhao_list.set(current_sx_select, xuanHaoItem2);
        }
    }

    /**
     * Merges one group into storage instead of writing xuanhao_list: the stored list is read,
     * every entry with the same name is replaced, or the group is appended when none matches, and
     * the list is written back.
     */
    public void save(XuanHaoItem xuanHaoItem) {

        SharedPreferences xuanhao_sharedPreferences = getSharedPreferences("xuanhao", Context.MODE_PRIVATE);

        // Used as the default for getString, so a first save starts from the default groups.
        String xuanHaoString = JsonUtil.createJsonString(HmUtil.initXuanHao2());
        List<XuanHaoItem> datas = JsonUtil.getListCls(xuanhao_sharedPreferences.getString("xuanhaoItem2", xuanHaoString), XuanHaoItem.class);

        boolean isHad = false;
        for (int i = 0; i < datas.size(); i++) {
            if (datas.get(i).getName().equals(xuanHaoItem.getName())) {
                datas.set(i, xuanHaoItem);
                isHad = true;
            }
        }
        if (!isHad) {
            datas.add(xuanHaoItem);
        }

        xuanhao_sharedPreferences.edit().putString("xuanhaoItem2", JsonUtil.createJsonString(datas)).commit();
        isChanged = true;
        Toast.makeText(NumSetActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns isChanged to the caller by putting it into the starting intent's extras and setting
     * that intent as the result; it expects that intent to carry a Bundle of extras.
     */
    @Override
    public void finish() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        bundle.putBoolean("isChanged", isChanged);
        intent.putExtras(bundle);/***绑定数据*/
        setResult(RESULT_OK, intent);
        super.finish();
    }

    /**
     * Deletes the stored group at index k by position rather than by name, relying on the stored
     * order matching the side list. An index past the stored list leaves it as it is, though it is
     * still rewritten and isChanged is set.
     */
    public void remove(int k) {
        Toast.makeText(NumSetActivity.this, "" + k, Toast.LENGTH_SHORT).show();
        SharedPreferences sharedPreferences = getSharedPreferences("xuanhao", Context.MODE_PRIVATE);
        List<XuanHaoItem> list = JsonUtil.getListCls(sharedPreferences.getString("xuanhaoItem2", JsonUtil.createJsonString(HmUtil.initXuanHao2())), XuanHaoItem.class);
        if (k < list.size()) {
            list.remove(k);
        }
        sharedPreferences.edit().putString("xuanhaoItem2", JsonUtil.createJsonString(list)).commit();
        isChanged = true;
    }

    Button more;

    /**
     * Routes the title-bar buttons; save stores only the group currently shown.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_more:
                reSet();
                break;
            case R.id.back:
                finish();
                break;
            case R.id.del:
                delSx();
                break;
            case R.id.save:
                save(side_gv_adapter.getXuanhao());
                break;

        }
    }

    /**
     * After confirmation, removes the selected group from memory, the side list and storage, then
     * shows the first group; the last remaining group cannot be deleted.
     */
    public void delSx() {
        dailogPop = new DailogPop(this, "删除", "确定要删除【" + sideAdapter.getSelectName() + "】数据吗？", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (xuanhao_list.size() == 1) {
                    Toast.makeText(NumSetActivity.this, "无法删除", Toast.LENGTH_SHORT).show();
                    return;
                }
                xuanhao_list.remove(sideAdapter.getSelect());
                // The index is read before select(0) resets the selection, because remove needs
                // the deleted group's position in storage.
                int k = sideAdapter.getSelect();
                sideAdapter.getStrs().remove(sideAdapter.getSelect());
                sideAdapter.select(0);
                initSxItem(0);
                sideAdapter.notifyDataSetChanged();
                remove(k);

                dailogPop.dismiss();
            }
        });
        dailogPop.show(side_list);
    }

    /**
     * Grid adapter for one group's options, with one cell per option name and a trailing "+" cell,
     * each option cell carrying a close icon. It keeps the board's adapter so that deleting an
     * option can repaint the board.
     */
    public class Set_sx_gv_Adapter extends BaseAdapter implements View.OnClickListener {
        private Context mContext;

        public Set_sx_gv_Adapter(XuanHaoItem xuanhao, Context context) {
            this.xuanhao = xuanhao;
            this.mContext = context;
        }

        public void setXuanhao(XuanHaoItem xuanhao) {
            this.xuanhao = xuanhao;
            notifyDataSetChanged();
        }

        public XuanHaoItem getXuanhao() {
            return xuanhao;
        }

        private XuanHaoItem xuanhao;

        /**
         * Index of the highlighted option as last drawn by getView; getSelectedName reads it, so
         * it follows the grid's latest draw rather than the flags directly.
         */
        int selected = 0;

        @Override
        public int getCount() {
            // One extra cell for the "+" entry at the end.
            return xuanhao.getItem_names().length + 1;
        }

        @Override
        public Object getItem(int position) {

            return null;
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        public void setNumAdapter(MaBiaoView.NumAdapter numAdapter) {
            this.numAdapter = numAdapter;
        }

        private MaBiaoView.NumAdapter numAdapter;

        /**
         * Counts, for each number 1 to 49, how strongly it is chosen: every option with a positive
         * flag adds that flag to each of its numbers, so option [3, 5] flagged 1 gives 3→1, 5→1
         * and 0 elsewhere.
         */
        public Map<Integer, Integer> getTongjiTimes() {
            List<XuanHaoItem> homeXhItems = new ArrayList<>();
            Map<Integer, Integer> selected_times = new HashMap<>();
            for (int i = 1; i < 50; i++) {
                selected_times.put(i, 0);
            }

            for (int all = 0; all < xuanhao.getAllItemCounts(); all++) {
                int times = xuanhao.getItme_select().get(all);
                if (times > 0) {
                    List<Integer> itme_nums = xuanhao.getItme_nums().get(xuanhao.getItem_names()[all]);
                    for (int i = 0; i < itme_nums.size(); i++) {
                        int n = itme_nums.get(i);
                        selected_times.put(n, selected_times.get(n) + times);
                    }
                }
            }
            return selected_times;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        /**
         * Reuses rows through a ViewHolder kept as the view tag. The last cell is drawn as "+"
         * with no close icon; other cells show the option name, tag their close icon with the
         * option index under R.id.close and are highlighted when their flag is 1.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.gv_item_set, parent, false);
                holder = new ViewHolder();
                holder.sx_tv = convertView.findViewById(R.id.sx_tv);
                holder.close = convertView.findViewById(R.id.close);
                convertView.setTag(holder);
            } else {
                holder = (NumSetActivity.Set_sx_gv_Adapter.ViewHolder) convertView.getTag();
            }
            if (position == getCount() - 1) {
                holder.sx_tv.setText("+");
                holder.sx_tv.setBackgroundResource(R.drawable.shape_jx_guanzhu);
                holder.sx_tv.setTextColor(Color.parseColor("#cccccc"));
                holder.close.setVisibility(View.GONE);
            } else {
                holder.close.setVisibility(View.VISIBLE);
                holder.close.setTag(R.id.close, position);
                holder.close.setOnClickListener(this);
                holder.sx_tv.setText(xuanhao.getItem_names()[position]);
                if (xuanhao.getItme_select().get(position) == 1) {
                    holder.sx_tv.setBackgroundResource(R.drawable.shape_jx_guanzhu_d);
                    holder.sx_tv.setTextColor(Color.parseColor("#13B0F1"));
                    // Drawing a highlighted cell also decides which option getSelectedName
                    // reports.
                    selected = position;
                } else {
                    holder.sx_tv.setBackgroundResource(R.drawable.shape_jx_guanzhu);
                    holder.sx_tv.setTextColor(Color.parseColor("#cccccc"));
                }
            }


            return convertView;
        }

        class ViewHolder {
            AppCompatTextView sx_tv;
            ImageView close;
        }


        public String getSelectedName() {
            return xuanhao.getItem_names()[selected];
        }

        /**
         * A close icon was tapped; the option index stored by getView is read back from its tag.
         */
        @Override
        public void onClick(View v) {
            int pos = (int) v.getTag(R.id.close);
            showDelPop(pos);
            Toast.makeText(mContext, pos + "", Toast.LENGTH_SHORT).show();

        }

        /**
         * Deletes an option after confirmation, keeping the names array, the number map and the
         * flag list aligned, then picks the option to show and repaints the grid and board.
         */
        private void showDelPop(final int position) {
            dailogPop = new DailogPop(NumSetActivity.this, "删除", "确定要删除【" + xuanhao.getItem_names()[position] + "】吗？删除后将不再显示该标签！", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String[] item_names = xuanhao.getItem_names();
                    xuanhao.getItme_nums().remove(item_names[position]);
                    // The deleted slot is blanked and the array compacted into one a size smaller;
                    // this fills item_names2 exactly only when that slot is the sole empty name,
                    // which holds for names from showAdd, since empty input is ignored there.
                    item_names[position] = "";
                    String[] item_names2 = new String[item_names.length - 1];
                    for (int i = 0, j = 0; i < item_names.length; i++) {
                        if (!item_names[i].equals("")) {
                            item_names2[j] = item_names[i];
                            j++;
                        }
                    }
                    xuanhao.setItem_names(item_names2);

                    //判断是否有被选中的
                    boolean isSelectedTips = xuanhao.getItme_select().get(position) == 1;
                    // position is an int, so this removes the flag at that index rather than a
                    // value, and the later flags shift left along with the names.
                    xuanhao.getItme_select().remove(position);
                    if (isSelectedTips) {
                        // If the deleted option was the selected one, the first remaining option
                        // takes over and the board is rebuilt. Otherwise the board is rebuilt
                        // around the option that stays selected.
                        if (xuanhao.getItme_select().size() != 0) {
                            xuanhao.getItme_select().set(0, 1);
                            sx_select(xuanhao, 0);
                        }
                    } else {
                        // indexOf(1) finds the first option still flagged; if none is, -1 is
                        // passed, no option is marked, and every assigned number shows as taken.
                        sx_select(xuanhao, xuanhao.getItme_select().indexOf(1));
                    }

                    // Reassigning the same object just refreshes the grid.
                    setXuanhao(xuanhao);

                    numAdapter.notifyDataSetChanged();
                    dailogPop.dismiss();
                }
            });
            dailogPop.show(side_list);
        }


        /**
         * Same marking as the activity's sx_select, but for the given group and without refreshing
         * the grid, which the caller does afterwards.
         */
        public void sx_select(XuanHaoItem xuanHaoItem, final int position) {
            Map<Integer, Integer> current_selected = new HashMap<>();
            for (int i = 1; i < 50; i++) {
                current_selected.put(i, 0);
            }
            for (int j = 0; j < xuanHaoItem.getItme_select().size(); j++) {
                if (position == j) {
                    xuanHaoItem.getItme_select().set(j, 1);
                    List<Integer> list = xuanHaoItem.getItme_nums().get(xuanHaoItem.getItem_names()[j]);
                    for (int k = 0; k < list.size(); k++) {
                        current_selected.put(list.get(k), 1);

                    }
                } else {
                    xuanHaoItem.getItme_select().set(j, 0);
                    List<Integer> list = xuanHaoItem.getItme_nums().get(xuanHaoItem.getItem_names()[j]);
                    for (int k = 0; k < list.size(); k++) {
                        current_selected.put(list.get(k), -1);

                    }
                }
            }
            numAdapter.setSelected_index(current_selected, new ArrayList());
        }


    }
}

/*
 * Holds a named group of options: an array of option names, a map from string keys to integer
 * lists, and a list of selected integers. It has only getters, setters and a count of option
 * names.
 */
package com.ralbenix.Dao;

import java.util.List;
import java.util.Map;

public class XuanHaoItem {


    String name;//选项名称
    String[] item_names;//选项名称队列
    Map<String,List<Integer>> itme_nums;//选项号码
    List<Integer> itme_select;

    public int getAllItemCounts(){
        // Returns the number of option names; for example, three names give 3. Throws
        // NullPointerException if item_names was never set.
        return item_names.length;
    }

    public List<Integer> getItme_select() {
        return itme_select;
    }

    public void setItme_select(List<Integer> itme_select) {
        this.itme_select = itme_select;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String[] getItem_names() {
        return item_names;
    }

    public void setItem_names(String[] item_names) {
        this.item_names = item_names;
    }

    public Map<String, List<Integer>> getItme_nums() {
        return itme_nums;
    }

    public void setItme_nums(Map<String, List<Integer>> itme_nums) {
        this.itme_nums = itme_nums;
    }
}

package com.ralbenix.Dao;

import java.util.List;

/**
 * One tag of the old number picker: a name and the numbers (1 to 49) it stands for. selector is 1
 * while the tag is picked for counting, 0 otherwise. The tag lists are stored as JSON under
 * "jstr" (spf "lhuser"), so the fields keep their names.
 */
public class Xuanhao_item {

	private String name;// 标签名称
	private int type;// 标签类型，XuanhaoUtil 与新增的标签都为 1
	private int selector;// 是否选中 1:选中 0:未选
	private List<Integer> numbers;// 标签号码

	public Xuanhao_item() {
	}

	public Xuanhao_item(String name, int type, int selector, List<Integer> numbers) {
		this.name = name;
		this.type = type;
		this.selector = selector;
		this.numbers = numbers;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getSelector() {
		return selector;
	}

	public void setSelector(int selector) {
		this.selector = selector;
	}

	public List<Integer> getNumbers() {
		return numbers;
	}

	public void setNumbers(List<Integer> numbers) {
		this.numbers = numbers;
	}
}

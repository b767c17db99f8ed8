/*
 * Holds a static table of thirteen label groups, with group sizes from 2 to 13, and a per-instance
 * array of six empty strings. The table is public, static and non-final, so any code can replace
 * its rows, and every user of the class sees the change.
 */
package com.ralbenix.Dao;

public class Tongji {
	public static String items_strs[][]=
	{
		{"鼠","牛","虎","兔","龙","蛇","马","羊","猴","鸡","狗","猪"},
		{"单数","双数"},
		{"大数","小数"},
		{"大单","小单","大双","小双"},
		{"家禽","野兽"},
		{"合单","合双"},
		{"红波","蓝波","绿波"},
		{"红单","红双","蓝单","蓝双","绿单","绿双"},
		{"金","木","水","火","土"},
		{"0头","1头","2头","3头","4头"},
		{"0尾","1尾","2尾","3尾","4尾","5尾","6尾","7尾","8尾","9尾"},
		{"1段","2段","3段","4段","5段","6段","7段"},
		{"1合","2合","3合","4合","5合","6合","7合","8合","9合","10合","11合","12合","13合"}
	};
	String []types={"","","","","",""};

}

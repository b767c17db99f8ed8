/*
 * Sorts a list in place by reflectively calling a no-argument getter, named by method, on each
 * element. The results are compared as Integer values or as toString text, ascending unless sort
 * is "desc". A NoSuchMethod, illegal-access, illegal-argument or invocation failure is printed and
 * the pair is then treated as equal.
 */
package com.ralbenix.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ListSort<E> {
    public void Sort(List<E> list, final String method, final String sort, final boolean isInt) {
        Collections.sort(list, new Comparator() {
            public int compare(Object arg0, Object arg1) {
            	int ret = 0;
                try {
                    // The getter is looked up on each element's runtime class on every comparison,
                    // so each element needs a public no-argument method with that name.
                    Method m1 = ((E) arg0).getClass().getMethod(method, null);
                    Method m2= ((E) arg1).getClass().getMethod(method, null);
                    // Only the exact lowercase "desc" reverses the order; null or any other value
                    // sorts ascending.
                    if(sort != null && "desc".equals(sort)){//倒序
                    	if(isInt){//比较整数大小
                    		// The result is unboxed to int, so the getter must return an Integer.
                    		// A null return throws a NullPointerException, which none of the
                    		// catches below handle, so it propagates out of Collections.sort.
                    		int int1 =(Integer)m2.invoke(((E) arg1), null);
                    		int int2 =(Integer)m1.invoke(((E) arg0), null);
                    		if(int1 > int2){
                    			ret = 1;
                    		}else if(int1 == int2){
                    			ret = 0;
                    		} else{
                    			ret = -1;
                    		}
                    	}else{//比较字符串大小
                    		// The operands are swapped relative to the ascending branch to reverse
                    		// the order. The string comparison is by char code, so "10" comes
                    		// before "9".
                    		ret = m2.invoke(((E) arg1), null).toString().compareTo(m1.invoke(((E) arg0), null).toString());
                    	}
                    }else{//正序排列
                    	if(isInt){//比较整数大小
                    		int int1 =(Integer)m2.invoke(((E) arg1), null);
                    		int int2 =(Integer)m1.invoke(((E) arg0), null);
                    		if(int1 > int2){
                    			ret = -1;
                    		}else if(int1 == int2){
                    			ret = 0;
                    		} else{
                    			ret = 1;
                    		}
                    	}else{//比较字符串大小
                    		ret = m1.invoke(((E) arg0), null).toString().compareTo(m2.invoke(((E) arg1), null).toString());
                    	}
                    }
                } catch (NoSuchMethodException ne) {
                    System.out.println(ne);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
               return ret;
            }
        });
    }
}

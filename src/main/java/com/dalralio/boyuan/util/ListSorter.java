/*
 * Sorts a list in place by each element's named method result, ascending unless direction is
 * "desc".
 */
package com.dalralio.boyuan.util;

import java.util.Collections;
import java.util.List;

public class ListSorter {
   
	public void  sortByMethod(List list,String methodName,String direction){
		Collections.sort(list,new MethodValueComparator(methodName, direction));   
	}   
	
  
}

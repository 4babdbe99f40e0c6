/*
 * Finds the start index of each run of equal group labels in a list already ordered by group. For
 * example, labels A, A, B, C give 0, 2, 3, and lists with fewer than two items give no positions.
 */
package com.jaldavo.android.client.Utils;

import com.jaldavo.android.client.vo.AppAreaListVo;

import java.util.ArrayList;

public class ListSectionClass {
	
	public static boolean useKeyword = false;
	
	public static ArrayList<Integer> groupItem(ArrayList<AppAreaListVo> item){
		ArrayList<Integer> position = new ArrayList<Integer>();
		String groupName = null;
		
		if(item.size() > 1){
			for(int i=0 ; i<item.size() ; i++){
				if(groupName == null){
					groupName =  item.get(i).getAppContGroup();
					position.add(i);
				}else{
					String currentName = item.get(i).getAppContGroup();
					if(!currentName.equals(groupName)){
						position.add(i);
						groupName = currentName;
					}
				}
			}
		}
		
		return position;
	}
}

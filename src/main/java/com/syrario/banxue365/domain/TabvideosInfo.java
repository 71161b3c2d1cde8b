/*
 * Keeps one shared holder for the tab list: getInstence builds it on the first call and returns
 * that same object afterwards, and its tabs stay null until setTabs is called.
 */
package com.syrario.banxue365.domain;

import com.syrario.banxue365.json.TabsJsonBean;

import java.io.Serializable;
import java.util.List;

public class TabvideosInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private static TabvideosInfo tabsinfo;
	
	private List<TabsJsonBean> tabs;

	public List<TabsJsonBean> getTabs() {
		return tabs;
	}

	public void setTabs(List<TabsJsonBean> tabs) {
		this.tabs = tabs;
	}
	
	public static TabvideosInfo getInstence(){
		if(tabsinfo==null){
			tabsinfo = new TabvideosInfo();
		}
		return tabsinfo;
	}
}

/*
 * Models one node of a tab tree read from JSON, with its children in childs and a back-link to its
 * parent.
 */
package com.syrario.banxue365.json;

import java.io.Serializable;
import java.util.List;

public class TabsJsonBean implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private String tabname;
	
	private String tabcode;
	
	private int tablevel;
	
	private int havechilds;
	
	private List<TabsJsonBean> childs;
	
	/**
	 * Null on roots; setChilds fills it on each child it receives.
	 */
	private TabsJsonBean parentTab = null;
	
	public String getTabname() {
		return tabname;
	}
	public void setTabname(String tabname) {
		this.tabname = tabname;
	}
	
	public String getTabcode() {
		return tabcode;
	}
	public void setTabcode(String tabcode) {
		this.tabcode = tabcode;
	}
	
	public int getHavechilds() {
		return havechilds;
	}

	public void setHavechilds(int havechilds) {
		this.havechilds = havechilds;
	}
	
	public int getTablevel() {
		return tablevel;
	}

	public void setTablevel(int tablevel) {
		this.tablevel = tablevel;
	}
	public List<TabsJsonBean> getChilds() {
		return childs;
	}
	public void setChilds(List<TabsJsonBean> childs) {
		// childs must not be null, because it is iterated before being stored; each child's parent
		// is set to this node so the tree can be walked upward.
		for (TabsJsonBean tjb : childs) {
			tjb.setParentTab(this);
		}
		this.childs = childs;
	}
	public TabsJsonBean getParentTab() {
		return parentTab;
	}

	public void setParentTab(TabsJsonBean parentTab) {
		this.parentTab = parentTab;
	}	
}

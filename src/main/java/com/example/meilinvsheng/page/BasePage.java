/*
 * Sets the contract the pager relies on: initView builds a page's view, then initData fills it.
 */
package com.example.meilinvsheng.page;

import android.content.Context;
import android.view.View;

public abstract class BasePage {
		protected Context ctx;
	public BasePage(Context ctx){
		this.ctx = ctx;
		
	}
	/**
	 * 初始化数据
	 */
	public abstract void initData();
	/**
	 * 初始化视图
	 * @return
	 */
	public abstract View initView();
}

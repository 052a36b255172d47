/*
 * Shows three content pages in a swipeable pager driven by a radio group. onCreateView inflates
 * the layout and wires the radio listener, and onActivityCreated then fills listpage and attaches
 * MyAdapter, so listpage exists but is empty until the activity is created. MyAdapter builds a
 * page only when the pager asks for its position, calling initView before initData and adding the
 * result to the container. Checking a radio button moves the pager to the matching index.
 */
package com.example.meilinvsheng.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.example.meilinvsheng.R;
import com.example.meilinvsheng.page.BasePage;
import com.example.meilinvsheng.page.CatePage;
import com.example.meilinvsheng.page.CosmeticPage;
import com.example.meilinvsheng.page.RunPage;
import com.example.meilinvsheng.view.MyViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 主fragment 
 */
public class MainFratment extends Fragment implements RadioGroup.OnCheckedChangeListener {
	private MyViewPager view_page;
	private RadioGroup group;
	//装页面的集合
	private List<BasePage> listpage;
	
	private MyAdapter adapter;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		//初始化视图
		return initview();
	}
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		//初始化数据
		initdata();
	}

	private View initview() {
		View view = View.inflate(getActivity(),R.layout.layout_fragment , null);
		view_page = (MyViewPager) view.findViewById(R.id.view_pager);
		group = (RadioGroup) view.findViewById(R.id.main_radio);
		//给radiogroup添加一个选中改变的事件
		group.setOnCheckedChangeListener(this);
		// Created here, before initdata fills it, so the adapter's getCount finds a list.
		listpage = new ArrayList<BasePage>();
		
		//设置默认第一选中radiobutton
		group.check(R.id.rb_cate);
		
		return view;
	}
	private void initdata() {
		// This order fixes the pager positions: 0 CatePage, 1 CosmeticPage, 2 RunPage.
		// onCheckedChanged maps buttons to these indices.
		listpage.add(new CatePage(getActivity()));
		listpage.add(new CosmeticPage(getActivity()));
		listpage.add(new RunPage(getActivity()));
		//给viewpager添加一个adapter
		adapter = new MyAdapter();
		view_page.setAdapter(adapter);
	}
	/**
	 * Pager items are the page views themselves, which is why isViewFromObject compares by
	 * identity.
	 */
	class MyAdapter extends PagerAdapter{

		@Override
		public int getCount() {
			return listpage.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			return view == obj;
		}
		//初始化视图	
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			BasePage basepage = listpage.get(position);
			View view = basepage.initView();
			// Each time a position is rebuilt after destroyItem, the same page object runs
			// initView and initData again.
			basepage.initData();
			container.addView(view);
			return view;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
		
	}
		/**
		 * 监听checkchange()
		 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Unknown ids fall through to default and leave item at 0, the first page.
		int item = 0;
		switch (checkedId) {
		case R.id.rb_cosmetic:
			item =1;
			break;
		case R.id.rb_run:
			item =2;
			break;
		
		case R.id.rb_cate:
			item =0;
			break;
		default:
			break;
		}
		view_page.setCurrentItem(item);
	}
	
}

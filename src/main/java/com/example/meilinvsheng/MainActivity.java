package com.example.meilinvsheng;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.widget.Toast;

import com.example.meilinvsheng.base.Cate_Data;
import com.example.meilinvsheng.base.Cate_Info;
import com.example.meilinvsheng.base.Cate_Root;
import com.example.meilinvsheng.fragment.MainFratment;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 
 * @Description: 美女生活 及 APP基本信息
 * @File: MainActivity.java
 */
public class MainActivity extends FragmentActivity
{

	private String url;
	private List<Cate_Info> infolist;
	private int pages;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView; calling it after the content is set
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		// The request is asynchronous: the fragment is attached by analysisJson, once the first
		// page is stored, so that CatePage finds it through getDataInfo and getDataPage.
		addData();
	}
	
	/**
	 * 
	 * @param fragment 
	 * @Description: 切换Fragment
	 */
	public void replaceContent(Fragment fragment)
	{
		// The "HOME" tag must match the one getFragment looks up.
		getSupportFragmentManager().beginTransaction()
		.replace(R.id.main_frame, fragment, "HOME")
		.commit();
	}

	
	/**
	 * 
	 * @return MainFratment
	 * @Description: 获取当前的主Fragment
	 */
	public MainFratment getFragment()
	{
		// This returns null until the pending commit has executed, because commit does not run
		// immediately.
		return (MainFratment)getSupportFragmentManager().findFragmentByTag("HOME");
	}
	
	/**********************************请求*************************************/
	private void addData()
	{	
		
		// This fetches only the first page, with 10 items.
		this.url = "http://www.foodapi.example/others/index.php?m=home&v=food&a=getpagelist" +
				"&page=1&counts=10";
		requestData(url);
	}
	/**
	 * @Description: 请求Page
	 */
	private void requestData(String url)
	{
		RequestParams param = new RequestParams(url);
		x.http().get(param, new Callback.CommonCallback<String>()
		{

			@Override
			public void onSuccess(String result)
			{
				analysisJson(result);
			}

			// Failures leave infolist null and pages 0, and attach no fragment; a toast tells of them.
			@Override
			public void onError(Throwable ex, boolean isOnCallback)
			{
				Toast.makeText(MainActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancelled(Callback.CancelledException cex)
			{}

			@Override
			public void onFinished()
			{}
		});		
	}
	
	/**
	 * 
	 * @param result
	 * @Description: 解析返回的JSON，保存列表与页数，再显示主Fragment
	 */
	private void analysisJson(String result)
	{
		Gson gson =new Gson();
		Cate_Root root = gson.fromJson(result, Cate_Root.class);
		// An empty body gives no root, and an answer without data no data: both fail as onError does.
		if (root == null || root.getData() == null)
		{
			Toast.makeText(this, "加载失败", Toast.LENGTH_SHORT).show();
			return;
		}
		Cate_Data data = root.getData();
		infolist = data.getInfo();
		pages = data.getPages();
		replaceContent(new MainFratment());
	}
	  
	  /********************************Get***********************************/
	public int getDataPage()
	{
		return pages;
	}
	
	public List<Cate_Info> getDataInfo()
	{
		return infolist;
	}

	/**********************************友盟Analyse******************************/
	@Override
    protected void onPause()
	{
        super.onPause();
        // The Umeng onPause and onResume calls must stay paired for session tracking.
        MobclickAgent.onPause(this);
    }

	@Override
    protected void onResume()
	{
        super.onResume();
        MobclickAgent.onResume(this);
    }
}

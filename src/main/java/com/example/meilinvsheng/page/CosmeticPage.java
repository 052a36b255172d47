/*
 * Lists cosmetic items in an XListView with pull-to-refresh and pull-to-load-more. Both gestures
 * post a message that handler runs 2000 ms later: REFRESH clears list, resets isFirst and page and
 * re-runs initData for page 1, while LOADMORE re-runs initData with isLoadMore set so it requests
 * the next page. Each request's answer is parsed in analysisJson, which updates pages and appends
 * through addlist before notifying the adapter. onLoad is called once each message is handled.
 */
package com.example.meilinvsheng.page;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.meilinvsheng.R;
import com.example.meilinvsheng.WedActivity;
import com.example.meilinvsheng.base.Cosmetic_Data;
import com.example.meilinvsheng.base.Cosmetic_Info;
import com.example.meilinvsheng.base.Cosmetic_Root;
import com.example.meilinvsheng.view.XListView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * A pull-to-refresh list. page tracks the page number, and every response is appended to list,
 * which backs the adapter.
 */
public class CosmeticPage extends BasePage implements
		XListView.IXListViewListener, AdapterView.OnItemClickListener {
	private XListView list_view; // 第一种界面
	private Cosmetic_Root root;
	private List<Cosmetic_Info> infolist;
	private Cosmetic_Data data;
	private int pages;
	MyAdapter adapter;
	/**
	 * True until the first request is sent; REFRESH sets it again so initData restarts from page
	 * 1.
	 */
	Boolean isFirst = true;
	private int page = 1;
	/**
	 * Set by onLoadMore so the next initData fetches another page instead of only re-attaching the
	 * adapter.
	 */
	boolean isLoadMore = false;// 加载更多的标志位
	private int pas;
	private int top;

	public CosmeticPage(Context ctx) {
		super(ctx);
		this.ctx = ctx;
	}

	@Override
	public View initView() {
		View view = View.inflate(ctx, R.layout.layout_cosmetic, null);
		list_view = (XListView) view.findViewById(R.id.list_view);
		list_view.setPullLoadEnable(true);
		// Refresh and load-more gestures call back into this page.
		list_view.setXListViewListener(this);
		adapter = new MyAdapter();
		list_view.setOnItemClickListener(this);
		Button btnright = (Button) view.findViewById(R.id.imgbtn_right);
		btnright.setVisibility(View.GONE);
		return view;
	}

	@Override
	public void initData() {
		// Called by the pager and by the handler. After the first request, a call without isLoadMore
		// only re-sets the adapter.
		if (isFirst) {// 第一次请求
			String url = "http://www.content-host.example/others/index.php?m=home&v=beautify&a=getpagelist&page=1";
			// isFirst is cleared before the request so a second call cannot send page 1 again.
			isFirst = false;
			requestData(url);
			page = 1;
		} else {// 第一次请求完成
			if (isLoadMore) {// 如果是加载更多的话
				// With the stop test page >= pages, pages = 3 asks for 2 and 3, then shows the
				// toast.
				if (page >= pages) {// 加载更多的时候判断是否加载完成了
					Toast.makeText(ctx, "已经加载到最后啦", Toast.LENGTH_SHORT)
							.show();
					onLoad();
					return;
				} else {
					// page rises before the address is built, so from page 1 the first load-more
					// asks for page=2.
					page++;
					String url = "http://www.content-host.example/others/index.php?m="
							+ "home&v=beautify&a=getpagelist&page=" + page;
					requestData(url);
					isLoadMore = false;
				}
			}
		}
		// Reached by every call except the end-of-list return, so the adapter is re-attached each
		// time.
		list_view.setAdapter(adapter);
	}

	private void requestData(String url) {
		RequestParams params = new RequestParams(url);
		x.http().get(params, new Callback.CommonCallback<String>() {

			@Override
			public void onSuccess(String response) {
				analysisJson(response);
			}

			@Override
			public void onFinished() {

			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// That page did not arrive, so the next load-more asks for it again.
				page--;
				Toast.makeText(ctx, "加载失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {

			}
		});
	}

	private void analysisJson(String response) {
		Gson gson = new Gson();
		root = gson.fromJson(response, Cosmetic_Root.class);
		// An empty body or an answer without data fails as onError does.
		if (root == null || root.getData() == null) {
			page--;
			Toast.makeText(ctx, "加载失败", Toast.LENGTH_SHORT).show();
			return;
		}
		infolist = new ArrayList<Cosmetic_Info>();
		data = root.getData();
		// Each answer replaces pages, the bound initData tests before the next load-more.
		pages = data.getPages();
		infolist = data.getInfo();
		addlist(infolist);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onRefresh() {

		// Dropping any pending REFRESH restarts the 2000 ms wait, so repeated pulls lead to one
		// refresh.
		handler.removeMessages(REFRESH);
		handler.sendEmptyMessageDelayed(REFRESH, 2000);
	}

	@Override
	public void onLoadMore() {
		isLoadMore = true;// 表示点击的是加载更多
		// As with refresh, only the latest load-more gesture is handled.
		handler.removeMessages(LOADMORE);
		handler.sendEmptyMessageDelayed(LOADMORE, 2000);
	}

	/**
	 * 这里实现下拉刷新的功能，首先清空数据集合，在请求数据，最后在加载数据到list中
	 */
	private final int REFRESH = 1;
	private final int LOADMORE = 0;
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOADMORE:
				initData();
				// The list jumps to its last row; the new page's rows are added later by
				// analysisJson.
				list_view.setSelection(adapter.getCount() - 1);
				adapter.notifyDataSetChanged();
				onLoad();
				break;

			case REFRESH:
				// Clearing list before initData means the page 1 answer fills an empty list.
				list.clear();
				isFirst = true;
				page = 1;
				initData();
				if (adapter == null) {
					adapter = new MyAdapter();
				}
				list_view.setAdapter(adapter);
				onLoad();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Raw list of every loaded Cosmetic_Info; adapter and onItemClick cast entries back.
	 */
	private List list = new ArrayList();

	private void addlist(List<Cosmetic_Info> infolist) {
		for (Cosmetic_Info cosmetic_Info : infolist) {
			list.add(cosmetic_Info);
		}
		// Sizes match only when list was empty before this append, such as the first page after a
		// refresh; for example 10 new items into an empty list give 10 == 10, and any pending
		// LOADMORE is dropped.
		if (list.size() == infolist.size()) {
			handler.removeMessages(LOADMORE);
		}
	}

	/**
	 * 停止下拉，加载更多
	 */
	private void onLoad() {
		// Called from both handler branches and at the end-of-list return in initData.
		list_view.stopRefresh();
		list_view.stopLoadMore();
		list_view.setRefreshTime("刚刚");
	}

	public class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			View view = convertView;
			if (convertView == null) {
				view = View.inflate(ctx, R.layout.layout_item_list,
						null);
				vh = new ViewHolder();
				vh.iv_img = (ImageView) view.findViewById(R.id.iv_img);
				vh.tv_title = (TextView) view.findViewById(R.id.tv_title);
				view.setTag(vh);
			} else {
				vh = (ViewHolder) view.getTag();
			}
			// Recycled rows get their title and image reset for every position.
			Cosmetic_Info info = (Cosmetic_Info) list.get(position);
			vh.tv_title.setText(info.getTitle());
			bindImage(vh.iv_img, info.getPic());
			View v = list_view.getChildAt(0);
			top = (v == null) ? 0 : v.getTop();
			pas = position;
			return view;
		}
	}

	private class ViewHolder {
		ImageView iv_img;
		TextView tv_title;
		TextView tv_pub_date;
	}

	private void bindImage(ImageView iv_img, String url) {
		ImageOptions options = new ImageOptions.Builder().setIgnoreGif(false) // 是否忽略GIF格式的图片
				.setImageScaleType(ImageView.ScaleType.CENTER_CROP) /* 设置图片的缩放方式 */
				/* 设置加载过程中的图片 */
				.setLoadingDrawableId(R.drawable.aaa)
				/* 设置加载失败的图片 */
				.setFailureDrawableId(R.drawable.aaa).build();
		x.image().bind(iv_img, url, options, new Callback.CommonCallback<Drawable>() {

			@Override
			public void onSuccess(Drawable drawable) {
			}

			@Override
			public void onFinished() {

			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {

			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {

			}
		});
	}

	/**
	 * 点击listview的时候跳转xwebview界面
	 * 
	 * @param parent
	 * @param view
	 * @param position
	 * @param id
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position is shifted down by one to index list, so position 1 opens the first loaded
		// item.
		Cosmetic_Info info = (Cosmetic_Info) list.get(position - 1);
		String url = info.getUrl();
		Intent intent = new Intent(ctx,WedActivity.class);
		intent.putExtra("url", url);
		ctx.startActivity(intent);
	}
}

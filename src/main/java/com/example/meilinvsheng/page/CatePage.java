/*
 * Shows the category items in a grid with a tap-to-load-more footer. initData takes the first
 * page's items and page count from MainActivity, and every later page is fetched over HTTP, parsed
 * with Gson and appended to datalist, which the adapter reads directly. A tap on the footer waits
 * 2000 ms through handler before addMoreData raises page and starts the request, so the new rows
 * only appear when analysisJson later calls addinfo. An item tap opens WedActivity with that
 * item's url.
 */
package com.example.meilinvsheng.page;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.meilinvsheng.MainActivity;
import com.example.meilinvsheng.R;
import com.example.meilinvsheng.TestObject;
import com.example.meilinvsheng.WedActivity;
import com.example.meilinvsheng.base.Cate_Data;
import com.example.meilinvsheng.base.Cate_Info;
import com.example.meilinvsheng.base.Cate_Root;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class CatePage extends BasePage implements AdapterView.OnItemClickListener {
	private GridView gridview;
	private LinearLayout linear_more;
	private TextView tv_more;
	private MyAdapter adapter;
	private List<TestObject> testData = new ArrayList<TestObject>();
	/**
	 * Total page count, first from MainActivity and then from each parsed response; addMoreData
	 * stops once page reaches it.
	 */
	private int pages;
	/**
	 * The last requested page number, starting at 1 (the page MainActivity fetched), so the first
	 * load-more asks for page=2.
	 */
	private int page = 1;
	private String url;
	/**
	 * Shared with the adapter and with addinfo; it is null until initData runs.
	 */
	private List<Cate_Info> datalist;
	private ProgressBar pb;
	private Context ctx;

	public CatePage(Context ctx) {
		super(ctx);
		this.ctx = ctx;

	}

	@Override
	public View initView() {
		View view = View.inflate(ctx, R.layout.layout_cate, null);
		gridview = (GridView) view.findViewById(R.id.gridview);
		// A transparent selector keeps a pressed cell from being tinted.
		gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		linear_more = (LinearLayout) view.findViewById(R.id.linear_more);
		pb = (ProgressBar) view.findViewById(R.id.progressBar1);
		tv_more = (TextView) view.findViewById(R.id.more_text);
		adapter = new MyAdapter();
		Button btnright = (Button) view.findViewById(R.id.imgbtn_right);
		btnright.setVisibility(View.GONE);
		gridview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// The footer appears once the last item is on screen; for example first 10,
				// visible 6, total 16 gives 16 >= 16 and shows it.
				if (firstVisibleItem + visibleItemCount >= totalItemCount) {
					linear_more.setVisibility(View.VISIBLE);
				} else {
					linear_more.setVisibility(View.GONE);
				}
			}
		});
		tv_more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The spinner replaces the text until the delayed message arrives, and
				// handleMessage restores them.
				tv_more.setVisibility(View.GONE);
				pb.setVisibility(View.VISIBLE);
				adapter.notifyDataSetChanged();
				// The 2000 ms delay keeps the spinner visible before the request starts.
				handler.sendEmptyMessageDelayed(XIANSHIGENGDUO, 2000);
			}

		});
		gridview.setOnItemClickListener(this);
		return view;
	}

	@Override
	public void initData() {
		// The cast requires the page to be built with a MainActivity context.
		MainActivity activity = (MainActivity) ctx;
		if (datalist == null) {
			datalist = new ArrayList<Cate_Info>();
		}
		// Whatever getDataInfo returns becomes datalist, so later appends in addinfo go into that
		// same list object.
		datalist = activity.getDataInfo();
		pages = activity.getDataPage();
		// The adapter is attached only after datalist is assigned, since getCount reads
		// datalist.size().
		gridview.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	private void addinfo(List<Cate_Info> infolist) {
		for (Cate_Info cate_Info : infolist) {
			datalist.add(cate_Info);
		}
		// Hiding the footer after an append lets the next scroll to the end show it again.
		adapter.notifyDataSetChanged();
		linear_more.setVisibility(View.GONE);
	}

	private void requestData(String string) {
		RequestParams request = new RequestParams(string);
		// The GET runs asynchronously, and only onSuccess and onError act on the result.
		x.http().get(request, new Callback.CommonCallback<String>() {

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

	private void analysisJson(String json) {
		Gson gson = new Gson();
		Cate_Root root = gson.fromJson(json, Cate_Root.class);
		// An empty body or an answer without data fails as onError does.
		if (root == null || root.getData() == null) {
			page--;
			Toast.makeText(ctx, "加载失败", Toast.LENGTH_SHORT).show();
			return;
		}
		Cate_Data data = root.getData();
		List<Cate_Info> infolist = data.getInfo();
		// Each response's pages value replaces the bound that addMoreData checks.
		pages = data.getPages();
		// A page past the last one has an empty info array, with no first title to print.
		if (!infolist.isEmpty()) {
			System.out.println(infolist.get(0).getTitle());
		}
		addinfo(infolist);
	}

	/**
	 * Message code for the delayed load-more posted by the footer tap.
	 */
	private final int XIANSHIGENGDUO = 0;
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case XIANSHIGENGDUO:
				// addMoreData only starts an asynchronous request, so this refresh redraws the
				// current rows; new ones arrive later via analysisJson and addinfo.
				addMoreData();
				pb.setVisibility(View.GONE);
				tv_more.setVisibility(View.VISIBLE);
				linear_more.setVisibility(View.GONE);
				adapter.notifyDataSetChanged();
				break;

			default:
				break;
			}
		};
	};

	/**
	 * Reads datalist on every call, so appended items show after notifyDataSetChanged without
	 * rebuilding the adapter.
	 */
	class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return datalist.size();
		}

		@Override
		public Object getItem(int position) {
			return datalist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			View view = convertView;
			if (convertView == null) {// 缓存convertView是否为空，如果为空创建一个新的视图，否则重复利用
				view = View
						.inflate(ctx, R.layout.layout_gridview_item, null);
				vh = new ViewHolder();
				vh.tv = (TextView) view.findViewById(R.id.item_text);
				vh.iv = (ImageView) view.findViewById(R.id.item_image);
				view.setTag(vh);// 添加标记
			} else {
				vh = (ViewHolder) view.getTag();
			}
			// Cells are recycled, so both the title and the image are reset for every position.
			String title = datalist.get(position).getTitle();
			String pic = datalist.get(position).getPic();
			vh.tv.setText(title);
			bindImage(vh.iv, pic);
			return view;
		}

	}

	private class ViewHolder {
		ImageView iv;
		TextView tv;
	}

	/**
	 * Shows the aaa drawable while loading and on failure, cropped to fill the cell; the callbacks
	 * do nothing.
	 */
	private void bindImage(ImageView iv_img, String url) {
		ImageOptions options = new ImageOptions.Builder().setIgnoreGif(false) // 是否忽略GIF格式的图片
				.setImageScaleType(ImageView.ScaleType.CENTER_CROP) /* 设置图片的缩放方式 */
				/* 设置加载过程中的图片 */
				.setLoadingDrawableId(R.drawable.aaa).setFailureDrawableId(
						R.drawable.aaa).build(); /* 设置加载失败的图片 */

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

	private void addMoreData() {
		// With page < pages, pages 2 to pages are requested. For example, pages = 3 requests 2 and
		// 3 before the toast.
		if (page < pages) {
			page++;
			// The page number is the only part of the address that changes between requests.
			url = "http://www.content-host.example/others/index.php?m=home&v=food&a=getpagelist&page="
					+ page;
			System.out.println("加载更多++++++++++"+url);
			requestData(url);
		} else {
			// At the end the only feedback is this toast, and page stays unchanged.
			Toast.makeText(ctx, "已经加载到最后啦", Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * item点击
	 * @param parent
	 * @param view
	 * @param position
	 * @param id
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The grid has no header row, so position indexes datalist directly.
		Cate_Info info = datalist.get(position);
		String url = info.getUrl();
		// WedActivity receives the tapped item's url under the extra key url.
		Intent intent = new Intent(ctx,WedActivity.class);
		intent.putExtra("url", url);
		ctx.startActivity(intent);
	}
}

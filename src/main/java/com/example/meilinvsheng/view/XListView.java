/*
 * Turns finger moves at the top of the list into a taller header, and a release past the header's
 * full height into a refresh; a tap on the footer asks for more. The header opens only while the
 * first visible position is 0. After a refresh starts, the header stays at headerHeight and moves
 * are ignored until stopRefresh. A listener must be set through setXListViewListener before the
 * first footer tap or refreshing release, since both call it directly.
 */
package com.example.meilinvsheng.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.meilinvsheng.R;

/**
 * A ListView with a pull-to-refresh header (list position 0, not an item) and a footer that loads
 * more when tapped.
 */
public class XListView extends ListView {
	/** The header's content, whose height opens and closes the header. */
	private final View header;
	private final TextView headerHint;
	private final TextView headerTime;
	/** The header's full height: opened past it, letting go refreshes. */
	private final int headerHeight;
	private final TextView footer;
	private IXListViewListener listener;
	private float lastY;
	private boolean refreshing;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		View headerView = View.inflate(context, R.layout.xlistview_header, null);
		header = headerView.findViewById(R.id.xlistview_header_content);
		headerHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		headerTime = (TextView) header.findViewById(R.id.xlistview_header_time);
		// Read before the header is collapsed, so it keeps the height the layout gives the
		// content, which is the release threshold.
		headerHeight = header.getLayoutParams().height;
		setHeaderHeight(0);
		// The header takes list position 0, so adapter item n sits at list position n + 1.
		addHeaderView(headerView, null, false);
		footer = (TextView) View.inflate(context, R.layout.xlistview_footer, null);
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				footer.setText(R.string.xlistview_header_hint_loading);
				listener.onLoadMore();
			}
		});
		addFooterView(footer, null, false);
		setPullLoadEnable(false);
	}

	public void setPullLoadEnable(boolean enable) {
		footer.setVisibility(enable ? VISIBLE : GONE);
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	public void stopRefresh() {
		refreshing = false;
		setHeaderHeight(0);
	}

	public void stopLoadMore() {
		footer.setText(R.string.xlistview_footer_hint_normal);
	}

	public void setRefreshTime(String time) {
		headerTime.setText(time);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int height = header.getLayoutParams().height;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Raw screen Y, so the delta does not depend on the list's own scroll; with
			// headerHeight 60, a height of 50 and a move of +20 gives 70, which shows the ready
			// hint.
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// A move up only shrinks a header that is already open; while the header is closed it
			// is left to the list to scroll.
			if (!refreshing && getFirstVisiblePosition() == 0 && (height > 0 || deltaY > 0)) {
				setHeaderHeight(height + (int) deltaY);
				headerHint.setText(height + deltaY > headerHeight ? R.string.xlistview_header_hint_ready
						: R.string.xlistview_header_hint_normal);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// height is the one the last move reached; a release at or under the threshold closes
			// the header instead.
			if (!refreshing && height > headerHeight) {
				refreshing = true;
				headerHint.setText(R.string.xlistview_header_hint_loading);
				setHeaderHeight(headerHeight);
				listener.onRefresh();
			} else if (!refreshing) {
				setHeaderHeight(0);
			}
			break;
		}
		// Every event still reaches ListView, so the list scrolls as usual too.
		return super.onTouchEvent(ev);
	}

	private void setHeaderHeight(int height) {
		// Clamped at 0, since a long move up can drive the sum below zero.
		header.getLayoutParams().height = Math.max(height, 0);
		header.requestLayout();
	}

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}

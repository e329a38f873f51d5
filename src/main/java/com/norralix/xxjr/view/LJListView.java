/*
 * Wraps a ListView in a RelativeLayout and adds a header row that grows with a downward pull, plus
 * a footer row for loading more. Touches go to handleTouch, which sizes the header and, on release
 * past mHeaderFullHeight, calls onFresh. Scrolling to the end or tapping the footer calls
 * startLoadMore. mRefreshing and mLoading stay true until the owner calls stopRefresh or
 * stopLoadMore, and while set they block new refreshes and loads. setXListViewListener must be
 * called before either can fire, since mListener is used without a null check.
 */
package com.norralix.xxjr.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norralix.xxjr.utils.DensityUtil;

/**
 * ListView with a pull-down refresh header (list position 0) and a "load more" footer.
 */
public class LJListView extends RelativeLayout {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/** also told when the header changes height */
	public interface OnXScrollListener extends AbsListView.OnScrollListener {
		/**
		 * setHeaderHeight calls this with the LJListView itself every time it sets the header
		 * height, also when the header closes.
		 */
		void onXScrolling(View view);
	}

	/**
	 * Finger travel is divided by this ratio, so a 90 px drag opens the header by 50 px.
	 */
	private static final float PULL_RATIO = 1.8f;

	private ListView mListView;
	private LinearLayout mHeaderContent;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	private ProgressBar mHeaderProgress;
	private LinearLayout mFooterContent;
	private TextView mFooterHint;
	private ProgressBar mFooterProgress;
	/**
	 * 60 dp in pixels. A header pulled taller than this refreshes on release, and onFresh sets the
	 * header to exactly this height.
	 */
	private int mHeaderFullHeight;

	private boolean mPullRefreshEnable;
	private boolean mPullLoadEnable;
	private boolean mRefreshing;
	private boolean mLoading;
	private String mFooterText;
	/**
	 * -1 means no gesture is being tracked. Otherwise it holds the raw Y of the previous touch
	 * event.
	 */
	private float mLastY = -1;

	private IXListViewListener mListener;
	/**
	 * The caller's scroll listener. The internal listener on mListView forwards every event to it.
	 */
	private AbsListView.OnScrollListener mScrollListener;

	public LJListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHeaderFullHeight = DensityUtil.dip2px(context, 60);
		mListView = new ListView(context);
		mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		addView(mListView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		// header: the content's height is the visible part of the header
		LinearLayout header = new LinearLayout(context);
		mHeaderContent = new LinearLayout(context);
		mHeaderContent.setGravity(Gravity.CENTER);
		mHeaderProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mHeaderProgress.setVisibility(View.GONE);
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.setGravity(Gravity.CENTER);
		texts.setPadding(DensityUtil.dip2px(context, 10), 0, 0, 0);
		mHeaderHint = new TextView(context);
		mHeaderHint.setText("下拉刷新");
		mHeaderTime = new TextView(context);
		mHeaderTime.setTextSize(12);
		mHeaderTime.setVisibility(View.GONE);
		texts.addView(mHeaderHint);
		texts.addView(mHeaderTime);
		mHeaderContent.addView(mHeaderProgress);
		mHeaderContent.addView(texts);
		// The content starts at height 0, so the header row takes no space until it is pulled.
		// setHeaderHeight changes only this height.
		header.addView(mHeaderContent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
		// The header and footer are list rows, so getCount includes both and adapter rows start at
		// position 1.
		mListView.addHeaderView(header);

		LinearLayout footer = new LinearLayout(context);
		mFooterContent = new LinearLayout(context);
		mFooterContent.setGravity(Gravity.CENTER);
		int pad = DensityUtil.dip2px(context, 12);
		mFooterContent.setPadding(pad, pad, pad, pad);
		mFooterProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mFooterProgress.setVisibility(View.GONE);
		mFooterHint = new TextView(context);
		mFooterContent.addView(mFooterProgress);
		mFooterContent.addView(mFooterHint);
		// The footer stays hidden until setPullLoadEnable shows it.
		mFooterContent.setVisibility(View.GONE);
		// Tapping the footer loads more, besides reaching the end of the list. Both go through the
		// same guards in startLoadMore.
		mFooterContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		footer.addView(mFooterContent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		mListView.addFooterView(footer);

		mListView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent ev) {
				handleTouch(ev);
				// the list still gets every event and scrolls itself
				return false;
			}
		});
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Loads more when scrolling stops with the footer in view. Because the footer is
				// the last row, its position is getCount() - 1.
				if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
					startLoadMore();
				}
				if (mScrollListener != null) {
					mScrollListener.onScrollStateChanged(view, scrollState);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (mScrollListener != null) {
					mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
				}
			}
		});
	}

	/**
	 * Turns vertical finger movement into header height while the list is at its top. On release
	 * it either starts a refresh or closes the header.
	 */
	private void handleTouch(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// A MOVE with no recorded DOWN starts tracking here and adds 0 this time.
			if (mLastY == -1) {
				mLastY = ev.getRawY();
			}
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			int height = getHeaderHeight();
			// The header changes only while the header row is the first one shown. It grows when
			// the finger moves down; when it is already open, an upward move shrinks it. For
			// example, a 40 px header with the finger moving up 90 px gives 40 - 50 = -10, which
			// setHeaderHeight clamps to 0.
			if (mPullRefreshEnable && !mRefreshing && mListView.getFirstVisiblePosition() == 0
					&& (height > 0 || deltaY > 0)) {
				setHeaderHeight(height + (int) (deltaY / PULL_RATIO));
				// The hint flips to the release text once the header passes the full height, and
				// back when it drops below it.
				mHeaderHint.setText(getHeaderHeight() > mHeaderFullHeight ? "松开刷新数据" : "下拉刷新");
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			// On release, a header past the full height refreshes. Any smaller open header snaps
			// shut at once, with no animation.
			if (mPullRefreshEnable && !mRefreshing && getHeaderHeight() > 0) {
				if (getHeaderHeight() > mHeaderFullHeight) {
					onFresh();
				} else {
					setHeaderHeight(0);
				}
			}
			break;
		}
	}

	private int getHeaderHeight() {
		// The LayoutParams height is read instead of the measured height, because the measured one
		// only changes at the next layout pass.
		return mHeaderContent.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderContent.getLayoutParams();
		// Never negative: an upward drag on an open header closes it at 0 and no further.
		lp.height = Math.max(0, height);
		mHeaderContent.setLayoutParams(lp);
		// Only listeners of the OnXScrollListener type hear about header height changes; a plain
		// OnScrollListener does not.
		if (mScrollListener instanceof OnXScrollListener) {
			((OnXScrollListener) mScrollListener).onXScrolling(this);
		}
	}

	private void startLoadMore() {
		// only with rows in the list (header and footer excluded)
		if (!mPullLoadEnable || mLoading || mRefreshing || mListView.getCount() <= 2) {
			return;
		}
		// The flag is set before the listener is called, so a scroll stop or tap during the load
		// is ignored until stopLoadMore.
		mLoading = true;
		mFooterProgress.setVisibility(View.VISIBLE);
		mFooterHint.setText("正在加载...");
		mListener.onLoadMore();
	}

	/** shows the header as refreshing and calls onRefresh */
	public void onFresh() {
		// onFresh checks neither mRefreshing nor mPullRefreshEnable, so a direct call always calls
		// onRefresh, even a second time.
		mRefreshing = true;
		mHeaderProgress.setVisibility(View.VISIBLE);
		mHeaderHint.setText("正在刷新...");
		setHeaderHeight(mHeaderFullHeight);
		// Jumps to the header row so the opened header is on screen.
		mListView.setSelection(0);
		mListener.onRefresh();
	}

	public void stopRefresh() {
		// Acts only while a refresh is open, so extra calls do nothing.
		if (mRefreshing) {
			mRefreshing = false;
			mHeaderProgress.setVisibility(View.GONE);
			mHeaderHint.setText("下拉刷新");
			setHeaderHeight(0);
		}
	}

	public void stopLoadMore() {
		if (mLoading) {
			mLoading = false;
			mFooterProgress.setVisibility(View.GONE);
			// Puts back the caller's footer text, or the default text when none was given.
			mFooterHint.setText(footerText());
		}
	}

	private String footerText() {
		return TextUtils.isEmpty(mFooterText) ? "查看更多" : mFooterText;
	}

	/** text: footer hint; with load-more off an empty text hides the footer */
	public void setPullLoadEnable(boolean enable, String text) {
		mPullLoadEnable = enable;
		mFooterText = text;
		// While a load is open, the loading text stays; stopLoadMore shows the new text when the
		// load ends.
		if (!mLoading) {
			mFooterHint.setText(footerText());
		}
		// With enable on, the footer is shown. With enable off and a text, it is shown only as a
		// label, since startLoadMore refuses to load. With enable off and an empty text, it is
		// hidden.
		mFooterContent.setVisibility(enable || !TextUtils.isEmpty(text) ? View.VISIBLE : View.GONE);
	}

	public void setPullRefreshEnable(boolean enable) {
		// Only gates new pulls; a header that is already open or a refresh that is running is left
		// as it is.
		mPullRefreshEnable = enable;
	}

	/** every caller passes false: the header always closes at once */
	public void setIsAnimation(boolean isAnimation) {
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText("上次更新：" + time);
		// An empty time hides the line, although the label text is still set.
		mHeaderTime.setVisibility(TextUtils.isEmpty(time) ? View.GONE : View.VISIBLE);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		// The listener is only stored, not installed on the list, so the internal listener keeps
		// its load-more check.
		mScrollListener = listener;
	}

	public void setAdapter(ListAdapter adapter) {
		mListView.setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		// Click positions count the header row, so adapter item k arrives as position k + 1.
		mListView.setOnItemClickListener(listener);
	}

	public void setDivider(Drawable divider) {
		mListView.setDivider(divider);
	}

	public void setDividerHeight(int height) {
		mListView.setDividerHeight(height);
	}

	public void setEmptyView(View emptyView) {
		mListView.setEmptyView(emptyView);
	}
}

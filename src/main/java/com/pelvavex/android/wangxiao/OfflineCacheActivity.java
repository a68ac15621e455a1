/*
 * Download centre screen that lists the downloads held by DownService and redraws on every
 * download event. The adapter reads DownService's static list on each call and keeps no copy of
 * it. The screen registers with EventBus in onCreate and unregisters in onDestroy, and each event
 * handler only calls notifyDataSetChanged on the main thread. The start-all and pause-all buttons
 * post events that DownService acts on.
 */
package com.pelvavex.android.wangxiao;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.pelvavex.android.wangxiao.bean.DownEntity;
import com.pelvavex.android.wangxiao.event.DownAllPausEvent;
import com.pelvavex.android.wangxiao.event.DownAllStartEvent;
import com.pelvavex.android.wangxiao.event.DownDeleteEvent;
import com.pelvavex.android.wangxiao.event.DownFailEvent;
import com.pelvavex.android.wangxiao.event.DownPauseEvent;
import com.pelvavex.android.wangxiao.event.DownProgressEvent;
import com.pelvavex.android.wangxiao.event.DownStartEvent;
import com.pelvavex.android.wangxiao.event.DownSuccessEvent;
import com.pelvavex.android.wangxiao.event.DownWaitEvent;
import com.pelvavex.android.wangxiao.server.DownService;

import de.greenrobot.event.EventBus;

/**
 * 下载中心
 */
public class OfflineCacheActivity extends BaseActivity {
	/**
	 * Labels indexed by DownEntity state: 0 waiting, 1 loading, 2 paused, 3 done, 4 failed. The
	 * order must match the STATE_ constants.
	 */
	private static final String[] STATES = {"等待中", "下载中", "已暂停", "已完成", "下载失败"};

	@ViewInject(R.id.iv_head_back)
	private ImageView iv_head_back;
	@ViewInject(R.id.tv_head_title)
	private TextView tv_head_title;
	@ViewInject(R.id.lv_downloading)
	private ListView lv_downloading;

	/**
	 * Anonymous adapter over DownService.getDownList(), so the count, items and rows always come
	 * from that shared list at call time.
	 */
	private final BaseAdapter adapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return DownService.getDownList().size();
		}

		@Override
		public Object getItem(int position) {
			return DownService.getDownList().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A row is inflated only when no recycled view is passed, so every field below is set
			// again on each bind.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_offline_cache_cacheing, parent, false);
			}
			// A loading entry shows its percentage, so progress 42 displays 42%. Every other state
			// shows its label from STATES.
			DownEntity entity = DownService.getDownList().get(position);
			((TextView) convertView.findViewById(R.id.downing_title)).setText(entity.getTitle());
			((ProgressBar) convertView.findViewById(R.id.downing_pd)).setProgress(entity.getProgress());
			((TextView) convertView.findViewById(R.id.tv_download_status)).setText(
					entity.getState() == DownEntity.STATE_LOADING ? entity.getProgress() + "%" : STATES[entity.getState()]);
			return convertView;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_offline_cache);
		AppManager.getAppManager().addActivity(this);
		ViewUtils.inject(this);
		tv_head_title.setText(R.string.text_offline_cache);
		lv_downloading.setAdapter(adapter);
		// Registering makes the onEventMainThread methods below receive download events on the UI
		// thread.
		EventBus.getDefault().register(this);
	}

	@OnClick(R.id.tv_allStart)
	public void allStart(View view) {
		// EventBus runs onEvent handlers on the posting thread before post returns, so DownService
		// has already changed the states when the list is redrawn here.
		EventBus.getDefault().post(new DownAllStartEvent());
		adapter.notifyDataSetChanged();
	}

	@OnClick(R.id.tv_allStop)
	public void allStop(View view) {
		// Pausing posts no event of its own from DownService, so this redraw is the only one that
		// shows the paused rows.
		EventBus.getDefault().post(new DownAllPausEvent());
		adapter.notifyDataSetChanged();
	}

	/**
	 * Each handler below ignores the event's content and redraws the whole list from the shared
	 * list.
	 */
	public void onEventMainThread(DownWaitEvent event) {
		adapter.notifyDataSetChanged();
	}

	public void onEventMainThread(DownStartEvent event) {
		adapter.notifyDataSetChanged();
	}

	public void onEventMainThread(DownProgressEvent event) {
		adapter.notifyDataSetChanged();
	}

	public void onEventMainThread(DownSuccessEvent event) {
		adapter.notifyDataSetChanged();
	}

	public void onEventMainThread(DownFailEvent event) {
		adapter.notifyDataSetChanged();
	}

	public void onEventMainThread(DownPauseEvent event) {
		adapter.notifyDataSetChanged();
	}

	public void onEventMainThread(DownDeleteEvent event) {
		adapter.notifyDataSetChanged();
	}

	@OnClick(R.id.iv_head_back)
	public void back(View view) {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering stops events from reaching this destroyed screen.
		EventBus.getDefault().unregister(this);
	}
}

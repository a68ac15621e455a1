/*
 * Background service that owns the download queue and runs each download in two steps. First a
 * signed request through GetSid fetches the video url, then HttpUtils downloads that url into the
 * current user's video folder. Every command arrives as an EventBus event (add, pause, pause all,
 * start all, delete), and every state change is posted back as an event that OfflineCacheActivity
 * redraws on. The DownEntity list is static and read directly by that screen, while handlers maps
 * each lid to its running transfer so pause and delete can cancel it.
 */
package com.pelvavex.android.wangxiao.server;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.pelvavex.android.wangxiao.AppManager;
import com.pelvavex.android.wangxiao.OnlineSchoolApplication;
import com.pelvavex.android.wangxiao.bean.DownEntity;
import com.pelvavex.android.wangxiao.event.DownAllPausEvent;
import com.pelvavex.android.wangxiao.event.DownAllStartEvent;
import com.pelvavex.android.wangxiao.event.DownDeleteEvent;
import com.pelvavex.android.wangxiao.event.DownEvent;
import com.pelvavex.android.wangxiao.event.DownFailEvent;
import com.pelvavex.android.wangxiao.event.DownPauseEvent;
import com.pelvavex.android.wangxiao.event.DownProgressEvent;
import com.pelvavex.android.wangxiao.event.DownStartEvent;
import com.pelvavex.android.wangxiao.event.DownSuccessEvent;
import com.pelvavex.android.wangxiao.event.DownWaitEvent;
import com.pelvavex.android.wangxiao.event.HttpDownVideoKeyEvent;
import com.pelvavex.android.wangxiao.http.GetDownVideoKeyData;
import com.pelvavex.android.wangxiao.utils.GetSid;
import com.pelvavex.android.wangxiao.utils.MemoryUtil;
import com.pelvavex.android.wangxiao.utils.OnlineSchoolUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 下载服务：排队、取视频的key和地址、下载到用户的文件夹
 */
public class DownService extends Service {
	/** 服务持有的下载 */
	private static final List<DownEntity> downList = new ArrayList<DownEntity>();
	/**
	 * Only downloads past the url step have an entry here, and the entry is removed on success, on
	 * failure or on stop.
	 */
	private final Map<String, HttpHandler<File>> handlers = new HashMap<String, HttpHandler<File>>();
	private final HttpUtils httpUtils = new HttpUtils();

	public static List<DownEntity> getDownList() {
		return downList;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		EventBus.getDefault().register(this);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Entries are matched by lid, so asking for a file already in the list restarts that entry
	 * instead of adding a second one.
	 */
	public void onEvent(DownEvent event) {
		DownEntity entity = find(event.getDownEntity());
		if (entity == null) {
			entity = event.getDownEntity();
			downList.add(entity);
		}
		start(entity);
	}

	/**
	 * 排队并取视频的key和地址
	 */
	private void start(DownEntity entity) {
		// Every start, including a retry, first goes back to waiting, and the url reply is used
		// only while the entity is still waiting.
		entity.setState(DownEntity.STATE_WAIT);
		EventBus.getDefault().post(new DownWaitEvent(entity));
		String sid = AppManager.getAppManager().getSid();
		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter(new BasicNameValuePair("key", sid));
		requestParams.addBodyParameter(new BasicNameValuePair("lid", entity.getLid()));
		// Sorted map of the same values, passed for signing; the TreeMap orders key before lid.
		Map<String, String> vallist = new TreeMap<String, String>();
		vallist.put("key", sid);
		vallist.put("lid", entity.getLid());
		GetDownVideoKeyData keyData = new GetDownVideoKeyData();
		keyData.setDownEntity(entity);
		GetSid.getInstance(this).getSid(keyData, requestParams, OnlineSchoolUtil.getVedioKeysAndUrl(), vallist);
	}

	public void onEvent(HttpDownVideoKeyEvent event) {
		final DownEntity entity = event.getDownEntity();
		if (entity.getState() != DownEntity.STATE_WAIT || !downList.contains(entity)) {
			return;// 等待时已暂停或删除
		}
		// A flag other than "1", a missing url and any parse error all leave url empty, and the
		// download is then marked failed.
		String url = null;
		try {
			JSONObject json = new JSONObject(event.getRespon());
			if ("1".equals(json.optString("flag"))) {
				url = json.getJSONObject("data").optString("url");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (TextUtils.isEmpty(url)) {
			fail(entity);
			return;
		}
		// The path is the SD path, then "/wangxiao/", the user name, "/video/", the lid and
		// ".mp4". For user name u and lid 17 it ends in /wangxiao/u/video/17.mp4.
		entity.setPath(getUserDir() + entity.getLid() + ".mp4");
		// The handler is stored under the lid so stop can cancel this transfer later.
		handlers.put(entity.getLid(), httpUtils.download(url, entity.getPath(), new RequestCallBack<File>() {
			@Override
			public void onStart() {
				entity.setState(DownEntity.STATE_LOADING);
				EventBus.getDefault().post(new DownStartEvent(entity));
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				// When total is 0 or less the size is unknown, so progress keeps its last value.
				// Otherwise 3 MB of 12 MB gives 3*100/12 = 25, multiplied in long before dividing
				// so small fractions do not truncate to 0.
				if (total > 0) {
					entity.setProgress((int) (current * 100 / total));
				}
				EventBus.getDefault().post(new DownProgressEvent(entity));
			}

			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				handlers.remove(entity.getLid());
				// Set to 100 so a finished row never shows a partial value.
				entity.setProgress(100);
				entity.setState(DownEntity.STATE_SUCCESS);
				EventBus.getDefault().post(new DownSuccessEvent(entity));
			}

			@Override
			public void onFailure(HttpException e, String msg) {
				handlers.remove(entity.getLid());
				fail(entity);
			}
		}));
	}

	private void fail(DownEntity entity) {
		entity.setState(DownEntity.STATE_FAIL);
		EventBus.getDefault().post(new DownFailEvent(entity));
	}

	public void onEvent(DownPauseEvent event) {
		DownEntity entity = find(event.getDownEntity());
		if (entity != null) {
			stop(entity);
		}
	}

	/**
	 * stop posts no event, so the screen that sent this event redraws itself after posting.
	 */
	public void onEvent(DownAllPausEvent event) {
		for (DownEntity entity : downList) {
			stop(entity);
		}
	}

	public void onEvent(DownAllStartEvent event) {
		// Iterates over a copy because start posts events, and handlers run during those posts
		// could change downList. Only paused and failed entries restart, and waiting, loading and
		// finished ones are left alone.
		for (DownEntity entity : new ArrayList<DownEntity>(downList)) {
			if (entity.getState() == DownEntity.STATE_PAUSE || entity.getState() == DownEntity.STATE_FAIL) {
				start(entity);
			}
		}
	}

	public void onEvent(DownDeleteEvent event) {
		DownEntity entity = find(event.getDownEntity());
		if (entity != null) {
			stop(entity);
			downList.remove(entity);
			// The file is deleted even if the download is incomplete. path is null when the url
			// step never finished, so there is no file to delete.
			if (entity.getPath() != null) {
				new File(entity.getPath()).delete();
			}
		}
	}

	/**
	 * 停下未完成的下载
	 */
	private void stop(DownEntity entity) {
		HttpHandler<File> handler = handlers.remove(entity.getLid());
		if (handler != null) {
			handler.cancel();
		}
		// A finished download stays finished. Any other state, waiting included, becomes paused,
		// which also makes a pending url reply be ignored.
		if (entity.getState() != DownEntity.STATE_SUCCESS) {
			entity.setState(DownEntity.STATE_PAUSE);
		}
	}

	/**
	 * Linear search by lid that returns the list's own instance, which may be a different object
	 * from the one in the event.
	 */
	private DownEntity find(DownEntity entity) {
		for (DownEntity down : downList) {
			if (down.getLid().equals(entity.getLid())) {
				return down;
			}
		}
		return null;
	}

	private String getUserDir() {
		// Depends on the current user name, so each user's videos go to a separate folder.
		return MemoryUtil.getSDPath(this) + OnlineSchoolApplication.appPath
				+ AppManager.getAppManager().getName() + "/video/";
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
}

/*
 * Adapter for the other-apps list. Each row shows the name, the version prefixed with V, the
 * description and an icon loaded through the shared ImageLoader. Its download button opens the
 * app's url in whatever handles ACTION_VIEW.
 */
package com.pelvavex.android.wangxiao.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvavex.android.wangxiao.R;
import com.pelvavex.android.wangxiao.bean.More_App;
import com.pelvavex.android.wangxiao.utils.ImageLoader;

import java.util.List;

/**
 * 更多应用列表
 */
public class MoreAdapter extends BaseAdapter {
	private final List<More_App> list;
	private final Context context;

	public MoreAdapter(List<More_App> list, Context context) {
		this.list = list;
		this.context = context;
	}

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
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_more_app, parent, false);
		}
		final More_App app = list.get(position);
		((TextView) convertView.findViewById(R.id.setting_moreapp_item_name)).setText(app.getName());
		((TextView) convertView.findViewById(R.id.setting_moreapp_item_v)).setText("V" + app.getV());
		((TextView) convertView.findViewById(R.id.setting_moreapp_item_infos)).setText(app.getInfos());
		ImageView icon = convertView.findViewById(R.id.setting_moreapp_item_icon);
		// The icon is requested from the network only when the item has an icon url.
		if (!TextUtils.isEmpty(app.getIcon())) {
			// getInstance's arguments take effect only on the first call, and later callers share
			// that loader. ImageLoader tags the view with the path so a late result does not land
			// on a reused row.
			ImageLoader.getInstance(3, ImageLoader.Type.LIFO).loadImage(app.getIcon(), icon, true);
		}
		// A new listener is set on each bind and captures this position's app, so a recycled row
		// opens the url of the item it now shows.
		convertView.findViewById(R.id.setting_moreapp_item_download).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(app.getUrl())));
			}
		});
		return convertView;
	}
}

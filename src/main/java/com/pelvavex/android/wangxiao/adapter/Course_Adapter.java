/*
 * List adapter that shows each purchased course's title and time in a reusable row. It holds the
 * list it was given, so changes to that list appear after notifyDataSetChanged.
 */
package com.pelvavex.android.wangxiao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvavex.android.wangxiao.R;
import com.pelvavex.android.wangxiao.bean.CourseItemBean;

import java.util.List;

/**
 * 我的课程列表
 */
public class Course_Adapter extends BaseAdapter {
	private final Context context;
	private final List<CourseItemBean> list;

	public Course_Adapter(Context context, List<CourseItemBean> list) {
		this.context = context;
		this.list = list;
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
		// A row is inflated only when no recycled view is passed. Both text views are set on every
		// bind so a reused row never keeps an old course.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.index_mycourse_item_layout, parent, false);
		}
		CourseItemBean bean = list.get(position);
		((TextView) convertView.findViewById(R.id.tv_title_course)).setText(bean.getTitle());
		((TextView) convertView.findViewById(R.id.course_time)).setText(bean.getTime());
		return convertView;
	}
}

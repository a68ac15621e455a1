// Stands in for the xUtils library, written from this app's calls.
package com.lidroid.xutils;

import android.app.Activity;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ViewUtils {
	/** Fills @ViewInject fields and wires @OnClick methods of the activity's classes below Activity. */
	public static void inject(Activity activity) {
		// Only ViewInject and OnClick are read; xUtils also handles ContentView, ResInject and
		// other event annotations.
		for (Class<?> c = activity.getClass(); c != null && c != Activity.class; c = c.getSuperclass()) {
			try {
				for (Field f : c.getDeclaredFields()) {
					ViewInject vi = f.getAnnotation(ViewInject.class);
					if (vi == null) continue;
					f.setAccessible(true);
					f.set(activity, activity.findViewById(vi.value()));
				}
			} catch (ReflectiveOperationException e) {
				throw new RuntimeException(e);
			}
			for (Method m : c.getDeclaredMethods()) {
				OnClick oc = m.getAnnotation(OnClick.class);
				if (oc == null) continue;
				m.setAccessible(true);
				for (int id : oc.value()) {
					activity.findViewById(id).setOnClickListener(v -> {
						try {
							m.invoke(activity, v);
						} catch (ReflectiveOperationException e) {
							throw new RuntimeException(e);
						}
					});
				}
			}
		}
	}
}

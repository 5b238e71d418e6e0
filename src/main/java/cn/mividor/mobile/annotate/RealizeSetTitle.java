/*
 * Reads the annotation on the activity's own class and sets the given title view's text from it.
 */
package cn.mividor.mobile.annotate;

import android.app.Activity;
import android.widget.TextView;

import cn.mividor.mobile.utils.RHelper;

/**
 * 按@GySetTitle设置界面标题
 */
public class RealizeSetTitle {
	private Activity activity;

	private RealizeSetTitle(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Returns a new helper on each call; nothing is cached.
	 */
	public static RealizeSetTitle get(Activity activity) {
		return new RealizeSetTitle(activity);
	}

	public void AutoSetText(TextView title) {
		// The annotation is not @Inherited, so only the runtime class counts and a subclass of an
		// annotated activity gets no title.
		GySetTitle setTitle = activity.getClass().getAnnotation(GySetTitle.class);
		// An activity without the annotation, or a null view, leaves the title unchanged.
		if (setTitle != null && title != null) {
			title.setText(RHelper.getStringResNameByName(activity, setTitle.textResName()));
		}
	}
}

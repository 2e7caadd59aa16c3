/*
 * ListView whose background is a white rounded rectangle with a light grey border, built in code.
 * Every constructor calls init, so instances inflated from XML and created in code look the same.
 */
package com.brinolio.web.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 圆角分组的ListView（更多页面的每组菜单）：白底、灰边、圆角的背景在代码中生成。
 */
public class CornerListView extends ListView {

	public CornerListView(Context context) {
		super(context);
		init();
	}

	public CornerListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CornerListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		float density = getResources().getDisplayMetrics().density;
		GradientDrawable background = new GradientDrawable();
		background.setColor(Color.WHITE);
		background.setStroke(1, Color.rgb(0xcc, 0xcc, 0xcc));
		// The radius is 8 dp converted to pixels, e.g. 16 px at density 2.0. The 1 px stroke above
		// is not scaled.
		background.setCornerRadius(8 * density);
		setBackgroundDrawable(background);
	}
}

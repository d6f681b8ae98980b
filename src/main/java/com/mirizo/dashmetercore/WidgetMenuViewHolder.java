/*
 * Caches a widget menu row's four views so that WidgetMenuAdapter looks them up only when
 * inflating.
 */
package com.mirizo.dashmetercore;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class WidgetMenuViewHolder {
	LinearLayout background;
	TextView title;
	TextView subtitle;
	ImageView icon;
}

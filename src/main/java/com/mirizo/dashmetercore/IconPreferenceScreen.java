package com.mirizo.dashmetercore;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 *
 * @brief Display icon in preference option
 *
 * Displays an icon on the left side of the preference item. The icon is read from the
 * icon attribute of the IconPreferenceScreen styleable, for example:
 * app:icon="@android:drawable/ic_menu_view"
 *
 */
public class IconPreferenceScreen extends Preference {

    private Drawable icon;

    public IconPreferenceScreen(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IconPreferenceScreen(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // The layout must hold a view with id ViewIds.icon for the icon to appear.
        setLayoutResource(LayoutIds.preference_icon);
        final TypedArray typedArray = context.obtainStyledAttributes(attrs,
                StyleableIds.IconPreferenceScreen,defStyle,0);
        icon = typedArray.getDrawable(StyleableIds.IconPreferenceScreen_icon);
        typedArray.recycle();

    }

    @Override
    public Drawable getIcon(){return icon;}

    @Override
    public void onBindView(View view) {
        super.onBindView(view);
        ImageView imageView = (ImageView) view.findViewById(ViewIds.icon);
        // If the layout has no icon view, or no icon attribute was given, the image view is left
        // as the layout defines it.
        if (imageView != null && icon != null) {
            imageView.setImageDrawable(icon);
        }
    }

    @Override
    public void setIcon(Drawable icon) {
        // Make sure its actually being changed
        if ((icon == null && this.icon != null) || (icon != null && !icon.equals(this.icon))) {
            this.icon = icon;
            notifyChanged();
        }
    }
}

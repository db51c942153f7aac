/*
 * Compound catalog entry: it inflates an icon-and-label layout and styles it from the CatalogItem
 * styleable attributes, which are read by index. Index 0 is the background, 1 the icon, 2 the
 * text, 3 the text size, 4 the colour, 5 the width and 6 the height. Clicks are attached to the
 * inner container. setDayNightStyle later replaces the icon, label colour and background.
 */
package com.baidu.navi.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.navi.NaviResourceIds;
import com.baidu.navi.R;
import com.baidu.navi.resource.ResourceUtils;

public class CatalogItem extends LinearLayout {

    private Context context;
    private LayoutInflater inflater;

    private LinearLayout container;
    private TextView label;
    private ImageView icon;

    public CatalogItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the container loses its XML layout params; applyAttributes
        // then gives it explicit width and height.
        container = (LinearLayout) inflater.inflate(R.layout.catalog_item, null);
        addView(container);
        icon = (ImageView) container.findViewById(R.id.image);
        label = (TextView) container.findViewById(R.id.text);
        applyAttributes(context, attrs);
    }

    private void applyAttributes(Context context, AttributeSet attrs) {

        TypedArray typeArray = context.obtainStyledAttributes(attrs,
                NaviResourceIds.StyleableAttrs.CatalogItem);
        Drawable drawable = typeArray.getDrawable(0);
        if (drawable != null) {
            container.setBackgroundDrawable(drawable);
        }
        drawable = typeArray.getDrawable(1);
        if (drawable != null) {
            icon.setImageDrawable(drawable);
        }
        // text size
        int size = typeArray.getInteger(3, 0);
        // A size of 0 or an absent size keeps the layout's text size. The single-argument
        // setTextSize treats the value as sp.
        if (size > 0) {
            label.setTextSize(size);
        }
        // label text
        TypedValue value = typeArray.peekValue(2);
        // The label accepts either a literal string or an integer resource id; any other value
        // type leaves the label text unchanged.
        if (value != null) {
            if (value.type == TypedValue.TYPE_STRING) {
                CharSequence text = typeArray
                        .getString(2);
                label.setText(text);
            } else if (value.type == TypedValue.TYPE_INT_DEC) {
                int resId = typeArray.getInteger(2, 0);
                label.setText(resId);
            }
        }
        // label text color
        int color = typeArray.getColor(4,
                ResourceUtils.getColor(R.color.bnav_rp_node_head_text_color));
        label.setTextColor(color);

        // item width
        int width = (int) typeArray.getDimension(5,
                LayoutParams.MATCH_PARENT);

        int height = (int) typeArray.getDimension(6,
                LayoutParams.WRAP_CONTENT);
        container.setLayoutParams(new LinearLayout.LayoutParams(width, height));

        // Recycled only after every index has been read; the TypedArray must not be used after
        // this.
        typeArray.recycle();
    }

    /**
     * Listeners go to the inner container, the view that holds the background set from attribute 0
     * and by setDayNightStyle.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        container.setOnClickListener(l);
    }

    /**
     * rid is a drawable resource id used for the icon. The label colour and pressed-mask
     * background are reloaded through ResourceUtils, overriding any colour or background set from
     * XML attributes.
     */
    public void setDayNightStyle(int rid) {
        label.setTextColor(ResourceUtils
                .getColor(R.color.bnav_rp_node_head_text_color));
        icon.setImageDrawable(ResourceUtils.getDrawable(rid));
        container.setBackgroundDrawable(ResourceUtils
                .getDrawable(R.drawable.bnav_common_bg_pressed_mask_selector));
    }

}

/*
 * Builds one rounded, outlined TextView for each string in the list. A tag is gold-filled with
 * white text when its position is in the selected set, and gray-outlined with gray text otherwise.
 * setSelect changes that set and calls notifyDataSetChanged, which makes every registered observer
 * (the tag layout among them) rebuild its views.
 */
package com.example.cloudvideo.view.taglayout;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.cloudvideo.R;

/**
 * 标签适配器:每个标签一个TextView,选中的标签金色底白字
 */
public class TagBaseAdapter extends BaseAdapter {

	private final Context context;
	private final List<String> list;
	/**
	 * Holds list positions rather than strings, so a selection belongs to an index.
	 */
	private final Set<Integer> selects = new HashSet<Integer>();// 选中的位置

	public TagBaseAdapter(Context context, List<String> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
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
		// The passed view is reused only when it is already a TextView. All styling below is
		// applied again on each call, so a reused view never keeps another tag's look.
		TextView textView = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		float density = context.getResources().getDisplayMetrics().density;
		// Sizes are in dp scaled by density. At density 2 the padding is 24 px left and right and
		// 10 px top and bottom, and the corner radius below is 28 px.
		textView.setPadding((int) (12 * density), (int) (5 * density), (int) (12 * density), (int) (5 * density));
		textView.setText(list.get(position));
		boolean select = selects.contains(position);
		textView.setSelected(select);
		int gold = context.getResources().getColor(R.color.color_e1ba38);
		int gray = context.getResources().getColor(R.color.color_text_gray);
		GradientDrawable background = new GradientDrawable();
		background.setCornerRadius(14 * density);
		background.setStroke((int) density, select ? gold : gray);
		// An unselected tag gets a fully transparent fill, so only the 1 dp gray stroke shows.
		background.setColor(select ? gold : 0x00000000);
		textView.setBackgroundDrawable(background);
		textView.setTextColor(select ? 0xFFFFFFFF : gray);
		return textView;
	}

	/**
	 * 设置某个标签是否选中并刷新显示
	 */
	public void setSelect(boolean isSelect, int position) {
		if (isSelect) {
			selects.add(position);
		} else {
			// position is boxed, so this removes the Integer element; removing a position that is
			// not in the set changes nothing.
			selects.remove(position);
		}
		notifyDataSetChanged();
	}
}

/*
 * A base adapter for VerticalViewPager. The pager sets viewPager when the adapter is attached and
 * clears it when the adapter is replaced, so notifyDataSetChanged reaches only the pager currently
 * showing this adapter.
 */
package com.example.cloudvideo.view;

import android.view.View;
import android.view.ViewGroup;

/**
 * VerticalViewPager的适配器(与PagerAdapter同形):页面由instantiateItem创建并加入容器,destroyItem移除
 */
public abstract class VerticalPagerAdapter {

	VerticalViewPager viewPager;// 正在显示本适配器的pager

	public abstract int getCount();

	public abstract boolean isViewFromObject(View view, Object object);

	public abstract Object instantiateItem(ViewGroup container, int position);

	public abstract void destroyItem(ViewGroup container, int position, Object object);

	/**
	 * 数据改变后通知pager按新的数量重新摆放页面
	 */
	public void notifyDataSetChanged() {
		if (viewPager != null) {
			viewPager.dataSetChanged();
		}
	}
}

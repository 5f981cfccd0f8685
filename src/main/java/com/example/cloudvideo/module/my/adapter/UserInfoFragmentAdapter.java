/*
 * Supplies fragment pages for a ViewPager, all built with one Bundle that holds the UserInfo under
 * "userInfo".
 */
package com.example.cloudvideo.module.my.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.example.cloudvideo.bean.SquareMoreInfoBean;
import com.example.cloudvideo.module.my.activity.DongTaiFragment;
import com.example.cloudvideo.module.my.activity.ShiPingQFragment;

import java.util.List;

/**
 * Position 0 gives DongTaiFragment and every other position gives ShiPingQFragment. The strings in
 * listTags only set the page count.
 */
public class UserInfoFragmentAdapter extends FragmentPagerAdapter {

	private List<String> listTags;
	// Fragment中需要传递的参数
	private Bundle bundle;
	private SquareMoreInfoBean.UserInfo userInfo;

	public UserInfoFragmentAdapter(FragmentManager fm,
			SquareMoreInfoBean.UserInfo userInfo, List<String> listTags) {
		super(fm);
		this.listTags = listTags;
		this.userInfo = userInfo;
		// The Bundle is built once, and the same instance is set as the arguments of both
		// fragments.
		bundle = new Bundle();
		bundle.putSerializable("userInfo", userInfo);// key为userInfo
	}

	@Override
	public Fragment getItem(int position) {
		if (position == 0) {
			// Each fragment is created on its first request and cached in a field, so later calls,
			// and every position above 0, return the same instance. FragmentPagerAdapter normally
			// calls getItem only when the FragmentManager does not already hold that page.
			if (dongTaiFragment == null) {
				dongTaiFragment = new DongTaiFragment();
				dongTaiFragment.setArguments(bundle);

			}
			return dongTaiFragment;

		} else {

			if (null == shiPingQFragment) {
				shiPingQFragment = new ShiPingQFragment();
				shiPingQFragment.setArguments(bundle);
			}

			return shiPingQFragment;
		}

	}

	private DongTaiFragment dongTaiFragment;
	private ShiPingQFragment shiPingQFragment;

	@Override
	public int getCount() {
		return listTags.size();
	}

}

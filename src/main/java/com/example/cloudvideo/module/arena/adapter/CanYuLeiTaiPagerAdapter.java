/*
 * Serves fragment pages for one competition, with the page count taken from the titles list.
 * Position 0 gets a ZhanKuangFragment and every other position the WoShiLeiZhuFragment. Each
 * fragment is created on first request and then cached, and both receive competitionId and
 * isFinish through a single Bundle that the constructor builds.
 */
package com.example.cloudvideo.module.arena.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.example.cloudvideo.module.arena.activity.WoShiLeiZhuFragment;
import com.example.cloudvideo.module.arena.activity.ZhanKuangFragment;

import java.util.List;

public class CanYuLeiTaiPagerAdapter extends FragmentPagerAdapter {

	private List<String> lists;

	private int competitionId;
	
	private boolean isFinish;
	
	public CanYuLeiTaiPagerAdapter(FragmentManager fm,int competitionId ,List<String> list,boolean finish) {
		super(fm);
		this.competitionId = competitionId;
		this.isFinish=finish;
		lists=list;
		// One Bundle instance is shared as the arguments of both fragments.
		bundle=new Bundle();
		bundle.putInt("competitionId", competitionId);
		bundle.putBoolean("isFinish", finish);
	}

	private Bundle bundle;
	private ZhanKuangFragment zhanKuangFragment;
	private WoShiLeiZhuFragment woshiLeiZhuFragment;
	
	@Override
	public Fragment getItem(int position) {
		// Only position 0 maps to the first fragment; any other position returns the cached second
		// one.
		if(position==0){
			if(zhanKuangFragment==null){
				zhanKuangFragment=new ZhanKuangFragment();
				zhanKuangFragment.setArguments(bundle);
			}
			return zhanKuangFragment;
		}else{
			if(woshiLeiZhuFragment==null){
				woshiLeiZhuFragment=new WoShiLeiZhuFragment();
				woshiLeiZhuFragment.setArguments(bundle);
			}
			return woshiLeiZhuFragment;
		}
	
	}

	@Override
	public int getCount() {
		// The titles list is used here only for its size.
		return lists.size();
	}

}

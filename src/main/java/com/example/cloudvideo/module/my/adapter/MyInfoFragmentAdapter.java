/*
 * Serves a one-page pager whose only page is a DongTaiFragment carrying the given user info.
 */
package com.example.cloudvideo.module.my.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.example.cloudvideo.bean.SquareMoreInfoBean;
import com.example.cloudvideo.module.my.activity.DongTaiFragment;
import com.example.cloudvideo.module.my.activity.MyDongTaiFragment;

import java.util.List;

public class MyInfoFragmentAdapter extends FragmentPagerAdapter
{
    private List<String> listTags;
    private Bundle bundle;
    private DongTaiFragment dongTaiFragment;
    private MyDongTaiFragment myDongTaiFragment;
    private SquareMoreInfoBean.UserInfo userInfo;

    public MyInfoFragmentAdapter(FragmentManager fm,SquareMoreInfoBean.UserInfo userInfo,
                                 List<String> listTags)
    {
        super(fm);
        this.listTags = listTags;
        this.userInfo = userInfo;
        bundle = new Bundle();
        // One bundle is built here and handed to every fragment getItem creates.
        bundle.putSerializable("userInfo", userInfo);
    }

    @Override
    public Fragment getItem(int position)
    {
        // A new fragment is made on each call; the field keeps only the latest one.
        dongTaiFragment = new DongTaiFragment();
        dongTaiFragment.setArguments(bundle);
        return dongTaiFragment;
    }

    @Override
    public int getCount()
    {
        // Fixed at one page whatever listTags holds.
        return 1;
    }
}

/*
 * Supplies a two-page pager with the guest fragments: position 0 gives the current-guest fragment
 * and any other position gives the history fragment. Each fragment is created once, on first
 * request, with its type packed into arguments, and is then reused from a field.
 */
package com.example.cloudvideo.module.theatre.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.example.cloudvideo.module.theatre.activity.BenQiJiaBinFragment;
import com.example.cloudvideo.module.theatre.activity.LiShiJiaBinFragment;

public class SmallTheatreAdapter extends FragmentPagerAdapter {


    private BenQiJiaBinFragment benQiJiaBinFragment;
    private LiShiJiaBinFragment liShiJiaBinFragment;


    public SmallTheatreAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Creating the fragment and setting its Bundle happen together inside the null check, so
     * arguments are set only on a fresh, not yet attached instance.
     */
    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        switch (position) {
            case 0:
                if (benQiJiaBinFragment == null) {
                    benQiJiaBinFragment = new BenQiJiaBinFragment();
                    Bundle bundle = new Bundle();
                    // The values 1 and 0 match the codes JiaBinAdapter uses for current and
                    // history guests.
                    bundle.putInt("intJiaBinType", 1);
                    benQiJiaBinFragment.setArguments(bundle);
                }
                fragment = benQiJiaBinFragment;
                break;
            default:
                if (liShiJiaBinFragment == null) {
                    liShiJiaBinFragment = new LiShiJiaBinFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("intJiaBinType", 0);
                    liShiJiaBinFragment.setArguments(bundle);
                }
                fragment = liShiJiaBinFragment;
                break;
        }

        return fragment;
    }

    @Override
    public int getCount() {
        return 2;
    }


}

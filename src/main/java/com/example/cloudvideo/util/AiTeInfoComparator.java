package com.example.cloudvideo.util;

import com.example.cloudvideo.module.square.adapter.PingLunAdapter;

import java.util.Comparator;

public class AiTeInfoComparator implements Comparator {

	@Override
	public int compare(Object lhs, Object rhs) {
		
		// Any element of another type throws ClassCastException here.
		String index1 = ((PingLunAdapter.PingLunAiteInfo)lhs).getIndex();
		String index2 = ((PingLunAdapter.PingLunAiteInfo)rhs).getIndex();
		// The indexes are positions in the text (String.valueOf(int)), so they compare as numbers. A null or
		// non-numeric index throws.
		return Integer.valueOf(index1).compareTo(Integer.valueOf(index2));
	}

}

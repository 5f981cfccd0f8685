package com.example.cloudvideo.util;

import com.example.cloudvideo.module.square.adapter.PingLunAdapter;

import java.util.Comparator;

public class AiTeInfoComparator implements Comparator {

	@Override
	public int compare(Object lhs, Object rhs) {
		
		// Any element of another type throws ClassCastException here.
		String index1 = ((PingLunAdapter.PingLunAiteInfo)lhs).getIndex();
		String index2 = ((PingLunAdapter.PingLunAiteInfo)rhs).getIndex();
		// Lexicographic string order, so index "10" sorts before "9". A null lhs index throws.
		return index1.compareTo(index2);
	}

}

/*
 * Reuses the arena battle-list fragment, flagged to request only the current user's entries.
 */
package com.example.cloudvideo.module.arena.activity;

/**
 * 擂台"擂主"页：只列出当前用户在这个擂台发布的参赛视频，其余同"战况"页（不发送战况总数）。
 */
public class WoShiLeiZhuFragment extends ZhanKuangFragment {

	public WoShiLeiZhuFragment() {
		super();
		isMyCompetition = true;
	}
}

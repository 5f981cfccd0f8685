package com.example.cloudvideo.view;

/**
 * 轮播图点击监听
 */
public interface FlashViewListener {
	/**
	 * @param position 被点击图片的位置
	 */
	void onClick(int position);
}

/*
 * Base screen whose onCreate, after the framework call, runs initViews, then initData, then
 * addLisenter. Subclasses can therefore rely on their views existing while data loads, and on both
 * being ready when listeners are wired. Every subclass is also the click listener, and it gets a
 * one-button error dialog.
 */
package com.example.cloudvideo;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

/**
 * 界面基类：依次初始化视图、数据、监听
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		initData();
		addLisenter();
	}

	/**
	 * 初始化视图
	 */
	public abstract void initViews();

	/**
	 * 初始化数据
	 */
	public abstract void initData();

	/**
	 * 添加监听
	 */
	public abstract void addLisenter();

	/**
	 * 错误提示框
	 */
	public void showErrDialog(String msg) {
		new AlertDialog.Builder(this).setMessage(msg).setPositiveButton("确定", null).create().show();
	}
}

/*
 * Shows messages through one shared static Toast, so a new message replaces the text of the one on
 * screen instead of queueing another. The first call creates the Toast with makeText. Later calls
 * only call setText and show, so the duration passed then is ignored. The Activity overloads post
 * the work to the UI thread with runOnUiThread and do nothing when the Activity is null. The
 * Context overload runs on the calling thread.
 */
package com.example.cloudvideo.util;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

public class ToastAlone {

    /**
     * Created lazily by whichever overload is called first and kept for the life of the process.
     */
    private static Toast mToast = null;
    private ToastAlone(){
    }
    
    /**
     * 在UI主线程显示Toast
     * @param ctx 所处的Activity
     * @param stringid  字符串的ID
     * @param lastTime 显示的时间
     */
    public static void showToast(final Activity ctx, final int stringid,final int lastTime){
    	  if(ctx != null){
        ctx.runOnUiThread(new Runnable(){

            @Override
            public void run() {
		if(mToast == null){
		    mToast = Toast.makeText(ctx, stringid, lastTime);
		}
		mToast.setText(stringid);
		mToast.show();		
            }
            
        });
      }
    }
    
    /**
     * 在UI主线程显示Toast
     * @param ctx 所处的Activity
     * @param tips  显示的文字
     * @param lastTime 显示的时间
     */
    public static void showToast(final Activity ctx, final String tips,final int lastTime){
  	  if(ctx != null){
      ctx.runOnUiThread(new Runnable(){

          @Override
          public void run() {
		  if(mToast == null){
		      mToast = Toast.makeText(ctx, tips, lastTime);
		  }
		  mToast.setText(tips);
		  mToast.show();		
          }
          
      });
	    }
    }
    
    /**
     * 在UI主线程显示Toast
     * @param ctx 所处的Activity
     * @param gravity 显示的位置
     * @param stringid  字符串的ID
     * @param lastTime 显示的时间
     */
    public static void showToast(final Activity ctx,final int gravity, final int stringid,final int lastTime){
    	  // Gravity set here stays on the shared Toast, so later calls without a gravity still use
    	  // this position.
    	  if(ctx != null){
        ctx.runOnUiThread(new Runnable(){

            @Override
            public void run() {
		if(mToast == null){
		    mToast = Toast.makeText(ctx, stringid, lastTime);
		}
		mToast.setText(stringid);
		mToast.setGravity(gravity, 0, 0);
		mToast.show();		
            }
            
        });
      }
    }
    
    /**
     * 在UI主线程显示Toast
     * @param ctx 所处的Activity
     * @param gravity 显示的位置
     * @param text  显示的文字
     * @param lastTime 显示的时间
     */
    public static void showToast(final Activity ctx,final int gravity, final String text,final int lastTime){
    	  if(ctx != null){
        ctx.runOnUiThread(new Runnable(){

            @Override
            public void run() {
		if(mToast == null){
		    mToast = Toast.makeText(ctx, text, lastTime);
		}
		mToast.setText(text);
		mToast.setGravity(gravity, 0, 0);
		mToast.show();		
            }
            
        });
      }
    }
    
    /**
     * Unlike the overloads above, there is no null check and no switch to the UI thread, so the
     * caller must already be on the main thread.
     */
    public static void showToast(Context ctx,String tips, int lastTime){
        if(mToast == null){
            mToast = Toast.makeText(ctx, tips, lastTime);
        }
        mToast.setText(tips);
        mToast.show();

    }
}

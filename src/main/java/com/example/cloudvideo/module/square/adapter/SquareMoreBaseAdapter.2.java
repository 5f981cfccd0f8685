package com.example.cloudvideo.module.square.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.example.cloudvideo.MainActivity;
import com.example.cloudvideo.R;
import com.example.cloudvideo.bean.SquareMoreInfoBean;
import com.example.cloudvideo.module.login.LoginActivity;
import com.example.cloudvideo.module.my.activity.UserInfoActivity;
import com.example.cloudvideo.module.square.activity.PingLunActivity;
import com.example.cloudvideo.module.square.activity.ZanListActivity;
import com.example.cloudvideo.poupwindow.SharePopupWindow;
import com.example.cloudvideo.util.SPUtils;
import java.util.List;

/**
 * List adapter for square feed items. One MediaPlayer is shared by all rows, and intSelectPosition
 * marks the row it is playing, or -1 when none is.
 */
public class SquareMoreBaseAdapter extends BaseAdapter {

    private Context myContext;
    private List<SquareMoreInfoBean.MoreBean> listMorebeans;
    private PopupWindow morePopupWindow;
    private TextView jubaoTextView;
    private TextView shouCangTextView;
    private TextView shanChuTextView;
    private int intSelectPosition = -1;//正在播放视频的index
    private MediaPlayer mediaPlayer;
    private boolean isPaly = false;
    private boolean isHeadClick = true;//用户头像是否可点
    private Thread thread;
    private int screenWidth;
    private boolean seekBarAutoFlag = true;
    private String userId;
    private boolean isMySelf = false;//是否是我的视频，用于删除显示
    private int type;

    /**
     * Only builds the progress thread and does not start it. The Handler is bound to the Looper of
     * the calling thread, so this must be called on the main thread for setProgress to run there.
     */
    public void setThread(final ViewHodel viewHodel) {
        final Handler handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // msg.what carries the player position in milliseconds, so the seek bar max must
                // use the same scale. -1 is never applied as progress.
                if (-1 != msg.what) {
                    viewHodel.playSeekBar.setProgress(msg.what);
                }
                return false;
            }
        });
        thread = new Thread() {

            @Override
            public void run() {
                super.run();
                try {
                    // The loop polls with no pause and runs until seekBarAutoFlag is cleared. The
                    // flag is read again before each poll so the thread stops soon after a stop or
                    // an error.
                    do {
                        if (!seekBarAutoFlag) {
                            return;
                        }
                        if (mediaPlayer != null && mediaPlayer.isPlaying() && seekBarAutoFlag) {
                            handler.sendEmptyMessage(mediaPlayer.getCurrentPosition());
                        }
                    } while (seekBarAutoFlag);
                    // Sent once after the loop ends, or after an exception, to reset the seek bar
                    // to 0.
                    handler.sendEmptyMessage(0);
                } catch (Exception e1) {
                    e1.printStackTrace();
                    handler.sendEmptyMessage(0);

                }
            }
        };
    }

    /**
     * Flags are cleared before the player is released, so the progress loop exits instead of
     * polling a player that is being torn down.
     */
    public void stopAllPlayVideo() {
        isPaly = false;
        seekBarAutoFlag = false;
        intSelectPosition = -1;
        try {
            if (null != mediaPlayer) {
                mediaPlayer.stop();
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // This only does anything if stop(), reset() or release() threw above and left the
                // field non-null. Otherwise the field is already null and the block is skipped.
                if (null != mediaPlayer) {
                    mediaPlayer.stop();
                    mediaPlayer.reset();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        System.gc();
    }

    /**
     * Unlike stopAllPlayVideo, this leaves intSelectPosition as it is and skips reset(). It
     * returns the row to its cover-and-play-icon state even if releasing the player throws.
     */
    public void setVideoPalyErr(ViewHodel viewHodel) {
        seekBarAutoFlag = false;
        isPaly = false;

        try {
            if (null != mediaPlayer) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            viewHodel.progressBar.setVisibility(View.GONE);
            viewHodel.progressBar.setVisibility(View.GONE);
            viewHodel.textureView.setVisibility(View.GONE);
            viewHodel.palyImageView.setVisibility(View.VISIBLE);
            viewHodel.fengMianImageView.setVisibility(View.VISIBLE);
            viewHodel.linearLayout_play.setVisibility(View.GONE);
            viewHodel.viewPlay.setVisibility(View.GONE);
            viewHodel.playSeekBar.setProgress(0);
            System.gc();

        }

    }

    //定制视频视图比例
    public void setVideoScreen(int videoWidth, int videoHeight, ViewHodel hodel) {
        // Zero or negative sizes return with the layout unchanged. This also keeps the scale-up
        // branch from dividing by zero.
        if (!(videoWidth > 0) || !(videoHeight > 0)) {
            return;
        }
        double width = videoWidth;
        double height = videoHeight;
        // screenWidth bounds both sides, so the video is fitted into a square of side screenWidth.
        // Example, screenWidth 1080 and video 1920x1080: rate = max(1.778, 1.0), giving 1080x608.
        if (width > screenWidth || height > screenWidth) {
            //比例大于屏幕-压缩
            float verticalRate = (float) width / screenWidth;
            float horizontalRate = (float) height / screenWidth;
            float videoRate = Math.max(verticalRate, horizontalRate);

            width = Math.ceil(width / videoRate);
            height = Math.ceil(height / videoRate);

        } else {
            //比例小于屏幕-放大
            float verticalRate = (float) screenWidth / (float) width;
            float horizontalRate = (float) screenWidth / (float) height;
            float videoRate = Math.min(verticalRate, horizontalRate);

            width = Math.ceil(videoRate * width);
            height = Math.ceil(videoRate * height);
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(Double.valueOf(width).intValue(),
                Double.valueOf(height).intValue(), Gravity.CENTER);
        hodel.textureView.setLayoutParams(layoutParams);
        // Scaling mode requires API 16. Any exception here is swallowed, so the new layout params
        // stay in place.
        try {
            if (Build.VERSION.SDK_INT >= 16) {
                mediaPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    /**
     * Each listener reads the row position from the view tag at click time. Rows are recycled, so
     * the tag is reset on every bind.
     */
    public void addLisenter(final ViewHodel viewHodel, final int position) {

        viewHodel.pinglunButton.setTag(position);
        viewHodel.pinglunButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = Integer.valueOf(v.getTag().toString());
                myContext.startActivity(new Intent(myContext, PingLunActivity.class).putExtra("videoId", listMorebeans.get(pos).getVideoInfo().getId()));
            }
        });
        viewHodel.allPingLunTextView.setTag(position);
        viewHodel.allPingLunTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = Integer.valueOf(v.getTag().toString());
                myContext.startActivity(new Intent(myContext, PingLunActivity.class).putExtra("videoId", listMorebeans.get(pos).getVideoInfo().getId()));
            }
        });
        // The tapped comment's own position is ignored. Any comment tap opens the comment list of
        // this row's video.
        viewHodel.listView.setTag(position);
        viewHodel.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int pos = Integer.valueOf(parent.getTag().toString());
                myContext.startActivity(new Intent(myContext, PingLunActivity.class).putExtra("videoId", listMorebeans.get(pos).getVideoInfo().getId()));
            }
        });
        // A listener is attached here only while isHeadClick is true.
        if (isHeadClick) {
            viewHodel.headImageView.setTag(position);
            viewHodel.headImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = Integer.valueOf(v.getTag().toString());
                    Intent intent = new Intent(myContext, UserInfoActivity.class);
                    intent.putExtra("userInfo", listMorebeans.get(pos).getUserInfo());
                    myContext.startActivity(intent);

                }
            });

        }
        viewHodel.fengMianImageView.setTag(position);
        viewHodel.fengMianImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = Integer.valueOf(v.getTag().toString());
                setStartPalyPosition(pos);

            }
        });
        viewHodel.zanButton.setTag(position);
        viewHodel.zanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final int ps = Integer.valueOf(v.getTag().toString());
                userId = SPUtils.getInstance(myContext).getData("LOGIN_USER", null);
                // A null or blank stored user id counts as logged out and opens the login screen.
                // The same check guards share, collect and report.
                if (userId == null || TextUtils.isEmpty(userId.trim())) {
                    myContext.startActivity(new Intent(myContext, LoginActivity.class));
                } else {
                    if (listMorebeans.get(ps).getVideoInfo().isPraise()) {

                        // The button is disabled before the request is sent, so taps made
                        // meanwhile are ignored until it is enabled again.
                        viewHodel.zanButton.setEnabled(false);
                        cancleZanToServer(viewHodel, ps);
                    } else {

                        viewHodel.zanButton.setEnabled(false);
                        zanToServer(viewHodel, ps);
                    }
                }
            }
        });
        viewHodel.moreButton.setTag(position);
        viewHodel.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final int ps = Integer.valueOf(v.getTag().toString());
                showPopWindow(viewHodel, ps);

            }
        });
        viewHodel.fenXiangeButton.setTag(position);
        viewHodel.fenXiangeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final int ps = Integer.valueOf(v.getTag().toString());
                Integer.valueOf(ps);
                userId = SPUtils.getInstance(myContext).getData("LOGIN_USER", null);
                if (userId == null || TextUtils.isEmpty(userId.trim())) {
                    myContext.startActivity(new Intent(myContext, LoginActivity.class));
                } else {
                    SharePopupWindow sharePopupWindow = new SharePopupWindow(myContext);
                    // The video name is wrapped in '#' for the share title, and the id is passed
                    // as a string.
                    sharePopupWindow.setData(MainActivity.mController, "#" + listMorebeans.get(ps).getVideoInfo().getName() + "#", listMorebeans.get(ps).getVideoInfo().getId() + "", listMorebeans.get(ps).getVideoInfo().getImg(), null);
                    sharePopupWindow.showAtLocation(viewHodel.view, Gravity.BOTTOM, 0, 0);
                }

            }
        });
        viewHodel.iv_guanzhu.setTag(position);
        viewHodel.iv_guanzhu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int ps = Integer.valueOf(v.getTag().toString());
                // Both type branches behave the same. A followed user needs confirmation before
                // unfollowing, while follow is sent at once.
                if (1 == type) {
                    if (listMorebeans.get(ps).getUserInfo().isFocus()) {

                        showSureDialog(ps, v, viewHodel.iv_guanzhu);
                    } else {
                        guanZhuToServer(Integer.valueOf(v.getTag().toString()), viewHodel.iv_guanzhu);
                    }
                } else {
                    if (listMorebeans.get(ps).getUserInfo().isFocus()) {

                        showSureDialog(ps, v, viewHodel.iv_guanzhu);
                    } else {
                        guanZhuToServer(Integer.valueOf(v.getTag().toString()), viewHodel.iv_guanzhu);
                    }

                }
            }
        });
        viewHodel.btn_zanNum.setTag(position);
        viewHodel.btn_zanNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(myContext, ZanListActivity.class);
                intent.putExtra("queryType", 3);  // 查询条件
                intent.putExtra("videoId", listMorebeans.get(position).getVideoInfo().getId() + "");  // 视频ID
                myContext.startActivity(intent);
            }
        });


    }

    /**
     * The confirm action reads the position again from v's tag, not from the position parameter.
     */
    public void showSureDialog(final int position, final View v, final ImageView iv_guanzhu) {
        AlertDialog.Builder builder = new AlertDialog.Builder(myContext);
        builder.setTitle("提示").setMessage("确认要取消关注“" + listMorebeans.get(position).getUserInfo().getNickName() + "”").
                setPositiveButton("确认", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        quXiaoGuanZhuToServer(Integer.valueOf(v.getTag().toString()), iv_guanzhu);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.create().show();
    }

    /**
     * Built once and then cached. The delete row's visibility is therefore fixed by isMySelf at
     * the time of the first call.
     */
    public void initMorePoupWindow() {
        View view = LayoutInflater.from(myContext).inflate(R.layout.layout_jubao_poupwindow, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(lp);

        view.setFitsSystemWindows(true);
        view.setFitsSystemWindows(true);
        int mUIFlag = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        view.setSystemUiVisibility(mUIFlag);

        morePopupWindow = new PopupWindow(view,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        morePopupWindow.setFocusable(true);//要为popWindow设置一个背景才有效,设置可以获取焦点
        morePopupWindow.setAnimationStyle(R.style.popwindow_anim_style);
        morePopupWindow.setOutsideTouchable(true);
        // Outside taps and the back key dismiss the window only when a background drawable is set.
        morePopupWindow.setBackgroundDrawable(new ColorDrawable(0x88000000));

        // 我们需要设置一下popupwindow的背景才能使它具有般windows的属性，比如，点击空白处或者back键 会使它dismiss
        jubaoTextView = (TextView) view.findViewById(R.id.textView_jubao);
        shouCangTextView = (TextView) view.findViewById(R.id.textView_shoucang);
        shanChuTextView = (TextView) view.findViewById(R.id.textView_shanchu);
        View shanchu = view.findViewById(R.id.view_shanchu);
        if (isMySelf) {
            shanchu.setVisibility(View.VISIBLE);
            shanChuTextView.setVisibility(View.VISIBLE);
        } else {
            shanChuTextView.setVisibility(View.GONE);
            shanchu.setVisibility(View.GONE);
        }
        TextView quxiaoTextView = (TextView) view.findViewById(R.id.textView_quxiao);
        quxiaoTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                morePopupWindow.dismiss();
            }
        });
    }

    /**
     * The cached popup is shared by all rows. Tags and the collect listener are set again on every
     * show so that actions apply to the row that opened it.
     */
    public void showPopWindow(final ViewHodel viewHodel, final int position) {
        if (morePopupWindow == null) {
            initMorePoupWindow();
        }
        shouCangTextView.setTag(position);
        jubaoTextView.setTag(position);
        shanChuTextView.setTag(position);
        // The collect entry toggles between collect and uncollect based on the item's current
        // isCollect state. Only collect checks login first.
        if (listMorebeans.get(position).getVideoInfo().isCollect()) {
            shouCangTextView.setText("取消收藏");
            shouCangTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    morePopupWindow.dismiss();
                    int ps = Integer.valueOf(v.getTag().toString());
                    quXiaoShouCangToServer(ps);
                }
            });
        } else {
            shouCangTextView.setText("收藏");
            shouCangTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    morePopupWindow.dismiss();
                    userId = SPUtils.getInstance(myContext).getData("LOGIN_USER", null);
                    if (userId == null || TextUtils.isEmpty(userId.trim())) {
                        myContext.startActivity(new Intent(myContext, LoginActivity.class));
                    } else {
                        int ps = Integer.valueOf(v.getTag().toString());
                        shouCangToServer(ps);
                    }


                }
            });


        }
        jubaoTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                morePopupWindow.dismiss();
                userId = SPUtils.getInstance(myContext).getData("LOGIN_USER", null);
                if (userId == null || TextUtils.isEmpty(userId.trim())) {
                    myContext.startActivity(new Intent(myContext, LoginActivity.class));
                } else {
                    int ps = Integer.valueOf(v.getTag().toString());
                    juBaoToServer(ps);
                }

            }
        });

        shanChuTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                morePopupWindow.dismiss();
                final int ps = Integer.valueOf(v.getTag().toString());
                showDeleteDialog(ps);

            }
        });
        Integer.valueOf(position);
        morePopupWindow.showAtLocation(viewHodel.view, Gravity.BOTTOM, 0, 0);

    }

}

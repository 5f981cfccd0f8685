/*
 * Shows one arena taken from the Intent extra "arenaInfoBean": its name, bounty and image, plus
 * either the champion (finished arena) or a countdown and a record-video entry (running arena). A
 * ViewPager fed by CanYuLeiTaiPagerAdapter is kept in step with a two-button RadioGroup, and the
 * second page is added only on the first switch to it. Tapping the record entry opens the qupai
 * record page, and onActivityResult moves the recorded file into the video cache and opens
 * VideoUploadActivity for this arena. An EventBus subscription, registered in initViews and
 * removed in onDestroy, shows the battle total on the first tab. initData and addLisenter rely on
 * the views found in initViews.
 */
package com.example.cloudvideo.module.arena.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.callback.FailureCallback;
import com.example.cloudvideo.BaseActivity;
import com.example.cloudvideo.CloudVideoApplication;
import com.example.cloudvideo.R;
import com.example.cloudvideo.bean.ArenaJsonBean;
import com.example.cloudvideo.bean.SquareMoreInfoBean;
import com.example.cloudvideo.bean.ZhanKuangJsonBean;
import com.example.cloudvideo.contants.Contants;
import com.example.cloudvideo.contants.RecordResult;
import com.example.cloudvideo.module.arena.adapter.CanYuLeiTaiPagerAdapter;
import com.example.cloudvideo.module.search.SearchActivity;
import com.example.cloudvideo.module.video.VideoUploadActivity;
import com.example.cloudvideo.poupwindow.SharePopupWindow;
import com.example.cloudvideo.util.SPUtils;
import com.example.cloudvideo.util.ToastAlone;
import com.example.cloudvideo.util.Utils;
import com.example.cloudvideo.view.CircleImageView;
import com.example.cloudvideo.view.TimeTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as both the click listener for its buttons and the checked-change listener for the tab
 * group, so one onClick and one onCheckedChanged dispatch on the source view or id.
 */
public class CanYuLeiTaiActivity2 extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private ViewPager leitaiViewPager;
    private List<String> listTags;
    private CanYuLeiTaiPagerAdapter canYuAdapter;
    private RadioGroup leitaiRadioGroup;
    private ImageButton searchButton;
    private ImageButton backButton;

    private TimeTextView daoJiShiTextView;
    private TextView leiNameTextView;
    private ImageView leiTaiImageView;
    private RadioButton zhanKuangButton;

    private RelativeLayout canYuVideoLayout;
    /**
     * Request code passed to showRecordPage; onActivityResult only treats a result as a recording
     * when its request code equals this value.
     */
    private static final int VIDEO_CODE = 34;

    /**
     * The arena of this screen, from its own Intent: another instance (e.g. opened from search)
     * keeps its own arena.
     */
    private ArenaJsonBean.ArenaInfoBean arenaInfoBean;
    private CircleImageView headImageView;
    private TextView userNameTextView;
    private TextView jiangJinTextView;
    private View canYuView;
    private ImageButton fenXiangImageButton;
    /**
     * UMeng social service that gets a Sina SSO handler in initData, is handed to the share popup,
     * and is asked in onActivityResult for a handler matching the request code.
     */
    UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.login");

    /**
     * Options for the arena image: caches in memory and on disk, and shows the square placeholder
     * while loading, on failure and for an empty URI, resetting the view first.
     */
    private DisplayImageOptions videoDisplayImageOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .showImageOnLoading(R.drawable.icon_square_moren)  //这里需要加载一个通用的默认图
            .showImageOnFail(R.drawable.icon_square_moren)
            .showImageForEmptyUri(R.drawable.icon_square_moren)
            .resetViewBeforeLoading(true)
            .build();

    /**
     * Same caching as above but with the head placeholder, used for the champion's avatar.
     */
    private DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .showImageOnLoading(R.drawable.icon_lef_head_moren)  //这里需要加载一个通用的默认图
            .showImageOnFail(R.drawable.icon_lef_head_moren)
            .showImageForEmptyUri(R.drawable.icon_lef_head_moren)
            .resetViewBeforeLoading(true)
            .build();

    @Override
    public void initViews() {
        // Registered before anything can post to it; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);

        // With no extras, or no such key, arenaInfoBean stays null and initData then fills nothing
        // and sets no pager adapter.
        if (getIntent().getExtras() != null) {
            arenaInfoBean = (ArenaJsonBean.ArenaInfoBean) getIntent().getExtras().getSerializable("arenaInfoBean");
        }

        // The inflated root is kept because the share popup is anchored to it in onClick.
        canYuView = LayoutInflater.from(this).inflate(R.layout.activity_canyu_leitai, null);
        setContentView(canYuView);

        searchButton = (ImageButton) findViewById(R.id.imButton_search);
        leitaiViewPager = (ViewPager) findViewById(R.id.viewPaget_leitai);
        leitaiRadioGroup = (RadioGroup) findViewById(R.id.radioGroup_leitai);
        backButton = (ImageButton) findViewById(R.id.imbutton_back);


        daoJiShiTextView = (TimeTextView) findViewById(R.id.textView_daojishi);
        leiNameTextView = (TextView) findViewById(R.id.textView_leitai_name);
        leiTaiImageView = (ImageView) findViewById(R.id.imageView_leitai);
        zhanKuangButton = (RadioButton) findViewById(R.id.raButton_zhankuang);
        canYuVideoLayout = (RelativeLayout) findViewById(R.id.relative_canyu_video);


        headImageView = (CircleImageView) findViewById(R.id.cImageView_head);
        userNameTextView = (TextView) findViewById(R.id.textView_userName);
        jiangJinTextView = (TextView) findViewById(R.id.textView_jiangjin);
        fenXiangImageButton = (ImageButton) findViewById(R.id.imButton_fenxiang);
    }

    @Override
    public void initData() {

        // Installs the Sina handler so that onActivityResult can find it by request code after an
        // SSO round trip.
        mController.getConfig().setSsoHandler(new SinaSsoHandler());

        // Resets the tab label to the plain text until an event brings a total.
        zhanKuangButton.setText("战况");
        daoJiShiTextView.setVisibility(View.GONE);

        if (null != arenaInfoBean) {
            leiNameTextView.setText(arenaInfoBean.getName());

            // The bounty is turned into a string with "" +, formatted by Utils.subZeroAndDot and
            // prefixed with ￥.
            jiangJinTextView.setText("￥" + Utils.subZeroAndDot(arenaInfoBean.getBounty() + ""));
            ImageLoader.getInstance().displayImage(arenaInfoBean.getImg(), leiTaiImageView, videoDisplayImageOptions);

            if (arenaInfoBean.isFinish())        //结束的不显示倒计时,显示冠军得主
            {
                SquareMoreInfoBean.UserInfo userInfo = arenaInfoBean.getUserInfo();
                if (null != userInfo) {
                    userNameTextView.setVisibility(View.VISIBLE);
                    headImageView.setVisibility(View.VISIBLE);
                    userNameTextView.setText(userInfo.getNickName());
                    ImageLoader.getInstance().displayImage(userInfo.getImg(), headImageView, displayImageOptions);
                } else {
                    userNameTextView.setVisibility(View.GONE);
                    headImageView.setVisibility(View.GONE);
                }

                daoJiShiTextView.setVisibility(View.GONE);
                canYuVideoLayout.setVisibility(View.GONE);

            } else                 //未结束的不显示冠军,显示倒计时
            {


                // endTime is compared with System.currentTimeMillis(), so it is read as epoch
                // milliseconds. If now is already past it, the countdown stays hidden even though
                // the arena is not marked finished, while the record entry below still becomes
                // visible.
                long endLong = arenaInfoBean.getEndTime();
                long currentTime = System.currentTimeMillis();
                if (currentTime > endLong) {
                    daoJiShiTextView.setVisibility(View.GONE);
                } else {
                    daoJiShiTextView.setVisibility(View.VISIBLE);
                    daoJiShiTextView.setTimes(Utils.getCountDown(endLong));
                    // The countdown is started only when it is not already running, so reaching
                    // this again does not start a second run.
                    if (!daoJiShiTextView.isRun()) {
                        daoJiShiTextView.setRun(true);
                        daoJiShiTextView.run();
                    }
                }

                // INVISIBLE keeps the name's layout space while the head image is removed from
                // layout.
                userNameTextView.setVisibility(View.INVISIBLE);
                headImageView.setVisibility(View.GONE);
                canYuVideoLayout.setVisibility(View.VISIBLE);
            }

            // The pager starts with the single tag "1", so only the battle page exists until the
            // other tab is first checked.
            listTags = new ArrayList<>();
            listTags.add("1");

            // onCheckedChanged later appends "2" to listTags and notifies this adapter to show the
            // second page.
            canYuAdapter = new CanYuLeiTaiPagerAdapter(getSupportFragmentManager(), arenaInfoBean.getId(), listTags,arenaInfoBean.isFinish());
            leitaiViewPager.setAdapter(canYuAdapter);
        }
    }

    @Override
    public void addLisenter() {
        leitaiRadioGroup.setOnCheckedChangeListener(this);
        backButton.setOnClickListener(this);

        canYuVideoLayout.setOnClickListener(this);
        fenXiangImageButton.setOnClickListener(this);

        searchButton.setOnClickListener(this);
        // Page swipes are mirrored into the radio group: position 0 checks the battle tab and any
        // other position checks the champion tab. The check in turn calls onCheckedChanged, which
        // sets the pager to the page it is already on.
        leitaiViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    leitaiRadioGroup.check(R.id.raButton_zhankuang);
                } else {
                    leitaiRadioGroup.check(R.id.raButton_leizhu);
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        // The checks are separate ifs, but v is a single view, so at most one branch runs per
        // click.
        if (v == backButton) {
            finish();
        }

        if (v == searchButton) {
            startActivity(new Intent(this, SearchActivity.class));
        }

        if (v == canYuVideoLayout) {
            // Without an initialised qupai service, a toast is shown and no recording starts.
            if (CloudVideoApplication.qupaiService != null) {
                boolean isFirst = true;
                // The stored flag decides whether the guide shows. On the first tap the default
                // "0" is read, so isFirst is true. The save below stores "1", so the next tap
                // reads "1" and isFirst becomes false.
                String isGuideShow = SPUtils.getInstance(CanYuLeiTaiActivity2.this).getData(Contants.FIRST_VIDEO_USE, "0");
                if (isGuideShow != null && !"0".equals(isGuideShow)) {
                    isFirst = false;
                }
                CloudVideoApplication.qupaiService.showRecordPage(CanYuLeiTaiActivity2.this, VIDEO_CODE, isFirst, new FailureCallback() {
                    @Override
                    public void onFailure(int code, String msg) {
                        ToastAlone.showToast(CanYuLeiTaiActivity2.this, "打开相机失败", Toast.LENGTH_LONG);
                    }
                });

                // Saved right after the record page is requested, independently of whether the
                // failure callback later fires.
                SPUtils.getInstance(CanYuLeiTaiActivity2.this).saveData(Contants.FIRST_VIDEO_USE, "1");

            } else {
                ToastAlone.showToast(CanYuLeiTaiActivity2.this, "相机初始化失败,无法录制视频", Toast.LENGTH_LONG);
            }
        }

        if (v == fenXiangImageButton) {
            SharePopupWindow sharePopupWindow = new SharePopupWindow(CanYuLeiTaiActivity2.this);

            // Share type 3 is passed with this arena's name, its id as a string, and its image.
            sharePopupWindow.setPopupWindowType(3);//竞技场分享
            sharePopupWindow.setData(mController, arenaInfoBean.getName(), "" + arenaInfoBean.getId(), arenaInfoBean.getImg(), null);
            sharePopupWindow.showAtLocation(canYuView, Gravity.BOTTOM, 0, 0);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After the superclass call, any SSO handler registered for this request code gets the
        // result first; getSsoHandler returns null for other codes.
        super.onActivityResult(requestCode, resultCode, data);
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }

        // A recording is handled only for VIDEO_CODE with a non-null result Intent; RecordResult
        // reads path, thumbnails and duration from it.
        if (VIDEO_CODE == requestCode && data != null) {
            RecordResult result = new RecordResult(data);
            String path = result.getPath();             //视频的path
            String[] thumbnail = result.getThumbnail(); //缩略图的path
            int duration = result.getDuration();        //时长

            //转存到视频缓存目录
            File file = new File(path);
            // The File is built from the original path only to get its name. After the move, the
            // upload path is VideoCachePath plus that name, e.g. ".../tmp/abc.mp4" becomes
            // VideoCachePath + "abc.mp4".
            Utils.moveFile(path, Contants.VideoCachePath);

            Intent videoUploadIntent = new Intent(CanYuLeiTaiActivity2.this, VideoUploadActivity.class);
            videoUploadIntent.putExtra("videoPath", Contants.VideoCachePath + file.getName());
            // The upload screen receives the moved path, the thumbnail array, the duration and
            // this arena's id as competitionId.
            videoUploadIntent.putExtra("requestType", 2);
            videoUploadIntent.putExtra("videoThumbnail", thumbnail);
            videoUploadIntent.putExtra("duration", duration);
            videoUploadIntent.putExtra("competitionId", arenaInfoBean.getId());

            startActivity(videoUploadIntent);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.raButton_zhankuang:
                leitaiViewPager.setCurrentItem(0);
                break;

            case R.id.raButton_leizhu:

                // On the first switch the list holds one tag, so "2" is appended and the adapter
                // is notified; this gives the pager a second page before setCurrentItem(1). The
                // size check adds it only once. The null check skips this when initData built no
                // list.
                if (null != listTags && listTags.size() == 1)    //首次切换时加载擂主页
                {
                    listTags.add("2");
                    canYuAdapter.notifyDataSetChanged();
                }

                leitaiViewPager.setCurrentItem(1);
                break;
        }
    }

    //战况总数
    @Subscribe
    public void onEventMainThread(ZhanKuangJsonBean.ZhangKuangResult zhankuang) {
        // The event's total is shown in brackets, e.g. a total of 12 gives "战况(12)", and a null
        // event resets the label to the plain text.
        if (zhankuang != null) {
            zhanKuangButton.setText("战况(" + zhankuang.getTotal() + ")");
        } else {
            zhanKuangButton.setText("战况");
        }

    }

    @Override
    protected void onDestroy() {
        // Unregisters before the superclass teardown so that no further events reach this screen's
        // views.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

}

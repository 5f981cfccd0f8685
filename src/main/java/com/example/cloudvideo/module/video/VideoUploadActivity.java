/*
 * Lets the user choose a cover image and tags for a recorded video, then uploads the video, the
 * cover and an encrypted block of metadata in one multipart POST. initViews reads the intent
 * extras. initData then either lists the thumbnail paths it was given, or starts a worker thread
 * that grabs one frame per second and hands the frames back through handler. In both cases the
 * chosen cover is written as a JPEG to the single file at imagePath. At the same time the tag list
 * is fetched from the server. The upload later reads imagePath, selectTagMap and videoTagBean, so
 * it depends on the cover having been saved and the tags having loaded.
 */
package com.example.cloudvideo.module.video;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.example.cloudvideo.BaseActivity;
import com.example.cloudvideo.R;
import com.example.cloudvideo.TitleBarManager;
import com.example.cloudvideo.bean.UploadWinnerVideoBean;
import com.example.cloudvideo.bean.VideoTagBean;
import com.example.cloudvideo.contants.Contants;
import com.example.cloudvideo.module.login.LoginActivity;
import com.example.cloudvideo.network.AesUtil;
import com.example.cloudvideo.network.NetWorkUtil;
import com.example.cloudvideo.poupwindow.SharePopupWindow;
import com.example.cloudvideo.util.SPUtils;
import com.example.cloudvideo.util.ToastAlone;
import com.example.cloudvideo.util.Utils;
import com.example.cloudvideo.view.taglayout.TagBaseAdapter;
import com.example.cloudvideo.view.taglayout.TagCloudLayout;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * 视频上传界面
 */
public class VideoUploadActivity extends BaseActivity implements
        ViewSwitcher.ViewFactory, TagCloudLayout.TagItemClickListener {

    /**
     * The on-screen back button runs the same abandon-confirmation dialog as the hardware back key
     * in onKeyDown.
     */
    private ImageButton backButton;

    /**
     * A horizontal strip that gets one small ImageView per thumbnail or extracted frame. Tapping
     * one makes it the cover.
     */
    private LinearLayout selectPhotoLayout;// 相册布局

    /**
     * 分享组件
     */
    UMSocialService mController = UMServiceFactory
            .getUMSocialService("com.umeng.login");

    /**
     * Shows the current cover at full screen width. Its two child views come from makeView, which
     * is why setFactory must run before any image is set on it.
     */
    private ImageSwitcher imageSwitcher;

    private TagCloudLayout tagLayout;

    /**
     * Created on the worker thread in screenVideo, and only when the video file exists.
     */
    private MediaMetadataRetriever retriever;// 视频获取

    /**
     * Stays -1 unless requestType is 2. When set, it is sent with the upload and passed to the
     * share popup.
     */
    private int competitionId = -1;// 参赛获取大赛id

    /**
     * Read only when requestType is 6, and getInt falls back to -1 when the extra is missing, so
     * the field keeps its default in that case too.
     */
    private int bannerId = -1;// 活动ID

    /**
     * Set from the retriever's height metadata in screenVideo. If that value is missing or not
     * numeric, Integer.valueOf throws and the worker reports VIDEO_ERR.
     */
    private int videoHeight;// 视频原始高度

    /**
     * Set from the width metadata in the same way. A failed parse also ends extraction with
     * VIDEO_ERR.
     */
    private int videoWidth;// 视频原始宽度

    /**
     * File paths of ready-made thumbnails from the intent. When this is null or has length 0,
     * frames are cut from the video instead.
     */
    private String[] videoThumbnail;// 视频缩略图

    /**
     * Tag names in the same order as videoTagBean.getResult(). A tag's adapter position is
     * therefore also its index into that result list, which getTagString relies on.
     */
    private List<String> listTag;// 视频标签类容

    private String userId;

    /**
     * Defaults to 1. It is sent as videoType unless isLeiZhu is set. The values 2 and 6 add a
     * competition or banner id to the upload and hide smButton.
     */
    private int requestType = 1;

    private Resources resources;// 资源对象

    /**
     * Compressed frames keyed by second index, from 0 to duration-in-seconds minus 1. The handler
     * reads them back in that key order.
     */
    private Map<Integer, Bitmap> frameBitmaps;// 视频缩略图集合

    /**
     * One sixth of the screen width, so six thumbnails fill one screen width of the strip.
     */
    private int imageWidth;// 图片宽度

    /**
     * Also one sixth of the screen width. On the extracted-frame path getWidthAndHeight raises it
     * to at least 100; for example, a 540 px screen gives 90 x 100.
     */
    private int imageHeight;// 图片高度

    /**
     * Shared by every thumbnail ImageView. It is rebuilt from imageWidth and imageHeight on each
     * path before the views are added.
     */
    private LinearLayout.LayoutParams imageShowParams;

    /**
     * One cover file, named with a timestamp. Each save deletes and rewrites it. The upload sends
     * it only if it exists as a regular file, and onDestroy deletes it.
     */
    private String imagePath;// 封面图片地址

    /**
     * Local path from the intent. It is used both for frame extraction and as the "file" part of
     * the upload.
     */
    private String videoPath;// 视频地址

    private ProgressDialog progressDialog;

    /**
     * Filled in on the worker thread by whichever branch runs, then sent to handler from that same
     * thread.
     */
    private Message message;

    /**
     * Keys are tag positions in the tag cloud. Only selected positions are stored, so the map's
     * size always equals the number of selected tags.
     */
    private Map<Integer, Boolean> selectTagMap;// 视频选中标签集合

    /**
     * Extraction failed: missing file, unreadable metadata, no frames, or any exception.
     */
    private static final int VIDEO_ERR = 1;

    /**
     * The video path was null or blank.
     */
    private static final int VIDEO_NOT_FOUND = 2;

    /**
     * At least one frame was extracted into frameBitmaps.
     */
    private static final int VIDEO_SUCCESS = 3;

    /**
     * Uploads with status 1. It is hidden for request types 2 and 6 and for the isLeiZhu entry.
     */
    private Button smButton;

    /**
     * Uploads with status 0 and is always visible.
     */
    private Button gkButton;

    private EditText videoNameEdit;

    private RequestParams requestParams;

    private HttpUtils httpUtils;

    /**
     * The parsed tag response. getTagString maps selected positions to ids through its result
     * list, so it must be set before an upload that carries tags.
     */
    private VideoTagBean videoTagBean;

    /**
     * Duration in whole seconds as a string, sent as "duration". It comes from the intent extra,
     * which getInt turns into "0" when missing, and screenVideo overwrites it with the measured
     * value.
     */
    private String videoTime;

    private TagBaseAdapter tagBaseAdapter;

    /**
     * Reused in two ways: for each full-size frame inside the extraction loop, and for each
     * compressed frame while the handler builds the strip.
     */
    private Bitmap imageBitmap;

    /**
     * The frame currently shown as the cover on the extracted-frame path. onDestroy recycles it.
     */
    private Bitmap selectBitmap;

    /**
     * Switches the upload endpoint and how the response is parsed, leaves out videoType, hides
     * smButton, and opens a share popup after a successful upload.
     */
    private boolean isLeiZhu;// 是否是雷铸上传的入口

    /**
     * Parsed from the upload response only on the isLeiZhu path. Its result supplies the share
     * popup's id and image.
     */
    private UploadWinnerVideoBean uploadWinnerVideoBean;

    @Override
    public void initViews() {
        // Keeps the screen on while frames are extracted and the upload runs, both of which can
        // take a long time.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Without extras, every field keeps its default. videoPath stays null, so screenVideo will
        // report VIDEO_NOT_FOUND.
        if (getIntent().getExtras() != null) {
            videoPath = getIntent().getExtras().getString("videoPath");

            requestType = getIntent().getExtras().getInt("requestType", 1);

            videoThumbnail = getIntent().getExtras().getStringArray("videoThumbnail");// 视频略缩图

            // getInt returns 0 when "duration" is absent, so videoTime becomes "0" unless
            // screenVideo later measures it.
            videoTime = getIntent().getExtras().getInt("duration") + "";// 时长

            isLeiZhu = getIntent().getExtras().getBoolean("isLeiZhu", false);// 是否是雷铸上传的入口

            // The competition id is read only for request type 2. Other types leave it at -1.
            if (2 == requestType) {
                competitionId = getIntent().getExtras().getInt("competitionId");// 大赛ID
            }

            if (6 == requestType) {
                bannerId = getIntent().getExtras().getInt("bannerId", -1);// 活动ID
            }
        }

        resources = getResources();

        // The layout must be set before the findViewById calls below, or they would return null.
        setContentView(R.layout.activity_video_success);

        new TitleBarManager(VideoUploadActivity.this, "上传", true, false);

        selectPhotoLayout = (LinearLayout) findViewById(R.id.linearlayout_select);

        imageSwitcher = (ImageSwitcher) findViewById(R.id.imageSwitcher);

        tagLayout = (TagCloudLayout) findViewById(R.id.tagCloudLayout);

        videoNameEdit = (EditText) findViewById(R.id.edit_video_name);

        smButton = (Button) findViewById(R.id.button_upload_sm);
        gkButton = (Button) findViewById(R.id.button_upload_gk);
        backButton = (ImageButton) findViewById(R.id.imbutton_back);
    }

    @Override
    public void initData() {

        // Registers an SSO handler on the shared social controller, so onActivityResult can
        // forward login results from the share flow.
        mController.getConfig().setSsoHandler(new SinaSsoHandler());

        // For request types 2 and 6 and the isLeiZhu entry, only gkButton remains, so those
        // uploads always send status 0.
        if (2 == requestType || 6 == requestType || isLeiZhu) {
            smButton.setVisibility(View.GONE);
        } else {
            smButton.setVisibility(View.VISIBLE);
        }

        // The factory must be in place before the switcher is given its first image in
        // setVideoThumbnail or the handler.
        imageSwitcher.setFactory(this);

        // ArrayMap keeps its keys sorted by hash. For Integer keys that means ascending positions,
        // which fixes the id order in getTagString.
        selectTagMap = new ArrayMap<Integer, Boolean>();

        // Ready-made thumbnails skip the slow frame extraction. Without them, frames are grabbed
        // from the video file.
        if (videoThumbnail == null || videoThumbnail.length == 0) {
            screenVideo();// 截取视频
        } else {
            setVideoThumbnail();// 设置视频略缩图
        }

        // The tag request runs independently of cover preparation. Either one may finish first,
        // and both update the UI when they do.
        getTagByServer();// 获取标签
    }

    @Override
    public void addLisenter() {
        // All four listeners point at this activity, and onClick tells the views apart by
        // identity.
        smButton.setOnClickListener(VideoUploadActivity.this);
        gkButton.setOnClickListener(VideoUploadActivity.this);
        tagLayout.setItemClickListener(VideoUploadActivity.this);
        backButton.setOnClickListener(VideoUploadActivity.this);
    }

    @Override
    public void onClick(View v) {
        // The login id is re-read on every tap. With no user, LoginActivity opens and nothing is
        // uploaded, so the user must tap again after logging in.
        if (v == smButton) {
            userId = SPUtils.getInstance(VideoUploadActivity.this).getData("LOGIN_USER",
                    null);
            if (userId == null || TextUtils.isEmpty(userId.trim())) {
                startActivity(new Intent(VideoUploadActivity.this,
                        LoginActivity.class));
            } else {
                uploadVideoToServer(1);
            }
        }

        if (v == gkButton) {
            userId = SPUtils.getInstance(VideoUploadActivity.this).getData("LOGIN_USER",
                    null);
            if (userId == null || TextUtils.isEmpty(userId.trim())) {
                startActivity(new Intent(VideoUploadActivity.this,
                        LoginActivity.class));
            } else {
                uploadVideoToServer(0);
            }
        }

        if (v == backButton) {
            fangQiVideo();
        }
    }

    /**
     * 标签点击事件
     */
    @Override
    public void itemClick(boolean isSelect, int position) {
        // Selecting stores the position and deselecting removes it. Deselecting a position that
        // was never stored changes nothing.
        if (isSelect) {
            selectTagMap.put(position, isSelect);
        } else {
            if (selectTagMap.containsKey(position)) {
                selectTagMap.remove(position);
            }
        }
        // tagBaseAdapter is created only after tags load. Clicks come from the cloud that uses
        // this same adapter, so it exists whenever this runs.
        tagBaseAdapter.setSelect(isSelect, position);
    }

    public void setVideoThumbnail() {
        // Makes the preview a square of screen width and the thumbnails one sixth of that. For
        // example, a 720 px screen gives 720 x 720 and 120 x 120.
        int screenWidth = Utils.getScreenWithAndHeight(VideoUploadActivity.this)[0];

        // A fresh timestamped path, so the cover from an earlier screen is not reused.
        imagePath = Contants.PicCachePath + System.currentTimeMillis() + ".jpeg";

        imageSwitcher.setLayoutParams(new LinearLayout.LayoutParams(screenWidth,
                screenWidth));

        imageWidth = screenWidth / 6;
        imageHeight = screenWidth / 6;

        imageShowParams = new LinearLayout.LayoutParams(imageWidth, imageHeight);

        // Any exception stops the loop, so thumbnails after the failing one are not added.
        try {
            for (int i = 0; i < videoThumbnail.length; i++) {
                // The first thumbnail is shown and saved as the default cover, so an upload has a
                // cover even if the user never taps one.
                if (i == 0) {
                    Uri uri = Uri.fromFile(new File(videoThumbnail[0]));
                    imageSwitcher.setImageURI(uri);
                    // 保存封面
                    saveSelectImage(videoThumbnail[0]);
                }

                ImageView imageView = new ImageView(VideoUploadActivity.this);

                imageView.setLayoutParams(imageShowParams);

                // One pixel of right padding leaves a thin gap between neighbouring thumbnails.
                imageView.setPadding(0, 0, 1, 0);

                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

                ImageLoader.getInstance().displayImage("file://" + videoThumbnail[i], imageView);

                // Stores the index that the click listener reads back to find the matching path in
                // videoThumbnail.
                imageView.setTag(i);

                imageView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The tag was set to an Integer, so parsing its string form gives back the
                        // loop index.
                        int index = Integer.valueOf(v.getTag().toString());
                        Uri uri = Uri.fromFile(new File(videoThumbnail[index]));
                        imageSwitcher.setImageURI(uri);
                        // 保存封面
                        saveSelectImage(videoThumbnail[index]);
                    }
                });
                selectPhotoLayout.addView(imageView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void screenVideo() {
        // ProgressDialog.show already displays the dialog. It stays up until the handler dismisses
        // it, whatever the outcome.
        progressDialog = ProgressDialog.show(VideoUploadActivity.this, "稍后",
                "正在获取视频信息,请稍后...");
        progressDialog.show();

        // Extraction runs off the UI thread because decoding one frame per second can take long.
        // Results come back only through handler.
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    // A null or blank path gives VIDEO_NOT_FOUND, while a path to a missing file
                    // gives VIDEO_ERR.
                    if (videoPath == null
                            || TextUtils.isEmpty(videoPath.trim())) {
                        // 视频地址有问题
                        message = handler.obtainMessage(VIDEO_NOT_FOUND);
                    } else {
                        File file = new File(videoPath);
                        if (file.exists()) {// 视频存在
                            retriever = new MediaMetadataRetriever();
                            // The retriever reads the file through the stream's file descriptor.
                            FileInputStream fileInputStream = new FileInputStream(
                                    file);
                            FileDescriptor fileDescriptor = fileInputStream
                                    .getFD();
                            retriever.setDataSource(fileDescriptor);

                            String width = retriever
                                    .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                            String height = retriever
                                    .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);

                            VideoUploadActivity.this.videoWidth = Integer
                                    .valueOf(width);
                            VideoUploadActivity.this.videoHeight = Integer
                                    .valueOf(height);

                            String duration = retriever
                                    .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);

                            // The millisecond duration is truncated to whole seconds. For example,
                            // 12,800 ms gives 12 frames, at 0 to 11 s. A clip shorter than one
                            // second gives no frames and ends with VIDEO_ERR.
                            int time = Integer.valueOf(duration) / 1000;

                            videoTime = time + "";

                            frameBitmaps = new ArrayMap<Integer, Bitmap>();

                            // 每秒一帧，原帧压缩后即回收
                            for (int i = 0; i < time; i++) {
                                // The time is in microseconds, so i seconds is i x 1,000,000.
                                // OPTION_CLOSEST_SYNC returns the nearest keyframe, so
                                // neighbouring seconds can show the same picture.
                                imageBitmap = retriever
                                        .getFrameAtTime(
                                                i * 1000 * 1000,
                                                MediaMetadataRetriever.OPTION_CLOSEST_SYNC);

                                // Only the compressed copy is kept. The full-size frame is
                                // recycled right away so that memory does not grow with every
                                // second of video.
                                frameBitmaps.put(i,
                                        Utils.comp(imageBitmap));
                                if (imageBitmap != null) {
                                    imageBitmap.recycle();
                                }
                            }

                            // frameBitmaps was just created, so only the size test decides between
                            // success and VIDEO_ERR.
                            if (frameBitmaps != null && frameBitmaps.size() > 0) {
                                // 截取完毕
                                message = handler.obtainMessage(VIDEO_SUCCESS);
                            } else {
                                message = handler.obtainMessage(VIDEO_ERR);
                            }
                        } else {
                            // 视频不存在
                            message = handler.obtainMessage(VIDEO_ERR);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception, including a failed Integer.valueOf on metadata, is reported
                    // as VIDEO_ERR.
                    message = handler.obtainMessage(VIDEO_ERR);
                } finally {
                    // message has been set on every path before this point, so handler always
                    // receives exactly one result and can dismiss the dialog.
                    System.gc();
                }
                handler.sendMessage(message);

            }
        }.start();
    }

    public void getWidthAndHeight() {
        // Same sizing as setVideoThumbnail, except that the height is at least 100.
        int screenWidth = Utils.getScreenWithAndHeight(VideoUploadActivity.this)[0];

        imageSwitcher.setLayoutParams(new LinearLayout.LayoutParams(screenWidth,
                screenWidth));
        imageWidth = screenWidth / 6;

        imageHeight = screenWidth / 6;

        // Only the height has this lower limit. On a 480 px screen the thumbnails are 80 wide and
        // 100 high.
        if (imageHeight < 100) {
            imageHeight = 100;
        }
    }

    /*
     * Bitmap的压缩 保存 封面Image
     */
    public void saveSelectImage(Bitmap bitmap) {

        // Compresses the frame with Utils.comp, replaces the file at imagePath with a JPEG, and in
        // finally recycles the bitmap that the parameter refers to after comp.
        try {
            bitmap = Utils.comp(bitmap);
            File imageFile = new File(imagePath);

            // The old file is deleted before writing, so the file holds only the latest choice.
            if (imageFile.exists()) {
                imageFile.delete();
            }
            File fileImage = new File(imagePath);

            FileOutputStream fileOutputStream = new FileOutputStream(fileImage);

            // Quality 100 means any reduction in size comes only from Utils.comp.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);

            fileOutputStream.flush();

            fileOutputStream.close();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }

    }

    /*
     * Bitmap的压缩 保存 封面Image
     */
    public void saveSelectImage(String path) {
        // Decodes and compresses the image at the given path. If that yields null, nothing is
        // written and the previous cover file stays as it was.
        Bitmap bitmap = null;
        try {
            bitmap = Utils.comp(path);

            if (bitmap != null) {
                File imageFile = new File(imagePath);

                // Replaces the earlier cover choice rather than adding to it.
                if (imageFile.exists()) {
                    imageFile.delete();
                }

                File fileImage = new File(imagePath);

                FileOutputStream fileOutputStream = new FileOutputStream(
                        fileImage);

                bitmap.compress(Bitmap.CompressFormat.JPEG, 100,
                        fileOutputStream);

                fileOutputStream.flush();

                fileOutputStream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bitmap != null && !bitmap.isRecycled()) {
                // The decoded bitmap is used only to write the file, so it is recycled whatever
                // happens.
                bitmap.recycle();
            }
        }

    }

    /**
     * Built during activity construction on the main thread, so results posted by the worker are
     * handled where views may be touched.
     */
    public Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // Every message code first dismisses the dialog that screenVideo opened. screenVideo
            // is the only sender.
            progressDialog.dismiss();
            switch (msg.what) {
                case VIDEO_ERR:
                    showErrDialog("视频加载出错!");
                    break;

                case VIDEO_NOT_FOUND:
                    showErrDialog("视频不存在!");
                    break;
                case VIDEO_SUCCESS:
                    // On this path setVideoThumbnail never ran, so the cover path is created here.
                    imagePath = Contants.PicCachePath + System.currentTimeMillis() + ".jpeg";

                    getWidthAndHeight();
                    imageShowParams = new LinearLayout.LayoutParams(imageWidth,
                            imageHeight);

                    // Keys run from 0 to size minus 1, matching the order the worker stored them
                    // in.
                    for (int i = 0; i < frameBitmaps.size(); i++) {

                        imageBitmap = frameBitmaps.get(i);

                        if (i == 0) {
                            // Frame 0 becomes the default cover and is saved at once, so an upload
                            // works without a tap.
                            selectBitmap = imageBitmap;
                            imageSwitcher.setImageDrawable(new BitmapDrawable(
                                    resources, imageBitmap));
                            // 保存封面
                            saveSelectImage(selectBitmap);
                        }

                        ImageView imageView = new ImageView(
                                VideoUploadActivity.this);

                        imageView.setLayoutParams(imageShowParams);

                        imageView.setPadding(0, 0, 1, 0);

                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

                        imageView.setImageBitmap(imageBitmap);

                        imageView.setTag(i);

                        imageView.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                int index = Integer.valueOf(v.getTag()
                                        .toString());

                                // The tapped frame becomes selectBitmap, the cover is redrawn, and
                                // it is written to imagePath.
                                selectBitmap = frameBitmaps.get(index);

                                imageSwitcher
                                        .setImageDrawable(new BitmapDrawable(
                                                resources, selectBitmap));

                                // 保存封面
                                saveSelectImage(selectBitmap);

                            }
                        });
                        selectPhotoLayout.addView(imageView);
                    }

                    if (selectBitmap != null) {
                        // 保存封面
                        saveSelectImage(selectBitmap);
                    }
                    break;
            }
            // Returning false lets the Handler's own handleMessage run as well.
            return false;
        }

    });

    /**
     * ImageSwitcher设置
     */
    @Override
    public View makeView() {
        // The ImageSwitcher calls this for each of its two children. Each one fills the switcher,
        // is center-cropped and has a white background behind the cover.
        ImageView imageView = new ImageView(this);
        imageView.setBackgroundColor(Color.WHITE);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT,
                Gravity.CENTER));
        return imageView;
    }

/**
 * 放弃视频 *
 */
public void fangQiVideo() {
    // Yes finishes the activity without setting a result. No only closes the dialog.
    AlertDialog.Builder builder = new AlertDialog.Builder(VideoUploadActivity.this);
    builder.setMessage("是否放弃上传该段视频");
    builder.setPositiveButton("是",
                              new DialogInterface.OnClickListener() {

                                  @Override
                                  public void onClick(DialogInterface dialog, int which) {
                                      finish();
                                  }
                              }).setNegativeButton("否", new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
        }
    });
    builder.create().show();
}

    /**
     * 获取选中的标签
     */
    public String getTagString() {
        // Joins the server ids of the selected positions with commas. The counter leaves out the
        // comma after the last one. For example, positions 0 and 3 with ids 5 and 12 give "5,12".
        StringBuilder tagStringBuilder = new StringBuilder();

        if (selectTagMap != null && selectTagMap.size() > 0) {
            Set<Integer> set = selectTagMap.keySet();
            Iterator<Integer> iterator = set.iterator();
            // Positions index straight into the result list, which is valid because listTag was
            // built from it in the same order.
            List<VideoTagBean.TagInfo> list = videoTagBean.getResult();
            int count = 0;
            while (iterator.hasNext()) {
                count += 1;
                int key = iterator.next();
                if (count == selectTagMap.size()) {
                    tagStringBuilder
                            .append(String.valueOf(list.get(key).getId()));
                } else {
                    tagStringBuilder.append(list.get(key)
                            .getId() + ",");
                }
            }
        }
        return tagStringBuilder.toString();
    }

    /**
     * 获取标签
     */
    public void getTagByServer() {

        // With no network, only a toast appears and the tag cloud stays empty, so no tags can be
        // chosen.
        if (Utils.getNetWorkStatus(VideoUploadActivity.this) == Contants.NETWORK_NONE) {
            ToastAlone.showToast(VideoUploadActivity.this, "无网络链接", Toast.LENGTH_LONG);
        } else {
            // The tag list request sends no parameters.
            Map<String, String> parameter = new HashMap<String, String>();
            try {
                NetWorkUtil.getInitialize().sendPostRequest(
                        VideoUploadActivity.this, "https://api.video-app.example/twitter/v2/service/pub/videoLable/list", parameter,
                        new RequestCallBack<String>() {

                            @Override
                            public void onFailure(HttpException exception,
                                                  String err) {
                                ToastAlone.showToast(VideoUploadActivity.this,
                                        "视频标签请求失败", Toast.LENGTH_LONG);
                            }

                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {

                                if (responseInfo != null) {
                                    String json = responseInfo.result;
                                    LogUtils.e("json-->" + json);
                                    if (json != null
                                            && !TextUtils.isEmpty(json.trim())) {

                                        try {
                                            Gson gson = new GsonBuilder()
                                                    .serializeNulls().create();

                                            videoTagBean = gson
                                                    .fromJson(json,
                                                            VideoTagBean.class);

                                            if (videoTagBean != null) {
                                                // Only a code of "0", after trimming, counts as
                                                // success. Any other code shows the server message
                                                // or a general failure toast.
                                                if (videoTagBean.getCode() != null
                                                        && "0".equals(videoTagBean
                                                        .getCode().trim())) {
                                                    // 请求成功
                                                    if (videoTagBean
                                                            .getResult() != null
                                                            && videoTagBean
                                                            .getResult()
                                                            .size() > 0) {
                                                        // Names are copied in result order, so adapter
                                                        // positions match result indices.
                                                        listTag = new ArrayList<String>();

                                                        for (int i = 0; i < videoTagBean
                                                                .getResult()
                                                                .size(); i++) {
                                                            listTag.add(videoTagBean
                                                                    .getResult()
                                                                    .get(i)
                                                                    .getName());
                                                        }

                                                        if (listTag != null
                                                                && listTag
                                                                .size() > 0) {
                                                            // The cloud is told the item count before the
                                                            // adapter is attached.
                                                            tagLayout
                                                                    .setDataSize(listTag
                                                                            .size());
                                                            tagBaseAdapter = new TagBaseAdapter(
                                                                    VideoUploadActivity.this,
                                                                    listTag);
                                                            tagLayout
                                                                    .setAdapter(tagBaseAdapter);
                                                        }
                                                    } else {
                                                        // 无标签
                                                        ToastAlone
                                                                .showToast(
                                                                        VideoUploadActivity.this,
                                                                        "暂无视频标签信息",
                                                                        Toast.LENGTH_LONG);
                                                    }
                                                } else {
                                                    // 请求失败
                                                    if (videoTagBean.getMsg() != null
                                                            && !TextUtils.isEmpty(videoTagBean
                                                            .getMsg().trim())) {
                                                        // A non-blank server message is shown as is.
                                                        // Otherwise a fixed failure text appears.
                                                        ToastAlone
                                                                .showToast(
                                                                        VideoUploadActivity.this,
                                                                        videoTagBean
                                                                                .getMsg(),
                                                                        Toast.LENGTH_LONG);
                                                    } else {
                                                        ToastAlone
                                                                .showToast(
                                                                        VideoUploadActivity.this,
                                                                        "视频标签请求失败",
                                                                        Toast.LENGTH_LONG);
                                                    }
                                                }
                                            } else {
                                                ToastAlone.showToast(
                                                        VideoUploadActivity.this,
                                                        "视频标签请求失败",
                                                        Toast.LENGTH_LONG);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            ToastAlone.showToast(
                                                    VideoUploadActivity.this,
                                                    "视频标签请求失败",
                                                    Toast.LENGTH_LONG);
                                        }
                                    } else {
                                        ToastAlone.showToast(
                                                VideoUploadActivity.this,
                                                "视频标签请求失败", Toast.LENGTH_LONG);
                                    }
                                } else {
                                    ToastAlone.showToast(
                                            VideoUploadActivity.this, "视频标签请求失败",
                                            Toast.LENGTH_LONG);
                                }

                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
                ToastAlone.showToast(VideoUploadActivity.this, "视频标签请求失败",
                        Toast.LENGTH_LONG);
            }
        }
    }

    /**
     * 上传视频
     *
     * @param status 0:公开,1:私密
     */
    public void uploadVideoToServer(final int status) {
        // Checks run in order: network, video name, cover file, video file. Each failure shows its
        // own toast and sends nothing.
        if (Utils.getNetWorkStatus(VideoUploadActivity.this) == Contants.NETWORK_NONE) {
            ToastAlone.showToast(VideoUploadActivity.this, "无网络链接", Toast.LENGTH_LONG);
        } else {
            // A whitespace-only name is caught by the trimmed check just below.
            if (videoNameEdit.getText() == null) {
                // 视频名称为空
                ToastAlone.showToast(VideoUploadActivity.this, "请输入视频名称",
                        Toast.LENGTH_LONG);
            } else {
                String videoName = videoNameEdit.getText().toString();
                if (videoName == null
                        || TextUtils.isEmpty(videoName.trim())) {
                    // 视频名称为空
                    ToastAlone.showToast(VideoUploadActivity.this, "请输入视频名称",
                            Toast.LENGTH_LONG);
                } else {
                    // All metadata goes into this map, which is turned into JSON and encrypted as
                    // the "data" part. The files travel as separate multipart parts.
                    Map<String, String> parameter = new HashMap<String, String>();
                    parameter.put("platform", "android");
                    parameter.put("appversion", Utils.getSofftVersion(this));
                    requestParams = new RequestParams("UTF-8");
                    parameter.put("name", videoName.trim());// 视频名称
                    // The button's status is sent under the key "secret".
                    parameter.put("secret", String.valueOf(status));// 是否公开

                    // Read again here because onClick already required a login. This check only
                    // decides whether "userId" is added.
                    userId = SPUtils.getInstance(VideoUploadActivity.this).getData(
                            "LOGIN_USER", null);

                    if (userId != null && !TextUtils.isEmpty(userId.trim())) {
                        parameter.put("userId", userId);// 用户ID
                    }
                    // The isLeiZhu endpoint gets no videoType.
                    if (!isLeiZhu) {// 雷铸上传的不需要提交这个参数
                        parameter.put("videoType", requestType + "");// 上传视频类型
                    }

                    // Type 2 adds the competition id.
                    if (2 == requestType) {
                        // 是参赛
                        parameter.put("competitionId", competitionId + "");// 大赛ID
                    }

                    // Type 6 adds the banner id, which is -1 if the extra was missing.
                    if (6 == requestType) {
                        // 活动的作品
                        parameter.put("bannerId", bannerId + "");// 活动ID
                    }

                    // 增加视频标签
                    if (selectTagMap != null && selectTagMap.size() > 0) {
                        // Comma-joined ids from getTagString. An empty string is sent when nothing
                        // is selected.
                        parameter.put("labelIds", getTagString());// 标签ID
                    } else {
                        parameter.put("labelIds", "");// 标签ID
                    }

                    // The cover must exist as a regular file. A cover that was never saved, or
                    // failed to save, blocks the upload with a cover error.
                    if (imagePath != null) {
                        File file = new File(imagePath);
                        if (file.exists() && file.isFile()) {
                            File imgFile = new File(imagePath);
                            requestParams.addBodyParameter("img", imgFile);// 封面图片
                            // The video must also exist as a regular file before anything is sent.
                            if (videoPath != null) {
                                file = new File(videoPath);
                                if (file.exists() && file.isFile()) {
                                    File videoFile = new File(videoPath);
                                    // 增加vedio参数值
                                    requestParams.addBodyParameter("file",
                                            videoFile);
                                    // Duration in whole seconds, from the intent or from
                                    // screenVideo.
                                    parameter.put("duration", videoTime);

                                    // The dialog is shown only after both files check out. Both
                                    // callbacks and the catch below cancel it.
                                    progressDialog = ProgressDialog.show(
                                            VideoUploadActivity.this, "稍后",
                                            "正在上传视频,请稍后...");

                                    progressDialog.show();
                                    try {
                                        // AES加密
                                        Gson gson = new GsonBuilder()
                                                .serializeNulls().create();
                                        // serializeNulls keeps null-valued keys in the JSON,
                                        // though every value put in the map here is a string.
                                        String json = gson.toJson(parameter);

                                        // The parameter JSON is encrypted by AesUtil using the two
                                        // string arguments, and the result is sent as the "data"
                                        // body part.
                                        requestParams.addBodyParameter("data", AesUtil.encrypt("YOUR_AES_KEY_16B", "YOUR_AES_KEY_16B", json));

                                        // 10 x 60 x 1000 = 600,000 ms, a ten-minute timeout for
                                        // large video files.
                                        httpUtils = new HttpUtils(
                                                10 * 60 * 1000);
                                        // A 10 ms cache expiry for this HttpUtils instance.
                                        httpUtils
                                                .configCurrentHttpCacheExpiry(10);

                                        String videoURL;
                                        // isLeiZhu uploads go to a separate endpoint whose
                                        // response is parsed into UploadWinnerVideoBean.
                                        if (isLeiZhu) {// 雷铸上传接口
                                            videoURL = "https://api.video-app.example/twitter/v2/service/user/redpacket/uploadWinnerVideo";
                                        } else {
                                            videoURL = "https://api.video-app.example/twitter/v2/service/user/video/add";
                                        }
                                        LogUtils.e("data" + json + "url" + videoURL);
                                        httpUtils.send(HttpRequest.HttpMethod.POST, videoURL,
                                                requestParams,
                                                new RequestCallBack<String>() {

                                                    @Override
                                                    public void onFailure(
                                                            HttpException exception,
                                                            String err) {
                                                        progressDialog.cancel();
                                                        Toast.makeText(
                                                                VideoUploadActivity.this,
                                                                "请求失败",
                                                                Toast.LENGTH_LONG)
                                                                .show();
                                                    }

                                                    @Override
                                                    public void onSuccess(
                                                            ResponseInfo<String> responseInfo) {
                                                        progressDialog.cancel();
                                                        if (responseInfo != null) {
                                                            String json = responseInfo.result;
                                                            LogUtils.e("json-->" + json);
                                                            if (json != null
                                                                    && !TextUtils
                                                                    .isEmpty(json
                                                                            .trim())) {
                                                                try {

                                                                    String msg = null, code = null;
                                                                    // The isLeiZhu response is parsed into a typed bean.
                                                                    // Other responses are read with
                                                                    // JSONObject.optString, which returns "" for a
                                                                    // missing code, so that case falls through to the
                                                                    // failure branches.
                                                                    if (isLeiZhu) {// 雷铸上传视频返回体解析

                                                                        Gson gson = new GsonBuilder()
                                                                                .serializeNulls()
                                                                                .create();

                                                                        Type type = new TypeToken<UploadWinnerVideoBean>() {
                                                                        }
                                                                                .getType();

                                                                        uploadWinnerVideoBean = gson
                                                                                .fromJson(json,
                                                                                        type);

                                                                        code = uploadWinnerVideoBean
                                                                                .getCode();
                                                                        msg = uploadWinnerVideoBean
                                                                                .getMsg();

                                                                    } else {
                                                                        JSONObject jsonObject = new JSONObject(
                                                                                json);

                                                                        code = jsonObject
                                                                                .optString("code");
                                                                        msg = jsonObject
                                                                                .optString("msg");
                                                                        jsonObject
                                                                                .optString("result");
                                                                    }

                                                                    // A code of "0" means success. Otherwise a non-blank
                                                                    // msg is shown, and failing that, a general failure
                                                                    // toast.
                                                                    if (code != null
                                                                            && "0".equals(code
                                                                            .trim())) {
                                                                        // 请求成功
                                                                        ToastAlone
                                                                                .showToast(
                                                                                        VideoUploadActivity.this,
                                                                                        "视频上传成功",
                                                                                        Toast.LENGTH_LONG);

                                                                        // Here status 2 is set and the activity stays open
                                                                        // for the share popup. A successful share later
                                                                        // replaces it with status 3 and finishes.
                                                                        if (isLeiZhu) {// 雷铸上传视频需要出现分享
                                                                            setResult(RESULT_OK, new Intent().putExtra("status", 2));
                                                                            // 上传成功后出现分享窗口
                                                                            sharePopupWindow(uploadWinnerVideoBean.getResult().getName(), uploadWinnerVideoBean.getResult().getId() + "", uploadWinnerVideoBean.getResult().getImg(), isLeiZhu);
                                                                        } else {
                                                                            // Other entries return RESULT_OK with no extras and
                                                                            // close at once.
                                                                            setResult(RESULT_OK, new Intent());
                                                                            finish();
                                                                        }
                                                                    } else if (msg != null
                                                                            && !TextUtils.isEmpty(msg.trim())) {
                                                                        // 请求失败
                                                                        Toast.makeText(
                                                                                VideoUploadActivity.this,
                                                                                msg,
                                                                                Toast.LENGTH_LONG)
                                                                                .show();
                                                                    } else {
                                                                        Toast.makeText(
                                                                                VideoUploadActivity.this,
                                                                                "请求失败",
                                                                                Toast.LENGTH_LONG)
                                                                                .show();
                                                                    }
                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                    Toast.makeText(
                                                                            VideoUploadActivity.this,
                                                                            "请求失败",
                                                                            Toast.LENGTH_LONG)
                                                                            .show();
                                                                }
                                                            } else {
                                                                Toast.makeText(
                                                                        VideoUploadActivity.this,
                                                                        "请求失败",
                                                                        Toast.LENGTH_LONG)
                                                                        .show();
                                                            }
                                                        } else {
                                                            Toast.makeText(
                                                                    VideoUploadActivity.this,
                                                                    "请求失败",
                                                                    Toast.LENGTH_LONG)
                                                                    .show();
                                                        }

                                                    }
                                                });
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        progressDialog.cancel();
                                        ToastAlone.showToast(
                                                VideoUploadActivity.this, "请求失败",
                                                Toast.LENGTH_LONG);
                                    }
                                } else {
                                    ToastAlone.showToast(
                                            VideoUploadActivity.this, "视频出现异常",
                                            Toast.LENGTH_LONG);
                                }
                            } else {
                                ToastAlone.showToast(VideoUploadActivity.this,
                                        "视频出现异常", Toast.LENGTH_LONG);
                            }
                        } else {
                            ToastAlone.showToast(VideoUploadActivity.this,
                                    "视频封面失败，请重新选择", Toast.LENGTH_LONG);
                        }
                    } else {
                        // 封面不存在
                        ToastAlone.showToast(VideoUploadActivity.this,
                                "视频封面失败，请重新选择", Toast.LENGTH_LONG);
                    }

                }

            }
        }

    }

    /**
     * 视频上传成功后分享
     */
    private void sharePopupWindow(String videoName, String videoId, String thumb, boolean isLeiZhu) {
        // Builds the share popup with type 1, the isLeiZhu flag, the competition id, a fixed title
        // text, the new video id and its image.
        final SharePopupWindow sharePopupWindow = new SharePopupWindow(VideoUploadActivity.this);
        sharePopupWindow.setPopupWindowType(1);
        sharePopupWindow.setIsLeiZhu(isLeiZhu);
        sharePopupWindow.setCompetitionId(competitionId);
        sharePopupWindow.setData(mController, "我是言值担当", videoId, thumb, null);
        // After a successful share, the result becomes status 3 and both the popup and the
        // activity close.
        sharePopupWindow.setShareSuccessListener(new SharePopupWindow.ShareSuccessListener() {

            @Override
            public void shareSuccess() {
                setResult(RESULT_OK, new Intent().putExtra("status", 3));
                sharePopupWindow.dismiss();
                finish();
            }
        });
        // The popup is anchored to the bottom of the activity's root view.
        sharePopupWindow.showAtLocation(getRootView(VideoUploadActivity.this), Gravity.BOTTOM, 0, 0);
    }

    private static View getRootView(final Activity context) {
        // The first child of the content frame is the root of the layout set in setContentView.
        return ((ViewGroup) context.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Forwards sign-in results to the SSO handler registered in initData, so sharing can
        // finish its authorization.
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
                requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens the abandon dialog. Returning true consumes the key, so the default back
        // action does not also close the screen.
        boolean result = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                fangQiVideo();
                result = true;
                break;

            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }

    @Override
    protected void onDestroy() {
        // Frees the cover and frame bitmaps, then deletes the cover file so each session's cover
        // does not stay in the cache folder.
        super.onDestroy();

        if (selectBitmap != null && !selectBitmap.isRecycled()) {
            selectBitmap.recycle();
            selectBitmap = null;
        }

        if (imageBitmap != null && !imageBitmap.isRecycled()) {
            imageBitmap.recycle();
            imageBitmap = null;
        }

        // The cover file is a temporary copy that exists only for this screen's upload.
        if (imagePath != null && !TextUtils.isEmpty(imagePath)) {
            try {
                File file = new File(imagePath);

                if (file != null && file.exists()) {
                    file.delete();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Dropping the map lets the remaining compressed frames be garbage collected.
        frameBitmaps = null;
        System.gc();
    }

}

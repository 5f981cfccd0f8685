/*
 * Binds a list of user rows, each with avatar, badge icon, nickname, signature and a focus button,
 * and sends add-focus or cancel-focus POST requests when that button is tapped. getView fills a
 * recycled row through the ViewHodel holder and calls addListener, which stores the row position
 * in view tags. A tap on the avatar opens UserInfoActivity; a tap on the button re-reads the
 * logged-in user and then opens LoginActivity, asks through showSureDialog before
 * quXiaoGuanZhuToServer, or calls guanZhuToServer directly. Both request methods show a progress
 * dialog, check the reply's code field, update the row's focus flag and button image in place, and
 * post a bean on the default EventBus. The caller's list, the userId string and the progressDialog
 * field are shared by all rows and callbacks, and the context must be an Activity because every
 * toast casts it.
 */
package com.example.cloudvideo.module.my.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.cloudvideo.CloudVideoApplication;
import com.example.cloudvideo.R;
import com.example.cloudvideo.bean.FenSiOrGuanZhuJsonBean;
import com.example.cloudvideo.bean.SquareMoreInfoBean;
import com.example.cloudvideo.contants.Contants;
import com.example.cloudvideo.module.login.LoginActivity;
import com.example.cloudvideo.module.my.activity.UserInfoActivity;
import com.example.cloudvideo.network.NetWorkUtil;
import com.example.cloudvideo.util.SPUtils;
import com.example.cloudvideo.util.ToastAlone;
import com.example.cloudvideo.util.Utils;
import com.example.cloudvideo.view.CircleImageView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class FenSiOrShouCangAdapter extends BaseAdapter
{
    /**
     * The caller's list object itself, not a copy: focus flags are changed in place and cancelled
     * rows may be removed from it, so the caller sees these changes too.
     */
    private List<FenSiOrGuanZhuJsonBean.FenSiOrGuanZhuBean> listBeans;
    private Context myContext;
    private HttpUtils httpUtils;
    private boolean isGuanZhuClick = false;             //是否传递关注点击按钮事件给前一个界面
    private int queryType = 1;                          //查询的列表类型，默认为1（粉丝列表），其他为关注列表
    /**
     * Reassigned by each request method and cancelled from that request's callbacks or catch
     * block.
     */
    private ProgressDialog progressDialog;
    private RequestParams requestParams;
    /**
     * Logged-in user id as a string, read with null as the default; set here, refreshed on each
     * focus-button tap, and compared with row ids in getView.
     */
    private String userId;

    /**
     * isGuanZhuClick decides whether a successful cancel posts an EventBus bean; queryType 1 keeps
     * rows after a cancel, while any other value removes them.
     */
    public FenSiOrShouCangAdapter(Context context, List<FenSiOrGuanZhuJsonBean.FenSiOrGuanZhuBean> listBeans,
                                          boolean isGuanZhuClick, int queryType)
    {
        this.myContext = context;
        this.listBeans = listBeans;
        this.isGuanZhuClick = isGuanZhuClick;
        this.queryType = queryType;
        userId = SPUtils.getInstance(myContext).getData("LOGIN_USER",null);
    }

    @Override
    public int getCount()
    {
        // Reads the shared list each time, so a row removed after a cancel drops out once
        // notifyDataSetChanged runs.
        return listBeans.size();
    }

    @Override
    public Object getItem(int position)
    {
        return listBeans.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Ids are plain positions, so they shift when a row is removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ViewHodel viewHodel;
        // A row is inflated only when no recycled view is offered; the holder stored as the tag
        // spares the findViewById calls on reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(myContext).inflate(R.layout.layout_fensi_or_guanzhu_item, parent,
                    false);
            viewHodel = new ViewHodel(convertView);
            convertView.setTag(viewHodel);
        } else {
            viewHodel = (ViewHodel) convertView.getTag();
        }
        FenSiOrGuanZhuJsonBean.FenSiOrGuanZhuBean bean = listBeans.get(position);
        // A failing or empty image URL falls back to the default head drawable set in
        // headDisplayImageOptions.
        ImageLoader.getInstance().displayImage(bean.getImg(), viewHodel.headImageView,
                headDisplayImageOptions);
        // qiYeKeyMap is checked first, so an id present in both maps gets icon_qy_v; ids are
        // looked up as strings, e.g. id 42 as "42".
        if (CloudVideoApplication.qiYeKeyMap.containsKey(String.valueOf(bean.getId()))) {
            viewHodel.vImageView.setVisibility(View.VISIBLE);
            viewHodel.vImageView.setImageResource(R.drawable.icon_qy_v);
        }
        else if (CloudVideoApplication.renQiKeyMap.containsKey(String.valueOf(bean.getId()))) {
            viewHodel.vImageView.setVisibility(View.VISIBLE);
            viewHodel.vImageView.setImageResource(R.drawable.icon_rq_v);
        } else {
            // Hiding explicitly is needed because a recycled row may still show the icon of the
            // user bound to it before.
            viewHodel.vImageView.setVisibility(View.GONE);
        }
        viewHodel.userNameTextView.setText(bean.getNickName());
        viewHodel.qianMingTextView.setText(bean.getRemark());
        // With no logged-in user every row shows the button, its image taken from the row's focus
        // flag.
        if(userId == null || TextUtils.isEmpty(userId)){
            viewHodel.guanZhuButton.setVisibility(View.VISIBLE);
            if (bean.isFocus()){
                viewHodel.guanZhuButton.setImageResource(R.drawable.icon_yi_guanzhu_button);
            }
            else {
                viewHodel.guanZhuButton.setImageResource(R.drawable.icon_guanzhu_button);
            }
        }
        else {
            // Example: with userId "42", a row with id 42 hides its button and a row with id 7
            // shows it; a row with id 0 always shows it. userId must parse as an integer here.
            if(bean.getId() == 0 || bean.getId() != Integer.valueOf(userId))
            {
                viewHodel.guanZhuButton.setVisibility(View.VISIBLE);
                if (bean.isFocus()){
                    viewHodel.guanZhuButton.setImageResource(R.drawable.icon_yi_guanzhu_button);
                }
                else {
                    viewHodel.guanZhuButton.setImageResource(R.drawable.icon_guanzhu_button);
                }
            }else {
                // INVISIBLE still reserves the button's space, so the row layout does not shift.
                viewHodel.guanZhuButton.setVisibility(View.INVISIBLE);
            }
        }
        // Listeners are set on every bind because a recycled row's views would otherwise keep
        // handlers for the previous position.
        addListener(position, viewHodel);
        return convertView;
    }

    private void addListener(final int position, final ViewHodel viewHodel){
        // The position is kept in the view tag and read back on click.
        viewHodel.headImageView.setTag(position);
        viewHodel.headImageView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                int ps = Integer.valueOf(v.getTag().toString());
                if (listBeans.get(ps) != null) {
                    // Only the id is copied into the UserInfo handed to UserInfoActivity under the
                    // "userInfo" extra.
                    SquareMoreInfoBean.UserInfo userInfo = new SquareMoreInfoBean.UserInfo();
                    userInfo.setId(listBeans.get(ps).getId());
                    myContext.startActivity(new Intent(myContext, UserInfoActivity.class).putExtra
                            ("userInfo",userInfo));
                }
            }
        });

        viewHodel.guanZhuButton.setTag(position);
        viewHodel.guanZhuButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                int ps = Integer.valueOf(v.getTag().toString());
                // Re-read at click time so a login made after the adapter was built takes effect;
                // this also updates the field getView uses.
                userId = SPUtils.getInstance(myContext).getData("LOGIN_USER",null);
                if(null != userId && !TextUtils.isEmpty(userId.trim()))
                {
                    // A focused row asks for confirmation first; an unfocused one is sent at once.
                    if (listBeans.get(ps).isFocus()) {
                        showSureDialog(ps, viewHodel);//弹出是否要取关
                    }
                    else {
                        guanZhuToServer(ps, viewHodel);//发请求去关注
                    }
                }else {
                    // When logged out, the tap only opens the login screen and the tapped row is
                    // not remembered.
                    myContext.startActivity(new Intent(myContext, LoginActivity.class));
                }
            }
        });
    }

    /**
     * Confirming calls quXiaoGuanZhuToServer with the same position and holder; the negative
     * button only lets the dialog close.
     */
    public void showSureDialog(final int position,final ViewHodel viewHodel){
        AlertDialog.Builder builder=new AlertDialog.Builder(myContext);
        builder.setTitle("提示");
        builder.setMessage("确认要取消关注“" + listBeans.get(position).getNickName() + "”");

        builder.setPositiveButton("确认",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                quXiaoGuanZhuToServer(position,viewHodel);
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     *请求网络，取消关注
     * @param position
     * @param viewHodel
     */
    private void quXiaoGuanZhuToServer(final int position, final ViewHodel viewHodel)
    {
        // Offline: only a toast, with no dialog and no request.
        if (Utils.getNetWorkStatus(myContext) == Contants.NETWORK_NONE) {
            ToastAlone.showToast((Activity) myContext, "无网络链接", Toast.LENGTH_LONG);
        } else {
            progressDialog = ProgressDialog.show(myContext, "稍后", "正在取消关注,请稍后...");
            progressDialog.show();
            Map<String, String> params = new HashMap<String, String>();
            // The target is identified by the row's numeric id sent as a string, e.g. id 7 as "7".
            params.put("focusId", "" + listBeans.get(position).getId());
            try {
                // The catch below covers exceptions thrown while sending; the callbacks handle the
                // reply.
                NetWorkUtil.getInitialize().sendPostRequest(myContext,
                        "https://api.service.example/twitter/v2/service/user/focus/cancelFocus", params,
                        new RequestCallBack<String>()
                {
                    @Override
                    public void onFailure(HttpException exception, String err)
                    {
                        // The dialog is closed on every outcome before any toast.
                        progressDialog.cancel();
                        ToastAlone.showToast((Activity) myContext, "请求失败", Toast.LENGTH_LONG);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        progressDialog.cancel();
                        if (responseInfo != null) {
                            String json = responseInfo.result;
                            LogUtils.e("json-->" + json);
                            // A null or blank body counts as failure.
                            if (null == json || TextUtils.isEmpty(json.trim())) {
                                ToastAlone.showToast((Activity) myContext, "请求失败", Toast.LENGTH_LONG);
                            } else {
                                try {
                                    JSONObject jsonObject = new JSONObject(json);
                                    // Success needs code "0" after trimming; optString turns a
                                    // numeric 0 into "0" and a missing key into "", which falls to
                                    // the error branch.
                                    String code = jsonObject.optString("code");
                                    String msg = jsonObject.optString("msg");
                                    jsonObject.optString("result");
                                    if (null != code && "0".equals(code.trim())) {
                                        ToastAlone.showToast((Activity) myContext, "取消成功", Toast.LENGTH_LONG);
                                        // The flag is changed before anything is posted, so later
                                        // binds of this row show the unfocused image.
                                        listBeans.get(position).setFocus(false);
                                        if(isGuanZhuClick)
                                        {
                                            // The posted bean copies badge, gender and nickname,
                                            // does not set the id, and carries the marker
                                            // "jianshao" in img and the list type in remark.
                                            FenSiOrGuanZhuJsonBean.FenSiOrGuanZhuBean bean = new
                                                    FenSiOrGuanZhuJsonBean.FenSiOrGuanZhuBean();
                                            bean.setBadge(listBeans.get(position).getBadge());
                                            bean.setFocus(false);
                                            bean.setGender(listBeans.get(position).getGender());
                                            bean.setImg("jianshao");
                                            bean.setNickName(listBeans.get(position).getNickName());

                                            if(1 == queryType)//查询的是粉丝列表
                                            {
                                                bean.setRemark("fensi");
                                            }else {//查询的是关注列表
                                                bean.setRemark("guanzhu");
                                                // With any queryType other than 1 the row leaves the
                                                // shared list and the adapter refreshes before the
                                                // bean is posted.
                                                listBeans.remove(position);
                                                notifyDataSetChanged();
                                            }
                                            EventBus.getDefault().post(bean);
                                        }
                                        // Updates the button directly so the change shows without
                                        // waiting for a list refresh.
                                        viewHodel.guanZhuButton.setImageResource(R.drawable
                                                .icon_guanzhu_button);

                                    }
                                    else {
                                        // The server's msg is preferred; otherwise a generic
                                        // failure toast is shown.
                                        if (null != msg && !TextUtils.isEmpty(msg.trim())) {
                                            ToastAlone.showToast((Activity) myContext, msg, Toast.LENGTH_LONG);
                                        } else {
                                            ToastAlone.showToast((Activity) myContext, "请求失败", Toast.LENGTH_LONG);
                                        }
                                    }
                                } catch (Exception e) {
                                    // Malformed JSON lands here and gives the generic failure
                                    // toast.
                                    e.printStackTrace();
                                    ToastAlone.showToast((Activity) myContext, "请求失败", Toast.LENGTH_LONG);
                                }
                            }
                        }//End responseInfo is not null
                        else {
                            ToastAlone.showToast((Activity) myContext, "请求失败", Toast.LENGTH_LONG);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                // Closes the dialog opened above when sending itself throws.
                progressDialog.cancel();
                ToastAlone.showToast((Activity) myContext, "请求失败", Toast.LENGTH_LONG);
            }
        }
    }

    /**
     * 请求网络，关注
     * @param position
     * @param viewHodel
     */
    public void guanZhuToServer(final int position, final ViewHodel viewHodel)
    {
        // Same flow as quXiaoGuanZhuToServer without a confirmation step; it is public, so it can
        // be called for any position outside the row listener.
        if (Utils.getNetWorkStatus(myContext) == Contants.NETWORK_NONE) {
            ToastAlone.showToast((Activity) myContext, "无网络链接", Toast.LENGTH_LONG);
        } else {
            progressDialog = ProgressDialog.show(myContext, "稍后", "正在关注,请稍后...");
            progressDialog.show();
            Map<String, String> params = new HashMap<String, String>();
            params.put("focusId", "" + listBeans.get(position).getId());
            try {
                NetWorkUtil.getInitialize().sendPostRequest(myContext,
                        "https://api.service.example/twitter/v2/service/user/focus/addFocus", params,
                        new RequestCallBack<String>()
                {
                    @Override
                    public void onFailure(HttpException exception, String err)
                    {
                        progressDialog.cancel();
                        ToastAlone.showToast((Activity) myContext, "请求失败", Toast.LENGTH_LONG);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo)
                    {
                        progressDialog.cancel();
                        if (responseInfo != null) {
                            String json = responseInfo.result;
                            LogUtils.e("json-->" + json);
                            if (null == json || TextUtils.isEmpty(json.trim())) {
                                ToastAlone.showToast((Activity) myContext, "请求失败", Toast.LENGTH_LONG);
                            } else {
                                try {
                                    JSONObject jsonObject = new JSONObject(json);
                                    String code = jsonObject.optString("code");
                                    String msg = jsonObject.optString("msg");
                                    jsonObject.optString("result");
                                    if (null != code && "0".equals(code.trim())) {
                                        ToastAlone.showToast((Activity) myContext, "关注成功", Toast.LENGTH_LONG);
                                        // Flag and button image are updated together so the row
                                        // matches without a list refresh.
                                        listBeans.get(position).setFocus(true);
                                        viewHodel.guanZhuButton.setImageResource(R.drawable
                                                .icon_yi_guanzhu_button);
                                        // A fresh bean carries the markers, as on unfollow, so
                                        // the row keeps its avatar and signature. It is posted
                                        // whether or not isGuanZhuClick is set.
                                        FenSiOrGuanZhuJsonBean.FenSiOrGuanZhuBean bean = new
                                                FenSiOrGuanZhuJsonBean.FenSiOrGuanZhuBean();
                                        bean.setBadge(listBeans.get(position).getBadge());
                                        bean.setFocus(true);
                                        bean.setGender(listBeans.get(position).getGender());
                                        bean.setNickName(listBeans.get(position).getNickName());
                                        // Unlike the cancel path, no row is removed for any
                                        // queryType.
                                        if(1 == queryType)//查询的是粉丝列表
                                        {
                                            bean.setRemark("fensi");
                                        }
                                        else {//查询的是关注列表
                                            bean.setRemark("guanzhu");
                                        }
                                        // The marker "zhengjia" in img sets this post apart from
                                        // the cancel path's "jianshao".
                                        bean.setImg("zhengjia");
                                        EventBus.getDefault().post(bean);
                                    }
                                    else {
                                        if (null != msg && !TextUtils.isEmpty(msg.trim())) {
                                            ToastAlone.showToast((Activity) myContext, msg, Toast.LENGTH_LONG);
                                        } else {
                                            ToastAlone.showToast((Activity) myContext, "请求失败", Toast.LENGTH_LONG);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    ToastAlone.showToast((Activity) myContext, "请求失败", Toast.LENGTH_LONG);
                                }
                            }
                        }//End responseInfo is not null
                        else {
                            ToastAlone.showToast((Activity) myContext, "请求失败", Toast.LENGTH_LONG);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                progressDialog.cancel();
                ToastAlone.showToast((Activity) myContext, "请求失败", Toast.LENGTH_LONG);
            }
        }
    }

    /**
     * One holder per inflated row, kept in the row's tag; its fields are the row's child views,
     * looked up once.
     */
    public class ViewHodel {
        CircleImageView headImageView;//头像
        TextView userNameTextView;//用户名
        TextView qianMingTextView;//个性签名
        ImageButton guanZhuButton;//关注
        ImageView vImageView;//V

        public ViewHodel(View view) {
            headImageView = (CircleImageView) view.findViewById(R.id.cImageView_head);
            userNameTextView = (TextView) view.findViewById(R.id.textView_userName);
            qianMingTextView = (TextView) view.findViewById(R.id.textView_qianming);
            guanZhuButton = (ImageButton) view.findViewById(R.id.imButton_guanzhu);
            vImageView = (ImageView)view.findViewById(R.id.imageView_v);
        }
    }

    /**
     * Initialised with the instance, before the constructor body runs. resetViewBeforeLoading
     * clears a recycled avatar so the previous user's image does not linger while the new one
     * loads; the default head drawable covers loading, failure and empty URLs; IN_SAMPLE_INT
     * downsamples by whole-number factors.
     */
    private DisplayImageOptions headDisplayImageOptions = new DisplayImageOptions
            .Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .showImageOnLoading(R.drawable.icon_lef_head_moren)
            .showImageOnFail(R.drawable.icon_lef_head_moren)
            .showImageForEmptyUri(R.drawable.icon_lef_head_moren)
            .resetViewBeforeLoading(true)
            .build();
}

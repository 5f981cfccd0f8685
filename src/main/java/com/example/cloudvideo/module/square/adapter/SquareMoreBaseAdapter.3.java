package com.example.cloudvideo.module.square.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.BaseAdapter;
import com.example.cloudvideo.bean.SquareMoreInfoBean;
import com.example.cloudvideo.network.NetWorkUtil;
import com.example.cloudvideo.util.SPUtils;
import com.example.cloudvideo.util.ToastAlone;
import com.example.cloudvideo.util.Utils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 广场视频列表Adapter
 */
public class SquareMoreBaseAdapter extends BaseAdapter {
    private Context myContext;
    private List<SquareMoreInfoBean.MoreBean> listMorebeans;
    private String userId;//用户ID
    private ProgressDialog progressDialog;//提示对话框

    /**
     * 点赞
     *
     * @param viewHodel
     * @param position
     */
    private void zanToServer(final ViewHodel viewHodel, final int position) {
        int netType = Utils.getNetWorkStatus(myContext);
        if (netType == 0) {
            ToastAlone.showToast((Activity) myContext, "无网络链接", 1);
        } else {
            Map<String, String> params = new HashMap();
            userId = SPUtils.getInstance(myContext).getData("LOGIN_USER", null);
            if (null != userId && !TextUtils.isEmpty(userId.trim())) {
                params.put("userId", userId);
            }
            params.put("videoId", listMorebeans.get(position).getVideoInfo().getId() + "");
            try {
                NetWorkUtil.getInitialize().sendPostRequest(myContext, "http://api.videoserver.example/twitter/v2/service/user/praiseService/toPraise", params, new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        viewHodel.zanButton.setEnabled(true);
                        ToastAlone.showToast((Activity) myContext, "请求失败", 1);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        viewHodel.zanButton.setEnabled(true);
                        if (null != arg0) {
                            String json = arg0.result;
                            LogUtils.e("json-->" + json);
                            if (null != json && !TextUtils.isEmpty(json.trim())) {
                                try {
                                    JSONObject jsonObject = new JSONObject(json);
                                    String code = jsonObject.optString("code");
                                    String msg = jsonObject.optString("msg");
                                    jsonObject.optString("result");
                                    if (null != code && "0".equals(code.trim())) {
                                        int zanNum = listMorebeans.get(position).getVideoInfo().getPraiseNum() + 1;
                                        viewHodel.zanButton.setSelected(true);
                                        viewHodel.btn_zanNum.setText(String.valueOf(zanNum));
                                        listMorebeans.get(position).getVideoInfo().setPraise(true);
                                        listMorebeans.get(position).getVideoInfo().setPraiseNum(zanNum);
                                    } else {
                                        if (null != msg && !TextUtils.isEmpty(msg.trim())) {
                                            ToastAlone.showToast((Activity) myContext, msg, 1);
                                        } else {
                                            ToastAlone.showToast((Activity) myContext, "请求失败", 1);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    ToastAlone.showToast((Activity) myContext, "请求失败", 1);
                                }
                            } else {
                                ToastAlone.showToast((Activity) myContext, "请求失败", 1);
                            }
                        } else {
                            ToastAlone.showToast((Activity) myContext, "请求失败", 1);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                ToastAlone.showToast((Activity) myContext, "请求失败", 1);
            }
        }
    }

    /**
     * 取消点赞
     *
     * @param viewHodel
     * @param position
     */
    private void cancleZanToServer(final ViewHodel viewHodel, final int position) {
        int netType = Utils.getNetWorkStatus(myContext);
        if (netType == 0) {
            ToastAlone.showToast((Activity) myContext, "无网络链接", 1);
        } else {
            Map<String, String> params = new HashMap();
            userId = SPUtils.getInstance(myContext).getData("LOGIN_USER", null);
            if (null != userId && !TextUtils.isEmpty(userId.trim())) {
                params.put("userId", userId);
            }
            params.put("videoId", listMorebeans.get(position).getVideoInfo().getId() + "");
            try {
                NetWorkUtil.getInitialize().sendPostRequest(myContext, "http://api.videoserver.example/twitter/v2/service/user/praiseService/cancelPraise", params, new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        viewHodel.zanButton.setEnabled(true);
                        ToastAlone.showToast((Activity) myContext, "请求失败", 1);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        viewHodel.zanButton.setEnabled(true);
                        if (null != arg0) {
                            String json = arg0.result;
                            LogUtils.e("json-->" + json);
                            if (null != json && !TextUtils.isEmpty(json.trim())) {
                                try {
                                    JSONObject jsonObject = new JSONObject(json);
                                    String code = jsonObject.optString("code");
                                    String msg = jsonObject.optString("msg");
                                    jsonObject.optString("result");
                                    if (null != code && "0".equals(code.trim())) {
                                        int index = listMorebeans.get(position).getVideoInfo().getPraiseNum() - 1;
                                        viewHodel.zanButton.setSelected(false);
                                        viewHodel.btn_zanNum.setText(String.valueOf(index));
                                        listMorebeans.get(position).getVideoInfo().setPraise(false);
                                        listMorebeans.get(position).getVideoInfo().setPraiseNum(index);
                                    } else {
                                        if (null != msg && !TextUtils.isEmpty(msg.trim())) {
                                            ToastAlone.showToast((Activity) myContext, msg, 1);
                                        } else {
                                            ToastAlone.showToast((Activity) myContext, "请求失败", 1);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    ToastAlone.showToast((Activity) myContext, "请求失败", 1);
                                }
                            } else {
                                ToastAlone.showToast((Activity) myContext, "请求失败", 1);
                            }
                        } else {
                            ToastAlone.showToast((Activity) myContext, "请求失败", 1);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                ToastAlone.showToast((Activity) myContext, "请求失败", 1);
            }
        }
    }

    /**
     * 举报
     *
     * @param position
     */
    private void juBaoToServer(final int position) {
        int netType = Utils.getNetWorkStatus(myContext);
        if (netType == 0) {
            ToastAlone.showToast((Activity) myContext, "无网络链接", 1);
        } else {
            progressDialog = ProgressDialog.show(myContext, "稍后", "正在提交举报信息,请稍后...");
            progressDialog.show();
            Map<String, String> params = new HashMap();
            userId = SPUtils.getInstance(myContext).getData("LOGIN_USER", null);
            if (null != userId && !TextUtils.isEmpty(userId.trim())) {
                params.put("userId", userId);
            }
            params.put("videoId", listMorebeans.get(position).getVideoInfo().getId() + "");
            try {
                NetWorkUtil.getInitialize().sendPostRequest(myContext, "http://api.videoserver.example/twitter/v2/service/user/report/toReport", params, new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        progressDialog.cancel();
                        ToastAlone.showToast((Activity) myContext, "请求失败", 1);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        progressDialog.cancel();
                        if (null != arg0) {
                            String json = arg0.result;
                            LogUtils.e("json-->" + json);
                            if (null != json && !TextUtils.isEmpty(json.trim())) {
                                try {
                                    JSONObject jsonObject = new JSONObject(json);
                                    String code = jsonObject.optString("code");
                                    String msg = jsonObject.optString("msg");
                                    jsonObject.optString("result");
                                    if (null != code && "0".equals(code.trim())) {
                                        ToastAlone.showToast((Activity) myContext, "举报成功", 1);
                                    } else {
                                        if (null != msg && !TextUtils.isEmpty(msg.trim())) {
                                            ToastAlone.showToast((Activity) myContext, msg, 1);
                                        } else {
                                            ToastAlone.showToast((Activity) myContext, "请求失败", 1);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    ToastAlone.showToast((Activity) myContext, "请求失败", 1);
                                }
                            } else {
                                ToastAlone.showToast((Activity) myContext, "请求失败", 1);
                            }
                        } else {
                            ToastAlone.showToast((Activity) myContext, "请求失败", 1);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                progressDialog.cancel();
                ToastAlone.showToast((Activity) myContext, "请求失败", 1);
            }
        }
    }

    /**
     * 收藏
     *
     * @param position
     */
    private void shouCangToServer(final int position) {
        int netType = Utils.getNetWorkStatus(myContext);
        if (netType == 0) {
            ToastAlone.showToast((Activity) myContext, "无网络链接", 1);
        } else {
            progressDialog = ProgressDialog.show(myContext, "稍后", "正在提交收藏信息,请稍后...");
            progressDialog.show();
            Map<String, String> params = new HashMap();
            userId = SPUtils.getInstance(myContext).getData("LOGIN_USER", null);
            if (null != userId && !TextUtils.isEmpty(userId.trim())) {
                params.put("userId", userId);
            }
            params.put("videoId", listMorebeans.get(position).getVideoInfo().getId() + "");
            try {
                NetWorkUtil.getInitialize().sendPostRequest(myContext, "http://api.videoserver.example/twitter/v2/service/user/collectService/toCollect", params, new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        progressDialog.cancel();
                        ToastAlone.showToast((Activity) myContext, "请求失败", 1);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        progressDialog.cancel();
                        if (null != arg0) {
                            String json = arg0.result;
                            LogUtils.e("json-->" + json);
                            if (null != json && !TextUtils.isEmpty(json.trim())) {
                                try {
                                    JSONObject jsonObject = new JSONObject(json);
                                    String code = jsonObject.optString("code");
                                    String msg = jsonObject.optString("msg");
                                    jsonObject.optString("result");
                                    if (null != code && "0".equals(code.trim())) {
                                        ToastAlone.showToast((Activity) myContext, "收藏成功", 1);
                                        listMorebeans.get(position).getVideoInfo().setCollect(true);
                                    } else {
                                        if (null != msg && !TextUtils.isEmpty(msg.trim())) {
                                            ToastAlone.showToast((Activity) myContext, msg, 1);
                                        } else {
                                            ToastAlone.showToast((Activity) myContext, "请求失败", 1);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    ToastAlone.showToast((Activity) myContext, "请求失败", 1);
                                }
                            } else {
                                ToastAlone.showToast((Activity) myContext, "请求失败", 1);
                            }
                        } else {
                            ToastAlone.showToast((Activity) myContext, "请求失败", 1);
                        }
                    }
                });
            } catch (Exception e) {
                progressDialog.cancel();
                ToastAlone.showToast((Activity) myContext, "请求失败", 1);
            }
        }
    }

    /**
     * 删除视频前的确认对话框
     *
     * @param position
     */
    public void showDeleteDialog(final int position) {
        new AlertDialog.Builder(myContext)
                .setTitle("提示")
                .setMessage("确认要删除视频“" + listMorebeans.get(position).getVideoInfo().getName() + "”")
                .setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }
                )
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteVideoToServer(position);
                    }
                })
                .show();
    }

    /**
     * 更新评论数量
     */
    public void setPingLunNumber(int intSelectPosition, SquareMoreInfoBean.CommentInfo commentInfo) {
        if (null != commentInfo && listMorebeans.size() > intSelectPosition) {
            int commentNum = listMorebeans.get(intSelectPosition).getVideoInfo().getCommentNum();
            List<SquareMoreInfoBean.CommentInfo> lists = listMorebeans.get(intSelectPosition).getVideoInfo().getComments();
            if (null != lists && lists.size() > 0) {
                lists.add(0, commentInfo);
                if (lists.size() > 3) {
                    lists.remove(lists.size() - 1);
                }
                commentNum += 1;
                listMorebeans.get(intSelectPosition).getVideoInfo().setCommentNum(commentNum);
                listMorebeans.get(intSelectPosition).getVideoInfo().setComments(lists);
            } else {
                List<SquareMoreInfoBean.CommentInfo> lists1 = new ArrayList<>();
                lists1.add(commentInfo);
                commentNum = 1;
                listMorebeans.get(intSelectPosition).getVideoInfo().setCommentNum(commentNum);
                listMorebeans.get(intSelectPosition).getVideoInfo().setComments(lists1);
            }
            notifyDataSetChanged();
        }
    }
}

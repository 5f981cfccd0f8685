/*
 * Lets the signed-in user edit their avatar, nickname, gender and signature, send the changes to
 * the server and store the returned profile locally. initViews builds the screen, initData reads
 * the login user id from SPUtils and fills the form from the first matching UserInfoDB row, and
 * addLisenter wires the clicks to onClick and onCheckedChanged. Tapping the avatar opens a popup
 * that starts the camera or the gallery; onActivityResult writes or finds the chosen image and
 * records its path in headPicPath, which updateUserInfoToServer later attaches as the img part. On
 * success the response replaces or inserts the local row, rewrites the stored login id and posts
 * the record on EventBus; onDestroy deletes a cached avatar file.
 */
package com.example.cloudvideo.module.left;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.example.cloudvideo.BaseActivity;
import com.example.cloudvideo.R;
import com.example.cloudvideo.contants.Contants;
import com.example.cloudvideo.db.UserInfoDB;
import com.example.cloudvideo.network.AesUtil;
import com.example.cloudvideo.util.SPUtils;
import com.example.cloudvideo.util.ToastAlone;
import com.example.cloudvideo.util.Utils;
import com.example.cloudvideo.view.CircleImageView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/** 
 * 个人账号设置
 * 修改个人信息
 * */ 
public class ZhanHaoSettingActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

	
		/**
		 * Root view inflated in initViews; it is both the content view and the parent the avatar
		 * popup is shown over.
		 */
		private View zhangHaoView;
		
		private CircleImageView headImageView; //圆形头像
		private RadioGroup sexRadioGroup;//性别
		private EditText niChengEdit;//昵称
		private EditText qianMingEdit;//签名
		private TextView baoCunTextView;//保存信息
		private ImageButton backButton;
		
		/**
		 * Built once in the constructor and used by every displayImage call here; the default head
		 * drawable covers loading, failure and an empty URI, so a missing image still shows it.
		 */
		private DisplayImageOptions displayImageOptions;//头像配置
		/**
		 * Stays null when no user id is stored or no row matches, and initData then leaves the
		 * form empty.
		 */
		private UserInfoDB userInfoDB;
		private List<UserInfoDB> listUserInfo;
		private String userId;
		/**
		 * Gender code sent to the server: 1 for the boy button, 2 for the girl button; it starts
		 * at 1, so a profile with any other stored gender is sent as 1 unless the user picks one.
		 */
		private int intSex=1;
		private String nickName;
		/**
		 * Holds either a file written under Contants.PicCachePath or, in the gallery cursor
		 * fallback, the gallery file's own path; onDestroy uses that prefix to choose what to
		 * delete.
		 */
		private String headPicPath = null;// 保存头像到APP，返回头像在磁盘上的路径+名称
		private Bitmap headBitmap;
		private PopupWindow popupWindow;//popupWindow 选择头像
		/**
		 * Request codes that tell camera and gallery results apart in onActivityResult.
		 */
		private static final int CAMERA_QUERY_CODE = 0;
		private static final int PHOTOS_QUERY_CODE = 1;
		
		//http post
		private HttpUtils httpUtils; 
		private RequestParams requestParams;
		private ProgressDialog progressDialog;
		
		
		public ZhanHaoSettingActivity() {
			super();
			displayImageOptions = new DisplayImageOptions.Builder()
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
					.bitmapConfig(Bitmap.Config.ARGB_8888)
					.showImageOnLoading(R.drawable.icon_lef_head_moren) // 设置图片在下载期间显示的图片
					.showImageOnFail(R.drawable.icon_lef_head_moren)   // 设置图片加载/解码过程中错误时候显示的图片
					.showImageForEmptyUri(R.drawable.icon_lef_head_moren)  // 设置图片Uri为空或是错误的时候显示的图片
					.resetViewBeforeLoading(true)
					.build();
		}
	
		
	
		@Override
		public void initViews() {
			// Inflated by hand rather than by layout id so the same View object can be kept and
			// used as the popup's parent.
			zhangHaoView = LayoutInflater.from(this).inflate(R.layout.activity_zhanghao_setting, null);		
			//沉浸式状态栏
			int mUIFlag = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION //隐藏且占用，不可见，不占用
						  |View.SYSTEM_UI_FLAG_HIDE_NAVIGATION; //隐藏导航栏
			
			
			//全半屏显示
			zhangHaoView.setFitsSystemWindows(true); 
			// Together the two flags hide the navigation bar and let the layout extend under it.
			zhangHaoView.setSystemUiVisibility(mUIFlag);
		
			setContentView(zhangHaoView); 
			
			
			backButton = (ImageButton) findViewById(R.id.imbutton_back);
			headImageView = (CircleImageView) findViewById(R.id.cImageView_head);
			sexRadioGroup = (RadioGroup) findViewById(R.id.radioGroup_sex);
			niChengEdit = (EditText) findViewById(R.id.edit_nicheng);
			qianMingEdit = (EditText) findViewById(R.id.edit_qianming);
			baoCunTextView = (TextView) findViewById(R.id.textView_baocun);
			
		}
	
	
		@Override
		public void initData() {
			// Same key the success callback rewrites, so this reads the id saved by the last
			// successful update or login.
			userId = SPUtils.getInstance(this).getData("LOGIN_USER", null);
			LogUtils.e("userId111-->"+userId);
			
			// A missing or blank id skips the query, leaving userInfoDB null.
			if (userId!=null && !TextUtils.isEmpty(userId.trim())) {//数据库读取
				//登录的账户信息
				try {
					// Database errors are printed and swallowed, so the screen still opens with
					// empty fields.
					listUserInfo = DataSupport.where("userId=?", userId).find(UserInfoDB.class);
					if (listUserInfo!=null && listUserInfo.size()>0) {
						userInfoDB=listUserInfo.get(0);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			if (userInfoDB!=null) {
				ImageLoader.getInstance().displayImage(userInfoDB.getImg(), headImageView, displayImageOptions);
				if (userInfoDB.getNickName()!=null 
						&& !TextUtils.isEmpty(userInfoDB.getNickName().trim())) {
					niChengEdit.setText(userInfoDB.getNickName());
				}
				
				
				LogUtils.e("userInfoDB.getGender()-->"+userInfoDB.getGender());
				// Only 1 and 2 select a button; any other value leaves the group unchecked and
				// intSex at its default of 1.
				if (userInfoDB.getGender() == 1) {
					intSex=1;
					sexRadioGroup.check(R.id.raButton_boy);
				}else if (userInfoDB.getGender() == 2) {
					sexRadioGroup.check(R.id.raButton_girl);
					intSex=2;
				}
				
				
				if (userInfoDB.getRemark()!=null && !TextUtils.isEmpty(userInfoDB.getRemark().trim())) {
					qianMingEdit.setText(userInfoDB.getRemark());
				}
			}
		}

		
	
		@Override
		public void addLisenter() {
			// The activity itself is the listener for all three views; onClick tells them apart by
			// object identity.
			backButton.setOnClickListener(this);
			baoCunTextView.setOnClickListener(this);
			headImageView.setOnClickListener(this);
			sexRadioGroup.setOnCheckedChangeListener(this);
			
		}
	
		@Override
		public void onClick(View v) {
			if (v==backButton) {
				finish();
			}
			
			if (v == headImageView) {
				// The popup is built lazily on the first avatar tap and reused after that.
				if(popupWindow ==null  ){
					initMorePoupWindow();
				}
				popupWindow.showAtLocation(zhangHaoView, Gravity.BOTTOM, 0, 0);
			}
			
			if (v==baoCunTextView) {
				updateUserInfoToServer();
			}
		
		}
	
		
		@Override
		public void onCheckedChanged(RadioGroup radioGroup, int id) {
			// Any other id, such as the one reported when the group is cleared, leaves intSex
			// unchanged.
			switch (id) {
			case R.id.raButton_boy:
				intSex=1;
				break;
			case R.id.raButton_girl:
				intSex=2;
				break;
			default:
				break;
			}
		}
		
		
		public void startCamera(){
			// No output URI is given, so the camera returns only a small bitmap in the "data"
			// extra, which onActivityResult reads.
			Intent intent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			startActivityForResult(intent, CAMERA_QUERY_CODE);
		}
		
		public void startPhotos(){
			Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI); 
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*"); 
			// The chooser wrapper lets the user pick an app; if none can handle it, the
			// ActivityNotFoundException is caught and a toast shown.
			Intent wrapperIntent = Intent.createChooser(intent, null);
			try {
				startActivityForResult(wrapperIntent, PHOTOS_QUERY_CODE);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
				ToastAlone.showToast(ZhanHaoSettingActivity.this, "打开手机相册失败！", Toast.LENGTH_LONG);
			}
			
		}
		
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			
			super.onActivityResult(requestCode, resultCode, data);
			// Cancelled results or a null intent are ignored, so any earlier headPicPath is kept.
			if (requestCode == CAMERA_QUERY_CODE && resultCode == RESULT_OK && data !=null) {
				
					headBitmap = (Bitmap) data.getExtras().get("data");
					// The current time in milliseconds makes each capture's file name different
					// within the cache folder.
					headPicPath=Contants.PicCachePath +System.currentTimeMillis()+ ".jpg";
					headBitmap=Utils.comp(headBitmap);//缩放，先缩放后压缩
					
					FileOutputStream fileOutputStream = null;
					File file = new File(headPicPath);
					try {
						fileOutputStream = new FileOutputStream(file);
						// JPEG at quality 100 keeps the image at the size Utils.comp left it.
						headBitmap.compress(Bitmap.CompressFormat.JPEG, 100,  fileOutputStream);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}finally{
						if (fileOutputStream!=null) {
							try {
								fileOutputStream.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
							// The bitmap is recycled only when the stream was opened; the avatar
							// view is then filled from the written file, not from this bitmap.
							if (headBitmap!=null && !headBitmap.isRecycled()) {
								headBitmap.recycle();
							}
						}
					}
					
					
					// Checks that the write produced a file; if not, headPicPath is cleared so the
					// save request sends no img part.
					File savedFile = new File(headPicPath);
					if (savedFile.exists() && savedFile.isFile()) {
						StringBuilder appendUri = new StringBuilder("file:");
						String saveFilePath =appendUri.append("//").append(savedFile.getAbsolutePath()).toString();
						ImageLoader.getInstance().displayImage(saveFilePath, headImageView, displayImageOptions);
						
					}else {
						headPicPath = null;
					}
			}
			
			
			if(PHOTOS_QUERY_CODE == requestCode && resultCode == RESULT_OK && data != null){	
				// A fresh cache path is set before decoding; saveSelectImage writes to it when the
				// full bitmap loads.
				headPicPath = Contants.PicCachePath + System.currentTimeMillis()+ ".jpg";		
				try {
					Uri selectedImage = data.getData();
					String[] filePathColumns = {MediaStore.Images.Media.DATA};
					ContentResolver cr = this.getContentResolver();
					// First tries to decode the full picture from the content URI; the cursor
					// branch below is the fallback when this yields a null or recycled bitmap.
					headBitmap = MediaStore.Images.Media.getBitmap(cr, selectedImage);
					if (headBitmap != null && !headBitmap.isRecycled()) 
					{
						headImageView.setImageBitmap(headBitmap);
						saveSelectImage();
					}
					else 
					{
						// Fallback reads the DATA column to get the file path; headPicPath then
						// points at the gallery file itself, which onDestroy leaves alone because
						// it lies outside the cache folder.
						Cursor c = getContentResolver().query(selectedImage, filePathColumns, null, null, null);
						if (c != null && c.getCount() > 0) 
						{
							c.moveToFirst();		
							int columnIndex = c.getColumnIndex(filePathColumns[0]);
							String picturePath = c.getString(columnIndex);
							c.close();
							StringBuilder appendUri = new StringBuilder("file:");
							ImageLoader.getInstance().displayImage(appendUri.append("//").append(picturePath).toString(), headImageView, displayImageOptions);
							headPicPath = picturePath;
						}
						else 
						{
							ToastAlone.showToast(this, "选择图片失败", Toast.LENGTH_LONG);
						}
					}
				} catch (Exception e) {
					// Any decode or query error ends here; headPicPath still holds the cache path
					// set above, and updateUserInfoToServer attaches it only if that file exists.
					e.printStackTrace();
					ToastAlone.showToast(this, "选择图片失败", Toast.LENGTH_LONG);
				} 
			}
		}
		
		
		/**
		 * Shrinks headBitmap with Utils.comp and writes it as JPEG to headPicPath; it needs both
		 * set, as the gallery branch does before calling it. Errors are printed only, and the
		 * upload later checks whether the file exists.
		 */
		public void saveSelectImage() {
			try {
				headBitmap=Utils.comp(headBitmap);//缩放，先缩放后压缩
				File temp = new File(headPicPath);
				// Removes an existing file of the same name before writing the new one.
				if (temp.exists()) {//如果存在
					temp.delete();
				}
				File file = new File(headPicPath);
				FileOutputStream fos = new FileOutputStream(file);
				headBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos); //一般是Bitmap.CompressFormat.JPEG, 100
				fos.flush();
				fos.close();
			} catch (Exception e) {
				e.printStackTrace();
			}finally {
				System.gc();
			}
		}
		
		/* 初始化选择头像的 popupWindow */
		public void initMorePoupWindow(){
				View view = LayoutInflater.from(this).inflate(R.layout.layout_select_photo, null);
				
				LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				view.setLayoutParams(lp);
				
				//沉浸式状态栏
				int mUIFlag = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION //隐藏且占用，不可见，不占用
							  |View.SYSTEM_UI_FLAG_HIDE_NAVIGATION; //隐藏导航栏
				
				view.setSystemUiVisibility(mUIFlag);
				
				// A full-screen, focusable popup; with a background drawable set, outside touches
				// can dismiss it, and the 0x88 alpha black dims the screen behind.
				popupWindow = new PopupWindow(view,LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);//宽，高
				popupWindow.setFocusable(true);
				popupWindow.setAnimationStyle(R.style.popwindow_anim_style);
				popupWindow.setOutsideTouchable(true);
				popupWindow.setBackgroundDrawable(new ColorDrawable(0x88000000));
				
				
				TextView paizhaoTextView = (TextView) view.findViewById(R.id.textView_paizhao);
				TextView xiangceTextView = (TextView) view.findViewById(R.id.textView_shouji);
				TextView quxiaoTextView = (TextView) view.findViewById(R.id.textView_quxiao);
				
				// Each option dismisses the popup before starting its action, so the picker opens
				// over the form itself.
				quxiaoTextView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						popupWindow.dismiss();
					}
				});
				
				xiangceTextView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						popupWindow.dismiss();
						startPhotos();
					}
				});
				paizhaoTextView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						popupWindow.dismiss();
						startCamera();
					}
				});
		}
		
		
		/**
		 * Checks network and nickname, packs the fields into a JSON map, encrypts it with AesUtil
		 * as the data part, attaches the avatar file if present and POSTs. The progress dialog is
		 * shown before sending, and the failure callback, the success callback and the outer catch
		 * each cancel it.
		 */
		public void updateUserInfoToServer(){
			// With no network only a toast is shown and no dialog is opened.
			if (Utils.getNetWorkStatus(this)==Contants.NETWORK_NONE) {
				ToastAlone.showToast(this, "无网络链接", Toast.LENGTH_LONG);
			}else{
				
				if (niChengEdit.getText() == null) {
					ToastAlone.showToast(this, "昵称不能为空", Toast.LENGTH_LONG);
					return;
				}
				
				nickName = niChengEdit.getText().toString();
				
				// A blank or whitespace-only nickname is rejected; the nickname is sent untrimmed
				// while the remark below is trimmed.
				if (nickName!=null && !TextUtils.isEmpty(nickName.trim())) {
					
					progressDialog = ProgressDialog.show(this, "稍后", "正在保存信息,请稍后...");
					progressDialog.show();
					Map<String, String> map = new HashMap<String, String>();
					map.put("platform", "android");//平台
					map.put("appversion", Utils.getSofftVersion(this));
					// String.valueOf turns a null userId into the text "null" rather than failing.
					map.put("userId", String.valueOf(userId));
					map.put("nickName", nickName);
					map.put("gender", intSex+"");
					// The remark key is left out of the map when the signature is blank, rather
					// than sent empty.
					if (qianMingEdit.getText()!=null 
							&& qianMingEdit.getText().toString()!=null 
							&& !TextUtils.isEmpty(qianMingEdit.getText().toString().trim())) {
						map.put("remark",qianMingEdit.getText().toString().trim());
					}
					
					
					
					try {
						requestParams=new RequestParams("UTF-8");
						Gson gson = new GsonBuilder().serializeNulls().create();
						String dataJson = gson.toJson(map);
						requestParams.addBodyParameter("data", AesUtil.encrypt("YOUR_AES_KEY_16B", "YOUR_AES_KEY_16B", dataJson));
							
						// The image is attached only when the file really exists, so a failed
						// capture or missing file sends just the text fields.
						if (headPicPath!=null && !TextUtils.isEmpty(headPicPath.trim())) {
							File headFile = new File(headPicPath);
							if (headFile!=null && headFile.exists() && headFile.isFile()) {
								requestParams.addBodyParameter("img", headFile);
							}
						}
							
						httpUtils=new HttpUtils(Contants.TIME_OUT);
						httpUtils.configCurrentHttpCacheExpiry(10L);
						httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.videoapp.example/twitter/v2/service/user/vip/updateUser", requestParams, new RequestCallBack<String>() {
						
							@Override
							public void onFailure(HttpException exception, String err) {
								// Only cancels the dialog and shows a toast; the form keeps its
								// values for another try.
								progressDialog.cancel();
								ToastAlone.showToast(ZhanHaoSettingActivity.this, "请求失败", Toast.LENGTH_LONG);
								
							}
							
							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
							
								progressDialog.cancel();
								if (responseInfo!=null) {
									String json = responseInfo.result;
									LogUtils.e("json-->"+json);
									
									if (json!=null && !TextUtils.isEmpty(json.trim())) {
										try {
											
											JSONObject jsonObject = new JSONObject(json);
											// optString returns an empty string for a missing key,
											// so a reply without code goes to the failure branch.
											String code = jsonObject.optString("code");
											String msg = jsonObject.optString("msg");
											String result = jsonObject.optString("result");
											
											
											// Success only when code trims to "0"; otherwise the
											// server's msg is shown, or a generic message when msg
											// is blank.
											if (code!=null  && "0".equals(code.trim())) {
												if (result!=null && !TextUtils.isEmpty(result.trim())) {
													
													Gson gson = new GsonBuilder().serializeNulls().create();
													// This local record hides the userInfoDB field,
													// which keeps the row loaded in initData.
													UserInfoDB userInfoDB = gson.fromJson(result, UserInfoDB.class);
													
													if (userInfoDB!=null) {
														
														//保存数据库
														userInfoDB.setUserId(""+userInfoDB.getId());
														List<UserInfoDB> listuser = DataSupport.where("userId=?", userInfoDB.getUserId()).find(UserInfoDB.class);
														if (listuser!=null && listuser.size()>0) {
															long id=listuser.get(0).getId();
															// Updates by the local row's primary key; if the
															// update reports 0 or -1 rows the record is inserted
															// instead.
															int rowsUpdated = userInfoDB.update(id);
															if (rowsUpdated==-1 || rowsUpdated==0) {
																userInfoDB.save();
															}
														}else {
															 userInfoDB.save();
														}
														
														ToastAlone.showToast(ZhanHaoSettingActivity.this, "修改成功", Toast.LENGTH_LONG);
														
														
														//把用户的登录状态存进SP,代表用户已经登录
														SPUtils.getInstance(ZhanHaoSettingActivity.this).saveData("LOGIN_USER", userInfoDB.getUserId());
														
														//页面更新  userInfoDB
														EventBus.getDefault().post(userInfoDB);
														
													}else {
														ToastAlone.showToast(ZhanHaoSettingActivity.this, "请求失败", Toast.LENGTH_LONG);
													}
													
												}else {
													ToastAlone.showToast(ZhanHaoSettingActivity.this, "请求失败", Toast.LENGTH_LONG);
												}
											}else {
												if (msg!=null && !TextUtils.isEmpty(msg.trim())) {
													ToastAlone.showToast(ZhanHaoSettingActivity.this, msg, Toast.LENGTH_LONG);
												}else {
													ToastAlone.showToast(ZhanHaoSettingActivity.this, "请求失败", Toast.LENGTH_LONG);
												}
											}
											
										} catch (Exception e) {
											// JSON parsing or database errors end here and show
											// the generic failure toast.
											e.printStackTrace();
											ToastAlone.showToast(ZhanHaoSettingActivity.this, "请求失败", Toast.LENGTH_LONG);	
										}
									}else {
										ToastAlone.showToast(ZhanHaoSettingActivity.this, "请求失败", Toast.LENGTH_LONG);
									}
								}else {
									ToastAlone.showToast(ZhanHaoSettingActivity.this, "请求失败", Toast.LENGTH_LONG);
								}
							}
							
							
						});
						
					} catch (Exception e) {
						// Errors raised while encrypting or building the request are caught here;
						// the dialog is cancelled because no callback will run.
						e.printStackTrace();
						progressDialog.cancel();
						ToastAlone.showToast(this, "请求失败", Toast.LENGTH_LONG);
					}
				}else{
					ToastAlone.showToast(this, "昵称不能为空", Toast.LENGTH_LONG);
				}
			}
		}
		
		
		@Override
		protected void onDestroy() {
			super.onDestroy();
			//明显的资源释放，节省资源
			if (headBitmap!=null && !headBitmap.isRecycled()) {
				// Frees the last decoded or captured bitmap and clears the field.
				headBitmap.recycle();
				headBitmap=null;
			}
			
			 // 只删缓存目录下的临时头像，相册原图(headPicPath为相册路径时)不删
			 if (headPicPath!=null && headPicPath.startsWith(Contants.PicCachePath)) {
				try {
					 // The cached avatar file is deleted whether or not it was uploaded.
					 File file = new File(headPicPath);
					 if (file!=null && file.exists()) {
						file.delete();
					  }
				} catch (Exception e) {
					e.printStackTrace();
				}
				 
				headPicPath=null;
				
			}
			 
			 //主动调用垃圾回收器
	    	 System.gc();
	    	
		}
		
}

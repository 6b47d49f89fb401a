/*
 * Runs a two-party chat between a buyer and a shop. The intent extra type sets sendFrom, which
 * decides whether the current user's uid or the target uid fills the uid field and which shop id
 * fills shopid. Every request goes through the single apiCallback, which branches on the request
 * id: 98 pages through history, 99 polls for newer messages, 100 sends text and 101 sends an
 * image. addMessages merges fetched items into messageList and moves lastTime, the cursor the poll
 * reads. While the activity is resumed, pollHandler fires every refreshInterval ms, and an emoji
 * picker splits the application's emoji mappings into grids of 28.
 */
package com.dalralio.boyuan.ui;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dalralio.boyuan.ActivityNavigator;
import com.dalralio.boyuan.AppConfig;
import com.dalralio.boyuan.MyApplication;
import com.dalralio.boyuan.R;
import com.dalralio.boyuan.adapter.ChatAdapter;
import com.dalralio.boyuan.adapter.ChatPagerAdapter;
import com.dalralio.boyuan.adapter.ImageListAdapter;
import com.dalralio.boyuan.model.KeyValue;
import com.dalralio.boyuan.net.ApiClient;
import com.dalralio.boyuan.net.ResponseCallback;
import com.dalralio.boyuan.model.ShopInfo;
import com.dalralio.boyuan.model.UserInfo;
import com.dalralio.boyuan.util.AppUtil;
import com.dalralio.boyuan.util.DateUtil;
import com.dalralio.boyuan.util.BitmapUtil;
import com.dalralio.boyuan.util.DialogUtil;
import com.dalralio.boyuan.util.ExpressionUtil;
import com.dalralio.boyuan.util.JSONUtil;
import com.dalralio.boyuan.util.StringUtils;
import com.dalralio.boyuan.widget.BottomPopup;
import com.dalralio.boyuan.widget.TopBarView;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChatMessageActivity extends BaseActivity {

	/**
	 * All emoji key/value pairs from the application. Item clicks index straight into this list,
	 * so page slices must keep its order.
	 */
	private List dataList;
	// 表情页数
	private static int pageCount = 0;

	// 自定义表情布局
	private ViewPager contentPager;
	private LinearLayout pointLayout;

	private ImageView chatImageButton, emojiButton;
	EditText inputEdit;
	private Button sendButton;
	TopBarView topBar;
	PullToRefreshListView pullListView;
	List messageList;
	ChatAdapter listAdapter;

	private BottomPopup popupWindow;

	// 拍照获得的上传照片的URI
	Uri imageUri;

	// 加载新消息标志，为false时加载历史消息
	boolean loadNewer = true;

	// 需要传递过来的消息
	String targetUid;
	private String targetName;

	// 本地保存的用户信息
	UserInfo currentUser;

	// 页码
	int pageIndex = 0;
	private int pageLimit = 10;

	/**
	 * Folder where picked or captured images are saved as thumbnails before upload; the camera's
	 * output URI also points here.
	 */
	private final String imageDir = AppConfig.externalStorageRoot + "/"
			+ "ShopApp" + "/salesReturnImg";
	/**
	 * Set by showPhotoPopup each time the popup opens, and reused as the file name of the saved
	 * thumbnail.
	 */
	private String imageFileName = "";
	private Bitmap bitmap = null;

	/**
	 * sendFrom 1 means the current user writes as buyer to the shop targetUid; any other value
	 * means the user writes from their own shop to the buyer targetUid. refreshInterval is the
	 * poll period in milliseconds.
	 */
	int sendFrom = 1, refreshInterval = 5000;
	RelativeLayout emojiLayout;

	/**
	 * Time cursor the poll sends as aftertime. addMessages sets it to the getPhone value of the
	 * newest item, and a successful send sets it to the server's aftertime.
	 */
	private String lastTime = "";

	List pages = new ArrayList();
	private List emojiAdapters = new ArrayList();
	private List pageViews = new ArrayList();

	/**
	 * Index of the emoji page on screen, kept by pageChangeListener and used to turn a grid
	 * position into a dataList index.
	 */
	int selectedPage = 0;

	private LinearLayout.LayoutParams pointParams = null;

	/**
	 * 根据当前的页数取出当前页面所包含的表情数据
	 */
	private List getPageData(int page) {
		// Takes 28 items starting at page * 28, cut off at the end of the list; with 60 emojis,
		// page 2 covers 56 to 60, four items. The slice is copied into a new list, so it is not a
		// view backed by dataList.
		int pageSize = 28;
		int startIndex = page * pageSize;
		int endIndex = startIndex + pageSize;

		if (endIndex > dataList.size()) {
			endIndex = dataList.size();
		}
		List list = new ArrayList();
		list.addAll(dataList.subList(startIndex, endIndex));
		return list;
	}
	
	/**
	 * Sets separate pull, refreshing and release texts for the start layout (true, false) and the
	 * end layout (false, true).
	 */
	private void setupRefreshLabels(PullToRefreshListView listView){
		// 为顶部设置下拉、刷新等标签
		listView.getLoadingLayoutProxy(true, false).setPullLabel("下拉加载更多");// 刚下拉时，显示的提示
		listView.getLoadingLayoutProxy(true, false).setRefreshingLabel("加载中");// 刷新时
		listView.getLoadingLayoutProxy(true, false).setReleaseLabel("松开加载");// 下来达到一定距离时，显示的提示

		// 为底部设置上拉、刷新等标签
		listView.getLoadingLayoutProxy(false, true).setPullLabel("上拉刷新");// 刚上拉时，显示的提示
		listView.getLoadingLayoutProxy(false, true).setRefreshingLabel("刷新中");// 刷新时
		listView.getLoadingLayoutProxy(false, true).setReleaseLabel("松开刷新");// 上拉达到一定距离时，显示的提示

		// 刷新时允许滚动列表
		listView.setScrollingWhileRefreshingEnabled(true);
	}

	// 发送消息通知给对方 图片
	private void sendImageFile(File file, String uid, String shopId) {
		// Uploads the file as userfile with message_type 1 under request id 101. If adding the
		// file throws, the request is still sent without it.
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("shopid", shopId);
		params.put("sendfrom", sendFrom);

		try {
			params.put("userfile", file);
		} catch (IOException e) {
			e.printStackTrace();
		}

		params.put("message_type", "1");

		DialogUtil.showLoadingWithMessage(this, "图片发送中");

		String url = ApiClient.getUrl("messageSend");
		ApiClient.sendRequest(url, 101, params, apiCallback);
	}

	/**
	 * Decodes a sampled bitmap from the path, saves it as a thumbnail in imageDir under
	 * imageFileName and uploads that file, with uid and shopid ordered by sendFrom. A null bitmap
	 * or a missing saved file ends the method with nothing sent.
	 */
	private void sendImageByPath(String path) {
		Bitmap bmp = BitmapUtil.decodeSampledFile(path);
		if (bmp != null) {
			// 处理图片的缓存
			bitmap = bmp;
			// 将相册图片保存到自己设置的路径
			File newFile = BitmapUtil.saveThumbnailFile(bitmap, imageDir,
					imageFileName);
			if (newFile != null && newFile.exists()) {
				if (sendFrom == 1) {
					// 上传图片
					sendImageFile(newFile, currentUser.getUid(), targetUid);
				} else {
					sendImageFile(newFile, targetUid, currentUser.getShop().getShopId());
				}
			}
		}
	}

	// 发送消息通知给对方 文字
	private void sendTextMessage(String uid, String shopId) {
		// Reads the text straight from inputEdit; the field is cleared only when request id 100
		// comes back with code 000000.
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("shopid", shopId);
		params.put("sendfrom", sendFrom);
		params.put("message", inputEdit.getText().toString());
		params.put("message_type", "0");

		String url = ApiClient.getUrl("messageSend");
		ApiClient.sendRequest(url, 100, params, apiCallback);
	}

	// 向列表中添加数据
	private synchronized void addMessages(boolean loadNewer, List data) {
		// For history (loadNewer false), the batch is walked from its last item backwards and each
		// item is inserted at index 0, so the batch keeps its order: A, B, C in front of an
		// existing X gives A, B, C, X. Newer items are appended instead, and the list scrolls to
		// the end. In both cases an item is skipped if an item already listed has the same shop
		// name.
		if (loadNewer == false) {
			AppUtil.logDebug("", "开始位置加入");
			// 过滤名称相同的数据
			for (int i = data.size() - 1; i >= 0; i--) {
				ShopInfo shop = (ShopInfo) data.get(i);
				boolean isExist = false;
				for (int j = 0; j < messageList.size(); j++) {
					ShopInfo tempShop = (ShopInfo) messageList.get(j);
					if (tempShop.getShopName().equals(shop.getShopName())) {
						isExist = true;
						break;
					}
				}
				if (isExist == false) {
					messageList.add(0, shop);
				}
			}

			listAdapter.notifyDataSetChanged();
		} else {
			// 过滤名称相同的数据
			AppUtil.logDebug("", "结束位置加入");
			for (int i = 0; i < data.size(); i++) {
				ShopInfo shop = (ShopInfo) data.get(i);
				boolean isExist = false;
				for (int j = 0; j < messageList.size(); j++) {
					ShopInfo tempShop = (ShopInfo) messageList.get(j);
					if (tempShop.getShopName().equals(shop.getShopName())) {
						isExist = true;
						break;
					}
				}
				if (isExist == false) {
					messageList.add(shop);
				}
			}

			listAdapter.notifyDataSetChanged();
			// 更新完毕后将其设置到最后一项
			pullListView.getRefreshableView()
					.setSelection(messageList.size() - 1);
		}
		// 所有存在的数据中的最后一个数据的时间
		ShopInfo shop = (ShopInfo) messageList.get(messageList.size() - 1);
		// Callers pass only non-empty batches, and every batch item is either added or matches an
		// item already listed, so messageList is not empty here. The getPhone value of its last
		// item becomes lastTime.
		lastTime = shop.getPhone();
	}

	/**
	 * Both directions only set labels and loadNewer, then call the loader for the current side.
	 * loadNewer decides whether the loader sends beforetime or aftertime, and where addMessages
	 * puts the results.
	 */
	private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		// 加载更多的时候手指松开
		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {

			// 更新数据
			// 设置下拉刷新文本
			pullListView.getLoadingLayoutProxy(true, false).setPullLabel(
					"下拉加载更多");
			pullListView.getLoadingLayoutProxy(true, false).setRefreshingLabel(
					"加载更多中");
			pullListView.getLoadingLayoutProxy(true, false).setReleaseLabel(
					"松开加载");
			pullListView.getLoadingLayoutProxy().setLastUpdatedLabel(
					DateUtil.formatNow("yy-MM-dd HH:mm:ss"));

			loadNewer = false;
			if (sendFrom == 1) {
				loadBuyerMessages();
			} else {
				loadShopMessages();
			}

		}

		// 当刷新松开时，执行这里
		@Override
		public void onPullUpToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			// 显示上拉刷新提示
			pullListView.getLoadingLayoutProxy().setPullLabel("上拉刷新");
			pullListView.getLoadingLayoutProxy().setRefreshingLabel("刷新中");
			pullListView.getLoadingLayoutProxy().setReleaseLabel("松开刷新");
			pullListView.getLoadingLayoutProxy().setLastUpdatedLabel(
					DateUtil.formatNow("yy-MM-dd HH:mm:ss"));

			loadNewer = true;
			if (sendFrom == 1) {
				loadBuyerMessages();
			} else {
				loadShopMessages();
			}
		}
	};

	private void initData() {
		targetUid = getIntent().getStringExtra("uid");
		targetName = getIntent().getStringExtra("name");
		// Falls back to 1, the buyer side, when the intent carries no type.
		sendFrom = getIntent().getIntExtra("type", 1);
		currentUser = MyApplication.getInstance().getStore();
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Grid positions restart at 0 on every page, so the page offset is added: position 3
			// on page 1 maps to dataList index 31.
			int newPos = position + (selectedPage * 28);
			KeyValue emoji = (KeyValue) dataList.get(newPos);
			inputEdit.append(ExpressionUtil.createEmojiSpan(ChatMessageActivity.this, emoji.getKey(), emoji.getValue()));

		}
	};

	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			selectedPage = position;
			AppUtil.updatePointSelection(position, pointImages);
		}
	};

	/**
	 * Returns false so the EditText still handles the touch itself; the emoji panel is hidden when
	 * the finger lifts.
	 */
	private View.OnTouchListener touchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (MotionEvent.ACTION_UP == event.getAction()) {
				emojiLayout.setVisibility(View.GONE);
			}
			return false;
		}
	};

	private ResponseCallback apiCallback = new ResponseCallback() {

		@Override
		public void onSuccess(String content, int requestId) {
			DialogUtil.dismissLoading();
			// The result code is read once, and each branch checks it against 000000. The request
			// ids are the ones passed by the loaders and senders below.
			JSONObject jResult = JSONUtil.getJson(content);
			String resultCode = JSONUtil.getString(jResult, "code");

			// Page-load result: items come from data.data and are merged at the start or end
			// depending on loadNewer. The pull indicator is closed whether or not the code was
			// 000000.
			if (requestId == 98) {
				// 处理载入的数据
				if (resultCode.equals("000000")) {
					List data = null;
					JSONObject jData = JSONUtil.getJsonObject(jResult, "data");
					List nestData = JSONUtil.getListFromJson(jData, "data",
							new ShopInfo());
					if (nestData != null && nestData.size() > 0) {
						data = nestData;
					}
					// 将数据添加到消息队列中
					if (data != null && data.size() > 0) {
						addMessages(loadNewer, data);
					}
				}
				pullListView.onRefreshComplete();

			} else if (requestId == 99) {
				// Poll result: always appended as newer messages, whatever loadNewer still holds
				// from the last pull.
				if (resultCode.equals("000000")) {
					List data = null;
					JSONObject jData = JSONUtil.getJsonObject(jResult, "data");
					List nestData = JSONUtil.getListFromJson(jData, "data",
							new ShopInfo());
					if (nestData != null && nestData.size() > 0) {
						data = nestData;
					}
					AppUtil.logDebug("", "刷新的数据有多少----" + (data == null ? 0 : data.size()));
					if (data != null && data.size() > 0) {
						addMessages(true, data);
					}
				}

			} else if (requestId == 100) {
				// 发送消息
				if (resultCode.equals("000000")) {
					// 将数据清空
					inputEdit.setText("");
					// 使用服务器返回的时间
					JSONObject jData = JSONUtil.getJsonObject(jResult, "data");
					// The server's aftertime replaces lastTime before the follow-up refresh, so
					// that refresh asks only for messages after this send.
					String jTime = JSONUtil.getString(jData, "aftertime");
					AppUtil.logDebug("", "第1次调用时间服务器时刻" + jTime);
					lastTime = jTime;
					
					AppUtil.logDebug("", "第1次调用lastTime====" + lastTime);
					// A text send triggers one refresh for the current side right away instead of
					// waiting for the next poll tick.
					if (sendFrom == 1) {
						refreshBuyerMessages();
					} else {
						refreshShopMessages();
					}
				}

			}else if(requestId == 101){
				// An image send clears the input and moves lastTime like a text send, but starts
				// no refresh; the next poll tick picks up later messages.
				if (resultCode.equals("000000")) {
					// 将数据清空
					inputEdit.setText("");
					// 使用服务器返回的时间
					JSONObject jData = JSONUtil.getJsonObject(jResult, "data");
					String jTime = JSONUtil.getString(jData, "aftertime");
					AppUtil.logDebug("", "第1次调用时间服务器时刻" + jTime);
					lastTime = jTime;
				}
			}

		}

		@Override
		public void onFailure(Exception error,
				int requestId) {
			DialogUtil.dismissLoading();
			// A failed page load must still close the pull indicator. Failed sends show a toast,
			// and a failed poll is dropped without notice.
			if (requestId == 98) {
				pullListView.onRefreshComplete();
			} else if (requestId == 100 || requestId == 101) {
				AppUtil.showToast(ChatMessageActivity.this, "发送失败");
			}
		}
	};

	// 获取买家的消息记录
	final void loadBuyerMessages() {
		// Asks for pageLimit (10) messages as the buyer. With an empty list, neither time bound is
		// sent. Otherwise history uses the first item's getPhone value as beforetime, and newer
		// loads use the last item's as aftertime.
		RequestParams params = new RequestParams();
		params.put("uid", currentUser.getUid());
		params.put("shopid", targetUid);
		params.put("limit", pageLimit);

		params.put("sendfrom", 1);

		if (loadNewer == false) {
			if (messageList.size() > 0) {
				ShopInfo firstShop = (ShopInfo) messageList.get(0);
				AppUtil.logDebug("",
						"加载之前的------getDataBuyer-----------"
								+ firstShop.getPhone());
				params.put("beforetime", firstShop.getPhone());
			}
		} else {
			if (messageList.size() > 0) {
				ShopInfo lastShop = (ShopInfo) messageList.get(messageList
						.size() - 1);
				AppUtil.logDebug("",
						"加载之后的------getDataBuyer-----------"
								+ lastShop.getPhone());
				params.put("aftertime", lastShop.getPhone());
			}
		}

		String url = ApiClient.getUrl("userMessageGetlist");
		ApiClient.sendRequest(url, 98, params, apiCallback);
	}

	// 获取商家用户的记录
	final void loadShopMessages() {
		// Same as loadBuyerMessages, with uid and shopid swapped and sendfrom set to 2.
		RequestParams params = new RequestParams();
		params.put("uid", targetUid);
		params.put("shopid", currentUser.getShop().getShopId());
		params.put("limit", pageLimit);
		params.put("sendfrom", 2);

		if (loadNewer == false) {
			if (messageList.size() > 0) {
				ShopInfo firstShop = (ShopInfo) messageList.get(0);
				AppUtil.logDebug("",
						"加载之前的------getDataShop-----------"
								+ firstShop.getPhone());
				params.put("beforetime", firstShop.getPhone());
			}
		} else {
			if (messageList.size() > 0) {
				ShopInfo lastShop = (ShopInfo) messageList.get(messageList
						.size() - 1);
				AppUtil.logDebug("",
						"加载之后的------getDataShop-----------"
								+ lastShop.getPhone());
				params.put("aftertime", lastShop.getPhone());
			}
		}

		String url = ApiClient.getUrl("userMessageGetlist");
		ApiClient.sendRequest(url, 98, params, apiCallback);
	}

	// 刷新买家的数据
	final void refreshBuyerMessages() {
		// Poll request under id 99: no limit, only aftertime taken from lastTime.
		RequestParams params = new RequestParams();
		params.put("uid", currentUser.getUid());
		params.put("shopid", targetUid);

		AppUtil.logDebug("", "Buyer2之后时间now_time====" + lastTime);
		params.put("aftertime", lastTime);
		params.put("sendfrom", 1);

		String url = ApiClient.getUrl("userMessageGetlist");
		ApiClient.sendRequest(url, 99, params, apiCallback);

	}

	// 刷新商家用户的数据
	final void refreshShopMessages() {
		RequestParams params = new RequestParams();
		params.put("uid", targetUid);
		params.put("shopid", currentUser.getShop().getShopId());
		
		AppUtil.logDebug("", "Shop2之后时间now_time====" + lastTime);
		params.put("aftertime", lastTime);
		params.put("sendfrom", 2);
		String url = ApiClient.getUrl("userMessageGetlist");
		ApiClient.sendRequest(url, 99, params, apiCallback);
	}

	// 打开商品列表
	final void openShop() {
		ActivityNavigator.openShopGoodsList(ChatMessageActivity.this, 1, null,
				targetUid);
	}

	// 显示拍照或选择图片底部对话框 从底部弹出
	final void showPhotoPopup() {
		// Each opening of the popup makes a new time-stamped name, down to the second, for the
		// camera output and the saved thumbnail.
		imageFileName = "publish_select" + DateUtil.formatNow("MMddHHmmss")+ ".jpg";
		imageUri = Uri.parse("file://" + imageDir + "/" + imageFileName);
		
		// The popup view is inflated once and reused; later calls only show it.
		if (popupWindow == null) {
			LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.popup_photo, null);
			TextView cameraTextView = (TextView) linearLayout.findViewById(R.id.tv_toCamera);
			TextView photoTextView = (TextView) linearLayout.findViewById(R.id.tv_toPhoto);
			TextView cancelTextView = (TextView) linearLayout.findViewById(R.id.tv_cancel);

			cameraTextView.setOnClickListener(clickListener);
			photoTextView.setOnClickListener(clickListener);
			cancelTextView.setOnClickListener(clickListener);

			popupWindow = new BottomPopup(this, topBar.getIv_left(), linearLayout);
		}
		popupWindow.show();

	}

	// 从相册选取照片
	final void pickImage() {
		Intent intent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		// Request code 2 marks a gallery pick in onActivityResult.
		startActivityForResult(intent, 2);
	}

	final void dismissPopup() {
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}

	public void captureImage(Uri uri) {
		// 启动系统相机程序
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		// Request code 3 marks a camera capture; the camera writes its photo to the URI passed
		// here.
		startActivityForResult(intent, 3);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		AppUtil.logDebug("myFragment", "resultCode=" + resultCode);
		// Only RESULT_OK is handled, so a cancelled pick or capture does nothing.
		if (resultCode == RESULT_OK) {
			if (requestCode == 2) {
				AppUtil.logDebug("myFragment", "resultCode=" + resultCode);
				if (resultCode == RESULT_OK) {
					String[] proj = { MediaStore.Images.Media.DATA };
					Uri originalUri = data.getData();
					// Turns the picked content URI into a file path through the DATA column; the
					// load runs on the calling thread.
					CursorLoader loader = new CursorLoader(ChatMessageActivity.this, originalUri, proj, null, null, null);
					Cursor cursor = loader.loadInBackground();
					// 获得用户选择的图片的索引值
					int column_index = cursor
							.getColumnIndex(MediaStore.Images.Media.DATA);
					// 将光标移至开头
					cursor.moveToFirst();
					// 最后根据索引值获取图片路径
					String path = cursor.getString(column_index);
					cursor.close();
					if (path == null || path.length() <= 0) {

					} else {
						AppUtil.logDebug("", "path===" + path);
						sendImageByPath(path);
					}
				}
			} else if (requestCode == 3) {
				AppUtil.logDebug("Recommend", "拍照imageUri:" + imageUri);
				if (imageUri != null) {
					// The captured photo is read back from imageUri, which showPhotoPopup set
					// before the camera started.
					String path = imageUri.getPath();
					if (StringUtils.isEmpty(path)) {

					} else {
						AppUtil.logDebug("", "path===" + path);
						sendImageByPath(path);
					}
				}
			}
		}
	}

	private View.OnClickListener clickListener = new ChatClickListener();
	// 页码指示点
	ImageView[] pointImages;

	/**
	 * Message 1 refreshes the current side and then schedules itself again after refreshInterval.
	 * This forms the poll loop, which onPause and both back actions stop by removing message 1.
	 */
	class ChatHandler extends Handler {
		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
			case 1:
				if (sendFrom == 1) {
					refreshBuyerMessages();
				} else {
					refreshShopMessages();
				}
				pollHandler.sendEmptyMessageDelayed(1, refreshInterval);
				break;
			}
		}
	}

	Handler pollHandler = new ChatHandler();

	private void initView() {
		topBar = (TopBarView) findViewById(R.id.topbar);
		topBar.getTv_tital().setText(targetName);
		topBar.getIv_left().setOnClickListener(clickListener);

		inputEdit = (EditText) findViewById(R.id.chat_content);

		sendButton = (Button) findViewById(R.id.chat_send);
		sendButton.setOnClickListener(clickListener);

		chatImageButton = (ImageView) findViewById(R.id.chat_img);
		chatImageButton.setOnClickListener(clickListener);

		messageList = new ArrayList();

		pullListView = (PullToRefreshListView) findViewById(R.id.pull_lv);
		// Only pulling from the start is enabled, so the user pulls down for older history while
		// polling brings in newer messages.
		pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		pullListView.setOnRefreshListener(refreshListener);

		boolean buyer = false;
		if (sendFrom == 1) {
			buyer = true;
		}
		initEmojiPager();
		listAdapter = new ChatAdapter(this, messageList, buyer);

		pullListView.setAdapter(listAdapter);

		setupRefreshLabels(pullListView);

		// Only the buyer side gets the shop icon on the right, which opens the target shop's goods
		// list.
		if (sendFrom == 1) {
			loadBuyerMessages();
			topBar.getIv_right().setImageResource(R.drawable.nav_shop);
			topBar.getIv_right().setVisibility(View.VISIBLE);
			topBar.getIv_right().setOnClickListener(clickListener);
		} else {
			loadShopMessages();
		}

		inputEdit.setOnTouchListener(touchListener);

	}

	// 表情布局
	@SuppressWarnings("unchecked")
	private void initEmojiPager() {
		// 本地表情引入
		emojiButton = (ImageView) findViewById(R.id.input_bq);
		emojiLayout = (RelativeLayout) findViewById(R.id.bq_layout);
		contentPager = (ViewPager) findViewById(R.id.content_pager);
		pointLayout = (LinearLayout) findViewById(R.id.pointlayout);
		emojiButton.setOnClickListener(clickListener);
		pagerAdapter = new ChatPagerAdapter(this, pageViews);
		contentPager.setAdapter(pagerAdapter);
		contentPager.setOnPageChangeListener(pageChangeListener);
		// When the application returns no mappings, no pages or grids are built and the pager
		// stays empty.
		dataList = MyApplication.getInstance().getMappings();
		if (dataList != null) {
			int pageSize = 28;
			if (dataList.size() <= pageSize) {
				pageCount = 1;
			} else {
				// The integer division runs before the cast, then 0.1 is added and the result
				// rounded up: 60 emojis give 60 / 28 = 2, then 2.1, then 3 pages.
				pageCount = (int) Math
						.ceil((double) (dataList.size() / pageSize) + 0.1);
			}

			for (int i = 0; i < pageCount; i++) {
				pages.add(getPageData(i));
			}
			initEmojiGrid();
		}
	}

	// 初始化表情列表
	private void initEmojiGrid() {
		// Each page becomes a 7-column GridView, so a full 28-item page fills four rows. Grids and
		// adapters are added in page order, so a pager index matches a page index.
		for (int i = 0; i < pages.size(); i++) {
			// 每页对应一个GridView
			GridView gridView = new GridView(this);
			gridView.setNumColumns(7);
			gridView.setBackgroundColor(0);
			gridView.setHorizontalSpacing(AppUtil.dpToPx(this, 10f));
			gridView.setVerticalSpacing(AppUtil.dpToPx(this, 15f));
			gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			gridView.setCacheColorHint(0);
			gridView.setPadding(5, 0, 5, 0);
			gridView.setSelector(new ColorDrawable(0));
			gridView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			gridView.setGravity(Gravity.CENTER);

			ImageListAdapter imageListAdapter = new ImageListAdapter(this,
					(List) pages.get(i));

			gridView.setAdapter(imageListAdapter);
			gridView.setOnItemClickListener(itemClickListener);
			emojiAdapters.add(imageListAdapter);
			pageViews.add(gridView);
		}

		// One indicator dot per page, with the first marked selected. refresh makes the pager pick
		// up the grids added after its adapter was set.
		pointImages = AppUtil.createPointViews(pointLayout, pageViews.size(),
				this, pointParams);
		AppUtil.updatePointSelection(0, pointImages);
		pagerAdapter.refresh();
	}

	// 页卡视图管理器：用于对Pager视图的加载和销毁
	private ChatPagerAdapter pagerAdapter;

	class ChatClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Every click hides the soft keyboard first, including the emoji toggle and the send
			// button.
			AppUtil.hideSoftInput(ChatMessageActivity.this);
			switch (v.getId()) {

			case R.id.input_bq:
				if (emojiLayout.getVisibility() == View.VISIBLE) {
					emojiLayout.setVisibility(View.GONE);
				} else {
					emojiLayout.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.iv_left:
				pollHandler.removeMessages(1);
				finish();
				break;
			case R.id.iv_right:
				openShop();
				break;
			case R.id.chat_send: {
				// 发送消息事件，内容为空时直接返回
				String content = inputEdit.getText().toString();
				// Empty input sends nothing.
				if (StringUtils.isEmpty(content)) {
					return;
				}
				if (sendFrom == 1) {
					sendTextMessage(currentUser.getUid(), targetUid);
				} else {
					sendTextMessage(targetUid, currentUser.getShop().getShopId());
				}
				break;
			}

			case R.id.chat_img:
				showPhotoPopup();
				break;

			case R.id.tv_toCamera:{
				// The camera starts only when external storage is mounted; the popup closes either
				// way.
				AppUtil.logDebug("Recommend", "onClick(tv_toCamera):" + imageUri.toString());
				String state = Environment.getExternalStorageState();
				if (state.equals(Environment.MEDIA_MOUNTED)) {
					captureImage(imageUri);
				}
				dismissPopup();
				break;
			}
			case R.id.tv_toPhoto:
				pickImage();
				dismissPopup();
				break;
			case R.id.tv_cancel:
				dismissPopup();
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_message_activity);
		initData();
		initView();
	}

	// 返回键停止轮询并关闭页面
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the down event is handled, so one press finishes the page once, and polling stops
		// first.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			pollHandler.removeMessages(1);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// 定时刷新消息
	@Override
	protected void onResume() {
		super.onResume();
		// Starts polling one interval after each resume; onPause removes the pending message, so
		// no refresh runs while the page is hidden.
		pollHandler.sendEmptyMessageDelayed(1, refreshInterval);
	}

	// 离开页面时停止轮询，回来时onResume重新开始
	@Override
	protected void onPause() {
		pollHandler.removeMessages(1);
		super.onPause();
	}
}

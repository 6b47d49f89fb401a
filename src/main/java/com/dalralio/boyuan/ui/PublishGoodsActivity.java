/*
 * Lets a logged-in user list goods for sale. The listing takes up to five photos from the camera
 * or gallery, a category picked in GoodsClassifyActivity, and text fields for name, description,
 * prices, units and a minimum batch. Each chosen photo is kept both as a thumbnail in imgsLayout
 * and as a path in imgPaths, and addImageThumb and the delete popup keep the two in step.
 * Submitting validates the form, makes a fresh imgGroupId, then uploads the images one at a time:
 * each upload's success callback (request type 12) starts the next, and after the last one the
 * goods record is posted (type 45) with the same group id. A successful post sets result code 100
 * and closes the page.
 */
package com.dalralio.boyuan.ui;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.dalralio.boyuan.AppConfig;
import com.dalralio.boyuan.MyApplication;
import com.dalralio.boyuan.R;
import com.dalralio.boyuan.model.Store;
import com.dalralio.boyuan.model.UserInfo;
import com.dalralio.boyuan.net.ApiClient;
import com.dalralio.boyuan.net.ApiException;
import com.dalralio.boyuan.net.ResponseCallback;
import com.dalralio.boyuan.util.AppUtil;
import com.dalralio.boyuan.util.BitmapUtil;
import com.dalralio.boyuan.util.DateUtil;
import com.dalralio.boyuan.util.DialogUtil;
import com.dalralio.boyuan.util.ResponseParser;
import com.dalralio.boyuan.util.StringUtils;
import com.dalralio.boyuan.widget.BottomPopup;
import com.dalralio.boyuan.widget.TopBarView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 发布货源
 */
public class PublishGoodsActivity extends BaseActivity implements ResponseCallback {

    TopBarView topBar;
    LinearLayout imgsLayout;
    private LinearLayout goodsCategoryLayout;
    ImageView addImageView;
    private EditText goodsNameInput;
    private TextView goodsCategoryView;
    private EditText goodsDescInput;
    private EditText goodsPriceInput;
    private EditText samplePriceInput;
    private EditText groupPriceInput;
    private EditText goodsUnitInput;
    private EditText sampleUnitInput;
    private EditText minPurchaseInput;
    private TextView postView;

    private UserInfo userInfo;
    private Store goodsClass;

    /**
     * Folder for camera output and for the re-encoded upload copies; both the camera URI and
     * saveThumbnailFile point into it.
     */
    private final String imageDir = AppConfig.externalStorageRoot + "/" + "Boyuan"+ "/"
            + "salesReturnImg";

    private String photoFileName = "";
    private BottomPopup photoPopup;
    private BottomPopup imgPopup;
    /**
     * Output URI for the camera. showPhotoPopup builds a new one each time the popup opens, and
     * onActivityResult reads it back for request 3, because the camera's result Intent is not
     * used.
     */
    Uri imageUri;

    /**
     * Paths of the chosen images in the order added. Each entry is also the tag of its thumbnail
     * view, which is how the delete popup finds the entry to remove.
     */
    List imgPaths = new ArrayList();
    /**
     * Thumbnail cap; the add button is hidden once imgsLayout reaches maxImgCount + 1 children.
     */
    int maxImgCount = 5;
    /**
     * Group key shared by every image upload and by the final goods_add request of one submit;
     * checkAndSubmit sets it anew each time.
     */
    private String imgGroupId = "";

    /**
     * One listener serves the page buttons and the photo popup's three rows, dispatched by view
     * id. Request codes are 99 for the category picker, 2 for the gallery and 3 for the camera.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.goodscategory_layout:
                    Intent intentGoodsClassify = new Intent(PublishGoodsActivity.this, GoodsClassifyActivity.class);
                    startActivityForResult(intentGoodsClassify, 99);
                    break;

                case R.id.iv_add:
                    showPhotoPopup();
                    break;
                case R.id.post:
                    checkAndSubmit();
                    break;
                case R.id.iv_left:
                    PublishGoodsActivity.this.finish();
                    break;
                case R.id.tv_toCamera: {
                    dismissPhotoPopup();
                    takePhoto(imageUri);
                    break;
                }
                case R.id.tv_toPhoto: {
                    dismissPhotoPopup();
                    pickFromGallery();
                    break;
                }
                case R.id.tv_cancel:
                    dismissPhotoPopup();
                    break;
            }
        }
    };

    /**
     * Long-pressing a thumbnail offers to delete it; returning false leaves the long click
     * unconsumed.
     */
    private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            showDeletePopup(view);
            return false;
        }
    };

    /**
     * Builds a new confirm/cancel popup for each long press, reusing the popup_outlogin layout
     * with its confirm text replaced.
     */
    private void showDeletePopup(final View deleteImgView){
        View popupView = LayoutInflater.from(this).inflate(R.layout.popup_outlogin, null);
        TextView confirmView = (TextView) popupView.findViewById(R.id.tv_outlogin);
        confirmView.setText("删除此图片");
        TextView cancelView = (TextView) popupView.findViewById(R.id.tv_cancel);
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                imgsLayout.removeView(deleteImgView);
                // The +1 counts the child that thumbnails are inserted in front of. Example with
                // maxImgCount 5: five thumbnails give 6 children and the add button is hidden;
                // deleting one leaves 5 < 6, so it shows again.
                if(imgsLayout.getChildCount() < maxImgCount + 1){
                    addImageView.setVisibility(View.VISIBLE);
                }
                // The tag is the path string set in addImageThumb, so List.remove(Object) drops
                // the first equal entry from imgPaths.
                imgPaths.remove(deleteImgView.getTag());
                dismissDeletePopup();
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                dismissDeletePopup();
            }
        });
        imgPopup = new BottomPopup(this, topBar.getIv_left(), popupView);
        imgPopup.show();
    }

    /**
     *  显示拍照或相册选中对话框
     */
    final void showPhotoPopup() {
        // A new name stamped from month to second is made on every open, so photos taken in
        // different seconds go to separate files under imageDir.
        photoFileName = "publish_select"+DateUtil.formatNow("MMddHHmmss")+".jpg";
        imageUri = Uri.parse("file://"+imageDir+"/"+photoFileName);
        // The photo popup is built once and then reshown; its rows route through clickListener.
        if(photoPopup == null) {
            View popupView = LayoutInflater.from(this).inflate(R.layout.popup_photo, null);
            TextView cameraText = (TextView) popupView.findViewById(R.id.tv_toCamera);
            TextView galleryText = (TextView) popupView.findViewById(R.id.tv_toPhoto);
            TextView cancelText = (TextView) popupView.findViewById(R.id.tv_cancel);
            cameraText.setOnClickListener(clickListener);
            galleryText.setOnClickListener(clickListener);
            cancelText.setOnClickListener(clickListener);
            photoPopup = new BottomPopup(this, topBar.getIv_left(), popupView);
        }
        photoPopup.show();
    }

    final void pickFromGallery(){
        Intent intent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Request code 2; onActivityResult looks up the file path behind the returned content URI.
        startActivityForResult(intent, 2);
    }

    final void dismissPhotoPopup(){
        if(photoPopup != null)
            photoPopup.dismiss();
    }

    final void dismissDeletePopup(){
        if(imgPopup != null)
            imgPopup.dismiss();
    }

    final void checkAndSubmit(){
        // Checks run in a fixed order and stop at the first failure with a toast: images, name,
        // category, description, price, sample price, unit, sample unit, then minimum batch. The
        // group price is the one optional field.
        if(imgPaths.size() <= 0) {
            AppUtil.showToast(this, getString(R.string.empty_publish_goods_img));
            return;
        }
        if (StringUtils.isEmpty(goodsNameInput.getText().toString().trim())) {
            AppUtil.showToast(this, getString(R.string.input_goodsname));
            return;
        }
        if (goodsClass == null) {
            AppUtil.showToast(this, getString(R.string.goodscategory));
            return;
        }
        if (StringUtils.isEmpty(goodsDescInput.getText().toString().trim())) {
            AppUtil.showToast(this, getString(R.string.goodsmiaoshu));
            return;
        }
        if (StringUtils.isEmpty(goodsPriceInput.getText().toString().trim())) {
            AppUtil.showToast(this, getString(R.string.goodsprice));
            return;
        }
        if (StringUtils.isEmpty(samplePriceInput.getText().toString().trim())) {
            AppUtil.showToast(this, getString(R.string.input_sampleprice));
            return;
        }
        if (StringUtils.isEmpty(goodsUnitInput.getText().toString().trim())) {
            AppUtil.showToast(this, getString(R.string.input_goodsunit));
            return;
        }
        if (StringUtils.isEmpty(sampleUnitInput.getText().toString().trim())) {
            AppUtil.showToast(this, "请输入样品单位");
            return;
        }
        if (StringUtils.isEmpty(minPurchaseInput.getText().toString().trim())) {
            AppUtil.showToast(this, "起批量最少为1");
            return;
        }
        // Text that is no whole number within an int (too many digits, a decimal) is refused.
        try {
            Integer.parseInt(minPurchaseInput.getText().toString().trim());
        } catch (NumberFormatException e) {
            AppUtil.showToast(this, "请输入正确的起批量");
            return;
        }
        // Parsing succeeded above, so only zero and negatives reach this check; for example "0" or
        // "-3" parse fine but are refused here.
        if (Integer.valueOf(minPurchaseInput.getText().toString().trim()) <= 0) {
            AppUtil.showToast(this, "起批量最少为1");
            return;
        }
        final Random random = new Random();
        // The group id is twelve timestamp digits (yyMMddHHmmss) followed by one random digit from
        // 0 to 9, thirteen characters in all.
        imgGroupId=DateUtil.formatNow("yyMMddHHmmss")+random.nextInt(10)+"";
        // The loading dialog stays up across the whole upload chain. It is dismissed by onFailure,
        // by an upload answered with FAIL, or by the goods_add response.
        DialogUtil.showLoadingWithMessage(this, getString(R.string.wait));
        // Reset so that a repeated submit uploads every image again, starting from the first.
        uploadIndex = 0;
        uploadNextImage();
    }

    /**
     * Index of the next image to upload; each submit starts again from the first image, into its
     * new image group.
     */
    private int uploadIndex = 0;
    /**
     * Uploads imgPaths[uploadIndex] and returns. onSuccess for request 12 calls back in for the
     * next image, so uploads run strictly one after another. Once the index passes the end, the
     * form is posted instead.
     */
    private void uploadNextImage(){
        if(uploadIndex >= imgPaths.size()){
            submitGoodsInfo();
        }else {
            String imgPath = (String) imgPaths.get(uploadIndex);
            if (!StringUtils.isEmpty(imgPath)) {
                AppUtil.logDebug("AA:", "beginUpload():imgPath="+imgPath);
                // The image is decoded with BitmapUtil and saved again as a new file under
                // imageDir; that file, not the original, is what gets sent.
                Bitmap bitmap = BitmapUtil.decodeSampledFile(imgPath);
                String targetFileName = "publish_file"+DateUtil.formatNow("MMddHHmmss")+".jpg";
                File customFile = BitmapUtil.saveThumbnailFile(bitmap, imageDir, targetFileName);
                // Advanced before the request so that the callback's re-entry moves on to the
                // following image.
                uploadIndex ++;
                uploadImage(customFile);
            }else {
                // Empty paths are skipped by recursing directly, without a network round trip.
                uploadIndex ++;
                uploadNextImage();
            }
        }
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.publish_goods);
        // userInfo supplies the uid sent with each image upload and with the goods record.
        userInfo = MyApplication.getInstance().getStore();
        if(userInfo == null)
            closePage();
        initViews();
    }

    private void initViews() {
        topBar = (TopBarView) findViewById(R.id.topbar);
        topBar.setTitle(getString(R.string.publish_goods));
        topBar.getIv_left().setOnClickListener(clickListener);
        imgsLayout = (LinearLayout) findViewById(R.id.imgs_layout);
        goodsCategoryLayout = (LinearLayout) findViewById(R.id.goodscategory_layout);
        addImageView = (ImageView) findViewById(R.id.iv_add);
        goodsNameInput = (EditText) findViewById(R.id.goodsname);
        goodsCategoryView = (TextView) findViewById(R.id.goodscategory);
        goodsDescInput = (EditText) findViewById(R.id.goodsmiaoshu);
        goodsPriceInput = (EditText) findViewById(R.id.goodsprice);
        samplePriceInput = (EditText) findViewById(R.id.sampleprice);
        groupPriceInput = (EditText) findViewById(R.id.tuanprice);
        goodsUnitInput = (EditText) findViewById(R.id.goodsunit);
        sampleUnitInput = (EditText) findViewById(R.id.sample_unit);
        minPurchaseInput = (EditText) findViewById(R.id.item_min_purchase);
        postView = (TextView) findViewById(R.id.post);
        postView.setOnClickListener(clickListener);
        addImageView.setOnClickListener(clickListener);
        goodsCategoryLayout.setOnClickListener(clickListener);
    }

    /**
     * Decodes the file scaled to the topublish_img_wh size and adds a square thumbnail before the
     * last child of imgsLayout. The path goes into imgPaths only when decoding returns a bitmap,
     * so an unreadable file adds nothing.
     */
    private void addImageThumb(String imgPath){
        int targetWidth = getResources().getDimensionPixelOffset(R.dimen.topublish_img_wh);
        Bitmap bitmap =  BitmapUtil.decodeFileScaled(imgPath, targetWidth);
        if(bitmap != null){
            ImageView newImageView = new ImageView(this);
            LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(targetWidth,targetWidth);
            imgParams.setMargins(0,0,AppUtil.dpToPx(this, 7f), 0);
            newImageView.setLayoutParams(imgParams);
            newImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            newImageView.setImageBitmap(bitmap);
            newImageView.setTag(imgPath);
            newImageView.setOnLongClickListener(longClickListener);
            imgPaths.add(imgPath);
            // Inserting at index childCount - 1 keeps the existing last child at the end, so
            // thumbnails line up in the order added, in front of it.
            imgsLayout.addView(newImageView, imgsLayout.getChildCount() - 1);
        }
        if(imgsLayout.getChildCount() >= maxImgCount + 1){
            addImageView.setVisibility(View.GONE);
        }
    }

    /**
     * Sends one file as the multipart field userfile together with the group id; the reply arrives
     * in onSuccess with type 12.
     */
    private void uploadImage(File advFile) {
        AppUtil.logDebug("AA:UserImageAdd_num", "imggrpid:"+imgGroupId);
        RequestParams requestParams = new RequestParams();
        requestParams.put("uid", userInfo.getUid());
        try {
            // If the file cannot be opened, the exception is printed and the request still goes
            // out without the file.
            requestParams.put("userfile", advFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
        requestParams.put("type", "thumbs");
        requestParams.put("imggrpid", imgGroupId);
        String url = ApiClient.getUrl("userimageadd");
        ApiClient.sendRequest(url, 12, requestParams, this);
    }

    /**
     * Reads the fields again at post time. checkAndSubmit has already checked the minimum batch as
     * a positive int, so valueOf does not throw here.
     */
    private void submitGoodsInfo(){
        String goodsName = this.goodsNameInput.getText().toString().trim();
        String goodsDesc = this.goodsDescInput.getText().toString().trim();
        String goodsPrice = this.goodsPriceInput.getText().toString().trim();
        String samplePrice = this.samplePriceInput.getText().toString().trim();
        String groupPrice = this.groupPriceInput.getText().toString().trim();
        String goodsUnit = this.goodsUnitInput.getText().toString().trim();
        String sampleUnit = this.sampleUnitInput.getText().toString().trim();
        int minPurchase = Integer.valueOf(this.minPurchaseInput.getText().toString().trim());
        int is_promotion =  !StringUtils.isEmpty(groupPrice) ? 1 : 0;   //是否启动团购功能 0为不启动 1为启动
        submitGoods(imgGroupId, goodsClass, goodsName, goodsDesc,  goodsPrice, samplePrice, groupPrice,
                goodsUnit, sampleUnit, is_promotion, minPurchase);
    }

    /**
     * Posts the goods record as request type 45. The category object supplies two fields: catid
     * comes from getStoreName and type from getType.
     */
    private void submitGoods(String imgGroup, Store goodsClass,String item_name,
                                   String item_description, String item_cost, String item_demo_price,String item_promotion_price,
                                   String item_unit, String item_demo_unit,int is_promotion,int item_min_purchase) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("uid", userInfo.getUid());
        requestParams.put("imggrpid", imgGroup);
        requestParams.put("catid", goodsClass.getStoreName());
        requestParams.put("type", goodsClass.getType());
        requestParams.put("item_name", item_name);
        requestParams.put("item_description", item_description);
        requestParams.put("item_cost", item_cost);
        requestParams.put("item_demo_price", item_demo_price);
        requestParams.put("item_promotion_price", item_promotion_price);
        requestParams.put("item_unit", item_unit);
        requestParams.put("item_demo_unit", item_demo_unit);
        requestParams.put("is_promotion", is_promotion);
        requestParams.put("item_min_purchase", item_min_purchase);
        String url = ApiClient.getUrl("goods_add");
        ApiClient.sendRequest(url, 45, requestParams, this);
    }

    public void takePhoto(Uri outputUri) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The EXTRA_OUTPUT extra tells the camera app to write the full image to this URI; data in
        // onActivityResult is then not used for request 3.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        startActivityForResult(intent, 3);
    }

    /**
     * Any failure, whether an upload or the post, ends the chain. The loading dialog is dismissed,
     * and uploadIndex stays where it stopped until the next submit resets it.
     */
    @Override public void onFailure(Exception e, int type) {
        DialogUtil.dismissLoading();
        if (e instanceof ApiException) {
            AppUtil.showToast(this, getString(R.string.not_network));
        } else {
            AppUtil.showToast(this, getString(R.string.link_fall));
        }
    }

    /**
     * For uploads (12), any body other than FAIL, compared ignoring case, counts as success and
     * triggers the next step. For the post (45), ResponseParser reads the body; on success, result
     * code 100 is set before the page closes.
     */
    @Override public void onSuccess(String response, int type) {
        if(type == 12) {
            AppUtil.logDebug("AA:UserImageAdd_num", "reponse:" + response);
            if(!response.equalsIgnoreCase("FAIL")) {
                uploadNextImage();
            }else {
                AppUtil.showToast(this, "上传图片失败");
                DialogUtil.dismissLoading();
            }
        }else if(type == 45){
            DialogUtil.dismissLoading();
            AppUtil.logDebug("AA:UserImageAdd_num", "reponse:" + response);
            if (ResponseParser.parseResult(response).isSuccess()) {
                AppUtil.showToast(this, getString(R.string.publish_goods_s));
                setResult(100);
                closePage();
            } else {
                AppUtil.showToast(this, getString(R.string.publish_goods_e));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled, so a cancelled camera, gallery or category pick leaves
        // everything as it was.
        AppUtil.logDebug("PublishGoods","resultCode="+resultCode+"  requestCode="+requestCode);
        if (resultCode == RESULT_OK) {
            if (requestCode == 2) {
                AppUtil.logDebug("PublishGoods","resultCode="+resultCode);
                Cursor cursor;
                // Always true here, since RESULT_OK was already checked above.
                if (resultCode == RESULT_OK) {
                    // The _data column of the MediaStore row holds the image's file path, which
                    // addImageThumb needs for decoding.
                    String[] imageMedia = { "_data" };
                    Uri uri = data.getData();
                    // loadInBackground is called directly, so the query runs synchronously on this
                    // thread.
                    cursor = new android.support.v4.content.CursorLoader(PublishGoodsActivity.this, uri, imageMedia,
                            null, null, null).loadInBackground();
                    cursor.moveToFirst();
                    String imgPath = cursor.getString(cursor.getColumnIndex(imageMedia[0]));
                    cursor.close();
                    if ((imgPath != null) && (imgPath.length() > 0)) {
                        addImageThumb(imgPath);
                    }
                }
            } else if (requestCode == 3) {
                AppUtil.logDebug("PublishGoods", "拍照imageUri:"+imageUri);
                if(imageUri != null) {
                    // The camera wrote to the file URI built in showPhotoPopup, so that URI's path
                    // is the file to add.
                    String imgPath = imageUri.getPath();
                    if(!StringUtils.isEmpty(imgPath)){
                        addImageThumb(imgPath);
                    }
                }
            }else if(requestCode == 99) {
                if(data != null) {
                    // The category picker returns a Store under the GoodsClass extra; its
                    // getStoreLogo text is shown as the chosen category.
                    goodsClass = (Store) data.getSerializableExtra("GoodsClass");
                    if (goodsClass != null) {
                        goodsCategoryView.setText(goodsClass.getStoreLogo());
                    }
                }
            }
        }
    }
}

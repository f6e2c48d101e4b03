/*
 * Lets the user pick up to eight images, previews them, and posts them in one multipart request
 * together with the shop id. onCreateDialog builds the view, creates the shared UploadCallback and
 * routes all three buttons to onClick, so it must run before any click or picker result arrives.
 * The choose button starts the picker with request code 30, and onActivityResult turns the
 * returned URIs into files in selectedFiles and thumbnails in imageContainer. The upload button
 * shows loadingDialog and sends selectedFiles on a pool thread. UploadCallback closes that dialog
 * and, on success, marks the add-image button of whichever merchant input screen has one.
 */
package app.upload;

import com.caltalin.app.tools.FinalValueTool;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.bririvex.app.popupmenuviews.R;
import com.xiasuhuei321.loadingdialog.view.LoadingDialog;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.PicassoEngine;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import melteZo.mercharInputActions;
import melteZo.mercharInputUpdateAction;

import ellatra.MainEllatra;

import okhttp3.Call;
import request2.RequestHelper;

/**
 * 图片上传文件
 */
public class ImageUploadDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Wired in onCreateDialog, and their ids are what onClick switches on.
     */
    Button cancelButton, chooseButton, uploadButton;
    /**
     * One instance, created in onCreateDialog, serves every upload request.
     */
    UploadCallback callback;
    /**
     * Holds one thumbnail per file kept from the latest picker result, and is cleared before each
     * new result is shown.
     */
    LinearLayout imageContainer;
    /**
     * Null until the first picker result, and the upload branch relies on that through its
     * NullPointerException catch. Each result replaces the list, which holds the files for a
     * leading run of selectedUris and stops at the first URI whose path has no file.
     */
    List<File> selectedFiles; //被选中的图片所对应路径
    /**
     * The URIs from the latest picker result, in picker order.
     */
    List<Uri> selectedUris = null;

    /**
     * Created anew on each upload click, and the callback and the else/catch branches close
     * whichever one was created last.
     */
    LoadingDialog loadingDialog = null;

    /**
     * Converts dp to whole pixels using the screen density, and adds 0.5 so the int cast rounds to
     * nearest. At density 1.5, 1 dp gives 1.5 + 0.5 = 2.0, so 2 px.
     */
    public int dpToPx(float dps) {
        return (int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dps, getResources().getDisplayMetrics()) + 0.5);
    }

    //通过地址Uri获取到相对应的文件
    public String getPathFromUri(Uri uri){
        // Returned unchanged when the cursor has no first row.
        String value="";
        // Asks only for the DATA column, the file-system path the media store records for the
        // image.
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = getActivity().getContentResolver().query(uri, proj, null, null, null);
        if (cursor.moveToFirst()) {
            // Only the first row is read, so a URI that matched several rows yields just that
            // row's path.
            value = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
        }
        Log.e("isss--",value);
        cursor.close();
        return value;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 30 is the request code passed to forResult in onClick, so only results from that picker
        // are handled, and only when the user confirmed.
        if(requestCode == 30 && resultCode == getActivity().RESULT_OK) {
            //存放图片的文件
            selectedFiles = new ArrayList<>();
            //返回的地址
            selectedUris = Matisse.obtainResult(data);
            // Thumbnails from any earlier selection are removed so the container matches the new
            // selectedFiles.
            imageContainer.removeAllViews();
            //得到文件的数量
            int size = selectedUris.size();
            getPathFromUri(selectedUris.get(0));
            // Each URI is resolved to a path and checked on disk, and files that exist are kept
            // and previewed in order.
            for (int i = 0; i < size; i++){
                File file = new File(getPathFromUri(selectedUris.get(i)));
                if (file.exists()) {
                    Log.e("File", "---------" + file.length());
                    selectedFiles.add(file);

                    ImageView imageView =new ImageView(getActivity());
                    // Each preview is a 100 dp square with 1 dp of top and bottom padding,
                    // converted through dpToPx.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dpToPx(100), dpToPx(100));
                    imageView.setPadding(dpToPx(0), dpToPx(1), dpToPx(0), dpToPx(1));
                    imageView.setBackgroundResource(R.drawable.links);
                    imageView.setLayoutParams(params);
                    imageContainer.addView(imageView);

                    // The thumbnail is loaded from the URI, not from the resolved file.
                    Glide.with(this).load(selectedUris.get(i)).into(imageView);
                }else {
                    // At the first URI whose file does not exist the loop stops. Later images are
                    // neither kept nor shown, while the earlier ones stay selected.
                    Toast.makeText(getActivity(),"请选择图片小于6M的图片!",Toast.LENGTH_LONG).show();
                    break;
                }

            }

        }
    }

    @Override
    public void onClick(View v) {
         // Cancel only dismisses the dialog.
         if (R.id.upmei == v.getId()){
             dismiss();
         }else if (R.id.upimgs == v.getId()){
             //打开图片的选择
             Matisse.from(this)
                     .choose(MimeType.allOf())  //图片类型
                     .countable(true)           //显示选择的图片数量
                     .maxSelectable(8)         //最大选中的数量
                     .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.setHead))  //图片展示的大小
                     .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                     .thumbnailScale(0.85f)
                     .imageEngine(new PicassoEngine())       //加载图片方式
                     .forResult(30);              //requestCode
         }else if (R.id.upbutton == v.getId()){
             //点击图片上传
             loadingDialog =new LoadingDialog(getActivity());
             // The loading dialog is shown before the request is queued. It stays up until
             // UploadCallback or one of the else/catch branches closes it.
             loadingDialog.setLoadingText("上传中...")
                      .show();
             // The picker caps a selection at 8, so the branches below cover sizes 1 to 8 with one
             // request each. Size 0 reaches the final else. A null selectedFiles, before any
             // picker result, throws into the catch, and both paths close the loading dialog and
             // ask the user to pick images first.
             try {

                 HashMap<String,Object> hashMap = new HashMap<String,Object>();
                 // This map is not passed to the request. The shopId sent comes from
                 // MainEllatra.shopId.
                 hashMap.put("shopId", "");
                 //execute表示执行异步请求
                 if (selectedFiles.size()>0 && selectedFiles.size()==1){
                     // The request is built on a pool thread and reads selectedFiles when it runs.
                     // Each file becomes one part under the field files, named from the current
                     // time in milliseconds, so parts added within the same millisecond share a
                     // name.
                     RequestHelper.ThreadPool.executor.execute(() -> {
                         // The shopId comes from MainEllatra.shopId as read at that moment, and
                         // the response goes to the single shared callback.
                         OkHttpUtils.post()
                                 .url(FinalValueTool.IP_PORT + "/productCat/addproductImg")
                                 .addParams("shopId",MainEllatra.shopId)
                                 .addFile("files",System.currentTimeMillis()+".jpg",selectedFiles.get(0))
                                 .build()
                                 .execute(callback);
                         Log.e("upbutton","1111");
                     });
                 } else if(selectedFiles.size()>0 && selectedFiles.size()==2){
                     RequestHelper.ThreadPool.executor.execute(() -> {
                         // Same request as the one-file branch, with two parts in selectedFiles
                         // order.
                         OkHttpUtils.post()
                                 .url(FinalValueTool.IP_PORT + "/productCat/addproductImg")
                                 .addParams("shopId",MainEllatra.shopId)
                                 .addFile("files",System.currentTimeMillis()+".jpg",selectedFiles.get(0))
                                 .addFile("files",System.currentTimeMillis()+".jpg",selectedFiles.get(1))
                                 .build()
                                 .execute(callback);
                     });
                     Log.e("upbutton","2222");
                 }else if (selectedFiles.size()>0 && selectedFiles.size()==3){
                     Log.e("upbutton","333");
                     RequestHelper.ThreadPool.executor.execute(() -> {
                         // Three parts in selectedFiles order. Each later branch adds one more
                         // part, up to eight.
                         OkHttpUtils.post()
                                 .url(FinalValueTool.IP_PORT + "/productCat/addproductImg")
                                 .addParams("shopId",MainEllatra.shopId)
                                 .addFile("files",System.currentTimeMillis()+".jpg",selectedFiles.get(0))
                                 .addFile("files",System.currentTimeMillis()+".jpg",selectedFiles.get(1))
                                 .addFile("files",System.currentTimeMillis()+".jpg",selectedFiles.get(2))
                                 .build()
                                 .execute(callback);
                     });

                 }else if (selectedFiles.size()>0 && selectedFiles.size()==4){
                     Log.e("upbutton","4444");
                     RequestHelper.ThreadPool.executor.execute(() -> {
                         OkHttpUtils.post()
                                 .url(FinalValueTool.IP_PORT + "/productCat/addproductImg")
                                 .addParams("shopId",MainEllatra.shopId)
                                 .addFile("files",System.currentTimeMillis()+".jpg",selectedFiles.get(0))
                                 .addFile("files",System.currentTimeMillis()+".jpg",selectedFiles.get(1))
                                 .addFile("files",System.currentTimeMillis()+".jpg",selectedFiles.get(2))
                                 .addFile("files",System.currentTimeMillis()+".jpg",selectedFiles.get(3))
                                 .build()
                                 .execute(callback);
                     });

                 }else if (selectedFiles.size()>0 && selectedFiles.size()==5){
                     Log.e("upbutton","4444");
                     RequestHelper.ThreadPool.executor.execute(() -> {
                         OkHttpUtils.post()
                                 .url(FinalValueTool.IP_PORT + "/productCat/addproductImg")
                                 .addParams("shopId",MainEllatra.shopId)
                                 .addFile("files",System.currentTimeMillis()+".jpg",selectedFiles.get(0))
                                 .addFile("files",System.currentTimeMillis()+".jpg",selectedFiles.get(1))
                                 .addFile("files",System.currentTimeMillis()+".jpg",selectedFiles.get(2))
                                 .addFile("files",System.currentTimeMillis()+".jpg",selectedFiles.get(3))
                                 .addFile("files",System.currentTimeMillis()+".jpg",selectedFiles.get(4))
                                 .build()
                                 .execute(callback);
                     });
                 }else if (selectedFiles.size()>0 && selectedFiles.size()==6){
                     Log.e("upbutton","4444");
                     RequestHelper.ThreadPool.executor.execute(() -> {
                         OkHttpUtils.post()
                                 .url(FinalValueTool.IP_PORT + "/productCat/addproductImg")
                                 .addParams("shopId",MainEllatra.shopId)
                                 .addFile("files",System.currentTimeMillis()+".jpg",selectedFiles.get(0))
                                 .addFile("files",System.currentTimeMillis()+".jpg",selectedFiles.get(1))
                                 .addFile("files",System.currentTimeMillis()+".jpg",selectedFiles.get(2))
                                 .addFile("files",System.currentTimeMillis()+".jpg",selectedFiles.get(3))
                                 .addFile("files",System.currentTimeMillis()+".jpg",selectedFiles.get(4))
                                 .addFile("files",System.currentTimeMillis()+".jpg",selectedFiles.get(5))
                                 .build()
                                 .execute(callback);
                     });
                 }else if (selectedFiles.size()>0 && selectedFiles.size()==7){
                     Log.e("upbutton","4444");
                     RequestHelper.ThreadPool.executor.execute(() -> {
                         OkHttpUtils.post()
                                 .url(FinalValueTool.IP_PORT + "/productCat/addproductImg")
                                 .addParams("shopId",MainEllatra.shopId)
                                 .addFile("files",System.currentTimeMillis()+".jpg",selectedFiles.get(0))
                                 .addFile("files",System.currentTimeMillis()+".jpg",selectedFiles.get(1))
                                 .addFile("files",System.currentTimeMillis()+".jpg",selectedFiles.get(2))
                                 .addFile("files",System.currentTimeMillis()+".jpg",selectedFiles.get(3))
                                 .addFile("files",System.currentTimeMillis()+".jpg",selectedFiles.get(4))
                                 .addFile("files",System.currentTimeMillis()+".jpg",selectedFiles.get(5))
                                 .addFile("files",System.currentTimeMillis()+".jpg",selectedFiles.get(6))
                                 .build()
                                 .execute(callback);
                     });
                 }else if (selectedFiles.size()>0 && selectedFiles.size()==8){
                     Log.e("upbutton","4444");
                     RequestHelper.ThreadPool.executor.execute(() -> {
                         // Eight is the last branch, matching maxSelectable(8) in the picker.
                         OkHttpUtils.post()
                                 .url(FinalValueTool.IP_PORT + "/productCat/addproductImg")
                                 .addParams("shopId",MainEllatra.shopId)
                                 .addFile("files",System.currentTimeMillis()+".jpg",selectedFiles.get(0))
                                 .addFile("files",System.currentTimeMillis()+".jpg",selectedFiles.get(1))
                                 .addFile("files",System.currentTimeMillis()+".jpg",selectedFiles.get(2))
                                 .addFile("files",System.currentTimeMillis()+".jpg",selectedFiles.get(3))
                                 .addFile("files",System.currentTimeMillis()+".jpg",selectedFiles.get(4))
                                 .addFile("files",System.currentTimeMillis()+".jpg",selectedFiles.get(5))
                                 .addFile("files",System.currentTimeMillis()+".jpg",selectedFiles.get(6))
                                 .addFile("files",System.currentTimeMillis()+".jpg",selectedFiles.get(7))
                                 .build()
                                 .execute(callback);
                     });
                 }else {
                     // An empty selection closes the loading dialog right away, since no request
                     // and so no callback will follow.
                     loadingDialog.close();
                     Toast.makeText(getActivity(),"请你选择图片后再上传!",Toast.LENGTH_LONG).show();
                 }
             }catch (NullPointerException e){
                 // Reached when selectedFiles is still null because no picker result has been
                 // received.
                 loadingDialog.close();
                 Toast.makeText(getActivity(),"请你选择图片后再上传!",Toast.LENGTH_LONG).show();
             }
         }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The support AlertDialog wraps the inflated productup layout. No title or dialog buttons
        // are set, so the layout's own three buttons drive everything.
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity());
        View viewLayout = LayoutInflater.from(getActivity()).inflate(R.layout.productup,null);
        imageContainer = viewLayout.findViewById(R.id.Linearup);
        cancelButton = viewLayout.findViewById(R.id.upmei);
        chooseButton = viewLayout.findViewById(R.id.upimgs);
        uploadButton = viewLayout.findViewById(R.id.upbutton);
        // Created here, not per upload, so every request reports to this one callback and through
        // it to this dialog's loadingDialog and dismiss.
        callback = new UploadCallback();
        cancelButton.setOnClickListener(this);
        chooseButton.setOnClickListener(this);
        uploadButton.setOnClickListener(this);
        builder.setView(viewLayout);
        return builder.create();
    }

    /**
     * An inner, non-static class, so it can close the outer loadingDialog, dismiss the dialog and
     * toast through uploadButton.
     */
    class UploadCallback extends StringCallback{

        @Override
        public void onError(Call call, Exception e, int id) {
            // A failed request only closes the loading dialog. No message is shown, and the dialog
            // stays open with its selection.
            loadingDialog.close();
        }

        @Override
        public void onResponse(String response, int id) {
            handleResponse(response,id);
        }

        public void handleResponse(String response, int id) {
            // The body is expected to be a JSON object with a boolean success member. For example,
            // {"success":true} takes the success branch.
            JsonParser jsonParser = new JsonParser();
            //将json数据转换成json对象
            JsonObject jsonObject = jsonParser.parse(response).getAsJsonObject();
            Log.e("response",response);
            //获取对应的信息
            boolean success = jsonObject.get("success").getAsBoolean();
            // A true "success" closes the loading dialog and dismisses this dialog; a false one
            // closes the loading dialog and says so.
            if (success){
                // The add-product screen is checked first, and the update screen's button is used
                // only when that one is null. Only the first screen's hasCoverImage flag is set.
                if (mercharInputActions.addProductImgButton != null) {
                    mercharInputActions.hasCoverImage = true;
                    mercharInputActions.addProductImgButton.setBackgroundColor(mercharInputActions.addProductImgButton.getResources().getColor(R.color.geeng));
                    mercharInputActions.addProductImgButton.setText("上传成功");
                }else if (mercharInputUpdateAction.addImageButton != null){
                    // On the update screen, the existing cover images are cleared from the
                    // layout after a successful upload.
                    mercharInputUpdateAction.imagesLayout.removeAllViews();
                    mercharInputUpdateAction.addImageButton.setBackgroundColor(mercharInputUpdateAction.addImageButton.getResources().getColor(R.color.geeng));
                    mercharInputUpdateAction.addImageButton.setText("上传成功");
                }
                // Both dialogs close only after the static button has been updated.
                loadingDialog.close();
                dismiss();
            }else {
                loadingDialog.close();
                // The failure toast uses uploadButton's context. The dialog stays open, so the
                // same selection can be uploaded again.
                Toast.makeText(uploadButton.getContext(),"上传失败!",Toast.LENGTH_LONG).show();
            }
        }

    }
}

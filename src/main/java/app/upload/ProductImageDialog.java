/*
 * Lets the user pick up to four images, previews them in the dialog and uploads them in one
 * multipart request as product description images. The select button opens the Matisse picker with
 * request code 50. onActivityResult then turns the returned Uris into files through the media
 * store and fills imageContainer with thumbnails. The upload button reads selectedFiles, so it
 * depends on a completed pick, and posts on RequestHelper's executor with UploadCallback. On a
 * successful reply the callback marks the upload on whichever product input screen has its static
 * button set, then closes the loading indicator and the dialog.
 */
package app.upload;

import com.caltalin.app.tools.FinalValueTool;

import android.app.Activity;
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
import java.util.List;

import melteZo.mercharInputActions;
import melteZo.mercharInputUpdateAction;

import ellatra.MainEllatra;

import okhttp3.Call;

import request2.RequestHelper;

public class ProductImageDialog extends DialogFragment implements View.OnClickListener {

    Button cancelButton,selectImagesButton,uploadButton;
    LinearLayout imageContainer;
    /**
     * Both lists are replaced on every successful pick; selectedFiles stays null until the first
     * pick, and the upload handler catches that case.
     */
    List<Uri> selectedUris=null;
    UploadCallback uploadCallback;
    List<File> selectedFiles;
    /**
     * Created anew on each upload press; the empty-selection paths, onError and both reply
     * branches all close it.
     */
    LoadingDialog loadingDialog=null;

    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel: 100 dp at density 2.625 gives
     * 262.5, plus 0.5 is 263.0, so 263 px.
     */
    public int dpToPx(float dp)
    {
       return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()) + 0.5);
    }
    /**
     * Reads the file system path from the media store's DATA column for the Uri; returns an empty
     * string when the query yields no row.
     */
    public String getPathFromUri(Uri contentUri) {
        final String[] columns = { MediaStore.Images.Media.DATA };
        String imagePath = "";

        Cursor cursor = getActivity().getContentResolver().query(contentUri, columns, null, null, null);
        if (cursor.moveToFirst())
        {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            imagePath = cursor.getString(column_index);
        }
        Log.e("isss--",imagePath);
        cursor.close();
        return imagePath;
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 50 must match the code passed to forResult in onClick.
        if (requestCode == 50 && resultCode == Activity.RESULT_OK) {
            //接受传过来的图片地址
            selectedFiles=new ArrayList<>();
              selectedUris = Matisse.obtainResult(data);
            imageContainer.removeAllViews();
            int size=selectedUris.size();
            getPathFromUri(selectedUris.get(0));
            for (int i = 0; i < size; i++) {
                //实例化ImageView组件
                File file=new File(getPathFromUri(selectedUris.get(i)));
                // The first Uri whose path has no file on disk ends the method, keeping the files
                // and thumbnails already added before it.
                if(!file.exists()) {
                    return;
                }
                selectedFiles.add(file);
                ImageView imageView = new ImageView(getActivity());
                // Each thumbnail is a fixed 100 dp square with 1 dp of padding at top and bottom.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dpToPx(100),dpToPx(100));
                imageView.setPadding(dpToPx(0),dpToPx(1),dpToPx(0),dpToPx(1));
                imageView.setBackgroundResource(R.drawable.links);
                imageView.setLayoutParams(layoutParams);
                imageContainer.addView(imageView);
                //使用Glide加载图片

                Glide.with(this).load(selectedUris.get(i)).into(imageView);
            }

        }
    }

    @Override
    public void onClick(View view) {
        if(R.id.upmei==view.getId())
        {
            dismiss();
        }else if(R.id.upimgs==view.getId())
        {
            // MimeType.allOf() lets the picker offer every media type it knows; maxSelectable(4)
            // caps the count that the upload branches below handle.
            Matisse.from(ProductImageDialog.this)
                    .choose(MimeType.allOf())
                    .countable(true)
                    .maxSelectable(4)
                    .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.setHead))//size
                    .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                    .thumbnailScale(0.85f)
                    .imageEngine(new PicassoEngine())
                    .forResult(50);

        }else if(R.id.upbutton==view.getId())
        {
            /*
             * 上传多图片
             */
            loadingDialog=new LoadingDialog(getActivity());
            loadingDialog.setLoadingText("上传中...").show();
            try {
                // There is one branch per count from one to four. Each sends shopId and every file
                // under the same "files" field, named from the current time in milliseconds plus
                // .jpg, so names within one request can repeat.
                if(selectedFiles.size()>0&&selectedFiles.size()==1)
                {
                    RequestHelper.executor.execute(()->{
                        OkHttpUtils.post().url(FinalValueTool.IP_PORT + "/productCat/addproductDescImg")
                                .addParams("shopId",MainEllatra.shopId)
                                .addFile("files",System.currentTimeMillis()+".jpg",selectedFiles.get(0))
                                .build().execute(uploadCallback);
                        Log.e("upbutton","1111");
                    });

                }else if(selectedFiles.size()>0&&selectedFiles.size()==2)
                {
                    RequestHelper.executor.execute(()->{
                        OkHttpUtils.post().url(FinalValueTool.IP_PORT + "/productCat/addproductDescImg")
                                .addParams("shopId",MainEllatra.shopId)
                                .addFile("files",System.currentTimeMillis()+".jpg",selectedFiles.get(0))
                                .addFile("files",System.currentTimeMillis()+".jpg",selectedFiles.get(1))
                                .build().execute(uploadCallback);
                    });

                    Log.e("upbutton","2222");

                }else if(selectedFiles.size()>0&&selectedFiles.size()==3)
                {
                    Log.e("upbutton","333");

                    RequestHelper.executor.execute(()->{
                        OkHttpUtils.post().url(FinalValueTool.IP_PORT + "/productCat/addproductDescImg")
                                .addParams("shopId",MainEllatra.shopId)
                                .addFile("files",System.currentTimeMillis()+".jpg",selectedFiles.get(0))
                                .addFile("files",System.currentTimeMillis()+".jpg",selectedFiles.get(1))
                                .addFile("files",System.currentTimeMillis()+".jpg",selectedFiles.get(2))
                                .build().execute(uploadCallback);

                    });


                }else if(selectedFiles.size()>0&&selectedFiles.size()==4)
                {
                    Log.e("upbutton","4444");
                    RequestHelper.executor.execute(()->{
                        OkHttpUtils.post().url(FinalValueTool.IP_PORT + "/productCat/addproductDescImg")
                                .addParams("shopId",MainEllatra.shopId)
                                .addFile("files",System.currentTimeMillis()+".jpg",selectedFiles.get(0))
                                .addFile("files",System.currentTimeMillis()+".jpg",selectedFiles.get(1))
                                .addFile("files",System.currentTimeMillis()+".jpg",selectedFiles.get(2))
                                .addFile("files",System.currentTimeMillis()+".jpg",selectedFiles.get(3))
                                .build().execute(uploadCallback);

                    });


                }else
                {
                    // A selection of zero files ends up here, for example after a pick whose first
                    // file was missing left selectedFiles empty.
                    loadingDialog.close();
                    Toast.makeText(getActivity(),"请你选择图片后再上传!",Toast.LENGTH_LONG).show();
                }
            }catch (NullPointerException e)
            {
               // Pressing upload before any pick leaves selectedFiles null, so size() throws and
               // the user gets the same message as for an empty selection.
               loadingDialog.close();
               Toast.makeText(getActivity(),"请你选择图片后再上传!",Toast.LENGTH_LONG).show();
            }
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity());
        View view= LayoutInflater.from(getActivity()).inflate(R.layout.productup,null);
        imageContainer=(LinearLayout)view.findViewById(R.id.Linearup);
        cancelButton=(Button)view.findViewById(R.id.upmei);
        selectImagesButton=(Button)view.findViewById(R.id.upimgs);
        uploadButton=(Button)view.findViewById(R.id.upbutton);
        uploadCallback=new UploadCallback();
        cancelButton.setOnClickListener(this);
        selectImagesButton.setOnClickListener(this);
        uploadButton.setOnClickListener(this);
        builder.setView(view);
        return  builder.create();
    }
    class  UploadCallback extends StringCallback{

        @Override
        public void onError(Call call, Exception e, int i) {
            // A failed request only closes the loading indicator; the dialog and the selection
            // stay, so upload can be pressed again.
            loadingDialog.close();

        }

        @Override
        public void onResponse(String o, int i) {
            handleResponse(o,i);
        }

        public void handleResponse(String response,int i)
        {
            // Unlike CategoryDialog, this reply is read as plain JSON with a top-level "success"
            // field, not as an encrypted token.
            JsonObject jsonObject=new JsonParser().parse(response).getAsJsonObject();
            Log.e("response",response);
            if(jsonObject.get("success").getAsBoolean())
            {
                // The add screen's button takes precedence when both are set. Only that path sets
                // hasDetailImage, and only the update path clears the existing description image
                // layout.
                if( mercharInputActions.addItemImgButton!=null) {
                    mercharInputActions.hasDetailImage=true;
                    mercharInputActions.addItemImgButton.setBackgroundColor(mercharInputActions.addItemImgButton.getResources().getColor(R.color.geeng));
                    mercharInputActions.addItemImgButton.setText("上传成功");
                }else if(mercharInputUpdateAction.addDescImageButton!=null)
                {
                    mercharInputUpdateAction.addDescImageButton.setBackgroundColor(mercharInputUpdateAction.addDescImageButton.getResources().getColor(R.color.geeng));
                    mercharInputUpdateAction.addDescImageButton.setText("上传成功");
                    mercharInputUpdateAction.descImagesLayout.removeAllViews();
                }

                loadingDialog.close();
                dismiss();

            }else
            {
                loadingDialog.close();
                // The toast takes its context from the upload button.
                Toast.makeText(uploadButton.getContext(),"上传失败!",Toast.LENGTH_LONG).show();
            }

        }

    }
}

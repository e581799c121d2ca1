/*
 * Hosts the photo grid of SelectPhotoActivity. It fills the grid from the activity's photos and
 * selection, forwards selection changes and preview requests back to the activity, and starts
 * either the system camera or a custom camera page. The system camera writes to a file whose path
 * is kept in photoPath, which is saved to and restored from the instance state under "phototaking"
 * so onActivityResult can still find it if the fragment is recreated while the camera runs. A
 * captured photo is marked selected in the activity and submitted at once.
 */
package com.dianping.photo.picker;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dianping.base.widget.NovaFragment;
import com.dianping.helper.ToastUtils;
import com.dianping.imagemanager.utils.BitmapDecoder;
import com.dianping.util.BitmapUtils;
import com.dianping.widget.view.PageTracker;
import com.jla.photo.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

//photo选择器的fragment
public class SelectPhotoFragment extends NovaFragment{
    /**
     * camera请求码
     */
    public static final int REQUEST_CODE_SYSTEM_CAMERA = 101;
    /**
     * Request code for the custom camera pages opened by openCamera; onActivityResult reads the
     * photo path from their result under "IMG_PATH".
     */
    public static final int REQUEST_CODE_CUSTOM_CAMERA = 10090;
    public static final String TAG = "SelectPhotoFragment";
    private GridPhotoView photoGridView;
    private int pageIndex;
    private View previewButton;
    SelectPhotoActivity activity;
    PhotoSelectArgs pickerArgs;
    String photoPath;

    public SelectPhotoFragment() {
        photoPath = null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Restores the pending capture path saved in onSaveInstanceState; without it, a result
        // arriving after recreation would be ignored because photoPath would be null.
        if (savedInstanceState != null){
            photoPath = savedInstanceState.getString("phototaking");
        }
        pickerArgs = new PhotoSelectArgs(getActivity().getIntent());
        // The host must be a SelectPhotoActivity, and onCreateView must already have set
        // photoGridView, since both are used immediately below.
        activity = (SelectPhotoActivity)getActivity();
        photoGridView.setSelectionMode(activity.mSelectionMode);
        photoGridView.setMaxSelectedCount(activity.getMaxSelectCount());
        photoGridView.setPhotos(activity.getPhotos());
        if(activity.hasSelectedPhotos()) {
            photoGridView.setSelectedPhotos(activity.getSelectedPhotos());
        }
        photoGridView.setCameraClickListener(new GridPhotoView.OnCameraClickListener() {
            @Override
            public void onCameraClick() {
            	
                SelectPhotoFragment.this.openCamera();
            }
        });
        photoGridView.setPreviewListener(new GridPhotoView.OnPreviewListener() {
            @Override
            public void onPreview(int i, String url) {
                SelectPhotoFragment.this.activity.setCurrentPhotoIndex(i);
                SelectPhotoFragment.this.activity.showPreviewView(true);
            }
        });
        photoGridView.setSelectChangedListener(new GridPhotoView.OnSelectChangedListener() {
            @Override
            public void onSelectChanged(int count, boolean limit, ArrayList<String> selected) {
            	PageTracker.getInstance().trackEvent(getActivity(), "choose", String.valueOf(count + 1) ,Integer.MAX_VALUE ,"tap");
                SelectPhotoFragment.this.activity.setSelectedPhotos(selected);
                // The preview button is enabled exactly when at least one photo is selected;
                // updatePreviewState applies the same rule from the activity's state.
                SelectPhotoFragment.this.previewButton.setEnabled(selected.size()>0);
            }
        });
    }
    
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View inflate = layoutInflater.inflate(R.layout.ugc_photo_select_layout, viewGroup, false);
        this.photoGridView = (GridPhotoView) inflate.findViewById(R.id.photo_browser);
        this.previewButton = inflate.findViewById(R.id.preview);
        this.previewButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Guarded so the preview opens only when there is a selection, even if the
                // button's enabled state is out of date.
                if(activity.hasSelectedPhotos()) {
                	activity.showPreviewView(false);
                }
            }
        });
        return inflate;
    }
    
    private void openCamera(){
        // Type 1 launches a custom camera page chosen by the bundle's "style". Bundle.getInt
        // returns 0 for a missing key, so a bundle without "style" opens customhorizontalcamera. A
        // null bundle, or a style other than 0 or 1, shows an error toast and starts nothing.
        if (pickerArgs.type == 1) {
        	if(pickerArgs.cameraBundle != null) {
        		if(pickerArgs.cameraBundle.getInt("style") == 0) {
        			Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("jla://customhorizontalcamera"));
        			intent.putExtra("camera", pickerArgs.cameraBundle);
        			startActivityForResult(intent, REQUEST_CODE_CUSTOM_CAMERA);
        		} else if(pickerArgs.cameraBundle.getInt("style") == 1) {
        			Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("jla://customverticalcamera"));
        			intent.putExtra("camera", pickerArgs.cameraBundle);
        			startActivityForResult(intent, REQUEST_CODE_CUSTOM_CAMERA);
        		} else {
        			ToastUtils.showActivityToast(getActivity(), "相机参数错误");
        		}
        	} else {
        		ToastUtils.showActivityToast(getActivity(), "相机参数错误");
        	}
        } else {
             File file = null;

            // Any other type uses the system camera, which needs external storage in the mounted
            // state; otherwise only a storage error toast is shown.
            if (!"mounted".equals(Environment.getExternalStorageState())) {
                ToastUtils.showActivityToast(getActivity(), "内存卡错误");
            } else {
            	Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                if (file != null && !file.exists()) {
                        file.mkdirs();
                }

                //当这个路径不存在时取自己的路径
                if (file == null || !file.exists()){
                    file = new File(Environment.getExternalStorageDirectory().toString() + "/DCIM/Camera/");
                    if (!file.exists()){
                        file.mkdirs();
                    }
                }

                //目录仍不存在时改用应用的cache/DCIM目录
                boolean shouldResetMod = !file.exists();
                // shouldResetMod is true exactly when neither external directory could be created,
                // which is also when the app cache directory is chosen below.
                if (!file.exists()) {
                    file = new File(getActivity().getCacheDir(), "DCIM");
                    if (!file.exists()){
                        file.mkdirs();
                    }
                }

                // The file name is the current local time as fourteen digits, from year down to
                // second, followed by .jpg.
                String dateAndTime = (new SimpleDateFormat("yyyyMMddHHmmss", Locale.US)).format(new Date());
                file = new File(file, dateAndTime + ".jpg");
                // photoPath is set before launching so onActivityResult can find the file, and it
                // stays set even if the launch below fails.
                photoPath = file.getAbsolutePath();
                if (shouldResetMod){
                    //cache目录下的文件需要重设权限，相机应用才能写入
                    file.setWritable(true,false);
                    file.setReadable(true,false);
                }
                // Below Android 7.0, a plain file Uri is passed to the camera app.
                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.N) {
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                } else {
                    //适配7.0相机,通过MediaStore获取输出Uri
                    Uri uri = null;
                    ContentValues contentValues = new ContentValues(1);
                    contentValues.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
                    uri = getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);

                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                }
                intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                try{
                    // If launching fails, for example when no app handles IMAGE_CAPTURE, the
                    // exception is only printed.
                    startActivityForResult(intent, REQUEST_CODE_SYSTEM_CAMERA);
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

    public void onHiddenChanged(boolean hidden) {
        if(!hidden) {
            // The selection can change through the activity while this fragment is hidden, so the
            // grid is re-synced each time the fragment becomes visible again.
            photoGridView.setSelectedPhotos(activity.getSelectedPhotos());
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("phototaking", photoPath);
    }

    public void updatePhotos(ArrayList<String> photos, HashMap<String, Integer> map) {
        // This method and updatePreviewState skip their work when called before onCreateView has
        // created the views.
        if(photoGridView != null) {
            photoGridView.updatePhotos(photos, map);
        }
    }

    public void updatePreviewState() {
        if(previewButton != null) {
            previewButton.setEnabled(activity.hasSelectedPhotos());
        }
    }
    
	/**
	 * The system camera result is used only when
	 * photoPath is set and the file exists. The custom camera reports its file under "IMG_PATH".
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The system camera branch rewrites the file only when its orientation is nonzero: the
		// decoded bitmap is rotated by that angle, saved as a quality-100 JPEG to photoPath plus
		// ".tmp", and renamed over the original.
		if ((REQUEST_CODE_SYSTEM_CAMERA == requestCode) && (resultCode == Activity.RESULT_OK) && (this.photoPath != null)) {
			File localFile = new File(this.photoPath);
			if (localFile.exists()){
				int degree = BitmapDecoder.getOrientation(this.photoPath);
				if (degree != 0){
					Bitmap resultBitmap = BitmapUtils.rotateBitmap(BitmapDecoder.decodeFile(photoPath,2),degree);
					//自动旋转
					File tmpFile = new File(this.photoPath + ".tmp");
					boolean saved = false;
					OutputStream os = null;
					try{
						os = new FileOutputStream(tmpFile);
						saved = resultBitmap.compress(Bitmap.CompressFormat.JPEG, 100,os);
					}catch(Exception e){
						e.printStackTrace();
					}finally{
						if (os != null){
							try{
								os.close();
							}catch(IOException ioe){
								saved = false;
								ioe.printStackTrace();
							}
						}
						// If compressing, closing or renaming fails, the temporary file is deleted
						// and the unrotated original is kept; either way, the photo is still
						// selected and submitted below.
						if (!saved || !tmpFile.renameTo(localFile)){
							tmpFile.delete();
						}
						if (resultBitmap != null){
							resultBitmap.recycle();
						}
					}
				}
				activity.setPhotoSelected(this.photoPath, true);
				activity.submit(true);
				return;
			}
		} else if ((resultCode == Activity.RESULT_OK) && (requestCode == REQUEST_CODE_CUSTOM_CAMERA)) {
			String path = data.getStringExtra("IMG_PATH");
			File localFile = new File(path);
			if(localFile.exists()) {
				activity.setPhotoSelected(path, true);
				activity.submit(true);
			}
			return;
		}
	}

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }
}

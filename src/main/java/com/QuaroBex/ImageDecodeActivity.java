/*
 * Screen that decodes a QR code from the image shown, from a typed image URL or from a photo
 * picked in a gallery screen, then opens whatever the code contains. Each trigger constructs a
 * QrDecoder with the shared handler and shows a progress dialog. The handler calls dismissDialog
 * and either toasts an error or builds and starts an intent from the decoded text. A picked
 * photo's file path is stored as the image view's tag, so later taps decode from that file instead
 * of from the downscaled preview.
 */
package com.QuaroBex;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.dianping.base.app.NovaActivity;
import com.dianping.photo.ShopImageData;
import com.dianping.helper.Logger;
import com.dianping.helper.DensityUtils;
import com.google.zxing.client.android.R;

import java.util.ArrayList;

public class ImageDecodeActivity extends NovaActivity
        implements View.OnClickListener {

    EditText etNetUrl;
    ImageView qrcodeIv;
    Button chooseImageIv, testNetImage;
    /**
     * The handler has no explicit Looper, so it binds to the thread that builds the activity;
     * QrDecoder's messages are processed there. For both result and error messages, msg.obj is the
     * String text.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dismissDialog();
            String content = (String) msg.obj;
            if (msg.what != QrDecoder.MSG_RESULT) {
                Toast.makeText(ImageDecodeActivity.this, content, Toast.LENGTH_SHORT).show();
                return;
            }
            Toast.makeText(ImageDecodeActivity.this, "扫描结果为:" + content, Toast.LENGTH_SHORT).show();
            boolean isValidResult = !TextUtils.isEmpty(content);
            if (isValidResult) {
            	try {
            		Intent intent = new Intent();
			        // Text that starts with "http" is wrapped in an in-app web URI, with the
			        // address passed as the "url" extra. Any other text becomes the intent's data
			        // URI directly.
			        if( content.startsWith("http") || content.startsWith("https")){
			            intent.setData(Uri.parse("dpmer://web"));
			            intent.putExtra("url", content);
			        }else {
			            intent.setData(Uri.parse(content));
			        }
                    startActivity(intent);
            	} catch (Exception e) {
            		Logger.error(e.toString());
            	}
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_image_decode);
        etNetUrl = (EditText) this.findViewById(R.id.et_image_url);
        qrcodeIv = (ImageView) this.findViewById(R.id.qrcode);
        chooseImageIv = (Button) this.findViewById(R.id.choose_image);
        qrcodeIv.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.code));
        qrcodeIv.setOnClickListener(this);
        chooseImageIv.setOnClickListener(this);
        testNetImage = (Button) findViewById(R.id.btn_image_url);
        testNetImage.setOnClickListener(this);
    }


    /**
     * This cast holds for images set through setImageBitmap, which wraps them in a BitmapDrawable.
     */
    private Bitmap getBitmap() {
        return ((BitmapDrawable) qrcodeIv.getDrawable()).getBitmap();
    }

    @Override
    public void onClick(View view) {
        if (view == qrcodeIv) {

            // The tag is set only in onActivityResult. Once a photo has been picked, taps decode
            // the original file rather than the shrunken preview.
            if (qrcodeIv.getTag() != null) {
                new QrDecoder((String) qrcodeIv.getTag(), handler);
            } else {
                new QrDecoder(getBitmap(), handler);
            }
            // Showing the dialog after the decoder starts still works, because messages sent
            // during construction are only handled once this click handler returns.
            showProgressDialog("正在解析二维码，请稍候...");
        } else if (view == chooseImageIv) {
            // Opens the gallery picker limited to one photo; the chosen path comes back in
            // onActivityResult.
            Uri.Builder builder = Uri.parse("jla://uploadphotogalleryalbumpicture").buildUpon();
            Intent intent = new Intent(Intent.ACTION_VIEW, builder.build());
            intent.putExtra("MaxNum", 1);
            startActivityForResult(intent, 0);
        } else if (view == testNetImage) {
            new QrDecoder(etNetUrl.getText().toString().trim(), handler);
            showProgressDialog("正在解析二维码，请稍候...");
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Neither requestCode nor resultCode is checked. Any returned intent whose "arrayPhotos"
        // list is non-empty starts a decode of its first entry.
        if (data != null) {
            ArrayList<ShopImageData> datas = data
                    .getParcelableArrayListExtra("arrayPhotos");
            if (null == datas || datas.size() < 1) {
                return;
            }
            new QrDecoder(datas.get(0).photoPath, handler);
            showProgressDialog("正在解析二维码，请稍候...");
            // The preview is decoded separately at reduced size, while the decoder reads the full
            // file path itself.
            qrcodeIv.setImageBitmap(preProcessingBitmap(datas.get(0).photoPath));
            qrcodeIv.setTag(datas.get(0).photoPath);
        }
    }


    /**
     * Two-pass decode: the first pass reads only the dimensions, and the second decodes with a
     * power-of-two sample size targeting a 200dp square.
     */
    private Bitmap preProcessingBitmap(String filePath){
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath,opts);

        int maxSideLength = DensityUtils.dipToPx(this,200.0F);
        opts.inSampleSize = calculateInSampleSize(opts,maxSideLength,maxSideLength);
        opts.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath,opts);

    }

    /**
     * Doubles the sample size while both half-dimensions, divided by it, stay above the request.
     * For 4000x3000 and 500x500: 2000/1>500 and 1500/1>500 gives 2; 1000>500 and 750>500 gives 4;
     * 500>500 fails, so 4 is returned and the decoded image is 1000x750.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {

        final int height = options.outHeight;
        final int width = options.outWidth;

        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }
}

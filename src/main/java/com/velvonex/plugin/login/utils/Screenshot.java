/*
 * Renders a user's account name and password onto an offscreen card view, turns it into a bitmap,
 * writes it as a JPEG under external storage, then asks the media scanner to index the file. save
 * picks one of two layouts by MetaInfo.hasShowLogo, each with its own fixed size. viewToBitmap
 * lays the detached view out at that size and draws it. saveImage writes the file and announces
 * it.
 */
package com.velvonex.plugin.login.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.velvonex.base.bean.User;
import com.velvonex.base.utils.DensityUtil;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.MetaInfo;
import com.velvonex.sdk.mkt.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Screenshot {

    /**
     * Holds only static helpers and is never instantiated.
     */
    private Screenshot() {
    }

    public static boolean save(Activity activity, User user) {
        View view;
        // The card is 320dp wide; the logo layout is 271dp tall and the no-logo layout 230dp, each
        // converted to pixels for the current screen density.
        int width = DensityUtil.dip2px(activity, 320);
        int height;
        if (MetaInfo.hasShowLogo(activity)) {
            view =
                LayoutInflater.from(activity).inflate(R.layout.jh_screen_shot_with_logo, null, false);
            height = DensityUtil.dip2px(activity, 271);
        } else {
            view =
                LayoutInflater.from(activity).inflate(R.layout.jh_screen_shot_no_logo, null, false);
            height = DensityUtil.dip2px(activity, 230);
        }
        TextView account = view.findViewById(R.id.jh_account);
        TextView password = view.findViewById(R.id.jh_password);
        account.setText("账号：" + user.getUserName());
        password.setText("密码：" + user.getPassword());
        // Returns false only when writing the file throws IOException; otherwise returns true.
        return saveImage(activity, viewToBitmap(view, width, height));
    }

    private static Bitmap viewToBitmap(View v, int w, int h) {

        // EXACTLY forces the parentless inflated view to exactly w by h pixels, whatever its
        // layout params ask. The layout call that follows is what gives getWidth and getHeight
        // those values; without it they stay 0 and no usable bitmap could be created.
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY);
        //步骤一：测量View大小
        v.measure(widthMeasureSpec, heightMeasureSpec);
        //步骤二：指定View的大小
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        //步骤三：创建相应大小位图
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_4444);
        //步骤四：draw到画布上
        Canvas canvas = new Canvas(bitmap);
        v.draw(canvas);
        return bitmap;
    }

    private static boolean saveImage(Activity activity, Bitmap bmp) {
        //创建目录
        File appDir = new File(Environment.getExternalStorageDirectory(), "velvonex");
        if (!appDir.exists()) {
            appDir.mkdirs();
        }
        //设置图片名称
        String fileName = "velvonex" + System.currentTimeMillis() + ".jpg";
        // The name is "velvonex" plus the current millisecond count plus ".jpg", so saves in
        // different milliseconds get separate files.
        File file = new File(appDir, fileName);

        //生成输出流
        try (FileOutputStream fos = new FileOutputStream(file)) {
            //压缩图片
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            // try-with-resources closes the stream after this flush, and also when compress or
            // flush throws.
            fos.flush();
        } catch (IOException e) {
            Log.e(e.toString());
            return false;
        }
        //发送广播，更新图片库
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
            Uri.fromFile(new File(file.getPath())));
        // Sent only after the write succeeded, so the media scanner adds the new file and it shows
        // up in the gallery.
        activity.sendBroadcast(intent);
        return true;
    }
}

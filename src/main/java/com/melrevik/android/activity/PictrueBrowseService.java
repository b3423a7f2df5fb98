/*
 * Downloads every large product image in the background and saves each one to the SD card,
 * starting when a client binds. onBind reads a DetailsSkuList from the "image" extra and submits
 * one task to a pool of five threads. It then returns a MyBinder, whose getResult gives the client
 * this service instance. Within that task the images are fetched one after another. A failed
 * download is replaced by the default_big drawable, and nothing is saved when the card is not
 * mounted.
 */
package com.melrevik.android.activity;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Binder;
import android.os.IBinder;

import com.melrevik.android.R;
import com.melrevik.android.bean.DetailsSkuList;
import com.melrevik.android.bean.ImageBigList;
import com.melrevik.android.tools.Utils;
import com.lanvevan.android.tools.SDCardHelper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

//此服务建立多线程后台下载大图文件
public class PictrueBrowseService extends Service {
    private ExecutorService executorService = Executors.newFixedThreadPool(5); // 固定五个线程来执行任务
    private Bitmap bitmap;

    private MyBinder binder;

    public class MyBinder extends Binder {
        public PictrueBrowseService getResult(){
            return PictrueBrowseService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        binder = new MyBinder();
    }


    @Override
    public IBinder onBind(Intent arg0) {
        DetailsSkuList detail = (DetailsSkuList) arg0
                .getSerializableExtra("image");
        final ImageBigList[] imgs = detail.getImageBigList();
        loadImage(imgs);

        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {

        return super.onUnbind(intent);
    }

    private void loadImage(final ImageBigList[] imgs) {
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < imgs.length; i++) {
                    String imageUrl = imgs[i].getImage();
                    Bitmap bitmap;
                    try {
                        bitmap = Utils.getBitmapFromUrl(imageUrl);
                    } catch (Exception e) {
                        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.default_big);
                    }
                    boolean mounted = SDCardHelper.getInstance().sdCardMounted();
                    if (mounted) {
                        // The file name comes from the image URL, so images with the same URL map
                        // to the same file name.
                        Utils.saveImageToSD(bitmap, Utils.getSDCardPath(),
                                Utils.getFileNameFromURL(imageUrl));
                    }
                }

            }
        });
    }


}

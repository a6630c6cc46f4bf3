/*
 * Downloads a URL into the app cache directory with OkHttp and reports progress as percentage
 * strings through an RxJava Observable. The Observable is built once per instance. It reads the
 * URL, file name and isUpdateManual fields when each subscription runs, so changes to them apply
 * to the next download. Builder shares one static instance: each new Builder resets its fields,
 * and downloadFile subscribes on the io scheduler and delivers progress on the main thread.
 */
package com.ls365.lvtu.utils;

import com.ls365.lvtu.global.Config;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RxDownloadUtil {
    private String downloadUrl;
    private String fileName;
    /**
     * All downloads go to the directory given by Config.CACHE, which is created if it is missing.
     */
    private String filePath = Config.Companion.getCACHE();
    private Observable<String> downloadObservable;
    /**
     * Created the first time a Builder is made and shared by all later Builders.
     */
    private static RxDownloadUtil rxDownloadUtil;
    /**
     * When true, the copy loop stops at the next reported step and onComplete is skipped. The
     * partly written file stays on disk.
     */
    private boolean isUpdateManual = false;


    public void setUpdateManual(boolean updateManual) {
        this.isUpdateManual = updateManual;
    }

    public RxDownloadUtil(String downloadUrl, String fileName) {
        this.downloadUrl = downloadUrl;
        this.fileName = fileName;
        // The emitter lambda reads instance fields rather than the constructor arguments. Field
        // changes made by Builder are therefore seen by later subscriptions.
        initObservable();
    }

    private void initObservable() {
        downloadObservable = Observable.create(emitter -> {
            //下载网址
            if (StringUtils.isEmpty(downloadUrl)) {
                emitter.onError(new Exception("下载链接不合法!"));
                return;
            }

            if (StringUtils.isEmpty(fileName)) {
                emitter.onError(new Exception("文件名不合法!"));
                return;
            }

            // filePath is used as a directory; mkdirs creates any missing parent directories.
            File file = new File(filePath);
            if (!file.exists()) {  //如果该文件夹不存在，则进行创建
                file.mkdirs();//创建文件夹
            }

            file = new File(filePath, fileName);

            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder().url(downloadUrl).build();

            InputStream inputStream = null;
            OutputStream outputStream = null;
            try {
                Response response = client.newCall(request).execute();
                if (response.isSuccessful()) {
                    long total = response.body().contentLength(); //文件总大小
                    inputStream = response.body().byteStream();
                    outputStream = new FileOutputStream(file);
                    // "0" is always emitted first, once the response succeeds and the output file
                    // is open.
                    emitter.onNext("0");
                    byte[] buffer = new byte[1024];
                    int len = 0;
                    int progress = 0;
                    while ((len = inputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, len);
                        // The size of the file on disk after each write counts as the bytes
                        // downloaded so far.
                        long currentLength = file.length();
                        // Multiplying before dividing keeps the precision. For example, 1100 of
                        // 2000 bytes gives 110000 / 2000 = 55.
                        int currentProgress = (int) (currentLength * 100 / total);

                        if (progress != currentProgress) {
                            // Only new multiples of 5 are reported. With steps 54, 55 and 56, only
                            // 55 is emitted, and a step skipped inside one chunk is never
                            // reported.
                            if (currentProgress % 5 == 0) {
                                progress = currentProgress;

                                if (isUpdateManual) {
                                    // The stop flag is only checked when a new step is reached, so
                                    // a download can run up to 5 more percent before it stops.
                                    break;
                                }
                                emitter.onNext(progress + "");  //把下载进度发送出去
                            }
                        }
                    }

                    outputStream.flush();//下载完成
                    outputStream.close();
                    inputStream.close();
                } else {
                    response.close();
                    // The response is closed before the error is emitted. The return skips
                    // onComplete.
                    emitter.onError(new IOException("下载失败: " + response.code()));
                    return;
                }
            } catch (IOException e) {
                emitter.onError(e);
            } finally {
                // On the success path these streams are already closed, and a second close fails
                // silently.
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                    }
                }

                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                    }
                }
            }

            // onComplete follows a full download, and also follows an IOException that has already
            // been reported through onError.
            if (!isUpdateManual) {
                emitter.onComplete();
            }
        });
    }


    /**
     * The constructor updates the shared instance rather than creating a new one each time. It
     * also clears isUpdateManual so a new download is not stopped at once.
     */
    public static class Builder { //builder模式
        public Builder(String downloadUrl, String fileName) {
            if (rxDownloadUtil == null) {
                rxDownloadUtil = new RxDownloadUtil(downloadUrl, fileName);
            }
            rxDownloadUtil.downloadUrl = downloadUrl;
            rxDownloadUtil.fileName = fileName;
            rxDownloadUtil.isUpdateManual = false;
        }

        public RxDownloadUtil getRxDownloadUtil() {
            return rxDownloadUtil;
        }

        /**
         * Each call subscribes again and starts a fresh download of the current URL into the
         * current file name.
         */
        public void downloadFile(Observer<String> observer) {
            rxDownloadUtil.downloadObservable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(observer);
        }
    }

}

/*
 * Browses and plays a camera's cloud recordings stored in an OSS bucket. onCreate reads the camera
 * id and the stored cloud settings, reshapes the id into the key prefix, and posts message 137.
 * Message 137 builds the OSS client and chains to 138, which lists the date folders, picks the
 * first date and lists that date's recording files into a list sorted newest first. Tapping a
 * recording sends 140, which downloads the file to local storage unless a cached copy exists and
 * then starts PlayThread. PlayThread reads the file's trailer and frame headers, sends video to
 * the hardware decoder and audio to AudioPlayer, and reports progress through mProgressHandler,
 * while the UI thread steers it through the shared isPlaying, flag and playSeed fields.
 */
package com.elneren.shixipc.activity;

import android.app.NotificationManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.alibaba.sdk.android.oss.model.ListObjectsRequest;
import com.alibaba.sdk.android.oss.model.ListObjectsResult;
import com.alibaba.sdk.android.oss.model.OSSObjectSummary;
import com.elneren.shixipc.BaseActivity;
import com.elneren.shixipc.R;
import com.elneren.shixipc.adapter.CloudDateAllAdapter;
import com.elneren.shixipc.adapter.CloudItemAllAdapter;
import com.elneren.shixipc.bean.CloudBean;
import com.elneren.shixipc.bean.OsMode;
import com.elneren.shixipc.utils.AudioPlayer;
import com.elneren.shixipc.utils.CommonAppUtil;
import com.elneren.shixipc.utils.CommonUtil;
import com.elneren.shixipc.utils.CustomBuffer;
import com.elneren.shixipc.utils.CustomBufferData;
import com.elneren.shixipc.utils.CustomBufferHead;
import com.elneren.shixipc.utils.H264HardDecoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import object.p2pipcam.nativecaller.NativeCaller;

/**
 * Listing, download and playback state lives in fields shared by the UI thread, the OSS callback
 * thread, the five-thread download pool and PlayThread. The activity object itself is the monitor
 * used to pause and resume playback.
 */
public class CloudAllOssActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView rvCloudVideo;
    private RecyclerView rvCloudDate;
    private CloudItemAllAdapter cloudItemAdapter;
    private CloudDateAllAdapter mDateAllAdapter;
    /**
     * Date entries built from the dates listing. Each new entry goes to index 0, and the date
     * adapter is given this same list.
     */
    private List<OsMode> listOsMode = new ArrayList<>();
    /**
     * Recordings of the selected date, sorted newest first. The field position indexes into it,
     * and messages 139 and 140 and startVideo all read the entry at position.
     */
    private ArrayList<CloudBean> listData = new ArrayList<>();
    /**
     * Camera id from the "cameraid" extra. It prefixes local cache file names and the
     * shared-preference keys of this camera.
     */
    private String strDid;
    private String strName;
    /**
     * Date folder to list. While it is empty, message 138 lists the dates instead; the dates
     * listing and a date tap both fill it.
     */
    private String strData;
    /**
     * Cloud selector read from preferences in initView. Message 137 compares it with the three
     * CommonAppUtil constants to choose the credentials, bucket and endpoint.
     */
    String cloudAK = "";
    private Button btnPlaySpeed;
    /**
     * Playback speed multiplier, cycled through 1, 2, 4 and 8 by the speed button and stored per
     * camera. PlayThread reads it before each frame's sleep, so a change takes effect from the
     * next frame.
     */
    private int playSeed = 1;
    /**
     * Whether the bottom control bar is shown. Tapping the video area toggles it, and it is reset
     * to false before each download-and-play.
     */
    private boolean isShowing;
    private boolean isDownLoad = false;
    /**
     * Index in listData of the recording being downloaded or played. A recording tap sets it.
     */
    private int position = 0;
    /**
     * Runs the blocking OSS downloads of messages 139 and 140 off the UI thread. onDestroy stops
     * it with shutdownNow.
     */
    private ExecutorService executorService = Executors.newFixedThreadPool(5);
    /**
     * Created on the UI thread, so every message below is handled there. The OSS callbacks and
     * pool tasks it starts run on other threads and return to the UI through runOnUiThread or
     * handler posts. The messages form a chain: 137 builds the client, 138 lists objects, 140
     * downloads and plays, and 141 redraws thumbnails.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case 137:
                    showLoadingDialog();
                    // When the stored selector is shorter than 3 characters, no client is built
                    // and no listing follows. Each matching branch fills OsID, OsSe, OsInitName
                    // and OsPoint, which 138, 139, 140 and the OsMode entries read later.
                    if (cloudAK != null && cloudAK.length() >= 3) {
                        if (cloudAK.equals(CommonAppUtil.APP_hcloud())) {
                            OsID = NativeCaller.SHIXGetKey(cloudAK);
                            OsSe = NativeCaller.SHIXGetSer(cloudAK);
                            OsInitName = "hdwificam";
                            OsPoint = CommonAppUtil.getOssServer("https://oss-cn-hongkong.aliyuncs.com");
                        } else if (cloudAK.equals(CommonAppUtil.APP_scloud())) {
                            OsID = NativeCaller.SHIXGetKey(CommonAppUtil.APP_cycloud());
                            OsSe = NativeCaller.SHIXGetSer(CommonAppUtil.APP_cycloud());
                            OsInitName = "szcycz";
                            OsPoint = CommonAppUtil.getOssServer("https://oss-cn-shenzhen.aliyuncs.com");
                        } else if (cloudAK.equals(CommonAppUtil.APP_cycloud())) {
                            OsID = NativeCaller.SHIXGetKey(cloudAK);
                            OsSe = NativeCaller.SHIXGetSer(cloudAK);
                            OsInitName = "xjpcycz";
                            OsPoint = CommonAppUtil.getOssServer("https://oss-ap-southeast-1.aliyuncs.com");
                        }

                        // The client signs with the plain key and secret obtained from
                        // NativeCaller. It is stored in the oss field and reused by every later
                        // listing and download.
                        OSSPlainTextAKSKCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider(OsID, OsSe);
                        ClientConfiguration conf = new ClientConfiguration();
                        conf.setConnectionTimeout(15 * 1000); // 连接超时
                        conf.setSocketTimeout(15 * 1000); // socket超时
                        conf.setMaxConcurrentRequest(5); // 最大并发请求数
                        conf.setMaxErrorRetry(2); // 失败后最大重试次数
                        conf.setMaxLogSize(1000);  // 自定义SDK日志文件大小
                        oss = new OSSClient(getApplicationContext(), OsPoint, credentialProvider, conf);
                        // Listing starts only once the client exists. Message 138 is otherwise
                        // sent only by the date callback and by a date tap.
                        handler.sendEmptyMessage(138);
                    }
                    break;
                case 138:
                    showLoadingDialog();
                    // The bucket is OsInitName. The prefix chooses between the camera's dates
                    // folder and the records folder of one date.
                    ListObjectsRequest listObjects = new ListObjectsRequest(OsInitName);
                    // 设置prefix表示list该bucket下以prefix为前缀的文件。
                    if (TextUtils.isEmpty(strData) && !TextUtils.isEmpty(OsInitName)) {
                        listObjects.setPrefix(strDidCloud + "/dates/");
                    } else {
                        listObjects.setPrefix(strDidCloud + "/records/" + strData + "/");
                    }

                    // One request returns at most 1000 keys and no follow-up page is requested, so
                    // only the first 1000 files of a folder are seen.
                    listObjects.setMaxKeys(1000);
                    Log.d("OSS AyncListObjects", "OSS---start OsName:" + OsInitName + "  did:" + strDidCloud + "  strData:" + strData);
                    // The callbacks run on an SDK thread, so adapter updates go through
                    // runOnUiThread. The task is kept so onDestroy can cancel it.
                    task = oss.asyncListObjects(listObjects, new OSSCompletedCallback<ListObjectsRequest, ListObjectsResult>() {
                        @Override
                        public void onSuccess(ListObjectsRequest request, ListObjectsResult result) {
                            // An empty result, for either folder, only closes the loading dialog
                            // and leaves both lists as they were.
                            if (result == null || result.getObjectSummaries().size() == 0) {
                                dismissLoadingDialog();
                                return;
                            }
                            CommonUtil.Log(1, "shixos Success! " + "文件数量:" + result.getObjectSummaries().size());
                            for (int i = 0; i < result.getObjectSummaries().size(); i++) {
                                String path = result.getObjectSummaries().get(i).getKey();
                                CommonUtil.Log(1, "shixos Success! path:" + path);
                                // strData decides the mode for each key: while it is empty a key
                                // is a date entry, otherwise it is a recording file.
                                if (TextUtils.isEmpty(strData) && !TextUtils.isEmpty(OsInitName)) {
                                    //查日期
                                    if (path != null && path.length() > 10) {
                                        OsMode mode = new OsMode();
                                        mode.setOsName(OsInitName);
                                        mode.setOsID(OsID);
                                        mode.setOsSe(OsSe);
                                        mode.setOsPoint(OsPoint);
                                        mode.setOsPath(path);
                                        if (path == null || path.length() < 10) {
                                            return;
                                        }
                                        // The date is the text after the last "/", so a key
                                        // "<id>/dates/<d>" yields "<d>".
                                        if (path.indexOf("/") > 0) {
                                            mode.setOsDate(path.substring(path.lastIndexOf("/") + 1));
                                        }
                                        // Inserting at index 0 reverses the listing order, so
                                        // after the loop get(0) holds the key the server listed
                                        // last.
                                        listOsMode.add(0, mode);
                                    }
                                    // Only after the last key, and only if every key became an
                                    // entry, does the date list reach the adapter. Its first entry
                                    // then becomes strData and 138 runs again to list that date's
                                    // recordings. If any key was skipped, or listOsMode already
                                    // held entries, the sizes differ and neither step happens.
                                    if (i == result.getObjectSummaries().size() - 1) {
                                        if (listOsMode.size() == result.getObjectSummaries().size()) {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    mDateAllAdapter.setListOsMode(listOsMode);
                                                    // strData is set on the UI thread before 138 is
                                                    // sent, so the next listing takes the records
                                                    // branch.
                                                    strData = listOsMode.get(0).getOsDate();
                                                    handler.sendEmptyMessage(138);
                                                }
                                            });

                                        }
                                    }
                                } else {
                                    //查录像文件
                                    String fileName = path.substring(path.lastIndexOf("/") + 1);

                                    // A name shorter than 21 characters ends the whole callback,
                                    // not only this key, so later keys in the same listing are not
                                    // added.
                                    if (fileName.length() < 21) {
                                        return;
                                    }

                                    CommonUtil.Log(1, "shixos  shixos " + "fileName:" + path);

                                    // The name is read by position: characters 0–9 give the date
                                    // and 11–18 the time, with "-" turned into ":". The single
                                    // character after the last "-" gives the type. createTime is
                                    // the date, two spaces, then the time, and the sort below
                                    // parses it back.
                                    String tmpHour = fileName.substring(11, 19);
                                    tmpHour = tmpHour.replace("-", ":");
                                    String tmpDate = fileName.substring(0, 10);
                                    String strTime = tmpDate + "  " + tmpHour;
                                    String strType = fileName.substring(fileName.lastIndexOf("-") + 1, fileName.lastIndexOf("-") + 2);
                                    CloudBean bean = new CloudBean();
                                    bean.setCloudPath(path);
                                    bean.setStrDid(strDid);
                                    bean.setFileName(fileName);
                                    bean.setCreateTime(strTime);
                                    // parseInt throws NumberFormatException when that character is
                                    // not a digit, which ends this callback.
                                    bean.setType(Integer.parseInt(strType));
                                    listData.add(bean);

                                    // The list is sorted and shown once its size equals the number
                                    // of keys in this listing. A date tap clears listData, so each
                                    // date's count starts from zero.
                                    if (listData.size() == result.getObjectSummaries().size()) {
                                        // 按照创建时间，逆向
                                        Collections.sort(listData, new Comparator<CloudBean>() {
                                            private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                                            @Override
                                            public int compare(CloudBean o1, CloudBean o2) {
                                                try {
                                                    Date o1Date = dateFormat.parse(o1.getCreateTime());
                                                    return dateFormat.parse(o2.getCreateTime()).compareTo(o1Date);
                                                } catch (ParseException e) {
                                                    throw new RuntimeException(e);
                                                }
                                            }
                                        });

                                        // The adapter update and the dialog dismissal go to the UI
                                        // thread because this callback runs on an SDK thread.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                cloudItemAdapter.setDatas(listData);
                                                dismissLoadingDialog();
                                            }
                                        });
                                    }
                                }
                            }
                        }

                        // Either exception may be null. Each one present is logged, then the user
                        // gets a toast.
                        @Override
                        public void onFailure(ListObjectsRequest request, ClientException clientExcepion, ServiceException serviceException) {
                            // 请求异常。
                            if (clientExcepion != null) {
                                clientExcepion.printStackTrace();
                            }

                            if (serviceException != null) {
                                // 服务异常。
                                CommonUtil.Log(1, "shixos ErrorCode  shixos " + serviceException.getErrorCode());
                                CommonUtil.Log(1, "shixos RequestId  shixos " + serviceException.getRequestId());
                                CommonUtil.Log(1, "shixos HostId  shixos " + serviceException.getHostId());
                                CommonUtil.Log(1, "shixos RawMessage shixos " + serviceException.getRawMessage());
                            }
                            runOnUiThread(() -> showToast("获取云端录像失败"));
                            dismissLoadingDialog();
                        }
                    });
                    break;

                // Downloads the recording at position into the cache folder, using a blocking
                // getObject on a pool thread. It writes only when no file exists at the cache
                // path, whatever the size of an existing file.
                case 139:
                    executorService.execute(new Runnable() {
                        @Override
                        public void run() {
                            if (cloudDir == null) {
                                cloudDir = new File(CommonUtil.getSDFilePath(), "YS365/cloud");
                            }
                            // The cache file name is strDid followed by the recording's file name,
                            // inside YS365/cloud under the storage root CommonUtil returns.
                            // Message 140, startVideo and the thumbnail path build the same name.
                            pathName = CommonUtil.getSDFilePath() + "/YS365/cloud/" + strDid + listData.get(position).getFileName();
                            File file = new File(pathName);
                            CommonUtil.Log(1, "SHIXCLOUD  判断图片有没有");
                            if (!file.exists()) {
                                if (!cloudDir.exists()) {
                                    cloudDir.mkdirs();
                                }

                                CommonUtil.Log(1, "SHIXCLOUD  开始获取 OsName：" + OsInitName);
                                // fileOut names the same file as the path checked above.
                                File fileOut = new File(cloudDir, strDid + listData.get(position).getFileName());
                                CommonUtil.Log(1, "SHIXCLOUD " + "getObjectSample" + " path:" + file.getAbsolutePath());
                                FileOutputStream out = null;
                                try {
                                    out = new FileOutputStream(fileOut);
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                }
                                CommonUtil.Log(1, "SHIXCLOUD " + "开始获取OSS图片");
                                // The request uses the full key saved from the listing, in the
                                // bucket chosen by message 137.
                                GetObjectRequest get = new GetObjectRequest(OsInitName, listData.get(position).getCloudPath());
                                try {
                                    GetObjectResult getResult = oss.getObject(get);
                                    Long len = getResult.getContentLength();
                                    Log.d("Content-Length", "SHIXCLOUD  len:" + len);
                                    InputStream inputStream = getResult.getObjectContent();
                                    // Copies the body in 2048-byte chunks until read returns -1 at
                                    // the end of the object.
                                    byte[] buffer = new byte[2048];
                                    int readLen = 0;
                                    while ((readLen = inputStream.read(buffer)) != -1) {
                                        Log.d("asyncGetObjectSample", "read length: " + readLen);
                                        CommonUtil.Log(1, "SHIXCLOUD " + "len:" + readLen);
                                        out.write(buffer, 0, readLen);
                                    }
                                    inputStream.close();
                                    getResult.getMetadata();

                                    try {
                                        out.flush();
                                        out.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }


                                } catch (ClientException e) {
                                    // 本地异常如网络异常等。
                                    e.printStackTrace();
                                } catch (ServiceException e) {
                                    // 服务异常。
                                    Log.e("SHIXCLOUD RequestId", e.getRequestId());
                                    Log.e("SHIXCLOUD ErrorCode", e.getErrorCode());
                                    Log.e("SHIXCLOUD HostId", e.getHostId());
                                    Log.e("SHIXCLOUD RawMessage", e.getRawMessage());
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                    break;
                // Sent by the thumbnail thread after a JPEG is saved, so the list can redraw with
                // it. Exceptions from the adapter are logged and ignored.
                case 141:
                    try {
                        cloudItemAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        CommonUtil.Log(1, "SHIXCLOUD  判断图片下载失败：" + e.getMessage());
                    }

                    break;
                // Download-then-play for the tapped recording, run on a pool thread. Writing and
                // closing the file must finish before filePath is set and startVideo is posted,
                // because PlayThread measures the file and reads from its end.
                case 140:
                    executorService.execute(new Runnable() {
                        @Override
                        public void run() {
                            CommonUtil.Log(1, "-------------------play 1 " + "SystemValue.str_CloudDid:" + strDid + "  cloudPath:" + listData.get(position).getCloudPath());
                            String url = listData.get(position).getCloudPath();
                            // A missing or very short key closes the download dialog with a toast.
                            if (url == null || url.length() < 5) {

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showToast("No video");
                                        dismissLoadingDialog();
                                    }
                                });
                                return;
                            }

                            String fileName = url.substring(url.lastIndexOf("/") + 1);


                            // Names under 21 characters return here, the same limit the listing
                            // applies.
                            if (fileName.length() < 21) {
                                return;
                            }

                            if (cloudDir == null)
                                cloudDir = new File(CommonUtil.getSDFilePath(), "YS365/cloud");
                            if (!cloudDir.exists()) {
                                cloudDir.mkdirs();
                            }
                            File file = new File(cloudDir, strDid + fileName);
                            CommonUtil.Log(1, "SHIXOSS " + "文件路径:" + file.getAbsolutePath());
                            // A cached file of at least 1000 bytes is played as it is. A smaller
                            // or absent file is downloaded again over it; for example, a 600-byte
                            // leftover is replaced.
                            if (file.exists() && file.length() >= 1000) {
                                CommonUtil.Log(1, "SHIXOSS " + " 存在要下载的文件，播放本地文件");
                            } else {
                                CommonUtil.Log(1, "SHIXOSS " + " 本地不存在，去下载：" + url);
                                try {
                                    videoFileOut = new FileOutputStream(file);
                                } catch (FileNotFoundException e1) {
                                    e1.printStackTrace();
                                }
                                // Without an output stream there is nowhere to write, so the task
                                // ends before requesting the object.
                                if (videoFileOut == null) {
                                    CommonUtil.Log(1, "SHIXOSS " + " 错误 videoFileOut == null");
                                    return;
                                }

                                GetObjectRequest objectRequest = new GetObjectRequest(OsInitName, url);
                                CommonUtil.Log(1, "SHIXOSS " + "url:" + url);
                                try {
                                    // getObject blocks this pool thread. The content length it
                                    // reports is used only for the progress log.
                                    GetObjectResult objectResult = oss.getObject(objectRequest);
                                    Long len = objectResult.getContentLength();
                                    int allLen = len.intValue();
                                    CommonUtil.Log(1, "allLen:" + allLen);
                                    InputStream inputStream = objectResult.getObjectContent();
                                    // Reads 20480-byte chunks and logs progress as a fraction, so
                                    // 512000 of 1024000 bytes logs 0.5. An allLen of 0 skips the
                                    // fraction.
                                    byte[] buffer = new byte[20480];
                                    int downLen = 0;
                                    int readLen = 0;
                                    while ((readLen = inputStream.read(buffer)) != -1) {
                                        CommonUtil.Log(1, "read length: " + readLen);
                                        CommonUtil.Log(1, "len:" + readLen);
                                        videoFileOut.write(buffer, 0, readLen);
                                        downLen += readLen;
                                        if (allLen != 0) {
                                            CommonUtil.Log(1, "process:" + ((float) downLen / (float) allLen) + " downLen:" + downLen + "  allLen:" + allLen);
                                        }
                                    }
                                    inputStream.close();
                                    CommonUtil.Log(1, "SHIXOSS " + "download success.");
                                    CommonUtil.Log(1, objectResult.getMetadata().getContentType());
                                } catch (
                                        ClientException e2) {
                                    // Download errors are only logged. The code after the try
                                    // still closes the file and starts playback on whatever bytes
                                    // were written.
                                    CommonUtil.Log(1, "SHIXOSS " + "downloadPath e2:" + e2.toString());
                                    e2.printStackTrace();
                                } catch (
                                        ServiceException e3) {
                                    CommonUtil.Log(1, "SHIXOSS " + "downloadPath e3:" + e3.toString());
                                    CommonUtil.Log(1, "SHIXOSS " + "RequestId" + e3.getRequestId());
                                    CommonUtil.Log(1, "SHIXOSS " + "ErrorCode" + e3.getErrorCode());
                                    CommonUtil.Log(1, "SHIXOSS " + "HostId" + e3.getHostId());
                                    CommonUtil.Log(1, "SHIXOSS " + "RawMessage" + e3.getRawMessage());
                                } catch (
                                        IOException e4) {
                                    CommonUtil.Log(1, "SHIXOSS " + "downloadPath e4:" + e4.toString());
                                    e4.printStackTrace();
                                }
                            }
                            // Closing before playback fixes the file's length when PlayThread
                            // measures it.
                            if (videoFileOut != null) {
                                try {
                                    videoFileOut.flush();
                                    videoFileOut.close();
                                } catch (
                                        IOException e) {
                                    CommonUtil.Log(1, "SHIXOSS " + "downloadPath e:" + e.toString());
                                    e.printStackTrace();
                                }
                            }
                            // filePath is the file PlayThread opens, so it must be set before
                            // startVideo runs.
                            filePath = file.getAbsolutePath();

                            // startVideo is posted to the UI-thread handler, so the thread swap
                            // and the seek bar reset happen there. Resetting isShowing makes the
                            // next tap on the video area show the control bar.
                            handler.postDelayed(() -> {
                                isShowing = false;
                                startVideo();
                            }, 0);
                        }
                    });
                    break;


            }
        }
    };

    private SurfaceView surfaceView;
    /**
     * Payload of the latest frame of type 0. The thumbnail thread decodes it into the JPEG
     * preview.
     */
    byte[] h264bytePic;
    /**
     * Pause switch shared with PlayThread. While it is false, the loop waits in 200 ms steps until
     * the play button sets it back and calls notifyAll.
     */
    private boolean isPlaying = true;
    private ProgressBar seekBar;
    private TextView tvCurrentTime;
    private TextView tvSumTime;
    /**
     * The single play thread startVideo keeps. Each new call interrupts the old thread before
     * starting another.
     */
    private PlayThread playThread;
    private RelativeLayout rlBottom;
    private Button btnPlay;
    /**
     * Local recording file PlayThread opens, set by message 140 after the download.
     */
    private String filePath;
    private int progress = 0;
    private CustomBuffer audioBuffer = null;
    private AudioPlayer audioPlayer = null;
    /**
     * Created on the first video frame from that frame's size and codec, then reused for later
     * files until onDestroy stops it.
     */
    private H264HardDecoder h264HardDecoder;
    /**
     * Set from each frame's start code, where 400 means H.265. It is read only when the decoder is
     * first created.
     */
    private boolean isH265 = false;
    private int frameCout = 0;
    private int sumTime = 0;
    /**
     * Key, secret, bucket name and endpoint chosen by message 137.
     */
    private String OsID;
    private String OsSe;
    private String OsInitName;
    private String OsPoint;
    /**
     * PlayThread's loop switch. Date taps, recording taps and onDestroy clear it to end the loop,
     * and a new loop sets it true again.
     */
    private boolean flag = true;  //默认播放的标志
    /**
     * startVideo clears it and end-of-play message 2 sets it.
     */
    private boolean isStart = true;  //判断是开始还是暂停

    private OSS oss;
    /**
     * Cache folder, created on first use by message 139 or 140.
     */
    private File cloudDir;
    /**
     * Output stream of the current download in message 140.
     */
    private FileOutputStream videoFileOut;
    /**
     * Pending listing request, cancelled in onDestroy.
     */
    private OSSAsyncTask task;
    /**
     * JPEG thumbnail path for the file being played. A thumbnail is made only while this file is
     * missing.
     */
    private File picPath;
    /**
     * Cache path of the recording at position, shared by message 139, startVideo and
     * saveSurfaceViewFrame.
     */
    private String pathName;
    /**
     * Frame count from the trailer. It is the seek bar maximum and the frame position at which
     * play ends.
     */
    private int totalFram = 0;
    /**
     * Frames per second used for the per-frame sleeps and for the total time. It starts at 0, and
     * only PlayThread's trailer parsing writes it.
     */
    private int frameRate = 0;
    /**
     * Frame number of the last decoded video frame, read by progress message 4.
     */
    private int framNow = 0;
    private String strDidCloud;

    /**
     * Seek bar position. Message 4 moves it up to framNow or, when frame numbers do not rise, one
     * step forward.
     */
    private int oldFramNow = 0;
    private int positionLength = 0;
    private byte[] videoData = null;
    private int videoDataLen = 0;
    /**
     * Total play time in whole seconds, computed as totalFram / frameRate.
     */
    private int timeI = 0;
    /**
     * Cache file to delete when playback reaches the end. It is set when the trailer or a frame
     * cannot be read.
     */
    private String delFilePath = "";
    /**
     * While it is true, PlayThread starts no new thumbnail thread.
     */
    private boolean isPic = false;   //判断正在生产图片

    /**
     * Full-screen and keep-screen-on are set before setContentView, since a window feature request
     * must come before content is set. initView then wires the views and starts the listing.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);//设置全屏
        //设置屏幕常亮
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_cloud_all);
        initView();
    }

    /**
     * Reads the camera id and name from the intent and the per-camera settings from shared
     * preferences. initOssDate runs before initAdapter but only posts message 137, which the UI
     * thread handles after this method returns, so both adapters exist before any listing result
     * uses them.
     */
    private void initView() {
        findViewById(R.id.ivBack).setOnClickListener(this);
        strDid = getIntent().getStringExtra("cameraid");
        strName = getIntent().getStringExtra("camera_name");
        strDidCloud = strDid;
        cloudAK = CommonUtil.GetCommonShareStringValue(this, strDid + "cloudAk", "");
        TextView tvHeaderTitle = findViewById(R.id.tvHeaderTitle);
        tvHeaderTitle.setText("" + cloudAK);

        // Saved speed for this camera, 1 when none is saved.
        playSeed = CommonUtil.GetCommonShareIntValue(this, strDid + "playSeed", 1);
        btnPlaySpeed = findViewById(R.id.btnPlaySpeed);
        // Cycles 1 → 2 → 4 → 8 → 1 and saves the result. A stored value outside that set does not
        // change on tap, and no label or toast is shown for it.
        btnPlaySpeed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playSeed == 1) {
                    playSeed = 2;
                } else if (playSeed == 2) {
                    playSeed = 4;
                } else if (playSeed == 4) {
                    playSeed = 8;
                } else if (playSeed == 8) {
                    playSeed = 1;
                }
                CommonUtil.SaveCommonShare(CloudAllOssActivity.this, strDid + "playSeed", null, playSeed);
                setAudioPlayBack(playSeed);
                if (playSeed == 1) {
                    btnPlaySpeed.setText("x 1");
                    showToast(R.string.cloud_playseed_1);
                } else if (playSeed == 2) {
                    btnPlaySpeed.setText("x 2");
                    showToast(R.string.cloud_playseed_2);
                } else if (playSeed == 4) {
                    btnPlaySpeed.setText("x 4");
                    showToast(R.string.cloud_playseed_4);
                } else if (playSeed == 8) {
                    btnPlaySpeed.setText("x 8");
                    showToast(R.string.cloud_playseed_8);
                }
            }
        });

        // Shows the saved speed on start, with the same labels the tap handler uses.
        if (playSeed == 1) {
            btnPlaySpeed.setText("x 1");
        } else if (playSeed == 2) {
            btnPlaySpeed.setText("x 2");
        } else if (playSeed == 4) {
            btnPlaySpeed.setText("x 4");
        } else if (playSeed == 8) {
            btnPlaySpeed.setText("x 8");
        }

        surfaceView = this.findViewById(R.id.myhsurfaceview);
        rlBottom = findViewById(R.id.rlBottom);
        seekBar = findViewById(R.id.progressBar1);
        rvCloudDate = findViewById(R.id.rvCloudDate);
        rvCloudVideo = findViewById(R.id.rvCloudVideo);
        tvCurrentTime = findViewById(R.id.currenttime);
        tvSumTime = findViewById(R.id.sumtime);
        btnPlay = findViewById(R.id.btn_play);
        rlBottom.setOnClickListener(this);
        btnPlay.setOnClickListener(this);
        // Tapping the video area toggles the bottom control bar.
        findViewById(R.id.frameLayout).setOnClickListener(v -> {
            if (isShowing) {
                isShowing = false;
                rlBottom.setVisibility(View.GONE);
            } else {
                isShowing = true;
                rlBottom.setVisibility(View.VISIBLE);
            }
        });

        initOssDate();
        initAdapter();

    }

    /**
     * Back closes the activity. The play button pauses by clearing isPlaying, which PlayThread
     * notices on its next loop pass, and resumes by setting it and calling notifyAll.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.btn_play:
                if (isPlaying) {
                    btnPlay.setBackgroundResource(R.drawable.video_play_pause_selector);
                    Log.d("tag", "pause");
                    isPlaying = false;
                } else {
                    btnPlay.setBackgroundResource(R.drawable.video_play_play_selector);
                    // isStart is true before the first play and after playback ends. Either case
                    // starts the file from the beginning, if the listed date has a recording there.
                    if (isStart) {
                        if (position < listData.size()) {
                            startVideo();
                        }
                    } else {
                        isPlaying = true;
                        // notifyAll must hold the activity's monitor, the same one PlayThread
                        // waits on, so the wait ends at once rather than after its 200 ms timeout.
                        synchronized (CloudAllOssActivity.this) {
                            CloudAllOssActivity.this.notifyAll();
                        }
                    }
                }
                break;
        }
    }


    /**
     * Turns the camera id into the form used in OSS keys, then posts message 137. A stored key
     * longer than 3 characters is appended to the id first.
     */
    private void initOssDate() {
        String cloudKey = CommonUtil.GetCommonShareStringValue(this, strDidCloud + "CLOUDKEY", "");

        if (cloudKey != null && cloudKey.length() > 3) {
            strDidCloud = strDidCloud + cloudKey;
        }

        // When NativeCaller.PPPPCheckDid returns 1, the id keeps its dashes and is only
        // uppercased.
        if (NativeCaller.PPPPCheckDid(strDidCloud) == 1) {
            strDidCloud = strDidCloud.toUpperCase();
        } else {
            String prefix = strDidCloud.toUpperCase().replaceAll("-", "");
            // At least 8 characters must remain once dashes are removed, or substring throws.
            // CommonUtil.getLetter is applied to those first 8 characters, and an empty result
            // closes the activity.
            prefix = prefix.substring(0, 8);
            prefix = CommonUtil.getLetter(prefix);
            if (prefix == null || prefix.length() < 1) {
                finish();
                return;
            }

            strDidCloud = strDidCloud.toUpperCase().replaceAll("-", "");
            // Only the prefix length is used: the id is regrouped as prefix, 6 characters, then
            // the rest. With a 3-character prefix, "abc123456xyz" becomes "ABC-123456-XYZ". The id
            // needs at least the prefix length plus 6 characters.
            strDidCloud = strDidCloud.substring(0, prefix.length()) + "-" + strDidCloud.substring(prefix.length(), prefix.length() + 6) + "-" + strDidCloud.substring(prefix.length() + 6);
        }

        CommonUtil.Log(1, "CloudAllOssActivity strDidCloud:" + strDidCloud);
        handler.sendEmptyMessage(137);
    }

    /**
     * Date taps stop playback and relist. Recording taps check storage permission, stop playback
     * and start download-and-play through message 140.
     */
    private void initAdapter() {
        rvCloudDate.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        // A date tap ends the current play loop, empties the recording list on screen, marks the
        // tapped date and relists through 138 with that date in strData. The lambda's position is
        // the date index and leaves the field position unchanged.
        mDateAllAdapter = new CloudDateAllAdapter(this, listOsMode, (position, itemView) -> {
            rvCloudVideo.stopScroll();
            isPlaying = false;
            flag = false;
            listData.clear();
            // The emptied list goes to the adapter at once, so the old date's rows disappear
            // before the new listing arrives.
            cloudItemAdapter.setDatas(listData);
            cloudItemAdapter.notifyDataSetChanged();
            strData = listOsMode.get(position).getOsDate();
            mDateAllAdapter.setPosition(position);
            handler.sendEmptyMessage(138);
        });
        rvCloudDate.setAdapter(mDateAllAdapter);

        //设置RecyclerView的布局方式为线性布局
        rvCloudVideo.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // Without storage permission the tap only shows the permission dialog. Otherwise it ends
        // the play loop, stores the tapped index in the field position for message 140 and
        // startVideo, and shows the download dialog.
        cloudItemAdapter = new CloudItemAllAdapter(this, (position, itemView) -> {

            if (!CommonUtil.checkPermissionAll(this, CommonUtil.checkPermissionStorage(this))) {
                showDialogPermission(this, getString(R.string.permission_prompt_storage), CommonUtil.checkPermissionStorage(this));
                return;
            }

            tvCurrentTime.setText("");
            tvSumTime.setText("");
            isPlaying = false;
            flag = false;
            CloudAllOssActivity.this.position = position;
            showLoadingDialogDownLoad();

            handler.sendEmptyMessage(140);
        });
        rvCloudVideo.setAdapter(cloudItemAdapter);
    }

    /**
     * Resets the progress state, computes the cache and thumbnail paths for the entry at position,
     * then replaces the play thread and the audio pipeline. It runs on the UI thread, from message
     * 140's post and from the play button, and relies on filePath already naming the downloaded
     * file.
     */
    private void startVideo() {
        CommonUtil.Log(1, "SHIXEOS   开始播放");
        oldFramNow = 0;
        totalFram = 0;
        delFilePath = "";
        isStart = false;
        isPlaying = true;
        isPic = false;// 表示可生成图片
        progress = 0;
        pathName = CommonUtil.getSDFilePath() + "/YS365/cloud/" + strDid + listData.get(position).getFileName();
        // Every "h264" in the cache path is replaced by "jpg", so ".../IDname.h264" becomes
        // ".../IDname.jpg".
        picPath = new File(pathName.replace("h264", "jpg"));
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                seekBar.setProgress(progress); //刷新播放进度，更新播放的时间
                tvCurrentTime.setText(getTime(progress));
            }
        });
        // The old thread ends at its next sleep or wait, where the interrupt raises
        // InterruptedException. It may still decode the frame it is on.
        if (playThread != null) {
            playThread.interrupt();// 中断线程
        }
        playThread = new PlayThread();
        CommonUtil.Log(1, "-------------------play 2");
        playThread.start();
        CommonUtil.Log(1, "-------------------play 3");
        // A new buffer and player are made for each play, and PlayThread feeds audio frames into
        // audioBuffer.
        audioBuffer = new CustomBuffer();
        audioPlayer = new AudioPlayer(audioBuffer);
        StartAudio();
    }

    /**
     * Clears queued audio and starts the player. StopAudio takes the same activity monitor, so a
     * start and a stop cannot interleave.
     */
    private void StartAudio() {
        synchronized (CloudAllOssActivity.this) {
            if (audioBuffer != null) {
                if (audioPlayer != null) {
                    audioBuffer.ClearAll();
                    audioPlayer.AudioPlayStart();
                }
            }

            setAudioPlayBack(playSeed);
        }
    }

    private void setAudioPlayBack(int playSeed) {
        synchronized (CloudAllOssActivity.this) {
        }
    }

    /**
     * Stops the player and drops queued audio. It is called at the end of play and in onDestroy.
     */
    private void StopAudio() {
        synchronized (CloudAllOssActivity.this) {
            if (audioBuffer != null) {
                if (audioPlayer != null) {
                    audioPlayer.AudioPlayStop();
                    audioBuffer.ClearAll();
                }
            }
        }
    }


    /**
     * UI-thread handler through which PlayThread updates the seek bar and labels. Message 3 sets
     * the total, 4 advances once per video frame, 2 marks the end and 5 reports an unknown frame
     * type.
     */
    private Handler mProgressHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case 2://播放完毕
                    tvCurrentTime.setText(getTime(timeI));
                    // With isPlaying cleared, PlayThread stays in its wait loop until a new play
                    // replaces it or the activity ends.
                    isPlaying = false;
                    isStart = true;
                    // Filling the bar to totalFram shows the file as finished.
                    seekBar.setProgress(totalFram); //刷新播放进度
                    btnPlay.setBackgroundResource(R.drawable.video_play_pause_selector);
                    StopAudio();
                    showToast(R.string.local_video_play_over);
                    break;
                case 3://获取总播放时间

                    // For example, 900 frames at 15 fps gives a timeI of 60 and shows "00:01:00".
                    // If either value is 0, the total stays at 0 seconds.
                    seekBar.setMax(totalFram);
                    timeI = 0;
                    if (totalFram != 0 && frameRate != 0) {
                        timeI = totalFram / frameRate;
                    }
                    tvSumTime.setText(getTime(timeI));
                    break;
                case 4://刷新时间

                    // The bar follows the decoded frame number but never stalls: frame numbers 10,
                    // 10, 10 show as 10, 11, 12.
                    if (oldFramNow < framNow) {
                        oldFramNow = framNow;
                    } else {
                        oldFramNow += 1;
                    }

                    Log.d("111111111111111", "handleMessage: " + oldFramNow);
                    seekBar.setProgress(oldFramNow); //刷新播放进度
                    if (totalFram != 0)
                        tvCurrentTime.setText(getTime(oldFramNow * timeI / totalFram));
                    // Play ends only on exact equality. Reaching it also deletes delFilePath when
                    // an earlier error marked the file.
                    if (oldFramNow == totalFram) {
                        mProgressHandler.sendEmptyMessage(2);
                        if (delFilePath != null && delFilePath.length() > 5) {
                            File file = new File(delFilePath);
                            if (file.exists()) {
                                file.delete();
                            }
                        }
                    }
                    break;
                // Sent for an unknown frame type. Deleting the cached file forces a fresh download
                // on the next tap, because message 140 downloads only when the file is missing or
                // shorter than 1000 bytes.
                case 5:
                    delFilePath = filePath;
                    showToast("ERR 3");
                    if (delFilePath != null && delFilePath.length() > 5) {
                        File file = new File(delFilePath);
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                    break;
            }
        }
    };

    // 图片形式保存的桢数据
    public void saveSurfaceViewFrame(Bitmap bmp) {
        // Writes the bitmap as a JPEG at quality 50 to the cache path with "h264" replaced by
        // "jpg", the same path startVideo stored in picPath. Once that file exists, PlayThread
        // makes no more thumbnails for this recording.
        FileOutputStream stream = null; //文件输出流

        try {
            stream = new FileOutputStream(pathName.replace("h264", "jpg")); //保存图片到手机卡上
            if (bmp.compress(Bitmap.CompressFormat.JPEG, 50, stream)) {
                stream.flush();
            }

        } catch (Exception e) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                }
            });
            Log.d("tag", "exception:" + e.getMessage());
            e.printStackTrace();
        } finally {
            // isPic is cleared whether or not the write worked, which allows another thumbnail
            // attempt while the JPEG is still missing.
            isPic = false;
            if (stream != null) {
                try {
                    stream.close(); //关闭输出流
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    //子线程
    private class PlayThread extends Thread {
        /**
         * Reads a recording in two passes. First it jumps to the last 24 bytes for a trailer: a
         * 4-byte little-endian end code that must equal 1000, the frame count, a time count and a
         * 1-byte frame rate. It then reopens the file and reads 24-byte frame headers, each
         * followed by its payload, until the data runs out, flag is cleared or the thread is
         * interrupted.
         */
        @Override
        public void run() {
            CommonUtil.Log(1, "SHIXEOS   PlayThread 开始");
            // With no downloaded file there is nothing to play.
            if (filePath == null) {
                return;
            }

            File videoFile = new File(filePath);

            FileInputStream fileIn = null;
            try {
                long allLen = videoFile.length();
                //先解析文件末尾的信息
                fileIn = new FileInputStream(videoFile);

                // skip moves to the last 24 bytes, and only the first 13 of them are read.
                fileIn.skip(allLen - 24);
                byte[] len = new byte[4];
                fileIn.read(len);
                int endCode = byteToInt(len);
                int trailerFrameCount;
                int timeCount = 15;
                // 1000 is the end code a valid trailer carries. Otherwise defaults apply, and "ERR
                // 1" marks the file for deletion when play ends.
                if (endCode == 1000) {
                    CommonUtil.Log(1, "SHIXEOS " + "读取END 正确");
                    len = new byte[4];
                    fileIn.read(len);
                    trailerFrameCount = byteToInt(len);
                    len = new byte[4];
                    fileIn.read(len);
                    timeCount = byteToInt(len);
                    len = new byte[1];
                    fileIn.read(len);

                    // The rate byte is kept only within 5 to 30, otherwise it becomes 15; a byte
                    // of 25 stays 25, while 60 becomes 15.
                    frameRate = len[0];
                    if (frameRate < 5 || frameRate > 30) {
                        frameRate = 15;
                    }
                } else {
                    // Without a valid trailer, 300 frames over the default 15 gives a rate of 20.
                    // That fails the "< 20" test, so frameRate keeps whatever value it already held.
                    trailerFrameCount = 300;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            delFilePath = filePath;
                            showToast("ERR 1");
                            dismissLoadingDialog();
                        }
                    });
                    CommonUtil.Log(1, "SHIXEOS " + "读取END endCode错误");
                }

                // Frame rate taken from the trailer, e.g. 300 frames / 20 = 15. It replaces frameRate
                // only when it is strictly between 5 and 20. If timeCount is 0, this throws
                // ArithmeticException, the generic catch ends the thread and nothing plays.
                int rate = trailerFrameCount / timeCount;
                CommonUtil.Log(1, "SHIXEOS " + "totalFrame1:" + trailerFrameCount + "  timeCount:" + timeCount + " framZL:" + frameRate + " 计算帧率：" + rate);
                if (rate > 5 && rate < 20) {
                    frameRate = rate;
                }

                // The file is reopened so that frame reading starts again at byte 0.
                if (fileIn != null) {
                    try {
                        fileIn.close();
                        fileIn = null;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                fileIn = new FileInputStream(videoFile);
                byte[] payload;
                // Setting flag here lets the loop run even if flag was cleared before the thread
                // reached this line.
                frameCout = 0;
                sumTime = 0;
                flag = true;
                // Clearing flag from the UI thread stops this loop; a cleared isPlaying pauses it
                // until the play button's notifyAll, and play goes on from the same frame.
                while (fileIn.available() != 0 && flag) {
                    // synchronized(this) locks the thread object, not the activity. The wait below
                    // must hold the activity's monitor, which is the one the play button notifies.
                    synchronized (this) {
                        if (!isPlaying) {
                            synchronized (CloudAllOssActivity.this) {
                                CloudAllOssActivity.this.wait(200);
                            }
                            continue;
                        }

                        if (isPlaying) {
                            frameCout++;
                            byte[] len1 = new byte[4];
                            fileIn.read(len1);
                            int startCode = byteToInt(len1);
                            // Every frame's start code sets isH265 afresh: 400 marks H.265, any
                            // other value H.264.
                            isH265 = false;
                            if (startCode == 400) {
                                isH265 = true;
                            }
                            byte[] len2 = new byte[4];
                            fileIn.read(len2);
                            // Header fields are little-endian and decoded by byteToInt.
                            int payloadLen = byteToInt(len2);

                            byte[] len3 = new byte[4];
                            fileIn.read(len3);
                            int frameNo = byteToInt(len3);

                            byte[] resolution = new byte[1];
                            fileIn.read(resolution);

                            // The resolution byte maps 0 to 320×240, 1 to 640×480, 2 to 1280×720
                            // and any other value to 1920×1080.
                            int picH = 240;
                            int picW = 320;
                            if (resolution[0] == 0) {
                                picH = 240;
                                picW = 320;
                            } else if (resolution[0] == 1) {
                                picH = 480;
                                picW = 640;
                            } else if (resolution[0] == 2) {
                                picH = 720;
                                picW = 1280;
                            } else {
                                picH = 1080;
                                picW = 1920;
                            }

                            // frameType decides the path below. The next single byte and the
                            // 9-byte time field are read to stay aligned and are not used.
                            byte[] frameType = new byte[1];
                            fileIn.read(frameType);

                            byte[] Utch = new byte[1];
                            fileIn.read(Utch);
                            byte[] time = new byte[9];
                            fileIn.read(time);
                            CommonUtil.Log(1, "SHIXEOS " + "len:" + payloadLen + "  startCode:" + startCode + "  framType:" + frameType[0] + "  framno:" + frameNo + "  帧率:  分辨率：" + resolution[0] + "  总帧数：" + totalFram + " \n");

                            // Payloads of 0 up to 1048576 bytes (1 MiB) are read. Any other
                            // length, such as a negative one from a corrupt header, deletes the
                            // file and ends the thread with "ERR 2".
                            if (payloadLen >= 0 && payloadLen <= 1048576) {
                                payload = new byte[payloadLen];
                                fileIn.read(payload);
                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        delFilePath = filePath;
                                        showToast("ERR 2");
                                        dismissLoadingDialog();
                                        File file = new File(delFilePath);
                                        if (file.exists()) {
                                            file.delete();
                                        }
                                    }
                                });
                                return;
                            }
                            // Type 13 is audio and goes to the audio buffer tagged with
                            // AUDIO_BUFFER_START_CODE. Types 0 and 1 are video, and any other type
                            // ends playback through message 5.
                            if (frameType[0] == 13) {
                                CustomBufferHead head = new CustomBufferHead();
                                CustomBufferData data = new CustomBufferData();
                                head.length = payloadLen;
                                head.startcode = AUDIO_BUFFER_START_CODE;
                                data.head = head;
                                data.data = payload;
                                audioBuffer.addData(data); //把音频帧传输给缓冲区
                            } else if (frameType[0] == 0 || frameType[0] == 1 || frameType[0] == 13) {
                                // Only type 0 payloads feed the thumbnail.
                                if (frameType[0] == 0) {
                                    h264bytePic = payload;
                                }
                                // For video frames, progress and framNow take the header's frame
                                // number. A non-zero trailer count refreshes totalFram and the
                                // total time on every frame, while a count of 0 leaves totalFram
                                // at the 0 startVideo set.
                                progress = frameNo;
                                framNow = frameNo;
                                if (trailerFrameCount != 0) {
                                    totalFram = trailerFrameCount;
                                    mProgressHandler.sendEmptyMessage(3);
                                }

                                // The decoder is created from the first video frame's size and
                                // codec and then kept.
                                if (h264HardDecoder == null) {
                                    h264HardDecoder = new H264HardDecoder(surfaceView.getHolder().getSurface(), CloudAllOssActivity.this);
                                    if (CloudAllOssActivity.this.isH265)
                                        h264HardDecoder.H264HardStartDecoder(picW, picH, true);
                                    else
                                        h264HardDecoder.H264HardStartDecoder(picW, picH, false);
                                }
                                if (h264HardDecoder != null) {
                                    // stop loading
                                    dismissLoadingDialog();
                                    // Each payload goes to the decoder with the size from its own
                                    // header and its frame type. Dismissing the dialog first
                                    // closes the download dialog once video starts.
                                    h264HardDecoder.H264HardDecoderOneFram(payload, payloadLen, picW, picH, frameType[0]);
                                }

                                //播放模式
                                if (frameRate > 0) {
                                    // Each frame waits 1000 / (frameRate * speed) ms, using integer
                                    // division. For example, 15 fps at x4 gives 1000 / 60 = 16 ms.
                                    // Any speed other than 1/2/4/8 plays at x1, and frameRate of 0
                                    // waits 100 ms.
                                    if (playSeed == 1) {
                                        Thread.sleep(1000 / frameRate);
                                    } else if (playSeed == 2) {
                                        Thread.sleep(1000 / (frameRate * 2));
                                    } else if (playSeed == 4) {
                                        Thread.sleep(1000 / (frameRate * 4));
                                    } else if (playSeed == 8) {
                                        Thread.sleep(1000 / (frameRate * 8));
                                    } else {
                                        Thread.sleep(1000 / frameRate);
                                    }
                                } else {
                                    Thread.sleep(100);
                                }
                                // Progress is posted after the sleep, once per video frame.
                                mProgressHandler.sendEmptyMessage(4);// 更新进度条

                                if (!isPic && h264bytePic != null) {
                                    // A thumbnail is attempted only while no JPEG exists for this
                                    // file and isPic shows no attempt running.
                                    if (!picPath.exists()) {
                                        isPic = true;// 表示正在生成图片
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                byte[] yuvData = new byte[3110400];
                                                int[] outsize = new int[2];
                                                int iRet = NativeCaller.DecodeH264Frame(h264bytePic, 1, yuvData, h264bytePic.length, outsize);
                                                // A negative result ends the thread with isPic still
                                                // true, so no further thumbnail is tried until
                                                // startVideo runs again.
                                                if (iRet < 0)
                                                    return;

                                                int nWidth = outsize[0];
                                                int nHeight = outsize[1];
                                                // RGB565 takes 2 bytes per pixel, so 640 × 480 needs
                                                // 614400 bytes.
                                                byte[] rgb565pixels = new byte[nWidth * nHeight * 2];
                                                NativeCaller.YUV4202RGB565(yuvData, rgb565pixels, nWidth, nHeight);
                                                ByteBuffer buffer = ByteBuffer.wrap(rgb565pixels);
                                                Bitmap pixels_bmp = Bitmap.createBitmap(nWidth, nHeight, Bitmap.Config.RGB_565);
                                                pixels_bmp.copyPixelsFromBuffer(buffer);
                                                if (pixels_bmp != null) {
                                                    // After the JPEG is written, message 141 redraws the
                                                    // list so it can show the new thumbnail.
                                                    saveSurfaceViewFrame(pixels_bmp);
                                                    handler.sendEmptyMessage(141);
                                                }
                                            }
                                        }).start();
                                    }
                                }
                            } else {
                                // An unknown frame type stops reading. Message 5 shows the error
                                // and deletes the cached file.
                                mProgressHandler.sendEmptyMessage(5);
                                CommonUtil.Log(1, "SHIXEOS " + "bIFrame != 0 && bIFrame != 1 && bIFrame != 13");
                                if (fileIn != null) {
                                    try {
                                        fileIn.close();
                                        fileIn = null;
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                                return;
                            }
                        }
                    }
                }
            } catch (InterruptedException e) {
                // 重新设置终止状态
                Thread.currentThread().interrupt();
            } catch (Exception e) {
                // Any other exception is printed and ends the thread. The finally block closes the
                // file in every case.
                e.printStackTrace();
            } finally {
                if (fileIn != null) {
                    try {
                        fileIn.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }


    /**
     * Formats whole seconds as hh:mm:ss with two-digit padding. Hours are not capped, so 360000
     * seconds gives "100:00:00".
     */
    private String getTime(int totalSeconds) {
        long minutes; //分
        long seconds; //秒
        long hours; //时
        // For example, 3725 gives "01:02:05".
        seconds = totalSeconds % 60;
        minutes = totalSeconds / 60;
        hours = minutes / 60;
        minutes = minutes % 60;
        String ss = "";
        if (seconds < 10)
            ss = "0" + seconds;
        else
            ss = String.valueOf(seconds);

        String ms = "";
        if (minutes < 10)
            ms = "0" + minutes;
        else
            ms = String.valueOf(minutes);

        String hs = "";
        if (hours < 10)
            hs = "0" + hours;
        else
            hs = String.valueOf(hours);

        return hs + ":" + ms + ":" + ss;
    }

    /**
     * Start code written into the head of each audio frame handed to audioBuffer.
     */
    private static final int AUDIO_BUFFER_START_CODE = 0xff00ff;

    /**
     * Builds a little-endian int from the first 4 bytes, with b[0] lowest, so {0xE8, 0x03, 0x00,
     * 0x00} gives 1000, the trailer end code. Masking with 0xff stops sign extension of each byte,
     * and a top byte of 0x80 or more yields a negative result. The array needs at least 4 bytes.
     */
    public static int byteToInt(byte[] b) {
        int a = b[0] & 0xff;
        int d = b[1] & 0xff;
        d = d << 8;
        a = a | d;
        d = b[2] & 0xff;
        d = d << 16;
        a = a | d;
        d = b[3] & 0xff;
        d = d << 24;
        a = a | d;
        return a;
    }

    /**
     * Tears down in order: the notification with id 110, audio and the pending listing, then the
     * play loop, the download pool and the decoder.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        manager.cancel(110);

        StopAudio();
        if (task != null) {
            task.cancel();
        }
        // Ends the play loop (waking it from a pause or a frame sleep), stops the download pool and
        // frees the hardware decoder.
        flag = false;
        if (playThread != null) {
            playThread.interrupt();
        }
        executorService.shutdownNow();
        if (h264HardDecoder != null) {
            h264HardDecoder.H264HardStopDecoder();
        }
    }
}

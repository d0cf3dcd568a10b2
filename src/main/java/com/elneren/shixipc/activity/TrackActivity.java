/*
 * Plays back a recorded vehicle track on an AMap map. onCreate posts a form request for the points
 * between startTime and endTime. The OkHttp callback parses the reply into the parallel lists
 * points and trackInfo. On the UI thread it then draws the static route (setMap), builds the
 * animated car and trail (initMovePointOverlay) and wires the SeekBar (initSeekBar). The SeekBar
 * drives playback: each move callback raises its progress, and onProgressChanged loads the next
 * window of mSpeed points into the MovingPointOverlay. mMoveMarkState holds the play, pause or
 * finished state that the play and stop buttons switch on.
 */
package com.elneren.shixipc.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.utils.overlay.MovingPointOverlay;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elneren.shixipc.BaseActivity;
import com.elneren.shixipc.R;
import com.elneren.shixipc.module.result.TrackInfoBean;
import com.elneren.shixipc.module.result.TrackRes;
import com.elneren.shixipc.utils.CommonAppUtil;
import com.elneren.shixipc.utils.LocationUtils;

import java.io.IOException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class TrackActivity extends BaseActivity implements View.OnClickListener {


    private TextView tvSpeed, tvTime, tvAddress;
    private MapView mapView;
    private String strUser, strMds;
    private String startTime, endTime;
    private AMap mAMap;
    /**
     * Filled once from the server reply, in reply order; trackInfo holds the time and speed for
     * the same index, and SeekBar progress indexes both lists.
     */
    private List<LatLng> points = new ArrayList<>();  //轨迹坐标点

    private CheckBox mPlayImgCb;
    private ImageButton mStopImgBtn;
    private TextView mSpeedTv;
    private SeekBar mSeekBar;
    private MovingPointOverlay mMovingPointOverlay;
    /**
     * Trail already travelled; every progress change refills it with points[0, progress), and each
     * move callback extends it with the marker's live position.
     */
    private List<LatLng> mPolyLinePoints = new ArrayList<>();
    private Polyline mPolyline;
    private Marker mCarMark;
    /**
     * Number of points loaded per playback window; speedUp cycles it through 2 to 6. Each window
     * is played over the same total duration, so a larger value moves the car further per step.
     */
    private int mSpeed = 2;
    /**
     * Exclusive end of the current window into points, computed as mSpeed + progress and clamped
     * to points.size(); it starts at 2, so the first window is points 0 and 1.
     */
    private int mIndex = 2;  //用于setPoint
    private int mMoveMarkState = 0;//0:未播放,1:播放中,3:暂停,4:播放完毕
    /**
     * Time (epoch milliseconds as text) and speed for each point, built alongside points so the
     * two lists share indices.
     */
    private List<TrackInfoBean> trackInfo = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_track);
        strUser = getIntent().getStringExtra("camera_user");
        strMds = getIntent().getStringExtra("camera_mds");
        startTime = getIntent().getStringExtra("startTime");
        // These four extras become the request fields in getMaplist, so they must be read before
        // it is called.
        endTime = getIntent().getStringExtra("endTime");

        mapView = findViewById(R.id.gd_map);
        mSeekBar = findViewById(R.id.mSeekBar);
        tvSpeed = findViewById(R.id.tvSpeed);
        tvTime = findViewById(R.id.tvTime);
        tvAddress = findViewById(R.id.tvAddress);
        mPlayImgCb = findViewById(R.id.mPlayImgCb);
        mStopImgBtn = findViewById(R.id.mStopImgBtn);
        mSpeedTv = findViewById(R.id.mSpeedTv);
        mSeekBar = findViewById(R.id.mSeekBar);

        // The request is asynchronous and the map, overlay and SeekBar are set up only in its
        // callback, so until a reply arrives mMovingPointOverlay stays null.
        getMaplist();
        mPlayImgCb.setOnClickListener(this);
        mStopImgBtn.setOnClickListener(this);
        mSpeedTv.setOnClickListener(this);

        // MapView needs its onCreate lifecycle call before getMap() returns a usable AMap.
        mapView.onCreate(savedInstanceState);
        if (mAMap == null) {
            mAMap = mapView.getMap();
        }
        initView();
    }

    @Override
    protected void onDestroy() {
        // The overlay exists only if a track was loaded; it is destroyed before the MapView it
        // draws on.
        if (mMovingPointOverlay != null) {
            mMovingPointOverlay.destroy();
        }
        mapView.onDestroy();
        super.onDestroy();
    }


    /**
     * Runs once on the UI thread, after points is known to be non-empty, which points.get(0) and
     * the bounds builder rely on. It frames the whole route with 200 px padding and creates the
     * flat car marker centred on the first point and an empty textured trail. It then gives the
     * overlay the first window points[0, mIndex) without starting it; the play button starts it.
     */
    private void initMovePointOverlay() {
        LatLngBounds.Builder builder = LatLngBounds.builder();
        for (LatLng p : points) {
            builder.include(p);
        }

        LatLngBounds bounds = builder.build();
        mAMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 200));

        /***********汽车动态Marker************/
        MarkerOptions markerOptions = new MarkerOptions()
                .setFlat(true)
                .anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory
                        .fromResource(R.mipmap.ic_tour_record_car));
        mCarMark = mAMap.addMarker(markerOptions);
        mCarMark.setPosition(points.get(0));

        /***********轨迹Line************/
        PolylineOptions polylineOptions = new PolylineOptions();
        polylineOptions.visible(true)
                .setCustomTexture(BitmapDescriptorFactory.fromResource(R.mipmap.ic_tour_track))
                .useGradient(true)
                .width(20);
        mPolyline = mAMap.addPolyline(polylineOptions);

        mMovingPointOverlay = new MovingPointOverlay(mAMap, mCarMark);

        mMovingPointOverlay.setTotalDuration(1);//控制车辆在map移动快慢,数值越大移动越慢
        // Clamps for tracks shorter than the initial window; a single point gives mIndex 1 and a
        // window of just that point.
        mIndex = Math.min(mIndex, points.size());
        mMovingPointOverlay.setPoints(points.subList(0, mIndex));

        mMovingPointOverlay.setMoveListener(new MovingPointOverlay.MoveListener() {
            @Override
            public void move(double v) {
                // The stop button hides the marker and trail, so every move shows them again.
                mMovingPointOverlay.setVisible(true);
                mPolyline.setVisible(true);

                // v reaching 0 is treated as the end of the loaded window. Only when that window
                // ends at the last point is playback marked finished (state 4), and the checkbox
                // update is posted with runOnUiThread.
                if (v == 0) {
                    if (points.size() == mIndex) {
                        //已经达到终点
                        mMoveMarkState = 4;
                        //播放完毕
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mPlayImgCb.setChecked(false);
                            }
                        });
                    }
                }
                //进度条向前移动
                mSeekBar.setProgress(mSeekBar.getProgress() + 1);

                LatLng latLng = new LatLng(mMovingPointOverlay.getPosition().latitude
                        , mMovingPointOverlay.getPosition().longitude);//获取Marker当前位置
                // Appending the live position makes the trail follow the car between the points of
                // a window.
                mPolyLinePoints.add(latLng);
                mPolyline.setPoints(mPolyLinePoints);
            }
        });
    }

    /*初始化SeekBar*/
    private void initSeekBar() {
        // A max of size - 1 makes every progress value a valid index into points and trackInfo.
        mSeekBar.setMax(points.size() - 1);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                //未进行拖动处理
                if (progress == 0) {
                    return;
                }
                //始终保证mIndex <= points.size
                mIndex = mSpeed + progress;
                if (mIndex > points.size()) {
                    mIndex = points.size();
                }
                mMovingPointOverlay.resetIndex();//设置marker从头开始移动
                mMovingPointOverlay.setPoints(points.subList(progress, mIndex));//设置Marker车辆移动轨迹
                // The marker jumps to the point at progress, so a drag moves it at once.
                mMovingPointOverlay.setPosition(points.get(progress));
                // The trail is rebuilt from scratch rather than appended to, which keeps it
                // correct after a backward drag.
                clearPolyline();
                mPolyLinePoints.addAll(points.subList(0, progress));//设置polyline轨迹
                mPolyline.setPoints(mPolyLinePoints);
                mMovingPointOverlay.startSmoothMove();
                // Any progress change, from a drag or from playback, leaves the state at playing
                // unless the window reaches the last point.
                mMoveMarkState = (mIndex == points.size()) ? 4 : 1;

                Log.d("TAG", "onProgressChanged: " + progress);
                // The labels show the point at progress; parseLong needs the time field to be
                // plain digits.
                tvTime.setText("时间：" + formatTime(Long.parseLong(trackInfo.get(progress).getTime())));
                tvSpeed.setText("时速：" + trackInfo.get(progress).getSpeed() + "km/h");
                tvAddress.setText("地址：" + LocationUtils.getAddressFromLatLng(TrackActivity.this,
                        trackInfo.get(progress).getLatLng().latitude, trackInfo.get(progress).getLatLng().longitude));

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // The play box is disabled while dragging so a tap can't change state mid-drag.
                // Each progress change during the drag restarts the move from the new window.
                mPlayImgCb.setEnabled(false);
                mPlayImgCb.setChecked(false);
                mMovingPointOverlay.stopMove();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // setChecked does not fire the OnClickListener, so this only restores the playing
                // look; onProgressChanged has already restarted the move.
                mPlayImgCb.setEnabled(true);
                mPlayImgCb.setChecked(true);
            }
        });
    }

    /*清除轨迹*/
    private void clearPolyline() {
        mPolyLinePoints.clear();
        mPolyline.setPoints(mPolyLinePoints);
    }

    /*清除车辆Marker*/
    private void clearCarMark() {
        // Puts the car back on the first point and empties the overlay's path; only the stop
        // button calls this, and it also hides both the car and the trail.
        mCarMark.setPosition(points.get(0));
        mMovingPointOverlay.setPosition(points.get(0));
        mMovingPointOverlay.setPoints(null);//设置Marker车辆移动轨迹
        mMovingPointOverlay.resetIndex();//设置marker从头开始移动
    }


    private void getMaplist() {

        // A new client is built per call; the time range and ids in the form come from the intent
        // extras.
        OkHttpClient okHttpClient = new OkHttpClient();
        FormBody requestBody = new FormBody.Builder()
                .add("method", "getHistoryMByMUtcNew")
                .add("mds", strMds)
                .add("macid", strUser)
                .add("mapType", "GAODE")
                .add("from", startTime)
                .add("to", endTime)
                .build();
        Request request = new Request.Builder()
                .post(requestBody)
                .addHeader("Content-Type", "application/x-www-form-urlencoded;charset=utf-8")
                .url(CommonAppUtil.getGpsServer() + "/GetDateServices.asmx/GetDate")
                .build();

        // enqueue runs these callbacks on an OkHttp worker thread, which is why all view work
        // below is posted with runOnUiThread.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failed request is only logged; the map stays empty and the play button just
                // unchecks itself.
                Log.d("TAG", "onResponse: onFailure" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String string = response.body().string();
                    Type type = new TypeToken<TrackRes>() {
                    }.getType();
                    TrackRes trackRes = new Gson().fromJson(string, type);
                    // Only the first data entry is used; its point string holds every point,
                    // separated by ';'.
                    String strData = trackRes.getData().get(0).getPoint();
                    Log.d("TAG", "strData:" + strData);
                    //每个点: 经度,纬度,时间,速度
                    String[] split = strData.split(";");
                    for (int i = 0; i < split.length; i++) {
                        // Each segment is cut at "bool#" and then at the first '|', leaving
                        // comma-separated longitude, latitude, time and speed.
                        String lls = split[i].split("bool#")[0];
                        String[] split1 = lls.split("\\|");
                        String strValue = split[i].split("value#")[0];
                        String[] split2 = strValue.split("\\|")[0].split(",");
                        String[] fields = split1[0].split(",");
                        Log.d("getHistoryMByMUtcNew", "boolArrayList: " +fields[2]);
                        // fields[1] is the latitude and fields[0] the longitude, so they are
                        // swapped into LatLng's (lat, lng) order.
                        LatLng ll = new LatLng(Double.parseDouble(fields[1]), Double.parseDouble(fields[0]));
                        points.add(ll);
                        trackInfo.add(new TrackInfoBean(fields[2], fields[3], ll));
                    }
                    // With no points nothing is drawn, which also keeps points.get(0) in setMap
                    // and initMovePointOverlay from failing.
                    if (points == null || points.size() <= 0) {
                        return;
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LatLng latLng = points.get(0);
                                tvTime.setText("时间：" + formatTime(Long.parseLong(trackInfo.get(0).getTime())));
                                tvSpeed.setText("时速：" + trackInfo.get(0).getSpeed() + "km/h");
                                tvAddress.setText("地址：" + LocationUtils.getAddressFromLatLng(TrackActivity.this,
                                        latLng.latitude, latLng.longitude));
                                // The order matters: initMovePointOverlay creates
                                // mMovingPointOverlay and mPolyline, and initSeekBar's listener
                                // uses both, so it comes last.
                                setMap();
                                initMovePointOverlay();
                                initSeekBar();
                            }
                        });

                    }
                } catch (Exception e) {
                    // Any exception from parsing is logged and swallowed; points already appended
                    // stay in the lists, but no UI setup happens.
                    Log.d("TAG", "getHistoryMByMUtcNew Exception:" + e.getMessage());

                }

            }
        });
    }


    /**
     * Draws the reference route once: start and end markers at the first and last points and a
     * thin red line over all points, separate from the textured trail mPolyline.
     */
    private void setMap() {
        MarkerOptions markerOption1 = new MarkerOptions();
        BitmapDescriptor startIcon = BitmapDescriptorFactory.fromResource(R.mipmap.icon_start_car);
        markerOption1.position(points.get(0)).icon(startIcon);
        mAMap.addMarker(markerOption1);


        MarkerOptions markerOption2 = new MarkerOptions();
        BitmapDescriptor endIcon = BitmapDescriptorFactory.fromResource(R.mipmap.icon_end_car);
        markerOption2.position(points.get(points.size() - 1)).icon(endIcon);
        mAMap.addMarker(markerOption2);


        PolylineOptions options = new PolylineOptions().addAll(points).width(5).color(getResources().getColor(R.color.red));
        mAMap.addPolyline(options);
    }

    /**
     * time is in epoch milliseconds and is formatted in the device's default time zone; for
     * example, 0 prints as 1970-01-01 00:00:00 only when that zone is UTC.
     */
    private String formatTime(long time) {
        /*设置日期格式*/
        Date date = new Date(time);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String strDate = sdf.format(date);
        Log.d("TAG", "指定日期：" + strDate);
        return strDate;
    }

    /**
     * Only the header views are wired here; play, stop and speed are wired in onCreate.
     */
    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.tvTrack).setOnClickListener(this);
    }

    //加速
    private int speedUp(int speed) {
        speed += 1;
        if (speed > 6) {
            speed = 2;
        }
        final int finalI = speed;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (finalI == 2) {
                    mSpeedTv.setText("正常");
                } else {
                    mSpeedTv.setText("X" + (finalI - 1));
                }
            }
        });
        return speed;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                TrackActivity.this.finish();
                break;
            case R.id.mPlayImgCb: {
                Log.d("TAG", "mPlayImgCb: " + mMoveMarkState);
                // No track has arrived yet (or its request failed), so there is nothing to play.
                if (mMovingPointOverlay == null) {
                    mPlayImgCb.setChecked(false);
                    break;
                }
                //0:未播放,1:播放中,3:暂停,4:播放完毕
                switch (mMoveMarkState) {
                    case 0:
                        //开始
                        mMovingPointOverlay.startSmoothMove();
                        mMoveMarkState = 1;
                        break;
                    case 1:
                        //暂停
                        mMovingPointOverlay.stopMove();
                        mMoveMarkState = 3;
                        break;
                    case 3:
                        //开始
                        mMovingPointOverlay.startSmoothMove();
                        mMoveMarkState = 1;
                        break;
                    case 4:
                        //重新开始
                        clearPolyline();
                        // Restart from the top: the trail is cleared, the first window is reloaded
                        // and the car is moved to point 0; setProgress(0) only resets the bar,
                        // since onProgressChanged ignores 0.
                        mIndex = Math.min(mSpeed, points.size());
                        mSeekBar.setProgress(0);
                        mMovingPointOverlay.setPosition(points.get(0));
                        mMovingPointOverlay.setPoints(points.subList(0, mIndex));//设置Marker车辆移动轨迹
                        mMovingPointOverlay.resetIndex();//设置marker从头开始移动
                        mMovingPointOverlay.startSmoothMove();
                        mMoveMarkState = 1;
                        break;
                }
            }
            break;
            case R.id.mSpeedTv:
                // The new mSpeed takes effect the next time onProgressChanged computes a window.
                mSpeed = speedUp(mSpeed);
                mSeekBar.setProgress(mSeekBar.getProgress());
                break;
            case R.id.mStopImgBtn:
                // Stop does nothing before playback has started (state 0). Otherwise it rewinds to
                // point 0, clears the trail and hides the car and line until a later move callback
                // shows them again.
                if (mMoveMarkState == 1 || mMoveMarkState == 3 || mMoveMarkState == 4) {
                    //停止
                    mMovingPointOverlay.stopMove();
                    mSeekBar.setProgress(0);
                    clearPolyline();
                    clearCarMark();
                    mMovingPointOverlay.setVisible(false);
                    mPolyline.setVisible(false);
                    mMoveMarkState = 0;
                    if (mPlayImgCb.isChecked()) {
                        mPlayImgCb.setChecked(false);
                    }
                }
                break;
        }
    }
}

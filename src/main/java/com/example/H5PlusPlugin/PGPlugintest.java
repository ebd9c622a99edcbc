/*
 * Exposes JavaScript-callable actions to an H5+ web page: runtime permission requests, starting an
 * app update download, reading a file as Base64, camera-based code and ID-document scanning, and
 * listening for barcodes broadcast by a hardware scanner. The action methods receive the webview
 * and a JSONArray of arguments, usually with the callback id at index 0, and send results back
 * through JSUtil.execCallback. Activity-based flows register an onActivityResult system event
 * listener on the IApp before calling startActivityForResult, and that listener unregisters itself
 * on its first result event. The scanner flow keeps its BroadcastReceiver and MediaPlayer in
 * instance fields, so a repeated call replaces the receiver and reuses the prepared beep sound.
 */
package com.example.H5PlusPlugin;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.aiqy.demo_postman.R;
import cn.aiqy.service.UpdateService;
import cn.aiqy.util.FileToBase64;

import com.fenvatia.live.activity.CameraActivity;
import com.zxing.activity.CaptureActivity;

import io.dcloud.common.DHInterface.IApp;
import io.dcloud.common.DHInterface.ISysEventListener;
import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.StandardFeature;
import io.dcloud.common.util.JSUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PGPlugintest extends StandardFeature {
    /**
     * Static, so it is shared by every instance; the scanner receiver stores its own context here
     * on each barcode broadcast.
     */
    private static Context mContext;
    /**
     * Request code that activityCallBack passes to startActivityForResult; its listener ignores
     * results that carry any other code.
     */
    private static final int REQUESTCODE = 10000;
    /**
     * Shared by the batch request in checkPermission and the storage request in updateApp.
     */
    private static final int PERMISSION_REQUESTCODE = 99;
    private static final int PERMISSION_REQUESTCODE_CAMERA = 100;// 调用相机权限请求返回
    private static final int PERMISSION_REQUESTCODE_ALL = 101; // 检查所有权限请求返回
    private BroadcastReceiver receiverScan; // 广播接受者
    private static final String RECEIVE_SCAN_ACTION = "com.android.server.scannerservice.broadcast";
    private MediaPlayer mediaPlayer;
    /**
     * Starts true; listenScan clears it when the ringer is not in normal mode, and both
     * initBeepSound and playBeepSoundAndVibrate check it before touching the player.
     */
    private boolean playBeep = true;
    /**
     * Applied to both the left and right channels of the beep player.
     */
    private static final float BEEP_VOLUME = 0.10f;
    /**
     * Milliseconds of vibration after each scanned barcode.
     */
    private static final long VIBRATE_DURATION = 200L;
    /**
     * Same string values as Context.AUDIO_SERVICE and Context.VIBRATOR_SERVICE, passed to
     * getSystemService.
     */
    public static final String AUDIO_SERVICE = "audio";// 音频服务
    public static final String VIBRATOR_SERVICE = "vibrator";// 震动
    // 所需的权限
    private String[] permissions = {
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_SETTINGS,
            Manifest.permission.RECORD_AUDIO
    };

    /**
     * Requests every permission in the permissions array that is not yet granted, in one batch. It
     * sends nothing back to the page. For example, if only CAMERA and RECORD_AUDIO are missing,
     * the dialog asks for just those two.
     */
    public void checkPermission(IWebview pWebview, JSONArray array) {
        Activity activity = pWebview.getActivity();
        // Below API 23, permissions are granted at install time, so the method does nothing there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 系统版本大于等于23
            List<String> permissionList = new ArrayList<>();
            //permissions是需要申请的权限数组
            for(String permission:permissions) {
                int curPermission = ContextCompat.checkSelfPermission(activity, permission);
                if(curPermission != PackageManager.PERMISSION_GRANTED){
                    permissionList.add(permission);
                }
            }
            // If everything is already granted, no request is made and no dialog appears.
            if(permissionList.size()>0){
                startRequestPermission(activity, permissionList.toArray(new String[permissionList.size()]));
            }
        }
    }

    /**
     * Uses a single request code for the whole batch, so any permission result arrives under
     * PERMISSION_REQUESTCODE.
     */
    private void startRequestPermission(Activity activity, String[] permissions) {
        ActivityCompat.requestPermissions(activity, permissions, PERMISSION_REQUESTCODE);
    }

    
    /**
     * Gates the update download behind two checks. On API 23 to 32 the storage permission comes
     * first. Then, on API 26 and above, the per-app unknown-sources install grant is checked. The
     * download service starts only once both checks pass.
     */
    public void updateApp(IWebview pWebview, JSONArray array) {
        Activity activity = pWebview.getActivity();
        Context context = pWebview.getContext();
        // 6.0起运行时申请存储权限；13起系统不再授予该权限，不再申请
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            //判断是否需要向用户解释为什么需要申请该权限
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // Shown only when shouldShowRequestPermissionRationale is true, which typically
                // means the user has already denied the permission once.
                Toast.makeText(activity, "请允许访问您的存储卡，否则无法正常升级！", Toast.LENGTH_SHORT).show();
            }
            // After requesting, the method ends without starting the update, so the page has to
            // call updateApp again once the permission is granted.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_REQUESTCODE);
        } else {
            //安卓8.0需要授权安装
            //判读版本是否在8.0以上
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                //先获取是否有安装未知来源应用的权限
                boolean haveInstallPermission = activity.getPackageManager().canRequestPackageInstalls();
                // From API 26 on, installing the downloaded package needs this app to hold the
                // unknown-sources grant.
                if (!haveInstallPermission) {//没有权限
                    //弹窗、调到设置页面授权
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setIcon(R.drawable.icon);
                    builder.setTitle("提醒");
                    builder.setMessage("安装应用需要打开未知来源权限，请去设置中开启权限");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The package: URI opens the unknown-sources settings page for this
                            // app alone instead of the global list.
                            Uri packageURI = Uri.parse("package:" + context.getPackageName());
                            Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                            // The listener is registered before the settings page is launched so
                            // that its result event is caught.
                            IApp app = pWebview.obtainFrameView().obtainApp();
                            app.registerSysEventListener(new ISysEventListener(){
                                @Override
                                public boolean onExecute(SysEventType type, Object o) {
                                    // The event payload is an array of request code, result code
                                    // and result Intent, in that order.
                                    Object[] data = (Object[]) o;
                                    int requestCode = (Integer) data[0];
                                    int resultCode = (Integer) data[1];
                                    Intent intent =(Intent) data[2];
                                    if(type == ISysEventListener.SysEventType.onActivityResult) {
                                        // Removing the listener on the first result event makes it
                                        // a one-shot handler.
                                        app.unregisterSysEventListener(this,ISysEventListener.SysEventType.onActivityResult);
                                        // Matches the request code passed to
                                        // startActivityForResult below.
                                        if (requestCode == 111) {
                                            JSONArray res = new JSONArray();
                                            // 设置页返回时通常为取消，以是否已获授权为准
                                            if (activity.getPackageManager().canRequestPackageInstalls()) {
                                                // The update starts only if the grant was actually
                                                // turned on; otherwise nothing is started and no
                                                // callback is sent.
                                                startUpdateService(pWebview, array);
                                            } else {
                                                res.put("用户取消");
                                            }
                                        }
                                    }
                                    return false;
                                }
                            },ISysEventListener.SysEventType.onActivityResult);
                            // Request code 111 identifies the return from the settings page in the
                            // listener above.
                            pWebview.getActivity().startActivityForResult(intent, 111);
                        }
                    });
                    builder.create().show();
                } else {//有权限
                    startUpdateService(pWebview, array);
                }
            } else {//小于安卓8.0
                // Below API 26 there is no per-app install grant to check, so the download starts
                // directly.
                startUpdateService(pWebview, array);
            }
        }
    }

    /**
     * Passes argument index 1 to UpdateService as the "downloadUrl" extra; index 0 is not read
     * here. optString returns "" for a missing index, so calling with only a callback id sends an
     * empty URL.
     */
    public void startUpdateService(IWebview pWebview, JSONArray array) {
        Intent intent = new Intent();
        intent.setClass(pWebview.getActivity(), UpdateService.class);
        intent.putExtra("downloadUrl", array.optString(1));
        pWebview.getActivity().startService(intent);
    }

    
    /**
     * Argument 0 is the callback id and argument 1 is the file path. On success the Base64 string
     * is the callback's result, and a JSONException is routed to errorCallback.
     */
    public void getFileBase64(IWebview pWebview, JSONArray array) {
        String pCallBackId = array.optString(0);
        String filePath = array.optString(1);
        try {
            String base64 = FileToBase64.getBase64(filePath);
            JSUtil.execCallback(pWebview, pCallBackId, base64, JSUtil.OK, false);
        } catch (JSONException e) {
            errorCallback(pWebview, pCallBackId, e.getMessage());
        }
    }

    /**
     * Wraps the message as {"errMsg": msg} but still reports JSUtil.OK, so the page must detect
     * failure by the errMsg key rather than by callback status. If building the object throws, the
     * raw exception message is sent instead.
     */
    private void errorCallback(IWebview pWebview, String pCallBackId, String msg) {
        JSONObject error = new JSONObject();
        try {
            error.put("errMsg", msg);
            JSUtil.execCallback(pWebview, pCallBackId, error, JSUtil.OK, false);
        } catch (JSONException exception) {
            System.out.println(exception);
            JSUtil.execCallback(pWebview, pCallBackId, exception.getMessage(), JSUtil.OK, false);
        }
    }

    
    /**
     * Opens the code-scanning activity, with argument 2 as actionMode and argument 3 as
     * noticeText; argument 1 is not used. The scanned text is read from the "Code" result extra.
     */
    public void scanCode(IWebview pWebview, JSONArray array) {
        Activity activity = pWebview.getActivity();
        Context context = pWebview.getContext();
        String pCallBackId = array.optString(0);
        Intent intent = new Intent();
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            //判断是否需要向用户解释为什么需要申请该权限
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)) {
                Toast.makeText(activity, "请允许访问您的相机，否则无法扫描二维码！", Toast.LENGTH_SHORT).show();
            }
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, PERMISSION_REQUESTCODE_CAMERA);
            // Without the camera permission, the method only requests it and returns without a
            // callback, so the page must call scanCode again after the grant.
            return;
        } else {

            intent.setClass(activity, CaptureActivity.class);
            intent.putExtra("actionMode", array.optString(2));
            intent.putExtra("noticeText", array.optString(3));
            activityCallBack(pWebview,pCallBackId,"Code",intent);
        }
    }

    // 扫描证件
    public void scanCard(IWebview pWebview, JSONArray array) {
        // Argument 1 picks video or still capture, arguments 2 and 3 are passed as the side and
        // needImg extras, and argument 4 names the document type.
        Activity activity = pWebview.getActivity();
        Context context = pWebview.getContext();
        String pCallBackId = array.optString(0);
        Intent intent = new Intent();
        String idCheckType = array.optString(1);
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            //判断是否需要向用户解释为什么需要申请该权限
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)) {
                Toast.makeText(activity, "请允许访问您的相机，否则无法识别证件信息！", Toast.LENGTH_SHORT).show();
            }
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, PERMISSION_REQUESTCODE_CAMERA);
            // As in scanCode, a missing camera permission ends the call with only a permission
            // request and no callback.
            return;
        } else {
            String cameraActivity = "";
            // An empty or "Video" type selects VideoActivity, and anything else, such as "Photo",
            // selects CameraActivity. The suffix only affects the ID card and driving licence
            // cases; the other document types use fixed classes.
            if (idCheckType.equals("") || idCheckType.equals("Video")) {
                cameraActivity = "VideoActivity";
            } else {
                cameraActivity = "CameraActivity";
            }
            intent.putExtra("side", array.optString(2)); //身份证正反面
            intent.putExtra("needImg", array.optString(3));
            // 按证件类型选择识别页面
            switch (array.optString(4)) {
                case "身份证":
                    // The class is resolved by name at runtime. For example, an ID card with an
                    // empty argument 1 targets com.fenvatia.idcard.activity.VideoActivity.
                    intent.setClassName(pWebview.getActivity(), "com.fenvatia.idcard.activity." + cameraActivity);
                    break;
                case "驾照":
                    intent.setClassName(pWebview.getActivity(), "com.fenvatia.drivingl.activity." + cameraActivity);
                    break;
                case "护照":
                    intent.setClass(pWebview.getActivity(), com.fenvatia.passport.activity.CameraActivity.class);
                    break;
                case "港澳居民居住证":
                    intent.setClass(pWebview.getActivity(), CameraActivity.class);
                    break;
                case "台湾居民居住证":
                    intent.setClass(pWebview.getActivity(), CameraActivity.class);
                    break;
                default:
                    // An unknown document type reports an error and returns before any activity is
                    // started.
                    errorCallback(pWebview, pCallBackId, "不支持的证件类型：" + array.optString(4));
                    return;
            }
            // The recognition result is read from the "OCRResult" extra of the returned Intent.
            activityCallBack(pWebview,pCallBackId,"OCRResult",intent);

        }
    }

    /**
     * Shared launcher for the scanning activities. It registers a result listener, then starts the
     * activity with REQUESTCODE. On RESULT_OK it sends a one-element array holding the resultName
     * extra; any other result code sends a one-element array with the user-cancelled message.
     */
    public void activityCallBack(IWebview pWebview,final String pCallBackId,String resultName,Intent intent) {
        IApp app = pWebview.obtainFrameView().obtainApp();
        app.registerSysEventListener(new ISysEventListener(){
            @Override
            public boolean onExecute(SysEventType type, Object o) {
                Object[] data = (Object[]) o;
                int requestCode = (Integer) data[0];
                int resultCode = (Integer) data[1];
                Intent intent =(Intent) data[2];
                if(type == SysEventType.onActivityResult) {
                    // The listener unregisters itself on its first onActivityResult event, so each
                    // launch yields at most one callback.
                    app.unregisterSysEventListener(this,SysEventType.onActivityResult);
                    if (requestCode == REQUESTCODE) {
                        JSONArray res = new JSONArray();
                        if (resultCode == Activity.RESULT_OK) {
                            res.put(intent.getStringExtra(resultName));
                        } else {
                            res.put("用户取消");
                        }
                        // keepCallback is false because each launch produces a single result.
                        JSUtil.execCallback(pWebview, pCallBackId, res, JSUtil.OK, false);
                    }
                }
                return false;
            }
        },ISysEventListener.SysEventType.onActivityResult);
        pWebview.getActivity().startActivityForResult(intent, REQUESTCODE);
    }

    // 侦听扫码枪
    
    public void listenScan(IWebview pWebview, JSONArray array) {
        Log.i("listenScan", "00000");
        Activity activity = pWebview.getActivity();
        Context context = pWebview.getContext();
        // 获取回调函数的id, 用于将数据传回给h5页面
        String pCallBackId = array.optString(0);
        IntentFilter filter = new IntentFilter();
        filter.addAction(RECEIVE_SCAN_ACTION);
        // ----------------------------------------------------------------------------设置音频
        AudioManager audioService = (AudioManager) pWebview.getActivity().getSystemService(AUDIO_SERVICE);
        // In silent or vibrate ringer mode, the beep is disabled and only vibration remains.
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        // The player is built only once; later calls reuse it while mediaPlayer is non-null.
        initBeepSound(pWebview.getActivity());
        //----------------------------------------------------------------------------------设置音频
        // 再次侦听时先注销上一个接收者，免得重复回调
        if (receiverScan != null) {
            // Each registerReceiver below is paired with this unregister on the next call, so only
            // one receiver is active per instance.
            activity.unregisterReceiver(receiverScan);
        }
        receiverScan = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                //判断是否是com.android.server.scannerservice.broadcast广播
                if (intent.getAction().equals(RECEIVE_SCAN_ACTION)) {

                    //判断intent中有一个scannerdata字段，如果有，该广播是扫描枪发送的
                    String barcode = intent.getStringExtra("scannerdata");
                    // Broadcasts without a scannerdata extra are ignored.
                    if (barcode == null) {
                        return;
                    }
                    // 过滤回车键
                    barcode = barcode.replaceAll("\n","").trim();
                    // The cleaned code is sent as a single-element array; for example, " 12345\n"
                    // becomes "12345".
                    JSONArray res = new JSONArray();
                    res.put(barcode);

                    // keepCallback is true, so the same callback id keeps receiving every later
                    // scan.
                    JSUtil.execCallback(pWebview, pCallBackId, res, JSUtil.OK, true);
                    // --------------------------------------------------------------------------------播放音频
                    playBeepSoundAndVibrate(pWebview.getActivity());
                    //---------------------------------------------------------------------------------播放音频
                    mContext = context;
                }
            }
        };
        // The receiver stays registered after this method returns, and each matching broadcast
        // calls back into the page.
        activity.registerReceiver(receiverScan,filter);
    }

    //----------------------------------------------------------------------------------------------------声音
    @Override
    public void onStart(Context pContext, Bundle pSavedInstanceState, String[] pRuntimeArgs) {


    }
    /**
     * Binds the beep to the music stream so the hardware volume keys control it, and loads it from
     * the raw beep resource.
     */
    private void initBeepSound(Activity activity) {
        if (playBeep && mediaPlayer == null) {
            activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepListener);

            AssetFileDescriptor file = activity.getResources()
                    .openRawResourceFd(R.raw.beep);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(),
                        file.getStartOffset(), file.getLength());
                // The descriptor can be closed once setDataSource has taken it.
                file.close();
                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                // prepare runs synchronously here, so start() can play immediately when a scan
                // arrives.
                mediaPlayer.prepare();
            } catch (IOException e) {
                // If loading fails, the player is dropped, and playBeepSoundAndVibrate then skips
                // the sound but still vibrates.
                mediaPlayer = null;
            }
        }
    }

    /**
     * Rewinds the player after each play so that the next start() replays the beep from the
     * beginning.
     */
    private final OnCompletionListener beepListener = new OnCompletionListener() {
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.seekTo(0);
        }
    };
    /**
     * Plays the beep only when it is enabled and the player was prepared, but vibrates on every
     * call.
     */
    private void playBeepSoundAndVibrate(Activity activity) {
        // 播放提示音
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        // 震动
        Vibrator vibrator = (Vibrator) activity.getSystemService(VIBRATOR_SERVICE);
        vibrator.vibrate(VIBRATE_DURATION);
    }
    //----------------------------------------------------------------------------------------------------声音
}

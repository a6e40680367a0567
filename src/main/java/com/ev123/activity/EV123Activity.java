/*
 * Hosts the app's web pages in one WebView and bridges them to native features. A JavaScript
 * object named "android" lets pages start WeChat login and payment, share, locate, store a login,
 * download files and share image lists. All page navigation passes through loadurl, which hands
 * special schemes to the camera, QR scanner, Alipay, maps or other apps before loading ordinary
 * pages. Results come back later through Handlers, onActivityResult and a BroadcastReceiver
 * registered in onCreate, and most end by loading a URL or running script in the shared static
 * WebView. The static fields wv, handler and isExit are shared by every instance, so a newer
 * instance replaces the view and handler an older one uses.
 */
package com.ev123.activity;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.dlszywz1643842.R;
import com.ev123.bean.ShareImageBean;
import com.ev123.customview.LoadingDialog;
import com.ev123.map.Location;
import com.ev123.share.ShareDialogClickListener;
import com.ev123.share.ShareEntity;
import com.ev123.share.ShareSDK;
import com.ev123.share.ShareUtils;
import com.ev123.util.BaseSP;
import com.ev123.util.FileUtils;
import com.ev123.util.PayResult;
import com.ev123.util.SharePreferenceUtils;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.sina.weibo.sdk.utils.MD5;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.zbar.lib.CaptureActivity;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import xt.crm.mobi.c.base.BaseActivity;
import xt.crm.mobi.c.base.Ctrler;
import xt.crm.mobi.o.util.FileUtil;
import xt.crm.mobi.o.util.WifiUtil;

/**
 * Activity built on BaseActivity, whose inherited ctrler supplies configuration properties, a
 * handler slot and named actions.
 */
public class EV123Activity extends BaseActivity
{

    ///////摄像头
    private static final int REQ_CAMERA = 2;
    private static final int REQ_CHOOSE = 3;
    /**
     * android file upload
     */
    public final static int FILECHOOSER_RESULTCODE = 1;
    /**
     * Request code shared by all three openFileChooser overloads; onActivityResult uses it to
     * complete mUploadMessage.
     */
    static final int FILE_SELECTED = 4;


    /**
     * When true, a back press on a page outside the listed special pages closes the activity
     * instead of going back; it is set when the activity is opened with an imgurl extra or after
     * the page calls exit.
     */
    boolean quitOnBack = false;
    /**
     * First URL loaded; the retry button in noInternet falls back to it when the WebView has no
     * current URL.
     */
    String url = "";
    static WebView wv;
    /**
     * Double-press window flag for exitBy2Click; a Timer thread resets it one second after the
     * first press.
     */
    private static Boolean isExit = false;

    BaseSP bSP;

    /**
     * Directory for the compressed photo; afterOpenCamera writes compress.jpg here before
     * uploading it.
     */
    String compressPath = Environment.getExternalStorageDirectory() + File.separator + "ev123/temp";
    /**
     * Fixed file the camera writes its full-size photo to; openCamera deletes any earlier photo so
     * each capture starts fresh.
     */
    String imagePaths = Environment.getExternalStorageDirectory() + File.separator + "ev123/temp/new.jpg";
    /**
     * URL-encoded address of the page that started WeChat login; it is appended as the preurl
     * parameter once user info arrives.
     */
    String wxLoginFromURL = "";
    /**
     * notify_url from the latest WeChat pay request, loaded when the wx_pay_success broadcast
     * arrives; it stays empty until wxPay runs.
     */
    String wxPayFromURL = "";
    private PopupWindow shareWindow;
    private  MyBroad myBroad ;

    /**
     * Main-thread handler: what 0 reports page progress, what 1 hides the progress bar, what 2
     * counts one finished image download.
     */
    static Handler handler;


    /**
     * Folder for downloaded non-image files; setContent appends the second dot-separated part of
     * the package name, so a package "a.b.c" gives the folder "b".
     */
    private  String path = FileUtils.getInnerSDCardPath()+"/";
    private ProgressBar pb;
    private  String pathImage = FileUtils.getInnerSDCardPath()+"/DCIM/Camera";
    private ProgressDialog dialog;


    private LoadingDialog mLoading;

    /**
     * Local Uris of downloaded share images, filled in the order downloads finish, not the order
     * of the URL list.
     */
    private ArrayList<Uri> imageUris = new ArrayList<>();

    private int hasDownLoadNums;


    private ShareImageBean imgList;


    /**
     * Set while a shareImgList batch is running so a second call is ignored until the batch
     * finishes or fails.
     */
    private boolean isProcessing;

    /**
     * Read from the isLazyLoad config property (default "1"); when true, network images are held
     * back until a page finishes loading.
     */
    private boolean isLazyLoad = false;

    @Override
    protected void setContent()
    {
        super.setContent();

        setContentView(R.layout.web);

        // Adds the package-name segment to the download folder; a package name without a dot would
        // throw here.
        path = path+getPackageName().split("\\.")[1];

        bSP = new BaseSP(ctrler);

        Intent VersionCheck = new Intent("com.ev123.broadcast.VersionCheckReceiver");
        sendBroadcast(VersionCheck);

        // Receives JSONObject results posted to the controller; every such object is toasted in
        // full before it is inspected.
        ctrler.handler = new Handler()
        {
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);

                // Matches by simple class name, so any object whose class is named JSONObject is
                // cast and handled here.
                if (msg.obj != null && msg.obj.getClass().getSimpleName().equals("JSONObject"))
                {
                    JSONObject obj = (JSONObject) msg.obj;

                    Toast.makeText(EV123Activity.this, obj.toString(), Toast.LENGTH_LONG).show();

                    try
                    {
                        if (obj.getString("name").equals("upfile"))
                        {
                            String result = obj.getString("result");
                            // The result field is itself JSON text; only a non-empty object with
                            // res equal to 1 loads its url, and a missing key throws a
                            // JSONException that is only printed.
                            if (new JSONObject(result).length() > 0 && new JSONObject(result).getInt("res") == 1)
                            {
                                String url = new JSONObject(result).getString("url");
                                wv.loadUrl(url);
                            }
                        }
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }

                }
            }
        };
        handler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                switch (msg.what)
                {
                    case 0:
                        int progress = msg.arg1;
                        // At 100 the bar is hidden through message 1 rather than directly, so
                        // hiding goes through the same path loadurl uses.
                        if (progress == 100)
                        {
                            handler.sendEmptyMessage(1);
                        }
                        else
                        {
                            pb.setVisibility(View.VISIBLE);
                            pb.setProgress(progress);
                        }
                        break;
                    case 1:
                        pb.setVisibility(View.GONE);
                        break;
                    case 2:
                        hasDownLoadNums++;
                        mLoading.setTips("处理中"+hasDownLoadNums+"/"+imgList.getImgurls().size());
                        // arg1 carries the list size, so with three URLs the tips read 1/3, 2/3,
                        // 3/3 and the third success opens the chooser aimed at WeChat's timeline
                        // screen with all image Uris and the description; if any download fails,
                        // the count never reaches the total and nothing is shared.
                        if (hasDownLoadNums == msg.arg1){
                            mLoading.dismiss();
                            isProcessing = false;
                            Intent intent = new Intent();
                            ComponentName comp = new ComponentName("com.tencent.mm","com.tencent.mm.ui.tools.ShareToTimeLineUI");
                            intent.setComponent(comp);
                            intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                            intent.setType("image/*");
                            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
                            intent.putExtra("Kdescription",imgList.getDesc());
                            startActivity(Intent.createChooser(intent, ""));
                        }
                        break;
                }
                super.handleMessage(msg);
            }
        };
        // init must run first, because the WebView, progress bar and its client are created there
        // and loadurl below uses them.
        init();
        Bundle bundle = getIntent().getExtras();

        // The launching intent must carry extras with an imgurl string; an empty value opens the
        // configured site URL, while missing extras or a missing key throw here.
        if (bundle.getString("imgurl").length() > 0)
        {
            url = bundle.getString("imgurl");
            NotificationManager notificationManager = (NotificationManager) getSystemService(EV123Activity.NOTIFICATION_SERVICE);
            // Clears notification id 1, since this path opens a page passed in by the caller.
            notificationManager.cancel(1);

            quitOnBack = true;
           loadurl(wv,url);
        }
        else
        {
            url = ctrler.getSystemProperty("URL");
            loadurl(wv,url);
        }
        isLazyLoad = "1".equals(ctrler.configProperties.getProperty("isLazyLoad","1"));
    }

    public void init()
    {
        pb = (ProgressBar)findViewById(R.id.pb);

        wv = (WebView) findViewById(R.id.webView);
        wv.getSettings().setJavaScriptEnabled(true);
        wv.getSettings().setAllowFileAccess(true);
        wv.getSettings().setDomStorageEnabled(true);
        // Gives WebView database storage a private app directory.
        String dir = wv.getContext().getDir("database", Context.MODE_PRIVATE).getPath();
        wv.getSettings().setDatabasePath(dir);
        wv.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

        wv.setWebChromeClient(new myWebChromeClient());
        wv.setWebViewClient(new WebViewClient()
        {
            // With lazy loading, network images are blocked at page start and unblocked in
            // onPageFinished, so text appears before images load.
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

                super.onPageStarted(view, url, favicon);
                if (isLazyLoad){
                    wv.getSettings().setBlockNetworkImage(true);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (isLazyLoad){
                    wv.getSettings().setBlockNetworkImage(false);
                    if (!wv.getSettings().getLoadsImagesAutomatically()){
                        wv.getSettings().setLoadsImagesAutomatically(true);
                    }
                }
            }

            // Every link the page follows is routed through loadurl, and returning true stops the
            // WebView from loading it itself; loadurl then loads it or hands it to another app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {

                loadurl(view, url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
            {
                // Any load error opens the no-network dialog, whose retry reloads through loadurl.
                noInternet( view);
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });



        // Exposes WebAppInterface to page script as the global object android.
        wv.addJavascriptInterface( new WebAppInterface(this), "android");
    }

    /**
     * Methods that page JavaScript calls; their results reach the page later as URL loads or
     * script calls made by handlers, receivers and listeners in the activity.
     */
    public class WebAppInterface {
        Context mContext;


        /** Instantiate the interface and set the context */
        WebAppInterface(Context c) {
            mContext = c;
        }


        /**
         * Stores where to return after login, then asks WeChat for user-info scope; MyBroad
         * finishes the login when a com.ev123.wxLogin broadcast carries the auth code.
         */
        public void wxLogin(String url) {
            try {
                // If UTF-8 encoding fails, the raw URL is kept so a return address still exists.
                wxLoginFromURL = URLEncoder.encode(url, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                Log.i(EV123Activity.class.getName(),"不支持的编码异常");
                wxLoginFromURL  = url;
            }
            IWXAPI wxApi = ShareSDK.getInstance(EV123Activity.this).getWXApi();
            if (wxApi.isWXAppInstalled()){
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "login_state";
                wxApi.sendReq(req);
            }else {
                Toast.makeText(EV123Activity.this, "请先安装微信!", Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Expects URL-encoded JSON; any key missing from the payload throws a JSONException that
         * is only printed, so no payment request is sent.
         */
        public void wxPay(String json){
            try {
                String convertJson = URLDecoder.decode(json, "UTF-8");
                JSONObject jsonObject = new JSONObject(convertJson);
                String appID = jsonObject.getString("appid");
                String partnerid = jsonObject.getString("partnerid");
                String prepayid = jsonObject.getString("prepayid");
                String packageName = jsonObject.getString("package");
                String noncestr = jsonObject.getString("noncestr");
                long timestamp = jsonObject.getLong("timestamp");
                String sign = jsonObject.getString("sign");
                String notify_url = jsonObject.getString("notify_url");
                String return_code = jsonObject.getString("return_code");
                String return_msg = jsonObject.getString("return_msg");
                String total_fee = jsonObject.getString("total_fee");
                wxPay(appID,partnerid,prepayid,packageName,noncestr, timestamp+"",sign,notify_url);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        /**
         * Fills a WeChat PayReq and keeps notify_url so the pay-success broadcast can load it.
         */
        private void wxPay(String appId, String partnerId, String prepayId, String packageValue,
                            String nonceStr, String timeStamp, String  sign,String notify_url) {
            IWXAPI wxApi = ShareSDK.getInstance(EV123Activity.this).getWXApi();
            PayReq request = new PayReq();
            request.appId = appId;
            request.partnerId = partnerId;
            request.prepayId= prepayId;
            request.packageValue = packageValue;
            request.nonceStr= nonceStr;
            request.timeStamp= timeStamp;
            request.sign= sign;
            wxPayFromURL = notify_url;
            wxApi.sendReq(request);
        }

        /**
         * The share dialog helper may return null, in which case nothing is shown; the listener
         * field closes the window on action 0.
         */
        public void share(String title, String content, String imagePath,
                          String visitUrl){
            ShareEntity shareEntity = new ShareEntity(title, content, imagePath,
                    null, visitUrl);
            shareWindow = ShareUtils.showShareDialog(EV123Activity.this,
                    shareEntity, listener);
            if(shareWindow != null){
                shareWindow.showAtLocation(wv, Gravity.TOP, 0, 0);
            }

        }

        /**
         * au is passed unchanged to the page callback qddk together with the position; each call
         * replaces mLocation with a new client.
         */
        public void getMapPosition(String au)
        {
            mLocation = new Location( EV123Activity.this,new MyLocationListener(au));
            mLocation .startLocationClient();
        }


        /**
         * Saves the login under the keys userName and passCode, which getLocalInfo reads and exit
         * clears.
         */
        public void setLocalInfo(String oaUserId,String passWord)
        {

            SharePreferenceUtils.putString(EV123Activity.this,"userName",oaUserId);
            SharePreferenceUtils.putString(EV123Activity.this,"passCode",passWord);

        }

        /**
         * Returns "user,password" only when the current page's host equals the configured URL's
         * host; for example, configured host a.com with the page on b.com returns ",". A null page
         * URL becomes the text "null", whose host does not match either.
         */
        public String getLocalInfo()
        {
            if (!Uri.parse(ctrler.getSystemProperty("URL")).getHost().equals(Uri.parse("" + wv.getUrl()).getHost()))
            {
                return ",";
            }
           String userName = SharePreferenceUtils.getString(EV123Activity.this,"userName");
            String password = SharePreferenceUtils.getString(EV123Activity.this,"passCode");
            return userName + "," + password;
        }

        /**
         * Clears the saved login and makes the next back press close the activity.
         */
        public void exit()
        {
            SharePreferenceUtils.putString(EV123Activity.this,"userName","");
            SharePreferenceUtils.putString(EV123Activity.this,"passCode","");
            quitOnBack = true;
        }

        /**
         * Opens the URL in whatever app handles ACTION_VIEW for it; with no such app,
         * startActivity throws ActivityNotFoundException.
         */
        public void openDoc(String url) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            startActivity(intent);
        }

        public void loginTips( String tips)
        {
            Toast.makeText(EV123Activity.this,tips,Toast.LENGTH_LONG).show();
        }

        public void downLoadFile(String url){
            fileDownload(url);
        }

        /**
         * Expects JSON with imgurls and desc; an empty list returns at once without showing the
         * dialog. Each URL is downloaded separately with OkGo, and every success posts message 2
         * carrying the list size so the handler can tell when the last one lands.
         */
        public void shareImgList(String json){
            if (mLoading == null){
                mLoading = new LoadingDialog();
                mLoading.setCancelable(false);
            }
            if (!isProcessing){
                isProcessing = true;
                imageUris.clear();
                hasDownLoadNums = 0;
                imgList = new Gson().fromJson(json, ShareImageBean.class);
                if (imgList.getImgurls().isEmpty()){
                    isProcessing = false;
                    return;
                }
                mLoading.show(getFragmentManager(),"loading");
                mLoading.setTips("处理中"+0+"/"+imgList.getImgurls().size());
                for (String imageUrl : imgList.getImgurls()) {
                    OkGo.<File>get(imageUrl).tag(EV123Activity.this)
                            .execute(new FileCallback() {
                                @Override
                                public void onSuccess(Response<File> response) {
                                    imageUris.add(Uri.fromFile(new File(response.body().getPath())));
                                    Message msg = handler.obtainMessage();
                                    msg.what = 2;
                                    msg.arg1 = imgList.getImgurls().size();
                                    msg.sendToTarget();
                                }

                                @Override
                                public void onError(Response<File> response) {
                                    super.onError(response);
                                    // One failure ends the whole batch, dismissing the dialog and
                                    // allowing a new call.
                                    isProcessing = false;
                                    mLoading.dismiss();
                                    Toast.makeText(EV123Activity.this,"加载失败，请重试",Toast.LENGTH_LONG).show();
                                }
                            });
                }
            }

        }


    }

    /**
     * Handles the PayResult the Alipay thread posts; only status 9000 loads a page, and the other
     * listed statuses only show a toast.
     */
    private Handler mPayHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            PayResult payResult = (PayResult) msg.obj;
            Log.d("------>",payResult.getMemo() +  " - "+ payResult.getResult() +" - " +payResult.getResultStatus()+" - " +payResult.toString());
            String resultStatus = payResult.getResultStatus();
            // 判断resultStatus 为9000则代表支付成功
            if (TextUtils.equals(resultStatus, "9000"))
            {
                String result = payResult.getResult();
                // Splits the result on & and =; pairs without = are dropped and text after a
                // second = is lost, so "a=1&b" gives {a=1} and "c=x=y" gives {c=x}.
                String[] str =  result.split("&");
                HashMap<String,String> hashMap = new HashMap<>();
                for (String s : str) {
                    String[] split = s.split("=");
                    if(split.length >= 2){
                        hashMap.put(split[0],split[1]);
                        Log.d("----->key=",split[0] +"value=" + split[1]);
                    }
                }
                wv.loadUrl(getRequestUrl(hashMap));
            }
            else if (TextUtils.equals(resultStatus, "4000")) {
                Toast.makeText(EV123Activity.this,"支付失败" , Toast.LENGTH_LONG).show();
            }
            else if (TextUtils.equals(resultStatus, "6001")) {
                Toast.makeText(EV123Activity.this,"取消" , Toast.LENGTH_LONG).show();
            }
            else if (TextUtils.equals(resultStatus, "6002")) {
                Toast.makeText( EV123Activity.this,"网络错误" , Toast.LENGTH_LONG).show();
            }
            else if (TextUtils.equals(resultStatus, "8000")) {
                Toast.makeText( EV123Activity.this,"处理中..." , Toast.LENGTH_LONG).show();
            }
        }
    };

    public static final int SDK_PAY_FLAG = 1;
    /**
     * Builds the return page URL from the parsed pairs without URL encoding; a missing key appears
     * as the text null, including return_url itself.
     */
    private String getRequestUrl( HashMap<String,String> hashMap){

        String return_url = hashMap.get("return_url");
        return_url += "?" +getKeyAValue("is_success",hashMap.get("success"))
                    +"&"+getKeyAValue("notify_id",hashMap.get("notify_id"))
                    +"&"+getKeyAValue("notify_time",hashMap.get("notify_time"))
                    +"&"+getKeyAValue("notify_type",hashMap.get("notify_type"))
                    +"&"+getKeyAValue("out_trade_no",hashMap.get("out_trade_no"))
                    +"&"+getKeyAValue("payment_type",hashMap.get("payment_type"))
                    +"&"+getKeyAValue("seller_id",hashMap.get("seller_id"))
                    +"&"+getKeyAValue("service",hashMap.get("service"))
                    +"&"+getKeyAValue("subject",hashMap.get("subject"))
                    +"&"+getKeyAValue("total_fee",hashMap.get("total_fee"))
                    +"&"+getKeyAValue("trade_no",hashMap.get("trade_no"))
                    +"&"+getKeyAValue("trade_status",hashMap.get("trade_status"))
                    +"&"+getKeyAValue("sign",hashMap.get("sign"))
                    +"&"+getKeyAValue("sign_type",hashMap.get("sign_type"))
                    +"&"+getKeyAValue("come_main","app")
                    +"&"+getKeyAValue("come_code", MD5.hexdigest(return_url + hashMap.get("total_fee")));
       return return_url;

    }

    private String getKeyAValue(String key, String value){
        return key + "=" + value;
    }


    public  void loadurl(WebView view, String url)
    {
        Log.i("--->url",url);

        // Connectivity is checked before every navigation; anything other than "ok" shows the
        // no-network dialog instead.
        String result = WifiUtil.HttpTest(this);
        if(result.equals("ok"))

        {
            // Prefixes are tested in order and the first match wins; branches that leave the
            // WebView send message 1 so the progress bar does not stay visible.
            if (url.startsWith("mailto:") || url.startsWith("geo:") || url.startsWith("tel:") || url.startsWith("sms:"))
            {
                // Hand mail, map, phone and sms links to the system
                handler.sendEmptyMessage(1);
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(i);
            }
            else if(url.startsWith("ev123:qrcode")){
                handler.sendEmptyMessage(1);
                Intent i = new Intent(EV123Activity.this,CaptureActivity.class);
                startActivityForResult(i, 104);
            }
            else if(url.startsWith("ev123:camera")){
                handler.sendEmptyMessage(1);
                openCamera();
            }
            else if (url.startsWith("baidumap://")){
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                if(intent.resolveActivity(getPackageManager()) == null) {
                    Toast.makeText(this, "请安装百度地图APP", Toast.LENGTH_LONG).show();
                } else {
                    startActivity(intent);
                }
            }
            else if (url.startsWith("mqqwpa://im/chat?")){
                Intent i = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
                startActivity(i);
            }
            else if (url.startsWith("https://mapi.alipay.com/gateway")){

                Log.d("------>支付",url );
                // The order string is everything after the gateway address and its ?, passed to
                // the Alipay SDK unchanged.
                String orderInfo  = url.replace("https://mapi.alipay.com/gateway.do?","");


                // payV2 blocks until the payment UI returns, so it runs on a new thread and hands
                // its result to mPayHandler on the main thread.
                Runnable payRunnable = new Runnable() {

                    @Override
                    public void run() {
                        PayTask alipay = new PayTask( EV123Activity.this);
                        Map<String, String> result = alipay.payV2(orderInfo, true);
                        PayResult payResult = new PayResult(result);
                        Message msg = new Message();
                        msg.what = SDK_PAY_FLAG;
                        msg.obj = payResult;
                        mPayHandler.sendMessage(msg);
                    }
                };

                Thread payThread = new Thread(payRunnable);
                payThread.start();
            }else if (url.startsWith("tbopen://")){
                String pageUrl = url.substring(9);
                view.loadUrl(pageUrl);
            }
            else
            {
                view.loadUrl(url);

            }
        }
        else
        {
            noInternet(view);
        }
    }

    private void openCamera(){
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The parent folder is created when no photo exists yet; otherwise the old photo is
        // deleted so the camera writes a new file.
        File vFile = new File(imagePaths);
        if (!vFile.exists()) {
            File vDirPath = vFile.getParentFile();
            vDirPath.mkdirs();
        } else {//文件存在时
            if (vFile.exists()) {
                vFile.delete();//删除照片
            }
        }
        cameraUri = Uri.fromFile(vFile);//参数为上面生成的文件路径
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);// set the
        // image file
        // name
        startActivityForResult(intent, REQ_CAMERA);
    }
    /**
     * Uri of the file the camera was told to write; afterOpenCamera reads the same file through
     * imagePaths.
     */
    Uri cameraUri;
    /**
     * Current location client; MyLocationListener stops it after the first fix.
     */
    Location mLocation;


    public void noInternet(final WebView view)
    {
        AlertDialog.Builder ad = new AlertDialog.Builder(this);
        ad.setTitle("提示").setMessage("没有检测到网络连接!");

        // Retry reloads the page through loadurl, so if the connection is still down the dialog
        // appears again.
        ad.setPositiveButton("确定", null).setNegativeButton("重试", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int i)
            {
                if (view.getUrl() != null)
                {
                    loadurl(view, view.getUrl());
                }
                else
                {
                    loadurl(view, url);
                }
            }
        });
        ad.show();
    }

    //多重拦截重写事件
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back is only taken over while the WebView has history; otherwise default handling runs,
        // which for back reaches onBackPressed and so the double-press exit.
        if(keyCode == KeyEvent.KEYCODE_BACK && wv.canGoBack())
        {
            Log.i("####goback", wv.getUrl());
            String goBack = wv.getUrl();
            String siteUrl = ctrler.getSystemProperty("URL");
            // The site's home, login and root pages close the activity rather than stepping back
            // into earlier history.
            if (goBack.equals(siteUrl + "/mx/#!/c=home&a=index"))
            {
                quit();
            } else if (goBack.equals(siteUrl + "/mx/#!/c=login&a=index"))
            {
                quit();
            } else if (goBack.equals(siteUrl + "/mx/"))
            {
                quit();
            }else if(goBack.contains("sc_user_center.php")){
                exitBy2Click();
            }else if (goBack.equals("https://www.vendor-site.example/mx/login.xt")){
                quit();
            }else if (goBack.equals("http://www.vendor-site.example/mx/#!/c=login&a=index&logout=1")){
                quit();
            }else  if(goBack.contains("dom/sc_user_center.php")){
                return super.onKeyDown(keyCode, event);
            }else
            {
                if (quitOnBack)
                {
                    quit();
                }
                else if (wv.canGoBack())
                {
                    try
                    {
                        wv.goBack();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        // If going back throws, the activity finishes instead.
                        finish();
                    }
                }
                else
                {
                    quit();
                }
            }
            return true;
        }


        return super.onKeyDown(keyCode, event);
    }

    /**
     * Destroys the WebView before finishing; wv stays set to the destroyed view.
     */
    private void quit()
    {
        if (wv != null)
        {
            wv.destroy();
        }
        finish();
    }


    /**
     * Callback of the pending file-chooser request; onActivityResult must answer and clear it.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Forwards load progress to handler and opens the system file picker for page file inputs.
     */
    protected class myWebChromeClient extends WebChromeClient
    {
        public void onProgressChanged(WebView view, int progress)
        {
            Message msg = handler.obtainMessage();
            msg.what = 0;
            msg.arg1 = progress;
            handler.sendMessage(msg);

            super.onProgressChanged(view, progress);

        }

        /**
         * Older WebView versions call these three openFileChooser overloads for file inputs; each
         * ignores acceptType and capture and allows any file type.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg)
        {
            mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("*/*");
            EV123Activity.this.startActivityForResult(
                    Intent.createChooser(i, "请选择"),
                    FILE_SELECTED);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType)
        {
            mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("*/*");
            EV123Activity.this.startActivityForResult(
                    Intent.createChooser(i, "请选择"),
                    FILE_SELECTED);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType,
                                    String capture)
        {
            mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("*/*");
            EV123Activity.this.startActivityForResult(
                    Intent.createChooser(i, "请选择"),
                    FILE_SELECTED);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        if (requestCode == FILE_SELECTED)
        {
            // Ignores a result when no chooser request is pending.
            if (mUploadMessage == null)
                return;
            Uri result;
            // Cancel or a missing intent still answers the callback with null, which ends the
            // page's pending upload request.
            if (intent == null || resultCode != RESULT_OK)
            {
                result = null;
            }
            else
            {
                result = intent.getData();
            }
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        }
        else if (requestCode == 104)
        {

            if (intent != null)
            {

                // The empty-string prefix turns a missing qrCode extra into the text null, which
                // fails the prefix test and shows the invalid-code toast.
                String result = "" + intent.getStringExtra("qrCode");
                if (wv != null)
                {

                    // Only codes starting with one of three fixed site addresses are loaded; all
                    // others are rejected with a toast.
                    if (result.startsWith("http://portal-one.example") || result.startsWith("http://portal-two.example") || result.startsWith("http://portal-three.example") )
                    {

                        Toast.makeText(this, "正在加载信息", Toast.LENGTH_LONG).show();
                        wv.loadUrl(result);
                    }
                    else
                    {
                        Toast.makeText(this, "二维码无效", Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
        else if(requestCode == REQ_CAMERA && resultCode == RESULT_OK) {
            Log.i("##debug", "onActivityResult"+"拍照结束返回");
            afterOpenCamera();
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Compresses the photo at imagePaths into compress.jpg under compressPath and passes that path
     * to the controller's action.doUpFile.
     */
    private void afterOpenCamera()
    {
        Log.i("##debug", "afterOpenCamera");
        if(!FileUtil.isExistDir(compressPath)){
            FileUtil.createDirs(compressPath);
        }
        String filep = compressPath+"/compress.jpg";
        if(!com.ev123.util.FileUtil.isExistFile(filep)){
            com.ev123.util.FileUtil.createFile(filep);
        }
        File newFile = FileUtils.compressFile(imagePaths,filep);
        newFile.mkdirs();
        ctrler.doAction("action.doUpFile",filep);
    }

    /**
     * 通知系统更新
     * @param file
     */
    private void addImageGallery( File file ) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * 点击两次退出程序
     */
    @Override
    public void onBackPressed()
    {
        exitBy2Click();
    }
    /**
     * The first press arms isExit and a Timer clears it after 1000 ms; a second press inside that
     * window destroys the WebView, finishes and ends the process with System.exit(0).
     */
    private void exitBy2Click()
    {
        if (!isExit)
        {
            isExit = true;
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            Timer tExit = new Timer();
            tExit.schedule(new TimerTask()
            {
                @Override
                public void run()
                {
                    isExit = false;
                    tExit.cancel();
                }
            }, 1000);
        }
        else
        {
            quit();
            System.exit(0);
        }
    }

    /**
     * Registers the WeChat login and pay-success receiver; onDestroy unregisters it and cancels
     * OkGo requests tagged with this activity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myBroad =new  MyBroad();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.ev123.wxLogin");
        filter.addAction("wx_pay_success");
        registerReceiver(myBroad,filter);
    }




    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(myBroad);
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * Completes WeChat login: the auth code is exchanged for an access token using APPID and
     * SECRET from configuration, the token fetches user info, and the configured sendURL with that
     * info is loaded in the WebView.
     */
    private class MyBroad extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            if("com.ev123.wxLogin".equals(intent.getAction())){
                String code = intent.getStringExtra("code");
                String appid = Ctrler.getInstance(context).getSystemProperty("APPID");
                String secret = Ctrler.getInstance(context).getSystemProperty("SECRET");
                OkGo.<String>get("https://api.weixin.qq.com/sns/oauth2/access_token?")
                        .tag(EV123Activity.this).params("appid",appid)
                        .params("secret",secret)
                        .params("code",code)
                        .params("grant_type","authorization_code")
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(Response<String> response) {
                                try {
                                    JSONObject json = new JSONObject(response.body());
                                    // A reply without access_token throws here, which shows the
                                    // login-failed toast; failures in the second request are only
                                    // printed.
                                    final String token = json.getString("access_token");
                                    OkGo.<String>get("https://api.weixin.qq.com/sns/userinfo?")
                                            .tag(EV123Activity.this).params("access_token",json.getString("access_token"))
                                            .params("openid",json.getString("openid"))
                                            .params("lang","zh_CN")
                                            .execute(new StringCallback() {
                                                @Override
                                                public void onSuccess(Response<String> response) {
                                                    try {
                                                        JSONObject jsonObject = new JSONObject(response.body());
                                                        // getHttpParam only adds "&key=value", so the token,
                                                        // icon and preurl pieces nested in the nickname
                                                        // argument still come out in order, e.g.
                                                        // "&openid=o1&nickname=n&token=t..."; values other
                                                        // than preurl are not URL-encoded.
                                                        String getUrl = Ctrler.getInstance(EV123Activity.this).getSystemProperty("sendURL")
                                                                +getHttpParam("openid",getJsonStr(jsonObject, "openid"))
                                                                +getHttpParam("nickname",getJsonStr(jsonObject,"nickname")
                                                                +getHttpParam("token",token)
                                                                +getHttpParam("icon",getJsonStr(jsonObject,"headimgurl"))
                                                                +getHttpParam("preurl",wxLoginFromURL))
                                                                +getHttpParam("sex",getJsonStr(jsonObject,"sex"))
                                                                +getHttpParam("city",getJsonStr(jsonObject,"city"))
                                                                +getHttpParam("unionid",getJsonStr(jsonObject,"unionid"))
                                                                +getHttpParam("province",getJsonStr(jsonObject,"province"))
                                                                +getHttpParam("country",getJsonStr(jsonObject,"country"));
                                                        wv.loadUrl(getUrl);
                                                    } catch (JSONException e1) {
                                                        e1.printStackTrace();
                                                    }
                                                }
                                            });
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Toast.makeText(EV123Activity.this,"登录失败，请重试",Toast.LENGTH_LONG).show();
                                }
                            }
                        });

            }else if("wx_pay_success".equals(intent.getAction())){
                wv.loadUrl(wxPayFromURL);
            }
        }
        private String getHttpParam(String key,String value){
            return "&" + key +"="+value;
        }
    }

    /**
     * Returns an empty string when the key is missing, e.g. a user-info reply without unionid adds
     * "&unionid=" to the URL.
     */
    private String getJsonStr(JSONObject json,String key){
        String jsonStr = "";
        try {
            try{
              jsonStr = json.getString(key);
            } catch (JSONException e) {
               e.printStackTrace();
            }
        } catch (Throwable e) {

        }
        return jsonStr;
    }

    private ShareDialogClickListener listener = new ShareDialogClickListener() {

        @Override
        public void otherAction(int action) {
            switch (action) {
                case 0:// 关闭
                    if(shareWindow != null && shareWindow.isShowing()){
                        shareWindow.dismiss();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Sends the first location fix to the page and then stops the client.
     */
    private class MyLocationListener implements BDLocationListener
    {
        String au;
        public MyLocationListener(String au)
        {
            this.au = au;
        }

        @Override
        public void onReceiveLocation(BDLocation location)
        {
            // Formats the position as "latitude,longitude", e.g. 31.2 and 121.5 give "31.2,121.5".
            String position = location.getLatitude() +","+ location.getLongitude();

            // Calls the page function qddk with au and the position, both inserted inside single
            // quotes.
            wv.loadUrl("javascript:qddk('"+au+"','" +position+"')");
            mLocation.stopLocationClient();
        }

        @Override
        public void onConnectHotSpotMessage(String s, int i) {

        }
    }

    private void showDialog() {
        dialog = new ProgressDialog(this);
        dialog.setTitle("文件下载");
        dialog.setMessage("正在下载中,请稍后...");
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // Max 1000 lets progress show in tenths of a percent; downloadProgress scales fraction
        // 0.4567 to 456.
        dialog.setMax(1000);
        dialog.setProgress(0);
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Downloads into the folder getSavePath picks, under the file name taken from the URL, with
     * the progress dialog shown from the start and dismissed on success or error.
     */
    public void fileDownload(final String url){
        final String savePath = getSavePath(url);
        FileUtils.setMkdir(savePath);
        OkGo.<File>get(url).tag(this)
                .execute(new FileCallback(savePath,FileUtils.getFileNameFromUrl(url)) {


                    @Override
                    public void onStart(Request<File, ? extends Request> request) {
                        showDialog();
                    }

                    @Override
                    public void onSuccess(Response<File> response) {
                        dialog.dismiss();
                       AlertDialog alert = new AlertDialog.Builder(EV123Activity.this).setTitle("提示")
                                .setMessage("文件下载完成,文件保存在 "+savePath)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).create();
                        alert.show();
                    }

                    @Override
                    public void onError(Response<File> response) {
                        dialog.dismiss();
                        Toast.makeText(EV123Activity.this,"下载出错,请重试!",Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void downloadProgress(Progress progress) {
                        if (dialog.isShowing()){
                            dialog.setProgress((int) (progress.fraction*1000));
                        }
                    }
        });
    }

    private String getSavePath(String url){
        // The suffix check is case-sensitive, so "a.png" goes to the camera folder while "a.PNG"
        // or "a.pdf" goes to the app folder.
        if(url.endsWith(".jpg") || url.endsWith(".jpeg") || url.endsWith(".gif") || url.endsWith(".png")){
            return pathImage;
        }
        return path;
    }
}

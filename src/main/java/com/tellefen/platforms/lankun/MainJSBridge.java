/*
 * Static entry points that the game script calls with a string argument, JSON where it is read;
 * most answer by running a script call through ConchJNI.RunJS. The ad methods post their work to
 * Main.handler so the ad objects are used on the main thread, and their callbacks send back an
 * object with type and desc. Most methods rely on Main.init having set the activity, the handler
 * and the ad objects.
 */
package com.tellefen.platforms.lankun;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import com.tellefen.platforms.common.ads.AdsCallback;
import com.tellefen.platforms.common.utils.AppSharedUtil;

import layaair.game.browser.ConchJNI;

import org.json.JSONException;
import org.json.JSONObject;

/***
  * 此类为联运项目扩展的javaBridge
  */
public class MainJSBridge {
  private static String TAG = "lankun_MainJSBridge";

  /**
    * 播放激励广告
    * @param msg json字符串
    */
  public static void showRewardAds(String msg) {
    // msg is only logged; no ad parameter is read from it.
    Log.d(TAG, "===debuglog===showRewardAds: "+msg);

    // The JSONObject's text is spliced into the script call as an object literal, so the script
    // receives {"type":…,"desc":…}.
    Main.handler.post(new Runnable() {
      @Override
      public void run() {
        Main.rewardAds.showAds(new AdsCallback() {
          @Override
          public void showAdsResult(AdsCallbackObj callbackObj) {

            JSONObject retMsg = new JSONObject();

            try {
              Log.d(TAG, "回调结果："+callbackObj.getType());
              retMsg.put("type", callbackObj.getType());
              retMsg.put("desc", callbackObj.getDesc());
              ConchJNI.RunJS("Lq.lkapp.showRewardAdResult("+ retMsg +")");
            } catch (JSONException e) {
              e.printStackTrace();
            }
          }
        });
      }
    });
  }


  /**
    * 播放插屏广告
    * @param msg json字符串
    */
  public static void showScreenAds(String msg) {
    Log.d(TAG, "===debuglog===showScreenAds: "+msg);

    // Same pattern as showRewardAds, answering through showScreenAdResult.
    Main.handler.post(new Runnable() {
      @Override
      public void run() {
        Main.interstitialAds.showAds(new AdsCallback() {
          @Override
          public void showAdsResult(AdsCallbackObj callbackObj) {

            JSONObject retMsg = new JSONObject();

            try {
              retMsg.put("type", callbackObj.getType());
              retMsg.put("desc", callbackObj.getDesc());
              Log.d(TAG, "~~~debuglog~showScreenAdResult~~~~"+retMsg);
              ConchJNI.RunJS("Lq.lkapp.showScreenAdResult("+ retMsg +")");
            } catch (JSONException e) {
              e.printStackTrace();
            }
          }
        });
      }
    });
  }

  public static void showBanner(String msg) {
    Log.d(TAG, "===debuglog===showBanner: "+msg);

    Main.handler.post(new Runnable() {
      @Override
      public void run() {
        // A call made before initAd has created the banner is dropped, and nothing goes back to
        // the script.
        if (Main.bannerAds == null) return;
        Main.bannerAds.showBanner();
      }
    });
  }


  /**
    * 上报事件统计数据
    * @param msg json字符串
    */
  public static void upLogEvent(String msg) {
    Log.d(TAG, "===debuglog===upLogEvent: "+msg);

    try {
      // Expects a message like {"type":"level"}; malformed JSON or a missing type is printed and
      // no event is sent.
      JSONObject param = new JSONObject(msg);
      Main.upLogEvent(param.getString("type"));
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }


  /**
    * 获取平台启动参数
    * @param msg json字符串
    */
  public static void getLaunchData(String msg) {
    // msg is ignored and this runs on the calling thread; with the fields' initial values the
    // reply is {"uuid":…,"sType":0,"sGameid":0}.
    JSONObject retMsg = new JSONObject();

    try {
      retMsg.put("uuid", Main.getDeviceId());
      retMsg.put("sType",Main.sType);
      retMsg.put("sGameid",Main.sGameid);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    Log.d(TAG, "~~~debuglog~getLaunchData~~~~"+retMsg);
    ConchJNI.RunJS("Lq.lkapp.getLaunchDataResult("+ retMsg +")");
  }

  /**
    * 获取uuid
    * @param msg json字符串
    */
  public static void getUuid(String msg) {
    // The id is embedded between single quotes as a string argument.
    ConchJNI.RunJS("Lq.lkapp.getUuid('"+ Main.getDeviceId() +"')");
  }

  /**
    * 跳转到其他app
    * @param msg json字符串
    */
  public static void naviToApp(String msg) {
    int gameid = 0;
    String url = "";
    String url_fail = "";
    try {
      // Fields are read in order, so a parse failure keeps what was read before it; a missing
      // url_fail leaves gameid and url set and url_fail empty.
      JSONObject param = new JSONObject(msg);
      gameid = param.getInt("gameid");
      url = param.getString("url");
      url_fail = param.getString("url_fail");
    } catch (JSONException e) {
        e.printStackTrace();
    }
    // gameid 7 and url "a" give "a?gameid=7"; an empty url stays empty and nothing is opened.
    if (!url.equals("")) url = url + "?gameid="+ gameid;
    Log.d(TAG, "~~~debuglog~url~~~~"+url);
    Log.d(TAG, "~~~debuglog~url_fail~~~~"+url_fail);

    //检测到存在则跳相应app, 跳转失败则跳转下载地址
    try {
      if (url.equals("")) return;
      Uri u = Uri.parse(url);
      Intent i = new Intent(Intent.ACTION_VIEW, u);
      Main.mMainActivity.startActivity(i);
    } catch (Exception e) {
      // Reached when starting the first intent throws, for example when no app handles it;
      // url_fail is then opened, and a second failure is ignored.
      if (url_fail.equals("")) return;
      try {
        Uri u = Uri.parse(url_fail);
        Intent i = new Intent(Intent.ACTION_VIEW,u);
        Main.mMainActivity.startActivity(i);
      } catch (Exception e1) {
      }
    }
  }

  /**
    * 检查是否存在指定包名的app
    * @param packageName 包名
    * return true存在 false不存在
    */
  private static boolean checkPackInfo(String packageName) {
      // True only when the package manager finds the package; NameNotFoundException leaves
      // packageInfo null and gives false.
      PackageInfo packageInfo = null;
      try {
          packageInfo = Main.mMainActivity.getPackageManager().getPackageInfo(packageName, 0);
      } catch (PackageManager.NameNotFoundException e) {
          e.printStackTrace();
      }
      return packageInfo != null;
  }

  /**
   * 设置本地缓存值
   * @param msg {key: 缓存key值, value: 缓存的内容}
   */
  public static void setItem(String msg){
      String key = "";
      String value = "";
      try {
          // Both key and value are required, and a parse failure returns without storing;
          // getString turns a non-string value, such as 5, into its text.
          JSONObject param = new JSONObject(msg);
          key = param.getString("key");
          value = param.getString("value");
      } catch (JSONException e) {
          e.printStackTrace();
          return;
      }
    // Main.init reads GAME_OPTION_LOCALIZE and GAME_OPTION_GAMEURL through AppSharedUtil with the
    // same activity as context.
    AppSharedUtil.put(Main.mMainActivity, key, value);
  }
}

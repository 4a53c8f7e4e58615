/*
 * Unity activity whose public methods the game calls; most post work to mHandler and report back
 * through UnityPlayer.UnitySendMessage as "|"-joined strings. onCreate runs initPay, which stores
 * this activity and a handler in static fields, creates the Payment, sets up statistics and sends
 * a login message carrying the signature hash from CheckMd5. A payment request within 5 seconds of
 * the last successful one is rejected with "2|fail". The exchange-code, activity-list and
 * game-config calls register callbacks on TankManager's client and send a request. onPause and
 * onResume forward lifecycle events to the statistics services.
 */
package com.jallatro.singlegamepay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import cn.play.dserv.CheckTool;
import cn.play.dserv.ExitCallBack;

import com.baidu.mobstat.StatService;
import com.chinaMobile.MobileAgent;
import com.pxiaoao.doAction.activity.GameActivityHolidayDo;
import com.pxiaoao.doAction.exchange.IExchangeDo;
import com.pxiaoao.doAction.system.INetworkErrorDo;
import com.pxiaoao.doAction.user.IDroppedDo;
import com.pxiaoao.pojo.activity.GameActivity;
import com.pxiaoao.pojo.exchange.ExchangeCode;
import com.pxiaoao.tank.doaction.IGetGameConfigDo;
import com.pxiaoao.util.Utils;
import com.umeng.analytics.game.UMGameAgent;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.jallatro.client.MessageManager;
import com.jallatro.pay.PayCallback;
import com.jallatro.pay.Payment;
import com.jallatro.pay.util.PubUtils;
import com.jallatro.pay.util.update.IShowUpgrade;
import com.jallatro.pay.util.update.UpdateGame;

import java.util.List;

public class PaySdkActivity extends UnityPlayerActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// -1 is passed to Payment.getInstance as the pay-type argument.
		initPay(this, -1);
	}
	// 定义全局payment对象
	static Payment payment;
	// 定义全局 activity对象
	static Activity mContext = null;
	/**
	 * Read and then incremented on each payment, so successive payments get 0, 1, 2 and so on.
	 */
	static int payNumber = 0;
	static Handler mHandler;

	UpdateGame uGame;
	/**
	 * Starts at 0, so the first payment always passes the 5-second check; it is set only when a
	 * payment succeeds.
	 */
	private static long payTime;
	public void initPay(Activity pcontext ,int ctOpenPayType) {
		mContext = pcontext;
		// The handler binds to the thread running initPay, the main thread when called from
		// onCreate, so every posted runnable runs there.
		mHandler = new Handler();
		 payment = Payment.getInstance(mContext,ctOpenPayType);
		 statistics();
		 onLoginEvent(this);
	
	}
	
	
	public String initUpdateGame(final String UnityCallBackGameObjectName, final String UnityCallBackGameObjectMethodName){
		 try {
			 // One UpdateGame is kept; each call replaces its listener, so the most recent
			 // callback object and method names receive the upgrade message.
			 if(uGame == null){
			   uGame = new UpdateGame(this);	
			 }
			uGame.setShowUpgrade(new IShowUpgrade(){
				@Override
				public void showUpgrade(boolean isUpdate, String url, String type, String title, String items, String name) {
					// Sends "isUpdate|url|type|title|items|name", e.g. "true|<url>|1|New
					// version|notes|game.apk".
					UnityPlayer.UnitySendMessage(
							UnityCallBackGameObjectName,
							UnityCallBackGameObjectMethodName, isUpdate +"|"+url+"|"+type+"|"+title+"|"+items+"|"+name);
					System.out.print("updateGame="+ UnityCallBackGameObjectName +","+ UnityCallBackGameObjectMethodName +","+
							 isUpdate +"|"+url+"|"+type+"|"+title+"|"+items+"|"+name);
				}
			 });
		 }catch (Exception e) {
			 e.printStackTrace();
		 }
		return "";
	}
	
	/**
	 * Does nothing while initUpdateGame has not created uGame, and returns 0 either way.
	 */
	public int downLoadUrl(String downUrl,String downApkname,String gameName){
		try{
		if(uGame != null){
			uGame.updateDownLoad(downUrl, downApkname, gameName);
		}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	
	public int showPaySDK(final String UnityCallBackGameObjectName,final String UnityCallBackGameObjectMethodName,final String xo,final int rmb,final String productType){
		
		try {
			
		// Example: last success at 10,000 ms and a call at 14,000 gives 4,000 ≤ 5,000, so it is
		// rejected; at 15,001 it passes. The rejection goes to the callback names stored by the
		// previous call, because this call's names are stored only below.
		if ((System.currentTimeMillis()-payTime) <= 5*1000){
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					UnityPlayer.UnitySendMessage(mUnityCallBackGameObjectName,
				    		mUnityCallBackGameObjectMethodName, 2+"|"+"fail");
					Toast.makeText(mContext, "亲，您的操作太频繁啦~~~", Toast.LENGTH_SHORT).show();
				}
			});
			
			return 0;
		}}catch (Exception e) {
			e.printStackTrace();
		}
		
			
		// Stored in instance fields because the payment callback reads them after this method has
		// returned.
		mUnityCallBackGameObjectName = UnityCallBackGameObjectName;
		mUnityCallBackGameObjectMethodName = UnityCallBackGameObjectMethodName;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// Runs on the handler thread; payNumber++ passes the current number and then
				// advances it.
				payment.pay(payNumber++, rmb, productType, xo,
						new PayCallback() {
					@Override
					public void payResult(int payType,
							int resultCode, String msg) {
						if (resultCode == 0){
						 payTime = System.currentTimeMillis(); 
						}
						// Sends "resultCode|msg" to Unity whatever the result; 0 counts as success
						// for the throttle.
						UnityPlayer.UnitySendMessage(
								mUnityCallBackGameObjectName,
								mUnityCallBackGameObjectMethodName,
								resultCode + "|" + msg);
					}
				});
			}
		});
		return 0;
	}
	
	public int pushToast(final String info) {
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				Toast.makeText(mContext, info, Toast.LENGTH_LONG).show();				
			}
		});
		
		return 0;
	}
	public static String apikey = "YOUR_BAIDU_STAT_APP_KEY";
	public static String vsersion = "1.3.0";
	// 统计初始化
	public static void statistics(){
		// Reads the static mContext, so it must run after initPay assigns it.
		UMGameAgent.init(mContext);
		  // A non-null value from PubUtils.getBDID replaces the default key before it is set.
		  if(PubUtils.getBDID(mContext) != null){
				apikey = PubUtils.getBDID(mContext);
			}
		StatService.setAppKey(apikey);
		StatService.setAppChannel(Payment.getAppid());
		StatService.setSessionTimeOut(30); // 设置过期时间
		
	}
	
	public String mUnityCallBackGameObjectName;
	public String mUnityCallBackGameObjectMethodName;
	public int exitGame(final String UnityCallBackGameObjectName){
		
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				// cancel does nothing, so the game keeps running; exit ends the process.
				CheckTool.exit(mContext,
						new ExitCallBack() {

							@Override
							public void cancel() {
							}

							@Override
							public void exit() {
								System.exit(0);
								android.os.Process.killProcess(android.os.Process.myPid());
							}
				});
			}
		});
			return 0;
		}
	
	
	public int showMore(final String UnityCallBackGameObjectName){
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
			    Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse("http://wapgame.189.cn/"));
			    mContext.startActivity(in);
			}
		});
		
	return 0;
	}
	
	
	/**
	 * Returns "" if the package lookup fails; the parameter is not read.
	 */
	public String  getVserionName(final String UnityCallBackGameObjectName){
		PackageManager pm = mContext.getPackageManager();  
		String ver = ""; 
		try {  
	         PackageInfo pi = pm.getPackageInfo(mContext.getPackageName(), 0);  
	          ver = pi.versionName;  
		   } catch (PackageManager.NameNotFoundException e) {  
	        e.printStackTrace();  
		  }  
		 return ver ;  
   } 
	/**
	 * Returns 0 if the package lookup fails.
	 */
	public int  getVserionCode(final String UnityCallBackGameObjectName){
		PackageManager pm = mContext.getPackageManager();  
		int ver = 0; 
		try {  
	           PackageInfo pi = pm.getPackageInfo(mContext.getPackageName(), 0);  
	          ver = pi.versionCode;  
		   } catch (PackageManager.NameNotFoundException e) {  
	        e.printStackTrace();  
		  }  
		 return ver ;  
}
	
	
	@Override
	protected void onPause() {
		super.onPause();
		// mContext is null until initPay runs, so these forwards are skipped before then.
		if(mContext != null){
			StatService.onPause(mContext);
			MobileAgent.onPause(mContext);
			UMGameAgent.onPause(mContext);
			Log.v("", "onPause_java");
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(mContext != null){
	    StatService.onResume(mContext);
		MobileAgent.onResume(mContext);
		UMGameAgent.onResume(mContext);
		Log.v("", "onResume_java");
		}}
	
    
	public String getGamePackageName(final String UnityCallBackGameObjectName){
		return getPackageName();
		
	}
	
	public String getAppid(final String UnityCallBackGameObjectName){
		// Falls back to "1000" when no app ID is configured.
		return  (PubUtils.getAppID(PaySdkActivity.this)!= null)? PubUtils.getAppID(PaySdkActivity.this):"1000";
	}
	
	public int getImsi(final String UnityCallBackGameObjectName){
		return PubUtils.getIMSI(PaySdkActivity.this);
	}
	
	
	// 签名MD5	
	public int onLoginEvent(Context ctContext){
		CheckMd5 checkMd5 = new CheckMd5();
		// getSignInfo returns null if reading or parsing the certificate fails, and that null is
		// passed on to init.
		String idKey = checkMd5.getSignInfo("iisnglepqsdgetttl", this);
		// The game ID string is converted with PubUtils.parseInt before init.
		MessageManager.getInstance().init(ctContext, PubUtils.parseInt(PubUtils.getGameID(ctContext)), getAppid(""),idKey);
		MessageManager.getInstance().postMsg("login_1","");
		return 0;
	}
	
	public int onExitEvent(){
		MessageManager.getInstance().postMsg("tuichu","");
		return 0;
	}
	
	public int onEvent(String event,String subevent,String param,String sucflag){
		MessageManager.getInstance().postMsg(event,subevent,param,sucflag);
		return 0;
	}
	public int onEvent(String event,String subevent,String param,String sucflag,String params){
		MessageManager.getInstance().postMsg(event,subevent,param,sucflag,params);
		return 0;
	}
	
	public int setEvent(final String UnityCallBackGameObjectName,final String UnityCallBackGameObjectMethodName,final String event_id,String label,int acc){
		try {
			if(mContext != null){
				mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						UMGameAgent.onEvent(mContext, event_id);
					}
				});	
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	//兑换码
     public int subExchangeCode(final String code,final String UnityCallBackGameObjectName,final String UnityCallBackGameObjectMethodName){
    	 // A network error is acknowledged with an empty handler, so Unity gets no message for it.
    	 TankManager.getInstance(mContext).client.doNetWorkError(new INetworkErrorDo(){
    		 @Override
    		 public void doNetworkError(int messageId) {
    		 }
	 });

    	 TankManager.getInstance(mContext).client.callBack_exchangeCode(new IExchangeDo(){
    		 @Override
    		 public void doExchange(int state,String msg,ExchangeCode exchangeCode) {
    			 // Sends "state|msg|rewards" and also shows msg as a toast.
    			 UnityPlayer.UnitySendMessage(UnityCallBackGameObjectName,
				    		UnityCallBackGameObjectMethodName, state+"|"+msg+"|"+exchangeCode.getRewardList());
    			 pushToast(msg);
    		 }
    	 });

    	 TankManager.getInstance(mContext).client.callBack_Dropped(new IDroppedDo(){
    		 @Override
    		 public void doDropped() {
    			 pushToast("网络连接失败,请重试!");
    		 }
    	 });
    	// Sent after all three callbacks are registered, so the response has a handler.
    	TankManager.getInstance(PaySdkActivity.this).exchangeCode(code);
	 return 0;
     }
     
     //活动表
     public int AllActivityList(final String UnityCallBackGameObjectName,final String UnityCallBackGameObjectMethodName){
    	 TankManager.getInstance(mContext).client.doNetWorkError(new INetworkErrorDo(){
    		 @Override
    		 public void doNetworkError(int messageId) {
    		 }
    	 });
    	 TankManager.getInstance(mContext).client.getAllActivityList();
    	 TankManager.getInstance(mContext).client.callBack_AllActivityList(new GameActivityHolidayDo(){
    		 @Override
    		 public void doGameActities(List<GameActivity> gameActivities) {
    			 String gaid = "";
    			 // Each activity is stored in activityMap by type, so a later one with the same
    			 // type replaces the earlier; type 34 sends G1 and G2, e.g. "34_5_7|", while
    			 // others send the formatted end date; an empty list sends "".
    			 for (GameActivity gameActivity : gameActivities) {
    				TankManager.getInstance(mContext).activityMap.put(gameActivity.getType(), gameActivity);
    				if(34 == gameActivity.getType()){
    				 gaid += gameActivity.getType()+"_"+gameActivity.getG1()+"_"+gameActivity.getG2()+"|";
    		        }else{
    			 gaid += gameActivity.getType()+"_"+(Utils.dateToExactString(gameActivity.getEndDate()))+"|";
    		        }
    			}
    			 UnityPlayer.UnitySendMessage(UnityCallBackGameObjectName,UnityCallBackGameObjectMethodName,gaid);
    		 }
    	 });

    	 TankManager.getInstance(mContext).client.callBack_Dropped(new IDroppedDo(){
    		 @Override
    		 public void doDropped() {
    			 pushToast("网络连接失败,请重试!");
    		 }
    	 });
	 return 0;
     }

	//配置文件
     public int getGameConfig(final String UnityCallBackGameObjectName,final String UnityCallBackGameObjectMethodName,final String configName){
    	 TankManager.getInstance(mContext).client.doNetWorkError(new INetworkErrorDo(){
    		 @Override
    		 public void doNetworkError(int messageId) {
    		 }
    	 });

    	 TankManager.getInstance(mContext).client.callBack_getGameConfig(new IGetGameConfigDo(){
    		 @Override
    		 public void doGetGameConfig(String fileName, String version, String url) {
    			 UnityPlayer.UnitySendMessage(UnityCallBackGameObjectName,
    					 UnityCallBackGameObjectMethodName, fileName +"|"+ version+"|"+url);
    		 }
    	 });

    	 TankManager.getInstance(mContext).client.callBack_Dropped(new IDroppedDo(){
    		 @Override
    		 public void doDropped() {
    			 pushToast("网络连接失败,请重试!");
    		 }
    	 });
    	 // Sent after the callbacks are registered; Unity receives "fileName|version|url".
    	 TankManager.getInstance(mContext).client.getGameConfig(configName);
	 return 0;
     }
	
	/**
	 * Returns 0 and does nothing else; addSign and signInfo below behave the same.
	 */
	public int sign(final String UnityCallBackGameObjectName,final String UnityCallBackGameObjectMethodName){
		return 0;
	}
	

	public int addSign(final String UnityCallBackGameObjectName,final String UnityCallBackGameObjectMethodName){
		return 0;
	}
	
	public int signInfo(final String UnityCallBackGameObjectName,final String UnityCallBackGameObjectMethodName){
		return 0;
	}
	
}

/*
 * Checks a remote server for an upgrade notice and for four charge settings, and keeps those
 * settings in the "paysdf" preferences. The constructor stores the context and the instance in
 * static fields, opens the preferences, starts the background thread and writes a version entry.
 * The thread waits until a version entry is missing or differs from the current version code, then
 * calls sendUrl. sendUrl passes the JSON response through readData to exceJson, which saves the
 * charge values and, when "up" is true and a listener was set with setShowUpgrade, forwards the
 * upgrade details. updateDownLoad starts the download on its own thread and shows a toast on the
 * main looper.
 */
package com.jallatro.pay.util.update;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.jallatro.pay.util.PubUtils;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 自检更新
 */
public class UpdateGame {
	public static final String TAG = "UpdateGame";
	/**
	 * Opened in the constructor; every get/set helper checks it for null, so before that they do
	 * nothing or return null.
	 */
	SharedPreferences paysdf;
	private IShowUpgrade showUpgrade;
	
	/**
	 * Static and overwritten by each new instance; getIdentifier and both worker threads read it,
	 * so it must be set before either runs.
	 */
	public static Context context;	
	/**
	 * All four values stay -1 until exceJson or getIntValue fills them; -1 is also the default
	 * when a key is absent from the preferences.
	 */
	public int chinaMobile = -1;
	public int unicom = -1;
	public int telicom = -1;
	public int otherCharge = -1;
	
	 protected static String updateSendUrl = "http://203.0.113.1:86/GameServer/game_upgrade";
	
	public static UpdateGame instance;
	public UpdateGame(Context ctx){	
		context = ctx;
		instance = this;
		paysdf = context.getSharedPreferences("paysdf", Context.MODE_PRIVATE);
		// Field initializers run before the constructor body, so the thread already exists here;
		// each instance owns a fresh thread, and the check keeps start from being called on one
		// that is running.
		if(!thread.isAlive()){
			thread.start();
		}
		setStringValue("versionCode" + PubUtils.getVersionName(context, context.getPackageName()), PubUtils.getVersionCode(context) + "");
	}
	Thread thread =new Thread(new Runnable() {
		
		@Override
		public void run() {
			// Checks once a second; ends with no request if the network is gone, and breaks to
			// send the request when the entry for "versionCode"+versionName is null or not equal
			// to the current version code.
			for(;;){
				if(!PubUtils.IsHaveInternet(context)){
					return;
				}
				if(UpdateGame.this.getStringValue("versionCode" + PubUtils.getVersionName(context, context.getPackageName())) == null){
					break;
				}else if (!UpdateGame.this.getStringValue("versionCode" + PubUtils.getVersionName(context, context.getPackageName())).equals(PubUtils.getVersionCode(context) + "")){
					break;
				}
				// An interrupt is swallowed and the loop simply polls again.
				try {
					Thread.sleep(1000);

				} catch (InterruptedException e) {
				}
			}
			// Runs on this background thread, so the blocking HTTP call in sendUrl stays off the
			// main thread.
			sendUrl("http://update.example:9000/GameServer/game_upgrade_v"
					+ "?appid=1000"
					+ "&version="+PubUtils.getVersionCode(context));
		}
	});
	
	
	/**
	 * 读取数据
	 */
	public void readData(JSONObject jsonObject){
		
		exceJson(jsonObject);
	}
	public static String apkUrl; 
	/**
	 * Depends on the static context, so calling it before any UpdateGame exists throws
	 * NullPointerException.
	 */
	public static int getIdentifier(String strName, String strType) {
		return context.getResources().getIdentifier(strName, strType,context.getPackageName());
	}
	
	public void exceJson(JSONObject jsonObject){
		 	try {
		 		// The fields are assigned one at a time; if a later key is missing, getInt throws,
		 		// the catch below skips saving, and the earlier fields keep their new values while
		 		// the preferences keep the old ones.
		 		chinaMobile = jsonObject.getInt("chinaMobile");
				unicom = jsonObject.getInt("unicom"); 			  
				telicom= jsonObject.getInt("telicom"); 
				otherCharge = jsonObject.getInt("otherChargeType"); 
				setIntValue(chinaMobile, unicom, telicom, otherCharge);
				// The charge values were already saved above, so they persist even when no upgrade
				// is offered.
				boolean isUpdate = jsonObject.getBoolean("up");
				if(!isUpdate){
					return;
				}
				String title = jsonObject.getString("title");
				String url = jsonObject.getString("url");
				String type = jsonObject.getString("type");
				String items = jsonObject.getString("items");
				String apkname = jsonObject.getString("name");
				// If setShowUpgrade was never called, the parsed upgrade details are dropped.
				if(showUpgrade == null){
					return;
				}
				try {
					// The file name is the text after the last '/', e.g. ".../files/game.apk"
					// gives "game.apk"; a URL ending in '/' gives an empty name, so the server's
					// "name" is used instead.
					if(url.substring(url.lastIndexOf("/")+1, url.length()).length() > 0){
						showUpgrade.showUpgrade(isUpdate, url, type, title, items, url.substring(url.lastIndexOf("/")+1, url.length()));
					}else{
						showUpgrade.showUpgrade(isUpdate, url, type, title, items, apkname);
					}
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
	}
	
	
	/**
	 * Restores the values saved by setIntValue, used when sendUrl finds no network.
	 */
	public void getIntValue(){
		if (this.paysdf == null) return;
		chinaMobile = paysdf.getInt("chinaMobile", -1);
		unicom = paysdf.getInt("unicom", -1);
		telicom = paysdf.getInt("telicom", -1);		
		otherCharge = paysdf.getInt("otherCharge", -1);		
	}
	
	/**
	 * 设置String
	 * 
	 * @param key
	 * @param value
	 */
	public void setStringValue(String key, String value) {
		if (this.paysdf != null) {
			SharedPreferences.Editor editor = paysdf.edit();
			editor.putString(value, value);
			editor.commit();
		}
	}
	
	/**
	 * Returns null both when the preferences are not open and when the key is absent.
	 */
	public String getStringValue(String key) {
		if (this.paysdf != null) {
			return paysdf.getString(key, null);
		}
		return null;
	}
	
	
	/**
	 * 设置int
	 */
	public void setIntValue(int chinaMobile,int unicom,int telicom,int otherCharge){
		// commit writes synchronously; the parameters shadow the fields, so the passed values are
		// the ones stored.
		if (this.paysdf != null) {
			SharedPreferences.Editor editor = paysdf.edit();
			editor.putInt("chinaMobile", chinaMobile);
			editor.putInt("unicom", unicom);
			editor.putInt("telicom", telicom);
			editor.putInt("otherCharge", otherCharge);
			editor.commit();		
		}
	}
	public void setShowUpgrade(IShowUpgrade showUpgrade){
		this.showUpgrade = showUpgrade;
	}
	/**
	 * Blocks the calling thread for up to the timeouts below, so it must not be called on the main
	 * thread.
	 */
	public void sendUrl(String url){
    	if(!PubUtils.IsHaveInternet(context)){
    		getIntValue();
    		return;
    	}else{
        HttpClient httpClient = new DefaultHttpClient();
		// Both the connect and the read timeout are 10,000 ms.
		httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 10000); 
		httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 10000);              
		HttpGet httpGet = new HttpGet(url);
        try {
        	HttpResponse httpResponse = httpClient.execute(httpGet); 
            HttpEntity entity = httpResponse.getEntity();
            // A body that is not valid JSON is caught here, and the finally block shuts the
            // connection manager down on every path.
            if(entity != null){
				String retSrc = EntityUtils.toString(entity);
				try {
					readData(new JSONObject(retSrc));
				} catch (Exception e) {
					e.printStackTrace();
				}	
            }
        }catch(Exception e) {
            e.printStackTrace();
        }finally{
            httpClient.getConnectionManager().shutdown();
        }       
    }
    	return;
	}
	public void updateDownLoad(final String url,String apkname,final String gameName){
		// Stores the URL in a static field before the download starts.
		UpdateGame.apkUrl = url;
		try{
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					try {
						new downLoadReceiver(context, url, true);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
			try {
				// Toasts must be shown on the main looper, and this method can be called from any
				// thread.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					
					@Override
					public void run() {
						Toast.makeText(context, "开始更新...", Toast.LENGTH_SHORT).show();
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
}

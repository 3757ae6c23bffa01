/*
 * Hosts the Cocos2d-x game and connects its native code to the GameInterface billing SDK. Native
 * code calls the static methods. purchase posts the item id to a Handler created in onCreate, and
 * that Handler calls firstpayitem. firstpayitem maps the id through getBillingIndex and starts
 * billing, and payCallback reports the result back through nativePurchaseSuccess or
 * nativePurchaseFailed. These steps share the static fields context, mHandler and buyingItemCode,
 * so onCreate must run before purchase, and only one purchase is tracked at a time.
 */
package com.syvoto.sweepthethree.xc;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Toast;

import cn.cmgame.billing.api.GameInterface;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class hssgcnet extends Cocos2dxActivity{

	/**
	 * Set in onCreate, and used as the Context for billing calls and toasts.
	 */
	public static Context context;
	public static Activity gameactivity;
	
	// ===========================================================
	// 静态函数--C++回调java方法
	// ===========================================================
	public static hssgcnet STATIC_REF = null;
	public static hssgcnet thisActivity = null;
	/**
	 * Returns the activity set in onCreate, which is null before it runs and after onDestroy.
	 */
	public static Context getContext() {
		return STATIC_REF;
	}
	public static String getDeviceInf() {
		return android.os.Build.MODEL;
	}
	public static String getSystemVersion() {
		// Build.VERSION.SDK is the API level as a string, for example "19".
		return android.os.Build.VERSION.SDK;
	}
	
	public static String getSystemDate() {	    
		// Gives eight digits, year then month then day, in the device's default time zone.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        return formatter.format(curDate);
	}
	/**
	 * Always reports the fixed string "-1,-1" rather than a real position.
	 */
	public static String getLocation() {
		return "-1,-1";
	}
	
	// ===========================================================
	// 游戏回调统一入口
	// ===========================================================
	private static Handler mHandler;
	private static String name;
	
	/**
	 * Only item is passed on; name is only logged and xx is not read. The item goes to mHandler as
	 * a message with what set to 1, so billing starts on the thread that created the Handler. If
	 * onCreate has not yet created mHandler, this throws a NullPointerException.
	 */
	public static void purchase(final String item, String xx, String name){
		
		Log.e("e", "purchase~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~" + name);
		Message msg = new Message();
		msg.what = 1;
		msg.obj = item;
		mHandler.sendMessage(msg);
		
	}

	public static void moreGame(){
		GameInterface.viewMoreGames(hssgcnet.context);
	}
	
	// Item "002" is granted directly, every other item goes through billing
	private static void firstpayitem(String item) 
	{
		// Recorded before billing, so payCallback can report the outcome with the game's own item
		// id rather than the billing index.
		buyingItemCode = item;
		if ("002".equals(item))
		{
			nativePurchaseSuccess(item);
		}
		else
		{
			// productId receives the billing index, so item "003" becomes "008"; an unlisted id
			// gives an empty string.
			productId = getBillingIndex(item);
	        GameInterface.doBilling(context, true, true,productId, null, payCallback);
		}
	}

	public static native void nativePurchaseSuccess(String name);
	public static native void nativePurchaseFailed(String name);
	public static native void nativeCloseApp();
	
	/**
	 * Item id of the purchase in progress; a new purchase overwrites it, so callbacks report only
	 * the latest one.
	 */
	public static String buyingItemCode = "";
	public static String productId = "";
	public static String product = "";
	// Maps the game's item id to the billing index and sets the product name
	public static String getBillingIndex(String item) {
		// Stays empty for unlisted ids and for "002", whose branch sets only the product name.
		String result = "";
		if ("001".equals(item)) 
		{
			product = "每日礼包";
			result = "001";
		}
		else if ("002".equals(item)) 
		{
			product = "进阶大礼包";
		}
		else if ("003".equals(item))
		{
			product = "10钻石";
			result = "008";
		}
		else if ("004".equals(item)) 
		{
			product = "25钻石";
			result = "009";
		}
		else if ("005".equals(item)) 
		{
			product = "60钻石";
			result = "010";
		}
		else if ("006".equals(item))
		{
			product = "150钻石";
			result = "011";
		} 
		else if ("007".equals(item)) 
		{
			product = "无敌赵云";
			result = "006";
		} 
		else if ("008".equals(item)) 
		{
			product = "诸葛神弩";
			result = "005";
		} 
		else if ("009".equals(item)) 
		{
			product = "八卦阵*5";
			result = "015";
		}
		else if ("010".equals(item)) 
		{
			product = "火药阵*5";
			result = "016";
		} 
		else if ("011".equals(item)) 
		{
			product = "30000铜钱";
			result = "007";
		} 
		else if ("012".equals(item)) 
		{
			product = "一键满级";	
			result = "012";
		} 
		else if ("013".equals(item)) 
		{
			product = "原地复活";	
			result = "014";
		} 
		else if ("014".equals(item)) 
		{
			product = "幸运转盘X10抽";	
			result = "002";
		}
		else if ("15".equals(item)) 
		{
			product = "幸运转盘X20抽";	
			result = "003";
		} 
		else if ("16".equals(item)) 
		{
			product = "幸运转盘X30抽";	
			result = "004";
		} 
		else if ("17".equals(item)) 
		{
			product = "完美升级";	
			result = "013";
		} 
		
		return result;
	}
	
	
	static {
		// Runs when the class is first initialized, so these libraries are loaded before any of
		// its native methods can be called.
		System.loadLibrary("smsprotocol");
		System.loadLibrary("qhshowcpp");
    }
	
    /**
     * Result code 1 counts as success and 2 as failure; any other code is treated as a cancel, and
     * both failure and cancel call nativePurchaseFailed.
     */
    final static GameInterface.IPayCallback payCallback = new GameInterface.IPayCallback() {
    	@Override
		public void onResult(int resultCode, String billingIndex, Object obj) {
			String result = "";
			switch (resultCode) {
			case 1:			
				result = "购买道具：[" + billingIndex + "] 成功！";
				// Passes buyingItemCode, not billingIndex, so the game receives its own item id.
				nativePurchaseSuccess(buyingItemCode);	
				break;
			case 2:
				result = "购买道具：[" + billingIndex + "] 失败！";	
				nativePurchaseFailed(buyingItemCode);
				break;
			default:
				result = "购买道具：[" + billingIndex + "] 取消！";
				nativePurchaseFailed(buyingItemCode);
				break;
			}
			// The toast shows the billing index, so a purchase of item "003" displays "008".
			Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
		}		
	};
	// ===========================================================
	// 生命周期─系统事件
	// ===========================================================	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);			
		
		// Static references let static methods called from native code reach this activity.
		STATIC_REF = this;
		hssgcnet.thisActivity = this;		
		getWindow().setFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,  
		                      WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); 
		 gameactivity = this;
		 context=this;
		// Initializes the billing SDK before setstreamvolume queries it and before any doBilling
		// call.
		GameInterface.initializeApp(this);
		setstreamvolume();
		// Created on the thread running onCreate, so handleMessage runs on that thread. Only
		// what=1 starts a purchase; any other message is consumed and ignored.
		mHandler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				int msgId = msg.what;
				String itemid = (String) msg.obj;
				switch (msgId) {				
				case 1:					
					firstpayitem(itemid);					
					break;
				default:

					break;
				}
				return true;
			}
		});
	}
	
	private void setstreamvolume()
	{
		// Follows the SDK's music setting: it either mutes the music stream or sets it to level 7,
		// and flag 0 means no volume UI is shown.
		if(!GameInterface.isMusicEnabled())
		{
		   AudioManager myAudioManager = (AudioManager)this.getSystemService(Context.AUDIO_SERVICE);
		   myAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
		}
		else{
		     AudioManager am = (AudioManager)this.getSystemService(Context.AUDIO_SERVICE);
		     am.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
		}
	}
	
	
    public Cocos2dxGLSurfaceView onCreateView() {
    	Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
    	// RGB565 frame buffer with 16-bit depth and 8-bit stencil
    	glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
    	return glSurfaceView;
    }
    
	
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {

        // The back key hands exiting over to GameInterface.exit; the method returns false for
        // every key.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
        	GameInterface.exit(context);
        }
		
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// After this, getContext returns null.
		handle = null;
		STATIC_REF = null;

	}
	
	 private static Handler handle = new Handler() {};
	
}

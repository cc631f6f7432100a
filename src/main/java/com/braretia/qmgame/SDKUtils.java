/*
 * Connects Lua game script calls to the DragonSDK singleton and reports SDK results back to Lua as
 * JSON strings. Each Lua-facing method casts the stored Activity to HelloLua, posts its SDK call
 * to the UI thread, and when a result arrives builds a JSON object carrying callBackType and
 * callBackResult. It then posts a Runnable to the GL thread that calls the Lua function handle
 * with that JSON text. setContext must be given the HelloLua activity before any other method
 * runs. The On* methods pass Activity lifecycle events straight to the SDK's matching initTrue*
 * methods.
 */
package com.braretia.qmgame;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.youlongteng.dragonsdk.DragonSDK;
import com.youlongteng.sdk.NetTool;
import com.youlongteng.sdk.SDKCallbackListener;
import com.youlongteng.sdk.Util;
import com.youlongteng.sdk.pojo.InitParam;
import com.youlongteng.sdk.pojo.PayParams;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class SDKUtils {
	/**
	 * Shared Activity read by every Lua-facing method; until setContext runs it is null, so those
	 * methods throw a NullPointerException when they call runOnUiThread on it.
	 */
	static Context m_context;
	public static void setContext(Context context){
		m_context = context;
	}

	/**
	 * Answers Lua exactly once and then releases the handle, so the function passed here cannot be
	 * reused for later SDK events.
	 */
	public static void u9TimeInit(final int luaCallbackFunction){
		((HelloLua)m_context).runOnUiThread(new Runnable(){
			@Override
			public void run() {
				InitParam initParam = new InitParam();
				try{
					// If loading throws IOException, SDK init is skipped but the callback below is
					// still built and sent with callBackResult success, and the channel fields
					// come from the freshly constructed InitParam.
					Util.loadInitParams(m_context, initParam);
					DragonSDK.getInstance().init(m_context, initParam); 
				}catch(IOException e){
					Log.e("load failed", "load init params error");
				}
				// Declared final so the GL-thread Runnable can capture it; it is filled on the UI
				// thread and only read after the hop.
				final JSonUntils jsonData = new JSonUntils();
				jsonData.addJsonKeyValue("callBackType", "1");
				jsonData.addJsonKeyValue("callBackResult", "success");
				jsonData.addJsonKeyValue("channel", initParam.getDwSource());
				//子渠道的标识符。
				jsonData.addJsonKeyValue("sub_channel", initParam.getDwChannelId());
				//当前操作系统类型
				jsonData.addJsonKeyValue("plat", "android");
				try {
					// The device UUID is passed through NetTool.passportEncodeUtf8 before it is
					// sent as udid; if that throws UnsupportedEncodingException the udid key is
					// left out and the rest of the JSON is still delivered.
					String identifica = (new NetTool.DeviceUuidFactory(m_context)).getDeviceUuid().toString();
					Util.log("==========udid==>" + identifica);
					String passportEnc = NetTool.passportEncodeUtf8(identifica);
					jsonData.addJsonKeyValue("udid", passportEnc);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

				//cocos中runOnGLThread再执行一次。
				((HelloLua)m_context).runOnGLThread(new Runnable(){
					@Override
					public void run() {
						// The Lua state is driven from the GL thread, which is why the result hops
						// there from the UI thread; releasing right after the call ends this
						// handle's life.
						Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallbackFunction, jsonData.getJsonString());
						Cocos2dxLuaJavaBridge.releaseLuaFunction(luaCallbackFunction);
					}
				});
			}
		});
	}

	/**
	 * Registers long-lived user-center and pay listeners. Each event builds a fresh JSON object,
	 * so events arriving one after another never share or overwrite each other's data.
	 */
	public static void u9TimeSetCallBack(final int luaCallbackFunction){
		((HelloLua)m_context).runOnUiThread(new Runnable(){
			@Override
			public void run() {
				// All listeners below share one Lua handle and keep it, as they outlive this call, so
				// none releases it. callBackType tells Lua which event fired. Here 3 is a user-center
				// logout or failure, 4 is a bound user and 5 is a payment. The other methods send 1
				// for init, 2 for login and 6 for exit.
				DragonSDK.getInstance().setUserCenterCallback(new SDKCallbackListener.ImpUserCenterCallback() {
					
					@Override
					public void onLogout() {
						final JSonUntils jsonData = new JSonUntils();
						jsonData.addJsonKeyValue("callBackType", "3");
						jsonData.addJsonKeyValue("callBackResult", "success");
						//cocos中runOnGLThread再执行一次。
						((HelloLua)m_context).runOnGLThread(new Runnable(){
							@Override
							public void run() {
								Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallbackFunction, jsonData.getJsonString());
							}
						});
					}
					
					@Override
					public void onFailed() {
						final JSonUntils jsonData = new JSonUntils();
						jsonData.addJsonKeyValue("callBackType", "3");
						jsonData.addJsonKeyValue("callBackResult", "fail");
						//cocos中runOnGLThread再执行一次。
						((HelloLua)m_context).runOnGLThread(new Runnable(){
							@Override
							public void run() {
								Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallbackFunction, jsonData.getJsonString());
							}
						});
					}
					
					@Override
					public void onBindUser() {
						final JSonUntils jsonData = new JSonUntils();
						jsonData.addJsonKeyValue("callBackType", "4");
						jsonData.addJsonKeyValue("callBackResult", "success");
						//cocos中runOnGLThread再执行一次。
						((HelloLua)m_context).runOnGLThread(new Runnable(){
							@Override
							public void run() {
								Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallbackFunction, jsonData.getJsonString());
							}
						});
					}
				});
				
				// Pay results carry only success or fail; neither the order number nor the failure
				// message is passed to Lua.
				DragonSDK.getInstance().setPayCallback(new SDKCallbackListener.ImpPayCallback() {
					
					@Override
					public void onSuccess(String orderNo) {
						Util.log("==========支付成功===========");
						final JSonUntils jsonData = new JSonUntils();
						jsonData.addJsonKeyValue("callBackType", "5");
						jsonData.addJsonKeyValue("callBackResult", "success");
						//cocos中runOnGLThread再执行一次。
						((HelloLua)m_context).runOnGLThread(new Runnable(){
							@Override
							public void run() {
								Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallbackFunction, jsonData.getJsonString());
							}
						});
					}
					
					@Override
					public void onFailure(String msg, String orderNo) {
						Util.log("==========支付失败===========");
						final JSonUntils jsonData = new JSonUntils();
						jsonData.addJsonKeyValue("callBackType", "5");
						jsonData.addJsonKeyValue("callBackResult", "fail");
						//cocos中runOnGLThread再执行一次。
						((HelloLua)m_context).runOnGLThread(new Runnable(){
							@Override
							public void run() {
								Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallbackFunction, jsonData.getJsonString());
							}
						});
					}
				});
			}
		});
	}
	
	/**
	 * Starts the SDK login flow. Success, failure and error each send callBackType 2 with their
	 * own result word, and none releases the handle.
	 */
	public static void u9TimeLogin(final int luaCallbackFunction){
		((HelloLua)m_context).runOnUiThread(new Runnable(){
			@Override
			public void run() {
				DragonSDK.getInstance().login(new SDKCallbackListener.ImpLoginCallback() {
					
					@Override
					public void onSuccess(String token, String udid) {
						// Only the success path adds userToken and udid, taken unchanged from the
						// SDK; failure and error send just the type and result.
						final JSonUntils jsonData = new JSonUntils();
						jsonData.addJsonKeyValue("callBackType", "2");
						jsonData.addJsonKeyValue("callBackResult", "success");
						jsonData.addJsonKeyValue("userToken", token);
						jsonData.addJsonKeyValue("udid", udid);
						//cocos中runOnGLThread再执行一次。
						((HelloLua)m_context).runOnGLThread(new Runnable(){
							@Override
							public void run() {
								Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallbackFunction, jsonData.getJsonString());
							}
						});
					}
					
					@Override
					public void onFailure(String msg) {
						// The failure message is not forwarded; Lua only sees the word fail.
						final JSonUntils jsonData = new JSonUntils();
						jsonData.addJsonKeyValue("callBackType", "2");
						jsonData.addJsonKeyValue("callBackResult", "fail");
						//cocos中runOnGLThread再执行一次。
						((HelloLua)m_context).runOnGLThread(new Runnable(){
							@Override
							public void run() {
								Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallbackFunction, jsonData.getJsonString());
							}
						});
					}
					
					@Override
					public void onError(Throwable throwable) {
						// The Throwable is not forwarded; Lua only sees the word error, which lets
						// it tell an exception apart from an ordinary failure.
						final JSonUntils jsonData = new JSonUntils();
						jsonData.addJsonKeyValue("callBackType", "2");
						jsonData.addJsonKeyValue("callBackResult", "error");
						//cocos中runOnGLThread再执行一次。
						((HelloLua)m_context).runOnGLThread(new Runnable(){
							@Override
							public void run() {
								Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallbackFunction, jsonData.getJsonString());
							}
						});
					}
				});
			}
		});

		// This registration runs right away on the calling thread rather than being posted to the
		// UI thread like the login above. It sends user-center events to this login's Lua handle,
		// so neither the login result nor these listeners release that handle.
		DragonSDK.getInstance().setUserCenterCallback(new SDKCallbackListener.ImpUserCenterCallback() {

			@Override
			public void onLogout() {
				final JSonUntils jsonData = new JSonUntils();
				jsonData.addJsonKeyValue("callBackType", "3");
				jsonData.addJsonKeyValue("callBackResult", "success");
				//cocos中runOnGLThread再执行一次。
				((HelloLua)m_context).runOnGLThread(new Runnable(){
					@Override
					public void run() {
						Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallbackFunction, jsonData.getJsonString());
					}
				});
			}

			@Override
			public void onFailed() {
				final JSonUntils jsonData = new JSonUntils();
				jsonData.addJsonKeyValue("callBackType", "3");
				jsonData.addJsonKeyValue("callBackResult", "fail");
				//cocos中runOnGLThread再执行一次。
				((HelloLua)m_context).runOnGLThread(new Runnable(){
					@Override
					public void run() {
						Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallbackFunction, jsonData.getJsonString());
					}
				});
			}

			@Override
			public void onBindUser() {
				final JSonUntils jsonData = new JSonUntils();
				jsonData.addJsonKeyValue("callBackType", "4");
				jsonData.addJsonKeyValue("callBackResult", "success");
				//cocos中runOnGLThread再执行一次。
				((HelloLua)m_context).runOnGLThread(new Runnable(){
					@Override
					public void run() {
						Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallbackFunction, jsonData.getJsonString());
					}
				});
			}
		});
	}

	/**
	 * Takes no Lua handle, so any outcome of the user center can reach Lua only through a
	 * user-center listener registered earlier.
	 */
	public static void u9TimeUserCenter(){
		((HelloLua)m_context).runOnUiThread(new Runnable(){
			@Override
			public void run() {
				DragonSDK.getInstance().usercenter();
			}
		});
	}


	/**
	 * Every pay field arrives from Lua as a string and is set on PayParams without conversion or
	 * checks. The result is reported later through the pay listener from u9TimeSetCallBack, so Lua
	 * hears nothing unless that ran first.
	 */
	public static void u9TimePay(final String amount,final String realQuantity, 
			final String productId, final String productName, 
			final String serverId, final String extra, 
			final String currency, final String productDesc, 
			final String rate, final String url){
		((HelloLua)m_context).runOnUiThread(new Runnable(){
			@Override
			public void run() {
				PayParams u9PayParams = new PayParams();
				u9PayParams.setAmount(amount);              //产品金额
				u9PayParams.setRealQuantity(realQuantity);
				u9PayParams.setProductId(productId);  
				u9PayParams.setProductName(productName); //产品名
				u9PayParams.setServerId(serverId);         //游戏当前所在服务器ID
				u9PayParams.setExtra(extra); //透传参数
				u9PayParams.setCurrency(currency);
				u9PayParams.setProductDesc(productDesc);
				u9PayParams.setRate(rate);
				u9PayParams.setUrl(url);
				// Logs the amount and the server callback address read back from PayParams just
				// before the SDK call.
				Util.log("发起支付。金额：" + u9PayParams.getAmount() + ", 服务器回调地址：" + u9PayParams.getUrl());
				DragonSDK.getInstance().pay(u9PayParams);
			}
		});
	}

	/**
	 * Unlike the Lua-facing methods, these run on the caller's thread and take the Context as an
	 * argument, so they do not depend on setContext. OnCreate also hands over an InitParam that
	 * the caller has already loaded.
	 */
	public static void OnCreate(Context con, InitParam initParam){
		DragonSDK.getInstance().initTrueOnCreate(con, initParam);
	}

	public static void OnStart(Context con){
		DragonSDK.getInstance().initTrueOnStart(con);
	}

	public static void OnResume(Context con){
		DragonSDK.getInstance().initTrueOnResume(con);
	}

	public static void OnPause(Context con){
		DragonSDK.getInstance().initTrueOnPause(con);
	}

	public static void OnStop(Context con){
		DragonSDK.getInstance().initTrueOnStop(con);
	}

	public static void OnRestart(Context con){
		DragonSDK.getInstance().initTrueOnRestart(con);
	}

	public static void OnDestory(Context con){
		DragonSDK.getInstance().initTrueOnDestory(con);
	}

	/**
	 * Forwards every activity result unfiltered, whatever its request code.
	 */
	public static void OnActivityResult(int requestCode,int resultCode,Intent data){
		DragonSDK.getInstance().initTrueOnActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Reports a new role to the SDK on the UI thread; nothing is sent back to Lua.
	 */
	public static void u9TimeCreateRole(final String serverID, final String userID, 
			final String roleID, final String roleName, final String serverName) {
		((HelloLua)m_context).runOnUiThread(new Runnable(){
			@Override
			public void run() {
				Util.log("创建角色 serverID：" + serverID + "，角色ID：" + roleID + "，角色名：" + roleName);
				DragonSDK.getInstance().createRole(serverID, userID, roleID, roleName, serverName);
			}
		});
	}

	/**
	 * Init params are loaded again on the calling thread, only to choose the exit path. A load
	 * failure is logged and the fresh InitParam is used as it stands.
	 */
	public static void u9TimeExitGame(final int luaCallbackFunction) {
		InitParam initParam = new InitParam();
		try{
			Util.loadInitParams(m_context, initParam);
		}catch(IOException e){
			Log.e("load failed", "load init params error");
		}
		//有渠道服务器ID时使用SDK的退出流程，否则弹出自己的确认对话框
		boolean isHaveQuit = false;
		// A non-empty channel server id selects the SDK quit flow; null or empty selects the local
		// dialog. Either way Lua is answered once with callBackType 6 and the handle is released.
		if(!TextUtils.isEmpty(initParam.getChannelServerId())){
			isHaveQuit = true;
		}
		if(isHaveQuit){
			((HelloLua)m_context).runOnUiThread(new Runnable(){
				@Override
				public void run() {
					// Both ok and cancel release the handle, so only one of the two callbacks can
					// be answered per exit request.
					DragonSDK.getInstance().gameQuit(m_context, new SDKCallbackListener.ImpGameQuitCallback() {
						
						@Override
						public void onSuccess() {
							final JSonUntils jsonData = new JSonUntils();
							jsonData.addJsonKeyValue("callBackType", "6");
							jsonData.addJsonKeyValue("callBackResult", "ok");
							//cocos中runOnGLThread再执行一次。
							((HelloLua)m_context).runOnGLThread(new Runnable(){
								@Override
								public void run() {
									Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallbackFunction, jsonData.getJsonString());
									Cocos2dxLuaJavaBridge.releaseLuaFunction(luaCallbackFunction);
								}
							});
						}
						
						@Override
						public void onCancel() {
							final JSonUntils jsonData = new JSonUntils();
							jsonData.addJsonKeyValue("callBackType", "6");
							jsonData.addJsonKeyValue("callBackResult", "cancel");
							//cocos中runOnGLThread再执行一次。
							((HelloLua)m_context).runOnGLThread(new Runnable(){
								@Override
								public void run() {
									Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallbackFunction, jsonData.getJsonString());
									Cocos2dxLuaJavaBridge.releaseLuaFunction(luaCallbackFunction);
								}
							});
						}
					});
				}
			});
		}else{

			((HelloLua)m_context).runOnUiThread(new Runnable(){
				@Override
				public void run() {
					// The dialog is built with HelloLua.getContext() rather than m_context. It
					// cannot be cancelled, so back presses or outside taps cannot close it without
					// sending a result to Lua.
					AlertDialog.Builder builder = new AlertDialog.Builder(HelloLua.getContext());
					builder.setMessage("确认退出游戏？");
					builder.setTitle("提示");
					builder.setCancelable(false);
					// Both buttons share one JSON object. The type is set before the dialog is
					// shown, and the pressed button adds callBackResult just before the hop to the
					// GL thread.
					final JSonUntils jsonData = new JSonUntils();
					jsonData.addJsonKeyValue("callBackType", "6");
					builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Confirm sends ok, the same word the SDK quit path uses, so Lua
							// handles both exit paths alike.
							jsonData.addJsonKeyValue("callBackResult", "ok");
							//cocos中runOnGLThread再执行一次。
							((HelloLua)m_context).runOnGLThread(new Runnable(){
								@Override
								public void run() {
									Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallbackFunction, jsonData.getJsonString());
									Cocos2dxLuaJavaBridge.releaseLuaFunction(luaCallbackFunction);
								}
							});
						}
					});

					builder.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Cancel sends cancel and releases the handle too, so a later exit
							// attempt needs a new Lua function.
							jsonData.addJsonKeyValue("callBackResult", "cancel");
							//cocos中runOnGLThread再执行一次。
							((HelloLua)m_context).runOnGLThread(new Runnable(){
								@Override
								public void run() {
									Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallbackFunction, jsonData.getJsonString());
									Cocos2dxLuaJavaBridge.releaseLuaFunction(luaCallbackFunction);
								}
							});
						}
					});
					// show returns at once; the result reaches Lua only from a button listener
					// after the user makes a choice.
					builder.create().show();
				}
			});
		}
	}
}

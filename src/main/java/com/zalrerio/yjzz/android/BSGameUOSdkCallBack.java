/*
 * Wraps SDK results in a JSON envelope and delivers them to Unity with UnitySendMessage, addressed
 * to the GameObject "Main Camera" and its method OnBSGameUOSdkCallback. The most recent Init and
 * Login envelopes are also kept in static fields, so they can be read after the message has
 * already been sent.
 */
package com.zalrerio.yjzz.android;

import android.util.Log;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

public class BSGameUOSdkCallBack
{

	/**
	 * Holds the last full Init envelope as a JSON string. It is null until assigned, and the
	 * player activity resets it to "" in onCreate.
	 */
	public static String sdkInitParameter;

	public static String sdkLoginParameter;
	
	public static final String Target_Camera = "Main Camera";
	public static final String OnObraTixCallback = "OnBSGameUOSdkCallback";
	public static final String CALLBACKTYPE_Init = "Init";
	public static final String CALLBACKTYPE_Exit = "Exit";
	public static final String CALLBACKTYPE_Login = "Login";
	public static final String CALLBACKTYPE_Logout = "Logout";
	public static final String CALLBACKTYPE_Pay = "Pay";
	public static final String CALLBACKTYPE_IsLogin = "IsLogin";
	public static final String CALLBACKTYPE_RoleNull = "RoleNull";
	public static final String CALLBACKTYPE_ServerNull = "ServerNull";
	public static final String CALLBACKTYPE_AntiAddictionQuery = "AntiAddictionQuery";
	public static final String CALLBACKTYPE_RealNameRegister = "RealNameRegister";
	public static final String CALLBACKTYPE_Channel = "channel";
	/**
	 * Success code used by every callback that succeeds; failures pass the SDK's own error code
	 * instead.
	 */
	public static final int StatusCode_Success = 10010;
	
	private static final String TAG = "Unity3DCallback";

	/**
	 * send message to Unity3D.
	 * @param message support String only.
	 */
	public static void unity3dSendMessage(String message)
	{
		Log.d(TAG, "send message to Unity3D, message data =" + message);
		UnityPlayer.UnitySendMessage(Target_Camera, OnObraTixCallback, message);
	}

	/**
	 * Builds {"callbackType","code","data"}. A String msg is stored as a quoted string, so a JSON
	 * payload arrives escaped: ("Pay", 10010, "{\"a\":1}") gives data "{\"a\":1}" rather than a
	 * nested object. Any throwable, including one from a null type, is logged and nothing is sent.
	 */
	public static void callback(String type, int code, Object msg){
		try{
			JSONObject js = new JSONObject();
			js.put("callbackType", type);
			js.put("code", code);
			js.put("data", msg);

			if(type.equals(CALLBACKTYPE_Init)){
				sdkInitParameter = js.toString();
			}else if(type.equals(CALLBACKTYPE_Login)){
				sdkLoginParameter = js.toString();
			}
			unity3dSendMessage(js.toString());
		}catch(Throwable t){
			t.printStackTrace();
			Log.e(TAG, t.getMessage(), t);
		}
	}

	/**
	 * Forwards the message unchanged: no envelope is built and nothing is cached.
	 */
	public static void callback(String message){
		unity3dSendMessage(message);
	}
}

/*
 * Collects descriptive data about an ad returned by the TouTiao or GDT SDK and sends it as a
 * "dspAd" report. Each public entry point checks the "ad_report_dsp_material" AB switch, then
 * posts the work through HandlerUtil so the caller does not wait for it. The private worker picks
 * the ad kind from the result's runtime type and reads the SDK object's fields with jOOR Reflect.
 * It copies the app name, package, URL and description into a string map together with the slot,
 * search, tuid and member ids, and hands the map to NetUtils.AsyncRcvReport. Any failure inside
 * the posted task is caught and logged.
 */
package com.elvenor.advlib.trdparty.unionset.utils;

import com.elvenor.advlib.__remote__.__bootstrap__.Stabber;
import com.elvenor.advlib.__remote__.core.coreutils.CoreConstant;
import com.elvenor.advlib.__remote__.core.proto.utils.ContextUtils;
import com.elvenor.advlib.__remote__.core.proto.utils.RunnableFactory;
import com.elvenor.advlib.__remote__.framework.DownloadManUtils.util.HandlerUtil;
import com.elvenor.advlib.__remote__.framework.config.ABConfigManager;
import com.elvenor.advlib.__remote__.ui.incite.TraceRcvBean;
import com.elvenor.advlib.__remote__.utils.LogMan;
import com.elvenor.advlib.__remote__.utils.network.NetUtils;
import org.joor.Reflect;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.splash.SplashAD;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DspAdMaterialReporter {

	/**
	 * The arguments are captured by the posted runnable and read only when it runs; when the
	 * switch is off, nothing is posted.
	 */
	public static void reportTouTiaoMaterial(final Object adAlterResult, final int adtype, final String adslotid, final String searchid) {
		if (ABConfigManager.getInstance().getEnableWithName("ad_report_dsp_material")) {
			HandlerUtil.post(new RunnableFactory.SafeRunnable() {
				@Override
				public void Run() {
					try {
						// Catching Throwable absorbs reflection errors, a missing list element,
						// malformed JSON and cast failures, and logs each one with the ad type.
						reportTouTiao(adAlterResult, adtype, adslotid, searchid);
					} catch (Throwable e) {
						LogMan.i("reportTouTiaoMaterial", "type = " + adtype + " : 异常2 : " + e.toString());
					}
				}
			});
		}
	}

	/**
	 * Recognises splash and reward results by exact class name and feed results by ArrayList. Each
	 * kind keeps its data object in a differently named field. Anything else leaves objTouTiaoData
	 * null and only logs.
	 */
	private static void reportTouTiao(final Object adAlterResult, final int adtype, final String adslotid, final String searchid) throws JSONException {
		Object objTouTiaoData = null;
		String madtype = "unknow";
		if (adAlterResult.getClass().getName().equals("com.bykv.vk.openvk.component.splash.e")) {
			objTouTiaoData = Reflect.on(adAlterResult).field("e").get();
			madtype = "splash";
			LogMan.i("reportTouTiaoMaterial", "type = " + adtype + " : 开屏");
		} else if (adAlterResult instanceof ArrayList) {
			// Only the first list element is read; an empty list throws IndexOutOfBoundsException,
			// which the posted task's catch logs.
			objTouTiaoData = Reflect.on(((ArrayList) adAlterResult).get(0)).field("h").get();
			madtype = "feed";
			LogMan.i("reportTouTiaoMaterial", "type = " + adtype + " : 信息流");
		} else if (adAlterResult.getClass().getName().equals("com.bykv.vk.openvk.component.reward.j")) {
			objTouTiaoData = Reflect.on(adAlterResult).field("b").get();
			madtype = "reward";
			LogMan.i("reportTouTiaoMaterial", "type = " + adtype + " : 激励视频");
		} else {
			LogMan.i("reportTouTiaoMaterial", "type = " + adtype + " : 未知物料类型");
		}
		if (objTouTiaoData != null) {
			// The ae field may hold either a JSONObject or its text form. Text is parsed, and a
			// malformed string throws JSONException up to the wrapper. Any other type leaves
			// aeJson null.
			Object objAe = Reflect.on(objTouTiaoData).field("ae").get();
			JSONObject aeJson = null;
			if (objAe instanceof JSONObject) {
				aeJson = (JSONObject) objAe;
			} else if (objAe instanceof String) {
				aeJson = new JSONObject((String) objAe);
			}

			if (aeJson != null) {
				String url = (String) Reflect.on(objTouTiaoData).field("e").get();
				String desc = (String) Reflect.on(objTouTiaoData).field("l").get();
				Map<String, String> mapReport = new HashMap<String, String>();
				// optString yields "" for a missing key, so absent app details are sent as empty
				// strings rather than failing the report.
				mapReport.put("opt_appName", aeJson.optString("app_name"));
				mapReport.put("opt_appPkg", aeJson.optString("package_name"));
				mapReport.put("opt_developer", aeJson.optString("developer_name"));
				mapReport.put("opt_appUrl", url);
				mapReport.put("opt_appDesc", desc);
				mapReport.put("opt_adslot_id", adslotid);
				mapReport.put("opt_searchid", searchid);
				mapReport.put("opt_type", "" + adtype);
				mapReport.put("opt_src", "TOUTIAO");
				mapReport.put("opt_adtype", madtype);
				mapReport.put("op1", "adInfo");
				mapReport.put("opt_tuid", CoreConstant.QUKANTUID);
				// The member id is cast to String; a value of another type throws
				// ClassCastException, which the wrapper logs.
				mapReport.put("opt_memberid", (String) Stabber.getQukanValue(ContextUtils.getAppContext(), "member_id"));
				/**
				 * 上报数据
				 */
				NetUtils.AsyncRcvReport(ContextUtils.getAppContext(), new TraceRcvBean(searchid, 0), "dspAd", mapReport);
				/**
				 * 日志输出
				 */
				LogMan.i("reportTouTiaoMaterial", "type = " + adtype + " : " + new JSONObject(mapReport).toString());
			} else {
				LogMan.i("reportTouTiaoMaterial", "type = " + adtype + " : 上报没有aejson");
			}
		} else {
			LogMan.i("reportTouTiaoMaterial", "type = " + adtype + " : 上报没有判断到的类型");
		}

	}

	public static void reportGDTMaterial(final Object adAlterResult, final int adtype, final String adslotid, final String searchid) {
		if (ABConfigManager.getInstance().getEnableWithName("ad_report_dsp_material")) {
			HandlerUtil.post(new RunnableFactory.SafeRunnable() {
				@Override
				public void Run() {
					try {
						reportGDT(adAlterResult, adtype, adslotid, searchid);
					} catch (Throwable e) {
						LogMan.i("reportTouTiaoMaterial", "type = " + adtype + " : 异常2 : " + e.toString());
					}
				}
			});
		}

	}

	/**
	 * Unlike the TouTiao path, this method tests ArrayList first and recognises reward and splash
	 * results with instanceof against the SDK classes, so subclasses match too.
	 */
	private static void reportGDT(final Object adAlterResult, final int adtype, final String adslotid, final String searchid) {
		Object objGDTData = null;
		String madtype = "unknow";
		if (adAlterResult instanceof ArrayList) {
			objGDTData = ((ArrayList) adAlterResult).get(0);
			// Follows three nested fields from the first list element; an empty list throws
			// IndexOutOfBoundsException, which ends in the wrapper's log.
			objGDTData = Reflect.on(objGDTData).field("a").field("c").field("R").get();
			madtype = "feed";
			LogMan.i("reportGDTMaterial", "type = " + adtype + " : 信息流");
		} else if (adAlterResult instanceof RewardVideoAD) {
			objGDTData = Reflect.on(adAlterResult).field("c").field("a").field("g").get();
			madtype = "reward";
			LogMan.i("reportGDTMaterial", "type = " + adtype + " : 激励视频");
		} else if (adAlterResult instanceof SplashAD) {
			objGDTData = adAlterResult;
			madtype = "splash";
			LogMan.i("reportGDTMaterial", "type = " + adtype + " : 开屏");
		} else {
			LogMan.i("reportGDTMaterial", "type = " + adtype + " : 未知的广告类型");
		}

		// A report is built only when the object reached is a JSONObject; anything else, including
		// null, just logs.
		if (objGDTData != null && objGDTData instanceof JSONObject) {
			JSONObject jsonObject = (JSONObject) objGDTData;
			JSONObject ext = jsonObject.optJSONObject("ext");
			// A missing ext block is replaced by an empty one, so appname, packagename and pkgurl
			// come out as "" while desc from the top level is still sent.
			if (ext == null) {
				ext = new JSONObject();
			}
			String appname = ext.optString("appname");
			String packagename = ext.optString("packagename");
			String pkgurl = ext.optString("pkgurl");
			String desc = jsonObject.optString("desc");

			Map<String, String> mapReport = new HashMap<String, String>();
			mapReport.put("opt_appName", appname);
			mapReport.put("opt_appPkg", packagename);
			mapReport.put("opt_appUrl", pkgurl);
			mapReport.put("opt_appDesc", desc);
			mapReport.put("opt_adslot_id", adslotid);
			mapReport.put("opt_searchid", searchid);
			mapReport.put("opt_type", "" + adtype);
			mapReport.put("opt_adtype", madtype);
			mapReport.put("opt_src", "GDT");
			mapReport.put("op1", "adInfo");
			mapReport.put("opt_tuid", CoreConstant.QUKANTUID);
			mapReport.put("opt_memberid", (String) Stabber.getQukanValue(ContextUtils.getAppContext(), "member_id"));

			/**
			 * 上报数据
			 */
			NetUtils.AsyncRcvReport(ContextUtils.getAppContext(), new TraceRcvBean(adslotid, 0), "dspAd", mapReport);
			/**
			 * 日志输出
			 */
			LogMan.i("reportGDTMaterial", "type = " + adtype + " : " + new JSONObject(mapReport).toString());
		} else {
			LogMan.i("reportGDTMaterial", "type = " + adtype + " : 上报没有判断到的类型");
		}
	}
}

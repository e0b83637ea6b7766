/*
 * Sets the app's endpoint URLs and service identifiers in static fields when the class is first
 * initialized, then copies several of them into the global settings of ValviVoSdk. Each value is
 * stored in a one-entry map and read straight back with the same key, followed by a null check
 * that throws if the lookup fails. All of this work runs in the static initializer, so the SDK
 * settings are applied only after some code first touches AppUrls. The fields are public and
 * mutable, so later writes replace them for every reader.
 */
package app.settings;

import java.util.LinkedHashMap;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

import app.onepass.ValviVoSdk;

import kotlin.Pair;

import kotlin.collections.MapsKt;

public final class AppUrls {

   /**
    * Singleton instance, created in the static block before any field is filled.
    */
   @NotNull
   public static final AppUrls INSTANCE;

   @NotNull
   public static String appConfigUrl;
   @NotNull
   public static String appEnvironmentUrl;
   @NotNull
   public static String bridgeUrl;
   @NotNull
   public static String kabuAppSec02Url;
   @NotNull
   public static String accountAllSiteUrl;
   @NotNull
   public static String kabuAppSec01Url;
   @NotNull
   public static String helpDeskUrl;
   @NotNull
   public static String privacyDataUrl;
   @NotNull
   public static String changeDeviceUrl;
   @NotNull
   public static String blankUrl;
   @NotNull
   public static String fidoUrl;
   @NotNull
   public static String onepassServerUrl;
   @NotNull
   public static String serviceName;
   @NotNull
   public static String rootName;
   @NotNull
   public static String serviceRootName;
   @NotNull
   public static String dtrustUrl;

   static {
      AppUrls urls = new AppUrls();
      INSTANCE = urls;
      // Each map holds exactly one entry, and its key must match the key used in the matching get
      // call below; a mismatch makes get return null, and checkNotNull then throws and fails class
      // initialization.
      LinkedHashMap configMap = MapsKt.linkedMapOf(new Pair<>("", "https://cdn.brokerage.example/app/sp/pages/AppConfig.json"));
      LinkedHashMap environmentMap = MapsKt.linkedMapOf(new Pair<>("", "https://cdn.brokerage.example/app/sp/pages/app_environment.txt"));
      LinkedHashMap bridgeMap = MapsKt.linkedMapOf(new Pair<>("", "https://bridge.auth.brokerage.example"));
      LinkedHashMap sec02Map = MapsKt.linkedMapOf(new Pair<>("", "https://s.brokerage.example/smweb/pr/gaccnt.do?page=prd_common_kabu_app_sec_02"));
      LinkedHashMap allSiteMap = MapsKt.linkedMapOf(new Pair<>("", "https://m.brokerage.example/eatiw011?_scpr=scpr%3d20210927_gaccnt_all_site_01&waad=Kv5IkoDh"));
      LinkedHashMap helpDeskMap = MapsKt.linkedMapOf(new Pair<>("", "https://s.brokerage.example/smweb/help/helpDesk.do"));
      LinkedHashMap privacyDataMap = MapsKt.linkedMapOf(new Pair<>("", "https://search.brokerage.example/v2/popwin/info/home/pop6040_privatedata.html"));
      LinkedHashMap sec01Map = MapsKt.linkedMapOf(new Pair<>("", "https://s.brokerage.example/smweb/pr/gaccnt.do?page=prd_common_kabu_app_sec_01"));
      LinkedHashMap sec03Map = MapsKt.linkedMapOf(new Pair<>("", "https://s.brokerage.example/smweb/pr/gaccnt.do?page=prd_common_kabu_app_sec_03"));
      LinkedHashMap blankMap = MapsKt.linkedMapOf(new Pair<>("", ""));
      LinkedHashMap fidoMap = MapsKt.linkedMapOf(new Pair<>("", "https://gw.auth.brokerage.example/fido"));
      LinkedHashMap onepassMap = MapsKt.linkedMapOf(new Pair<>("", "https://auth.brokerage.example/onepass_server"));
      LinkedHashMap serviceNameMap = MapsKt.linkedMapOf(new Pair<>("", "BROKER"));
      LinkedHashMap rootNameMap = MapsKt.linkedMapOf(new Pair<>("", "ROOT"));
      LinkedHashMap serviceRootNameMap = MapsKt.linkedMapOf(new Pair<>("", "BROKERROOT"));
      LinkedHashMap trustMap = MapsKt.linkedMapOf(new Pair<>("", "//trust.vendor.example"));
      Object value = configMap.get("");
      // Intrinsics.checkNotNull throws a NullPointerException on null; thrown from a static
      // initializer it surfaces as ExceptionInInitializerError, and the class cannot be used
      // afterwards.
      Intrinsics.checkNotNull(value);
      appConfigUrl = (String)value;
      value = environmentMap.get("");
      Intrinsics.checkNotNull(value);
      appEnvironmentUrl = (String)value;
      value = bridgeMap.get("");
      Intrinsics.checkNotNull(value);
      bridgeUrl = (String)value;
      value = sec02Map.get("");
      Intrinsics.checkNotNull(value);
      kabuAppSec02Url = (String)value;
      value = allSiteMap.get("");
      Intrinsics.checkNotNull(value);
      accountAllSiteUrl = (String)value;
      value = sec01Map.get("");
      Intrinsics.checkNotNull(value);
      kabuAppSec01Url = (String)value;
      value = helpDeskMap.get("");
      Intrinsics.checkNotNull(value);
      helpDeskUrl = (String)value;
      value = privacyDataMap.get("");
      Intrinsics.checkNotNull(value);
      privacyDataUrl = (String)value;
      value = sec03Map.get("");
      Intrinsics.checkNotNull(value);
      // changeDeviceUrl is filled from the sec03 map, not from a map of its own name.
      changeDeviceUrl = (String)value;
      value = blankMap.get("");
      Intrinsics.checkNotNull(value);
      blankUrl = (String)value;
      value = fidoMap.get("");
      Intrinsics.checkNotNull(value);
      fidoUrl = (String)value;
      value = onepassMap.get("");
      Intrinsics.checkNotNull(value);
      onepassServerUrl = (String)value;
      value = serviceNameMap.get("");
      Intrinsics.checkNotNull(value);
      serviceName = (String)value;
      value = rootNameMap.get("");
      Intrinsics.checkNotNull(value);
      rootName = (String)value;
      value = serviceRootNameMap.get("");
      Intrinsics.checkNotNull(value);
      serviceRootName = (String)value;
      value = trustMap.get("");
      Intrinsics.checkNotNull(value);
      dtrustUrl = (String)value;
      // These assignments must stay after the fields above are set, because they read serviceName,
      // rootName, serviceRootName, fidoUrl and onepassServerUrl; debug logging is switched off
      // here.
      ValviVoSdk.debugLogEnabled = false;
      ValviVoSdk.serviceName = serviceName;
      // rootId takes rootName and rootKey takes serviceRootName.
      ValviVoSdk.rootId = rootName;
      ValviVoSdk.rootKey = serviceRootName;
      // The SDK's server base URL is the FIDO gateway URL, and its appId is the onepass server
      // URL.
      ValviVoSdk.serverBaseUrl = fidoUrl;
      ValviVoSdk.appId = onepassServerUrl;
   }
}

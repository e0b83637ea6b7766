package app.settings;

import java.util.LinkedHashMap;

import util.j_2;

import org.jetbrains.annotations.NotNull;

import app.onepass.ValviVoSdk;

import xa.h_2;

import ya.r_2;

public final class AppUrls {

   @NotNull
   public static final AppUrls instance;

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
   public static String kabuAppSec03Url;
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
   public static String trustServiceUrl;

   static {
      AppUrls urls = new AppUrls();
      instance = urls;
      LinkedHashMap configMap = r_2.c(new h_2<>("", "https://cdn.brokerage.example/app/sp/pages/AppConfig.json"));
      LinkedHashMap environmentMap = r_2.c(new h_2<>("", "https://cdn.brokerage.example/app/sp/pages/app_environment.txt"));
      LinkedHashMap bridgeMap = r_2.c(new h_2<>("", "https://bridge.auth.brokerage.example"));
      LinkedHashMap sec02Map = r_2.c(new h_2<>("", "https://s.brokerage.example/smweb/pr/gaccnt.do?page=prd_common_kabu_app_sec_02"));
      LinkedHashMap allSiteMap = r_2.c(new h_2<>("", "https://m.brokerage.example/eatiw011?_scpr=scpr%3d20210927_gaccnt_all_site_01&waad=Kv5IkoDh"));
      LinkedHashMap helpDeskMap = r_2.c(new h_2<>("", "https://s.brokerage.example/smweb/help/helpDesk.do"));
      LinkedHashMap privacyDataMap = r_2.c(new h_2<>("", "https://search.brokerage.example/v2/popwin/info/home/pop6040_privatedata.html"));
      LinkedHashMap sec01Map = r_2.c(new h_2<>("", "https://s.brokerage.example/smweb/pr/gaccnt.do?page=prd_common_kabu_app_sec_01"));
      LinkedHashMap sec03Map = r_2.c(new h_2<>("", "https://s.brokerage.example/smweb/pr/gaccnt.do?page=prd_common_kabu_app_sec_03"));
      LinkedHashMap blankMap = r_2.c(new h_2<>("", ""));
      LinkedHashMap fidoMap = r_2.c(new h_2<>("", "https://gw.auth.brokerage.example/fido"));
      LinkedHashMap onepassMap = r_2.c(new h_2<>("", "https://auth.brokerage.example/onepass_server"));
      LinkedHashMap serviceNameMap = r_2.c(new h_2<>("", "BROKER"));
      LinkedHashMap rootNameMap = r_2.c(new h_2<>("", "ROOT"));
      LinkedHashMap serviceRootNameMap = r_2.c(new h_2<>("", "BROKERROOT"));
      LinkedHashMap trustMap = r_2.c(new h_2<>("", "//trust.vendor.example"));
      Object value = configMap.get("");
      j_2.c(value);
      appConfigUrl = (String)value;
      value = environmentMap.get("");
      j_2.c(value);
      appEnvironmentUrl = (String)value;
      value = bridgeMap.get("");
      j_2.c(value);
      bridgeUrl = (String)value;
      value = sec02Map.get("");
      j_2.c(value);
      kabuAppSec02Url = (String)value;
      value = allSiteMap.get("");
      j_2.c(value);
      accountAllSiteUrl = (String)value;
      value = sec01Map.get("");
      j_2.c(value);
      kabuAppSec01Url = (String)value;
      value = helpDeskMap.get("");
      j_2.c(value);
      helpDeskUrl = (String)value;
      value = privacyDataMap.get("");
      j_2.c(value);
      privacyDataUrl = (String)value;
      value = sec03Map.get("");
      j_2.c(value);
      kabuAppSec03Url = (String)value;
      value = blankMap.get("");
      j_2.c(value);
      blankUrl = (String)value;
      value = fidoMap.get("");
      j_2.c(value);
      fidoUrl = (String)value;
      value = onepassMap.get("");
      j_2.c(value);
      onepassServerUrl = (String)value;
      value = serviceNameMap.get("");
      j_2.c(value);
      serviceName = (String)value;
      value = rootNameMap.get("");
      j_2.c(value);
      rootName = (String)value;
      value = serviceRootNameMap.get("");
      j_2.c(value);
      serviceRootName = (String)value;
      value = trustMap.get("");
      j_2.c(value);
      trustServiceUrl = (String)value;
      ValviVoSdk.debugLogEnabled = false;
      ValviVoSdk.serviceName = serviceName;
      ValviVoSdk.rootId = rootName;
      ValviVoSdk.rootKey = serviceRootName;
      ValviVoSdk.serverBaseUrl = fidoUrl;
      ValviVoSdk.appId = onepassServerUrl;
   }
}

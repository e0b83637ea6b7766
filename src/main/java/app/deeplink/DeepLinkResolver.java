/*
 * Builds Firebase dynamic-link URIs and turns deep-link URLs into DeepLinkBean values.
 * buildDynamicLink lets DynamicLinkConfigurer fill a builder's bundles, then returns either a
 * prebuilt URI or one assembled from the domain prefix and parameters. parseDeepLink splits a
 * query into key/value pairs and keeps the first trid and authId values; resolveIntent and the
 * success listener feed it.
 */
package app.deeplink;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;

import com.google.firebase.dynamiclinks.internal.FirebaseDynamicLinksImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import jp.co.cyvatro.auth.module.auth.model.DeepLinkBean;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

import kotlin.text.StringsKt;

import app.core.StringUtils;

import kotlin.collections.CollectionsKt;

import app.ui.KeyValuePair;

public final class DeepLinkResolver {
  @NotNull
  public static DeepLinkResolver INSTANCE = new DeepLinkResolver();
  
  @NotNull
  public final Uri buildDynamicLink(@NotNull String domain, @NotNull String link, @NotNull String domainUriPrefix) {
    DynamicLink.Builder builder = FirebaseDynamicLinks.getInstance().createDynamicLink();
    // The configurer's constructor takes (link, domain, packageName), so its domain field receives
    // domainUriPrefix and its packageName field receives domain.
    new DynamicLinkConfigurer(link, domainUriPrefix, domain).invoke(builder);
    FirebaseDynamicLinksImpl.verifyDomainUriPrefix(builder.builderParameters);
    Bundle bundle1 = builder.builderParameters;
    FirebaseDynamicLinksImpl.verifyDomainUriPrefix(bundle1);
    Bundle bundle2 = bundle1;
    // A URI already stored under dynamicLink is returned as is; otherwise one is built below.
    Uri uri2 = (Uri)bundle1.getParcelable("dynamicLink");
    if (uri2 == null) {
      // no prebuilt link: assemble it from the prefix and the parameters bundle
      Uri.Builder builder1 = new Uri.Builder();
      Uri uri1 = Uri.parse(bundle2.getString("domainUriPrefix"));
      builder1.scheme(uri1.getScheme());
      builder1.authority(uri1.getAuthority());
      builder1.path(uri1.getPath());
      bundle2 = bundle2.getBundle("parameters");
      // Only non-null parameter values are appended, each converted with toString.
      for (String str : bundle2.keySet()) {
        Object object = bundle2.get(str);
        if (object != null) {
          builder1.appendQueryParameter(str, object.toString());
        }
      } 
      uri2 = builder1.build();
    } 
    Intrinsics.checkNotNullExpressionValue(uri2, "dynamicLink.uri");
    return uri2;
  }
  
  /**
   * If url has no ?, indexOf gives -1 and the whole string is treated as the query. For
   * a?trid=t1&authId=a2 the pairs are (trid, t1) and (authId, a2); a part without = gets a null
   * value.
   */
  public final DeepLinkBean parseDeepLink(String url) {
    Collection result;
    if (url == null) {
      result = CollectionsKt.emptyList();
    } else {
      String query = url.substring(StringsKt.indexOf((CharSequence)url, "?", 0, false) + 1);
      Iterable parts = StringUtils.split(query, "&");
      ArrayList pairs = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(parts, 10));
      for (String p : (Iterable<String>) parts) {
        List<String> list = StringUtils.split(p, "=");
        String first = StringUtils.urlDecode(list.get(0));
        String second = 1 < list.size() ? StringUtils.urlDecode(list.get(1)) : null;
        pairs.add(new KeyValuePair(first, second));
      }
      result = pairs;
    }
    // Each lookup keeps the first pair whose key matches and yields null when none does. A null
    // url gives an empty list and a bean with both fields null.
    if (!result.isEmpty()) {
      Iterator iterator = result.iterator();
      Object obj;
      do {
        if (!iterator.hasNext()) {
          obj = null;
          break;
        }
        obj = iterator.next();
      } while (!Intrinsics.areEqual(((KeyValuePair) obj).key, "trid"));
      String str = (obj != null) ? (String) ((KeyValuePair) obj).value : null;
      iterator = result.iterator();
      do {
        if (!iterator.hasNext()) {
          obj = null;
          break;
        }
        obj = iterator.next();
      } while (!Intrinsics.areEqual(((KeyValuePair) obj).key, "authId"));
      String str1 = (obj != null) ? (String) ((KeyValuePair) obj).value : null;
      DeepLinkBean deepLinkBean = new DeepLinkBean(null, null);
      deepLinkBean.setTrId(str);
      deepLinkBean.setAuthId(str1);
      return deepLinkBean;
    }
    return new DeepLinkBean(null, null);
  }
  
  @NotNull
  public final DeepLinkBean resolveIntent(@NotNull Intent intent) {
    Intrinsics.checkNotNullParameter(intent, "intent");
    // An Intent without data yields an empty bean instead of failing.
    Uri uri = intent.getData();
    if (uri == null)
      return new DeepLinkBean(null, null); 
    String str = uri.toString();
    Intrinsics.checkNotNullExpressionValue(str, "uri.toString()");
    // The whole URI string passes through StringUtils.urlDecode before parsing, and parseDeepLink
    // decodes each key and value again.
    return parseDeepLink(StringUtils.urlDecode(str));
  }
}

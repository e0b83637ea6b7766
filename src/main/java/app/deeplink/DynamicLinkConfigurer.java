/*
 * Configures a DynamicLink.Builder as the one-argument function buildDynamicLink applies. It
 * stores the parsed link URI, the domain URI prefix and, for matching domains, a bare domain in
 * the builder's bundles, then adds packageName to the link parameters. It returns Unit because it
 * implements Function1.
 */
package app.deeplink;

import android.net.Uri;
import android.os.Bundle;

import com.google.firebase.dynamiclinks.DynamicLink;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function1;

import kotlin.Unit;

public final class DynamicLinkConfigurer extends Lambda implements Function1 {
  public final String link;
  
  public final String domain;
  
  public final String packageName;
  
  @Override
  public Object invoke(Object obj) {
    DynamicLink.Builder dynamicLink = (DynamicLink.Builder)obj;
    Intrinsics.checkNotNullParameter(dynamicLink, "$this$dynamicLink");
    String link1 = this.link;
    Uri linkUri = Uri.parse(link1);
    dynamicLink.linkParameters.putParcelable("link", linkUri);
    String dynamicLinkDomain = this.domain;
    String link2 = "(https:\\/\\/)?[a-z0-9]{3,}\\.page\\.link$";
    if ((dynamicLinkDomain.matches("")) || (dynamicLinkDomain.matches(link2))) {
      String domainUriPrefix = dynamicLinkDomain.replace("https://", "");
      dynamicLink.builderParameters.putString("domain", domainUriPrefix);
    } 
    dynamicLink.builderParameters.putString("domainUriPrefix", dynamicLinkDomain);
    String packageName = this.packageName;
    Intrinsics.checkNotNullParameter(dynamicLink, "");
    Intrinsics.checkNotNullParameter(packageName, "packageName");
    Bundle bundle = new Bundle();
    bundle.putString("", packageName);
    dynamicLink.linkParameters.putAll(bundle);
    Unit unit = Unit.INSTANCE;
    return unit;
  }
  
  public DynamicLinkConfigurer(String link, String domain, String packageName) {
    // The arity 1 passed to the Kotlin Lambda base matches invoke's single builder argument.
    super(1);
    this.link = link;
    this.domain = domain;
    this.packageName = packageName;
  }
}

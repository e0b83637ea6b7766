#!/usr/bin/env bash
# Plain-Maven Android build: resolve the AARs, unpack their classes, make R classes and the
# resource package with Debian's aapt, write Robolectric's test_config, lay the sources that
# compile (src/main/java less left-out.txt, plus stubs/) under target/src, then run Maven.
# Usage: ./build.sh [mvn goals...]   (default: test; MVN_FLAGS=-q for a quiet run)
set -euo pipefail
cd "$(dirname "$0")"
APP_PKG=jp.co.cyvatro.sbiauth
FW=/usr/share/android-framework-res/framework-res.apk
O=target/android
if ! command -v aapt >/dev/null || [ ! -f $FW ]; then
  apt-get update -qq && apt-get install -y -qq aapt android-framework-res >/dev/null
fi
rm -rf $O target/src target/classes target/test-classes && mkdir -p $O/aar $O/x $O/classes $O/gen target/src
touch $O/android-libs.jar   # the pom's system dependency must exist while Maven resolves
mvn -q -B dependency:copy-dependencies -DincludeTypes=aar -DoutputDirectory=$O/aar
S=() PKGS=()
for aar in $O/aar/*.aar; do
  d=$O/x/$(basename $aar .aar)
  unzip -q -o $aar -d $d
  for j in $d/classes.jar $d/libs/*.jar; do
    [ -f "$j" ] && unzip -q -o "$j" -d $O/classes
  done
  [ -d $d/res ] && S+=(-S $d/res)
  [ -s $d/R.txt ] && PKGS+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml))
done
PKGS+=(androidx.databinding.library com.dalleria.oms)   # the data-binding runtime stand-in's R (R.id.dataBinding); the OMS SDK's R
# aapt 1 links against API 29 and lacks aapt2-only syntax used by newer AARs: drop resources
# for API 30+ and rewrite the rest
rm -rf $O/x/*/res/*-v3[0-9]*
find $O/x -path '*/res/*' -name '*.xml' -print0 | xargs -0 perl -0pi -e '
  BEGIN { local $/ = "\n"; for my $f (glob("'$O'/x/*/res/values*/*.xml")) {
    open my $h, "<", $f; while (<$h>) { $m{$1} = $2 if /<macro name="([^"]+)">([^<]*)<\/macro>/ } } }
  s{^\s*<macro name="[^"]+">[^<]*</macro>\s*\n}{}mg;
  s{\@macro/(\w+)}{$m{$1} // "\@macro/$1"}ge;
  s{="\@id/}{="\@+id/}g unless $ARGV =~ m{/values[^/]*/[^/]+$};
  s{<id name="([^"]+)"\s*(?:/>|>\s*</id>)}{<item type="id" name="$1"/>}g;
  s{<dimen name="([^"]+)">([^<]*%)</dimen>}{<item name="$1" type="dimen">$2</item>}g;
  s{<attr name="android:lStar"\s*/>}{}g;   # API 31 attr; R field re-added below
  s{<attr\s+format="[^"]*"\s+name="(android:[^"]+)"}{<attr name="$1"}g;
  s{<attr\s+name="(android:[^"]+)"\s+format="[^"]*"}{<attr name="$1"}g;
  s{(<declare-styleable\b.*?</declare-styleable>)}{ my ($b, %s) = ($1);
    $b =~ s{(\s*<attr name="([^"]+)"(?:[^>]*/>|.*?</attr>))}{ $s{$2}++ ? "" : $1 }gse; $b }gse;'
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -A src/main/assets -S src/main/res "${S[@]}" \
  -I $FW --extra-packages "$(IFS=:; echo "${PKGS[*]}")" -J $O/gen -F $O/resources.ap_
find $O/gen -name R.java -print0 | xargs -0 perl -pi -e \
  's{(int ColorStateListItem_lStar\s*=\s*(\d+);)}{$1 public static final int ColorStateListItem_android_lStar=$2;}'
javac -nowarn -encoding UTF-8 -d $O/classes $(find $O/gen -name R.java)
mkdir -p $O/classes/com/android/tools
cat > $O/classes/com/android/tools/test_config.properties <<EOT
android_resource_apk=$PWD/$O/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=$APP_PKG
EOT
rm -f $O/classes/META-INF/MANIFEST.MF
(cd $O/classes && jar cf ../android-libs.jar .)
# the sources in the build: every file of src/main/java but those left-out.txt names, and stubs/
(cd src/main/java && find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's|^\./||' | sort) \
  | grep -vxF -f <(sed -e 's/[[:space:]]*#.*//' -e '/^$/d' left-out.txt) \
  | tar -C src/main/java -cf - -T - | tar -C target/src -xf -
tar -C stubs -cf - . | tar -C target/src -xf -
exec mvn ${MVN_FLAGS:--B -ntp} "${@:-test}"   # not -q in CI: Surefire's summary must be printed

#!/usr/bin/env bash
# The Android steps of the Maven build, run in generate-sources (see pom.xml):
#  1. target/src: src/main/java less the files listed in not-yet-built.txt and the paths README.md leaves out
#     (kotlinc and javac both read it);
#  2. the AARs that maven-dependency-plugin copied: their classes go to target/classes (test ones to
#     target/test-classes), their resources, rewritten for aapt v1, to target/aar-res;
#  3. aapt v1: R for the app's package, its extra packages and each AAR's, and target/resources.apk for Robolectric;
#  4. aidl: src/main/aidl to target/generated-sources/aidl.
set -euo pipefail
FRAMEWORK=${1:-/usr/share/android-framework-res/framework-res.apk}
T=target
APP_EXTRA="cn.zalvelio.www.ezonrunning:cn.zalvelio.www.ezonrunning.common:cn.zalvelio.www.http:cn.zalvelio.www.encrypt:com.zalvelio.sport:com.zalvelio.sport.common:com.zalvelio.www.dfu:com.crrepa.ble"

# 1. sources
rm -rf "$T/src"
mkdir -p "$T/src"
cp -a src/main/java/. "$T/src/"
if [ -f not-yet-built.txt ]; then
  { grep -v '^[[:space:]]*\(#\|$\)' not-yet-built.txt || true; } | awk '{print $1}' | while read -r f; do
    rm -f "$T/src/${f#src/main/java/}"
  done
fi
# what stays out for good: the indented src/main/java/ paths under README.md's "What stays out of the build"
awk '/^## What stays out of the build/{s=1;next} /^## /{s=0} s && /^    src\/main\/java\//{print $1}' README.md | while read -r f; do
  rm -rf "$T/src/${f#src/main/java/}"
done

# 2. AARs
mkdir -p "$T/aar-x" "$T/aar-res" "$T/classes" "$T/test-classes"
extra="$APP_EXTRA"
for a in "$T"/aar-all/*.aar; do
  [ -e "$a" ] || continue
  n=$(basename "$a" .aar)
  d="$T/aar-x/$n"
  if [ ! -d "$d" ]; then
    mkdir -p "$d"
    unzip -q -o "$a" -d "$d"
    dest="$T/classes"
    [ -e "$T/aar/$n.aar" ] || dest="$T/test-classes"
    [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$dest"
    for j in "$d"/libs/*.jar; do [ -e "$j" ] && unzip -q -o "$j" -d "$dest"; done
    if [ -d "$d/res" ] && [ "$dest" = "$T/classes" ]; then
      r="$T/aar-res/$n"
      rm -rf "$r"
      cp -a "$d/res" "$r"
      # aapt v1 reads neither a format on an android: attr in a styleable, nor <id name/>, nor @id/ to a later id
      find "$r" -path '*/values*' -name '*.xml' -exec perl -pi -e \
        's/(<attr name="android:[^"]*")\s+format="[^"]*"/$1/g; s/<attr format="[^"]*"\s+(name="android:)/<attr $1/g; s/<id name="([^"]*)"\s*\/>/<item type="id" name="$1"\/>/g' {} +
      find "$r" -path '*/layout*' -name '*.xml' -exec perl -pi -e 's/"\@id\//"\@+id\//g' {} +
    fi
  fi
  if [ -d "$T/aar-res/$n" ] && [ -s "$d/R.txt" ]; then
    pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    extra="$extra:$pkg"
  fi
done

# 3. aapt
mkdir -p "$T/generated-sources/r" "$T/r-txt"
args=(-S src/main/res)
for r in "$T"/aar-res/*; do [ -d "$r" ] && args+=(-S "$r"); done
[ -d src/main/assets ] && args+=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${args[@]}" -I "$FRAMEWORK" \
  -J "$T/generated-sources/r" --extra-packages "$extra" --output-text-symbols "$T/r-txt" -F "$T/resources.apk"

# 4. aidl
mkdir -p "$T/generated-sources/aidl"
if [ -d src/main/aidl ]; then
  find src/main/aidl -name '*.aidl' -print0 | xargs -0 -r -n1 aidl --lang=java -Isrc/main/aidl -o"$T/generated-sources/aidl"
fi

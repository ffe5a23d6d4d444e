#!/usr/bin/env bash
# Unpacks the AARs' classes onto the class path and makes R and target/resources.ap_ with Debian's aapt.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
mkdir -p $t/classes $t/test-classes $t/generated-sources/r
for kind in main test; do
  for aar in $t/aar/$kind/*.aar; do
    [ -e "$aar" ] || continue
    dir=$t/aar/x/$(basename "$aar" .aar)
    if [ ! -d "$dir" ]; then
      mkdir -p "$dir"
      unzip -q -o "$aar" -d "$dir"
      [ -f "$dir/classes.jar" ] && { unzip -q -o "$dir/classes.jar" -x "META-INF/*" -d $t/aar/classes-$kind || [ $? -eq 11 ]; }
    fi
  done
done
cp -a $t/aar/classes-main/. $t/classes/
cp -a $t/aar/classes-test/. $t/test-classes/
# the libraries whose code reads its own R
res_args=()
for lib in com.android.support.recyclerview-v7 com.android.support.support-compat pl.droidsonroids.gif.android-gif-drawable; do
  res_args+=(-S "$(ls -d $t/aar/x/$lib-*/res)")
done
aapt package -f -m --auto-add-overlay \
  --extra-packages android.support.v7.recyclerview:android.support.compat:pl.droidsonroids.gif \
  -J $t/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk -F $t/resources.ap_

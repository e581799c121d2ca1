#!/bin/bash
# Unpacks the AAR dependencies (classes onto the class path, res/ to aapt), runs aapt for the
# resource table and one R per package, and writes Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
ROOT=$(pwd)
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/aar $T/classes $T/test-classes/com/android/tools $T/generated-sources/r $T/r-tmp

RES_ARGS=(-S src/main/res)
PACKAGES=$(grep -v '^#' build/r-packages.txt)
for aar in $T/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$T/aar/$name
    if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
        rm -rf "$dir"; mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        if [ -f "$dir/classes.jar" ]; then unzip -q -o "$dir/classes.jar" -d $T/classes; fi
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        RES_ARGS+=(-S "$dir/res")
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
        PACKAGES="$PACKAGES $pkg"
    fi
done

ASSETS=()
if [ -d src/main/assets ]; then ASSETS=(-A src/main/assets); fi
rm -rf $T/r-tmp/* $T/generated-sources/r/*
aapt package -f --auto-add-overlay -M src/main/AndroidManifest.xml "${RES_ARGS[@]}" "${ASSETS[@]}" \
    -I $FRAMEWORK -J $T/r-tmp -F $T/resources.ap_

APP_PKG=com.dianping.kmmhd
for pkg in $PACKAGES; do
    out=$T/generated-sources/r/${pkg//.//}
    if [ -f "src/main/java/${pkg//.//}/R.java" ]; then continue; fi
    mkdir -p "$out"
    sed "s/^package $APP_PKG;/package $pkg;/" $T/r-tmp/R.java > "$out/R.java"
done

cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_resource_apk=$ROOT/$T/resources.ap_
android_custom_package=$APP_PKG
PROPS

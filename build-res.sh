#!/bin/bash
# Unzips the AARs (classes.jar into target/classes, res/ for aapt), then makes R.java and the
# resource apk with Debian's aapt, and points Robolectric at the manifest and that apk.
set -e
cd "$(dirname "$0")"
mkdir -p target/classes target/aar-x target/gen target/test-classes/com/android/tools
S=""; P=""
for a in target/aar/*.aar; do
  n=$(basename "$a" .aar); d=target/aar-x/$n; mkdir -p $d
  (cd $d && unzip -qo ../../../$a)
  [ -f $d/classes.jar ] && (cd target/classes && unzip -qo ../aar-x/$n/classes.jar -x 'META-INF/*' || true)
  if [ -d $d/res ] && [ -n "$(ls $d/res)" ]; then
    S="$S -S $d/res"
    P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)"
  fi
done
aapt package -f -m --auto-add-overlay -J target/gen -M src/main/AndroidManifest.xml -S src/main/res $S \
  --extra-packages ${P#:} -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk -F target/resources.ap_
cat > target/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/target/resources.ap_
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.bratania.cube
P

#!/bin/bash
# Android resources for the Maven build; exec-maven-plugin runs it at generate-sources in the project dir,
# after maven-dependency-plugin has copied every AAR (compile and test scope) to target/aar.
set -euo pipefail
command -v aapt >/dev/null || { echo "needs: apt-get install aapt android-framework-res unzip" >&2; exit 1; }
T=$PWD/target S=() P=()
for f in "$T"/aar/*.aar; do                      # unpack each AAR: its jars join target/classes,
  d=${f%.aar}; rm -rf "$d"; unzip -qo "$f" -d "$d"   # its res/ joins aapt, its package gets an R class
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$T/classes"; done
  [ -d "$d/res" ] && S+=(-S "$d/res")
  [ -s "$d/R.txt" ] && P+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
done
rm -f "$T"/aar/*.aar                             # so a changed dependency leaves no stale AAR behind
# aapt 1 knows neither aapt2's <id name=".."/> shorthand (lifecycle, activity, savedstate) ...
find "$T/aar" -path '*/res/values*' -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
# ... nor attributes newer than framework-res.apk (API 29), like android:lStar of androidx.core >= 1.7:
# a tiny extra "android" package declares it under its real id (android.R.attr.lStar = 0x01010647).
mkdir -p "$T/android31/res/values"
echo '<manifest package="android"/>' > "$T/android31/AndroidManifest.xml"
echo '<resources><attr name="lStar" format="float"/><public type="attr" name="lStar" id="0x01010647"/></resources>' \
  > "$T/android31/res/values/attrs.xml"
aapt package -f -x -M "$T/android31/AndroidManifest.xml" -S "$T/android31/res" -F "$T/android31.apk"
rm -rf "$T/generated-sources/r"; mkdir -p "$T/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${S[@]}" \
  $([ -d src/main/assets ] && echo -A src/main/assets) \
  -I /usr/share/android-framework-res/framework-res.apk -I "$T/android31.apk" \
  -J "$T/generated-sources/r" --extra-packages "$(IFS=:; echo "${P[*]}")" -F "$T/app.ap_" \
  2>&1 | { grep -v 'ResourceType W' || true; }   # aapt warns about the two "android" packages: harmless
# Robolectric (binary resources) finds the app's compiled resources and manifest through this file.
mkdir -p "$T/test-classes/com/android/tools"
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' "$T/app.ap_" "$PWD/src/main/AndroidManifest.xml" \
  > "$T/test-classes/com/android/tools/test_config.properties"

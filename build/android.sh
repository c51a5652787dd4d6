#!/usr/bin/env bash
# The Android step of the Maven build (pom.xml runs it at generate-sources): unzips the AARs that
# maven-dependency-plugin copied to target/aar, puts their classes where javac and surefire see
# them, runs aapt over our resources and the libraries' for R and target/resources.ap_, and writes
# Robolectric's test_config.properties for binary resources.
set -euo pipefail
T=target
FW=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar/x" "$T/generated-sources/r"
mkdir -p "$T/aar/x" "$T/generated-sources/r" "$T/classes" "$T/test-classes/com/android/tools" "$T/assets"
res=(); pkgs=()
for aar in "$T"/aar/all/*.aar; do
  n=$(basename "$aar" .aar); d="$T/aar/x/$n"
  unzip -qo "$aar" -d "$d"
  out="$T/test-classes"
  if [ -f "$T/aar/main/$n.aar" ]; then
    out="$T/classes"
    [ -d "$d/res" ] && res+=(-S "$d/res")
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && pkgs+=("$p")
  fi
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$out" -x 'META-INF/*'
  done
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FW" \
  -S src/main/res "${res[@]}" --extra-packages "$extra" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"
top=$(pwd)
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_merged_assets=$top/$T/assets
android_resource_apk=$top/$T/resources.ap_
android_custom_package=com.jalriria
PROPS

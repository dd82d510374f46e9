#!/usr/bin/env bash
# Unpacks the AAR dependencies into target/classes and builds R and the resource apk with Debian's aapt.
set -eu
cd "$(dirname "$0")/.."
t=${1:-target}
rm -rf $t/aar-res $t/generated-sources/r
mkdir -p $t/aar-res $t/classes $t/generated-sources/r $t/test-classes/com/android/tools
res=(-S src/main/res)
pkgs=com.gallatix:com.qq.e
for aar in $t/aar/*.aar; do
  name=$(basename "$aar" .aar)
  d=$t/aar-res/$name
  mkdir -p "$d"
  unzip -qo "$aar" -d "$d"
  if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d $t/classes >/dev/null; fi
  for jar in "$d"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d $t/classes >/dev/null; fi
  done
  if [ -d "$d/res" ]; then
    for f in "$d"/res/values*/*.xml; do
      if [ -f "$f" ]; then
        sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g;
          s#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g;
          s#<attr name="android:lStar"\s*/>#<attr format="float" name="android_lStar"/>#g' "$f"
      fi
    done
    res+=(-S "$d/res")
    p=$(sed -nE 's/.*package="([^"]+)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
    pkgs="$pkgs:$p"
  fi
done
java build/Jetify.java $t/classes/com/scwang
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J $t/generated-sources/r -F $t/resources.ap_ --extra-packages "$pkgs"
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$(realpath $t/resources.ap_)
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.ddjs.dwdsp
PROPS

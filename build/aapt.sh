#!/usr/bin/env bash
# Build step run by Maven (generate-sources): takes the classes and resources of every AAR the
# pom names, packs the app's and the AARs' resources with Debian's aapt into target/resources.ap_,
# writes R.java for the app and each AAR package, and tells Robolectric where the resources are.
set -euo pipefail
cd "$(dirname "$0")/.."
T=${1:-target}
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r" "$T/aar/res" "$T/aar/tmp"

res_args=(-S src/main/res)
packages=()
extract() { # $1 = aar, $2 = folder for its classes
  local aar=$1 out=$2 name tmp
  name=$(basename "$aar" .aar)
  tmp="$T/aar/tmp/$name"
  if [ ! -f "$tmp/.done" ]; then
    rm -rf "$tmp"; mkdir -p "$tmp"
    unzip -q -o "$aar" -d "$tmp"
    for jar in "$tmp"/classes.jar "$tmp"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -qq -o "$jar" -d "$out" -x 'META-INF/*' >/dev/null 2>&1 || [ $? -eq 11 ]; fi
    done
    touch "$tmp/.done"
  fi
  if [ -d "$tmp/res" ] && [ -n "$(ls -A "$tmp/res")" ]; then
    res_args+=(-S "$tmp/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$tmp/AndroidManifest.xml" | head -n1)")
  fi
}

for aar in "$T"/aar/main/*.aar; do extract "$aar" "$T/classes"; done
for aar in "$T"/aar/test/*.aar; do
  [ -f "$T/aar/main/$(basename "$aar")" ] || extract "$aar" "$T/test-classes"
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml "${res_args[@]}" -A src/main/assets \
  -I "$FRAMEWORK" -J "$T/generated-sources/r" --extra-packages "$extra" \
  -F "$T/resources.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$(cd "$T" && pwd)/resources.ap_
android_custom_package=com.ixrafen.app.tehraneZiba
PROPS

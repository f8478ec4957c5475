#!/usr/bin/env bash
# Run by Maven in generate-sources (see pom.xml): explodes the AARs that maven-dependency-plugin
# copied, makes R and target/resources.ap_ with Debian's aapt, unpacks the AARs' classes onto the
# class paths and tells Robolectric where the app's manifest and resources are.
# Usage: build/aar.sh <path of the JDK's jar tool>
set -euo pipefail
JAR=$1
cd "$(dirname "$0")/.."
T=$PWD/target
rm -rf "$T/aar/x" "$T/aar/test-classes"
mkdir -p "$T/aar/x" "$T/aar/test-classes" "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"

explode() { # $1 aar, $2 where its classes go
  local d="$T/aar/x/$(basename "$1" .aar)"
  mkdir -p "$d" && (cd "$d" && "$JAR" xf "$1")
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && (cd "$2" && "$JAR" xf "$j")
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    RES+=(-S "$d/res")
    PKGS+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)")
  fi
}

RES=(); PKGS=()
for a in "$T"/aar/compile/*.aar; do explode "$a" "$T/classes"; done
for a in "$T"/aar/test/*.aar; do
  [ -f "$T/aar/compile/$(basename "$a")" ] || explode "$a" "$T/aar/test-classes"
done
rm -rf "$T/classes/META-INF"

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  -J "$T/generated-sources/r" -F "$T/resources.ap_" \
  --extra-packages "$(IFS=:; echo "${PKGS[*]}")"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.taltevel.drugdictionary
PROPS

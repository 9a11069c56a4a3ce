#!/usr/bin/env bash
# Android side of the build, run by Maven before compiling: unpacks the aars that Maven copied into
# target/aar, puts their classes on the class path, makes R for the app and for every aar's package
# with Debian's aapt, packs the resources for Robolectric and tells Robolectric where they are.
set -euo pipefail
target=$1
root=$(cd "$(dirname "$0")" && pwd)
mkdir -p "$target/classes" "$target/test-classes" "$target/generated-sources/r"

# unpack <folder of aars> <classes folder>: each aar into target/aars/<name>, its jars into the classes
unpack() {
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    dir=$target/aars/$(basename "$aar" .aar)
    [ "$dir/.done" -nt "$aar" ] && continue
    rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d "$2" -x 'META-INF/*'
    done
    touch "$dir/.done"
  done
}
unpack "$target/aar/main" "$target/classes"
unpack "$target/aar/test" "$target/test-classes"

res=(-S "$root/src/main/res")
packages=com.zenvitec.buzzscreen.sdk:com.zenvitec.player
# assets merged as Android's build merges them: each aar's, then the app's over them
rm -rf "$target/assets" && mkdir -p "$target/assets"
for aar in "$target"/aar/main/*.aar; do
  dir=$target/aars/$(basename "$aar" .aar)
  [ -d "$dir/assets" ] && cp -r "$dir/assets/." "$target/assets"
  # androidx resources repeat the support library's, in aapt2's format: their R comes from the support ones
  [ -d "$dir/res" ] && [[ $(basename "$dir") != androidx.* ]] && res+=(-S "$dir/res")
  packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
done
[ -d "$root/src/main/assets" ] && cp -r "$root/src/main/assets/." "$target/assets"
aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" -A "$target/assets" \
  --extra-packages "$packages" -J "$target/generated-sources/r" -F "$target/resources.ap_"

mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$target/assets
android_custom_package=com.brimevel.screenstash
PROPS

#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied to target/aars, puts their classes on the
# class path, links the resources with Debian's aapt into R and a resource APK, and tells
# Robolectric where the linked resources are.
set -euo pipefail
cd "$(dirname "$0")/.."
root=$(pwd)
target="$root/target"
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"
res_args=()
packages=()
for aar in "$target"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$target/aars-unpacked/$name"
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    # androidx.test comes with Robolectric: its classes belong to the tests only.
    case "$name" in androidx.test.*) out="$target/test-classes" ;; *) out="$target/classes" ;; esac
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qo "$jar" -d "$out" -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ]; fi
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    --extra-packages "$extra" -A src/main/assets -I "$framework" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_merged_assets=$root/src/main/assets
android_custom_package=com.android.chushi.personal
PROPS

#!/usr/bin/env bash
# Unpacks the AAR dependencies (classes onto the class path) and runs aapt, which makes R for the
# app and for each library package that has resources, and the resource apk Robolectric reads.
# Called by Maven (generate-sources) with the build directory and the project folder.
set -euo pipefail
out=$1; base=$2
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$out/classes" "$out/test-classes" "$out/aar-unpacked" "$out/generated-sources/r"
res_args=(); packages=()
for aar in "$out"/aar/all/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$out/aar-unpacked/$name"
    if [ ! -d "$dir" ]; then mkdir -p "$dir"; (cd "$dir" && jar xf "$aar"); fi
    if [ -e "$out/aar/main/$name.aar" ]; then dest="$out/classes"; else dest="$out/test-classes"; fi
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -e "$jar" ] && (cd "$dest" && jar xf "$jar")
    done
    if [ -e "$out/aar/main/$name.aar" ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
    fi
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors --min-sdk-version 16 --target-sdk-version 28 \
    -M "$base/src/main/AndroidManifest.xml" -I "$framework" -S "$base/src/main/res" "${res_args[@]}" \
    "${assets[@]}" -J "$out/generated-sources/r" --extra-packages "$extra" \
    -F "$out/resources.ap_"

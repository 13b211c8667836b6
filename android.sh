#!/usr/bin/env bash
# Build step that Maven runs at process-sources: unpacks the AARs that copy-dependencies put in
# target/aars, puts their classes in target/classes, and makes R and the resource apk with aapt.
set -e
cd "$(dirname "$0")/target"
res=() pkgs=()
for aar in aars/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir" && unzip -q "$aar" -d "$dir"
    unzip -q -o "$dir/classes.jar" -d classes -x 'META-INF/*'
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    pkgs+=($(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | cut -d'"' -f2))
done
rm -rf generated-sources/r && mkdir -p generated-sources/r
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J generated-sources/r -F resources.ap_ \
    --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)"
javac -nowarn -d classes $(find generated-sources/r -name R.java)

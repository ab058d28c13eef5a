#!/usr/bin/env bash
# Unpacks the app's AARs (their classes into target/classes, test ones into target/test-classes)
# and makes R and target/resources.ap_ from src/main/res and the libraries' resources with aapt.
set -e
cd target
rm -rf aar && mkdir -p aar classes test-classes generated-sources/r
res=() packages=()
for a in aars/*.aar test-aars/*.aar; do
    [ -f "$a" ] || continue
    d=aar/$(basename "$a" .aar) && unzip -qo "$a" -d "$d"
    out=classes && [[ $a == test-aars/* ]] && out=test-classes
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$j" ] && unzip -qo "$j" -d "$out" -x 'META-INF/*'
    done
    if [[ $a == aars/* && -d $d/res ]]; then
        res+=(-S "$d/res")
        packages+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)")
    fi
done
aapt package -f -m --auto-add-overlay --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" -A ../src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk -J generated-sources/r -F resources.ap_

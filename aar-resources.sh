#!/bin/sh
# Run by Maven in generate-sources. Unpacks the AARs that copy-dependencies put in target/aar
# (main) and target/aar-test (test only): their classes go into target/classes or
# target/test-classes. Then aapt makes R for the app and each library, and target/resources.ap_,
# which Robolectric reads.
set -e
cd "$(dirname "$0")"
res=""
packages=""
for aar in target/aar/*.aar target/aar-test/*.aar; do
    name=$(basename "$aar" .aar)
    out=target/classes
    case "$aar" in
        target/aar-test/*)
            if [ -e "target/aar/$name.aar" ]; then continue; fi
            out=target/test-classes;;
    esac
    dir=target/unpacked/$name
    rm -rf "$dir"
    mkdir -p "$dir" "$out"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qo "$jar" -d "$out"; fi
    done
    if [ -d "$dir/res" ]; then res="$res -S $dir/res"; fi
    if [ -s "$dir/R.txt" ]; then
        packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")"
    fi
done
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
    --extra-packages "${packages#:}" -I /usr/share/android-framework-res/framework-res.apk \
    -A src/main/assets -J target/generated-sources/r -F target/resources.ap_

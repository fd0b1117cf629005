#!/usr/bin/env bash
# Unpacks the AndroidX AARs into target/classes, makes R and the resource apk with Debian's aapt, and
# tells Robolectric where the manifest and the resource apk are.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
rm -rf $t/aar $t/gen
mkdir -p $t/aar $t/gen $t/classes $t/test-classes/com/android/tools
res=()
packages=()
for aar in $t/aars/*.aar; do
    d=$t/aar/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$d"
    if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d $t/classes; fi
    if [ -d "$d/res" ]; then
        res+=(-S "$d/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
done
# AARs that only the tests use (Robolectric's androidx.test) go on the test classpath.
for aar in $t/test-aars/*.aar; do
    if [ ! -f "$t/aars/$(basename "$aar")" ]; then
        d=$t/aar/test-$(basename "$aar" .aar)
        unzip -qo "$aar" -d "$d"
        unzip -qo "$d/classes.jar" -d $t/test-classes
    fi
done
aapt package -f -m -J $t/gen -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" --auto-add-overlay \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -I /usr/share/android-framework-res/framework-res.apk -F $t/resources.ap_
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.norvafen.snaptubsoupratooz\n' \
    "$PWD/src/main/AndroidManifest.xml" "$PWD/$t/resources.ap_" > $t/test-classes/com/android/tools/test_config.properties

#!/usr/bin/env bash
# Build step (run by Maven in generate-sources): unpacks the AARs that Maven copied into target/aars,
# puts their classes on the class path (those only the tests use on the test class path), and runs Debian's aapt once to make R for the app and for
# every AAR package; then writes the file by which Robolectric finds the resources.
set -e
cd "$(dirname "$0")"
T=target
rm -rf $T/aar-x
mkdir -p $T/aar-x $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
res=()
pkgs="com.bririvex.app.messageslist:com.bririvex.app.popupmenuviews"
for a in $T/aars/*.aar; do
    d=$T/aar-x/$(basename "$a" .aar)
    mkdir -p "$d"
    unzip -qo "$a" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/classes
    [ -d "$d/res" ] && res+=(-S "$d/res")
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && pkgs="$pkgs:$p"
done
# AARs that only the tests use (Robolectric's androidx.test): their classes go with the tests
for a in $T/test-aars/*.aar; do
    [ -f "$T/aars/$(basename "$a")" ] && continue
    unzip -p "$a" classes.jar > $T/aar-x/test.jar
    unzip -qo $T/aar-x/test.jar -d $T/test-classes
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$pkgs" \
    -J $T/generated-sources/r -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<END
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.caltalin.app
END

#!/bin/bash
# Unpacks every AAR that Maven copied to target/aar: its classes go to target/classes, its res/
# and package name to one aapt call that makes R for the app and each library, and the resource
# apk that Robolectric reads (named in test_config.properties).
set -e
cd "$(dirname "$0")"
T=target
mkdir -p $T/classes $T/aars $T/generated-sources/r $T/test-classes/com/android/tools
RES=(-S src/main/res)
PKGS=()
for aar in $T/aar/*.aar; do
  name=$(basename "$aar" .aar)
  rm -rf "$T/aars/$name"
  unzip -q -o "$aar" -d "$T/aars/$name"
  [ -f "$T/aars/$name/classes.jar" ] && unzip -q -o "$T/aars/$name/classes.jar" -d $T/classes
  [ -d "$T/aars/$name/res" ] && RES+=(-S "$T/aars/$name/res")
  PKGS+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$T/aars/$name/AndroidManifest.xml" | head -1))
done
aapt package -f -m --auto-add-overlay --non-constant-id -J $T/generated-sources/r \
  -M src/main/AndroidManifest.xml "${RES[@]}" --extra-packages "$(IFS=:; echo "${PKGS[*]}")" \
  -I /usr/share/android-framework-res/framework-res.apk -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<END
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
END

#!/usr/bin/env bash
# Does what the Android Gradle plugin would do before javac, for Maven: unpacks the AARs that
# maven-dependency-plugin copied (main ones to target/aar/main, all with the test ones to
# target/aar/test), puts their classes.jar on the class path (target/classes, or target/test-classes
# for test-only AARs), and runs Debian's aapt over src/main/res and every AAR's res/ to make R.java
# for the app and each AAR package, and the resources apk that Robolectric loads.
set -euo pipefail
target=$1
base=$(cd "$target/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
rdir=$target/generated-sources/r
mkdir -p "$target/aar/unpacked" "$target/classes" "$target/test-classes/com/android/tools" "$rdir"

res=()
packages=()
for aar in "$target"/aar/test/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$target/aar/unpacked/$name
  classes=$target/test-classes
  [ -f "$target/aar/main/$name.aar" ] && classes=$target/classes
  unzip -qo "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$classes"
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  # A package whose R the sources already hold keeps that one.
  [ -f "$base/src/main/java/${package//.//}/R.java" ] || packages+=("$package")
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" \
  -I "$framework" --extra-packages "$extra" -J "$rdir" -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.miralix.augo
PROPS

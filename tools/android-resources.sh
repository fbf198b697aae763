#!/usr/bin/env bash
# Android build steps that Maven has no plug-in for here: unpacks each AAR that Maven copied to target/aars,
# puts its classes on the class paths, links the app's res/ with every AAR's res/ through Debian's aapt
# (making R for the app and each library package, and the resources .ap_ that Robolectric reads), and writes
# Robolectric's test config. AARs are unpacked once under target/; OUT (default target) picks where R, the .ap_
# and the test config go, so that a check (tools/check.sh) can link elsewhere while a build runs.
set -euo pipefail
cd "$(dirname "$0")/.."
OUT=${OUT:-target}
root=$PWD
unp=target/aar cls=target/aar-classes
mkdir -p "$unp" "$cls" "$OUT/generated-sources/r" "$OUT/merged-assets" "$OUT/test-classes/com/android/tools"
pkgs=() res=()
for aar in target/aars/*.aar; do
  name=$(basename "$aar" .aar) dir=$unp/$name
  if [ ! -f "$dir/.done" ]; then
    rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
    if [ -d "$dir/res" ]; then
      # aapt 10 lacks three aapt2-only forms; the rewrites keep their meaning
      find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g; s#(<attr name="android:[^"]+")\s+format="[^"]*"#\1#g; s#<attr format="[^"]*"\s+(name="android:[^"]+")#<attr \1#g' {} +
      find "$dir/res" -path '*/layout*/*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
    fi
    touch "$dir/.done"
  fi
  if [ ! -f "$cls/.aar-$name" ]; then
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d "$cls" -x 'META-INF/*' 2>/dev/null || true
    done
    touch "$cls/.aar-$name"
  fi
  # the old support library's AARs (compact-calendar-view needs their classes) clash with AndroidX's res: not linked
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && ! [[ $name =~ ^support- ]]; then
    res+=(-S "$dir/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
  [ -d "$dir/assets" ] && cp -r "$dir/assets/." "$OUT/merged-assets/"
done
# test-only AARs (androidx.test's): classes on the test class path alone
[ "$OUT" = target ] && mkdir -p target/classes && cp -r "$cls/." target/classes/
for aar in target/test-aars/*.aar; do
  name=$(basename "$aar" .aar)
  [ -f "target/aars/$name.aar" ] || [ -f "$OUT/test-classes/.aar-$name" ] && continue
  unzip -q -o "$aar" classes.jar -d "$unp/test-$name" && unzip -q -o "$unp/test-$name/classes.jar" -d "$OUT/test-classes" -x 'META-INF/*'
  touch "$OUT/test-classes/.aar-$name"
done
[ -d src/main/assets ] && cp -r src/main/assets/. "$OUT/merged-assets/"
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A "$OUT/merged-assets" -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" \
  -J "$OUT/generated-sources/r" -F "$OUT/resources.ap_" 2>&1 | { grep -v "nothing matches overlay" || true; }
cat > "$OUT/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$root/$OUT/resources.ap_
android_merged_assets=$root/$OUT/merged-assets
android_custom_package=com.jallanex.hk.c
PROPS

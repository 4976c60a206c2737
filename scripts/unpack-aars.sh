#!/usr/bin/env bash
# Unpacks the AARs that copy-dependencies put in <module>/target/aar-files: their classes.jar and
# libs/*.jar into the module's target/classes, their res/ and manifest into target/aar-res/<name>
# for aapt. aapt1 can't read some AAR res as they come, so the copies are rewritten first.
set -euo pipefail
cd "$1"
rm -rf target/aar-res
mkdir -p target/classes target/aar-res
for aar in target/aar-files/*.aar; do
  out=target/aar-res/$(basename "$aar" .aar)
  unzip -q -o "$aar" 'classes.jar' 'libs/*' 'res/*' AndroidManifest.xml -d "$out" 2>/dev/null || true
  for jar in "$out"/classes.jar "$out"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d target/classes
  done
  rm -rf "$out/classes.jar" "$out/libs"
  [ -d "$out/res" ] || continue
  find "$out/res" -maxdepth 1 -type d -regex '.*-v\(3[0-9]\|[4-9][0-9]\)' -exec rm -rf {} +
  find "$out/res" -name '*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
    -e 's#\s*android:lStar="[^"]*"##g' -e '/<attr name="android:lStar"\s*\/>/d' {} +
done

#!/usr/bin/env bash
# Makes ir.brarizo.app.R (and the libraries' R classes, which their code uses at run time) from
# src/main/res, the manifest and the AARs' res that android-libs unpacked, with Debian's aapt; then
# writes the config that tells Robolectric where the manifest and the resources are.
set -euo pipefail
cd "$1"
main=$(realpath ../src/main)
res=() packages=()
for lib in ../android-libs/target/aar-res/*/; do
  [ -d "$lib/res" ] && res+=(-S "$lib/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$lib/AndroidManifest.xml" | head -n 1)
  [ -n "$p" ] && packages+=("$p")
done
mkdir -p target/generated-sources/r target/test-classes/com/android/tools
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$main/AndroidManifest.xml" -S "$main/res" "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -F target/resources.ap_
cat > target/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$main/AndroidManifest.xml
android_resource_apk=$(realpath target/resources.ap_)
android_custom_package=ir.brarizo.app
PROPS

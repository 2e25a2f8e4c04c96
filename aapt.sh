#!/bin/sh
# Called by Maven (generate-sources) after copy-dependencies put every AAR in target/aars/.
set -e
cd "$(dirname "$0")"
mkdir -p target/classes target/generated-sources/r
res=""; pkgs=""
for f in target/aars/*.aar; do
  a="${f%.aar}"
  unzip -qo "$f" -d "$a"
  for j in "$a"/classes.jar "$a"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d target/classes; fi
  done
  # androidx AARs (via play-services 17) repeat support-28 res; aapt1 rejects the duplicate attrs
  case "$a" in target/aars/androidx.*) ;; *) if [ -d "$a"/res ]; then res="$res -S $a/res"; fi ;; esac
  pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$a"/AndroidManifest.xml | head -n1)"
done
aapt package -f -m --auto-add-overlay --extra-packages "${pkgs#:}" \
  -M src/main/AndroidManifest.xml -S src/main/res $res \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J target/generated-sources/r -F target/resources.ap_

#!/usr/bin/env bash
# Build step (run by Maven in generate-sources): unpacks the AARs that Maven copied to target/aar-files,
# puts their classes on the class path (target/classes, or target/test-classes for test-only AARs) and
# makes R.java and the resource package with Debian's aapt from the app's res/, stubs/res and each AAR's res/.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
PKGS=android.support.v7.appcompat:android.support.v7.cardview:android.support.coordinatorlayout:android.support.design:android.support.v7.recyclerview:android.support.compat:android.support.mediacompat:android.support.transition:in.srain.cube.views.ptr:com.fourmob.datetimepicker:com.yanzhenjie.alertdialog:com.yanzhenjie.permission
rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/classes" "$T/test-classes" "$T/generated-sources/r"
res=()
for f in "$T"/aar-files/*.aar; do
  n=$(basename "$f" .aar); d="$T/aar/$n"
  python3 -m zipfile -e "$f" "$d"
  case "$n" in *.monitor-*|*.espresso-*) out="$T/test-classes" ;; *) out="$T/classes" ;; esac
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then python3 -m zipfile -e "$j" "$out"; fi
  done
  case "$n" in *.monitor-*|*.espresso-*) ;; *) if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi ;; esac
done
aapt package -f -m --auto-add-overlay --extra-packages "$PKGS" \
  -M src/main/AndroidManifest.xml -S src/main/res -S stubs/res "${res[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"
# the first commit holds its own Manifest.java (the custom permission names)
rm -f "$T/generated-sources/r/com/ralmetix/medicalimaging/Manifest.java"

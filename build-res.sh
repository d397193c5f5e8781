#!/usr/bin/env bash
# Called by Maven (generate-sources): unpacks the AARs that target/aar holds, puts their classes on
# the class paths, and compiles their res/ with src/main/res into target/res.ap_ and every R class
# (constant ids, as ButterKnife needs). Skips aapt when nothing changed since the last run.
set -euo pipefail
cd "$(dirname "$0")"
T=target; X=$T/aar/x; GEN=$T/generated-sources/r; APK=$T/res.ap_
mkdir -p "$X" "$T/classes" "$T/test-libs" "$GEN"
for aar in "$T"/aar/*.aar; do
  name=$(basename "$aar" .aar); dir=$X/$name
  [ -d "$dir" ] && [ "$dir" -nt "$aar" ] && continue
  rm -rf "$dir"; mkdir -p "$dir"; unzip -q -o "$aar" -d "$dir"
  case "$name" in androidx.test*) out=$T/test-libs ;; *) out=$T/classes ;; esac
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$out"
  done
  touch "$dir"
done
if [ -f "$APK" ] && [ -z "$(find src/main/res src/main/AndroidManifest.xml src/main/assets "$X" -newer "$APK" 2>/dev/null | head -1)" ]; then
  exit 0
fi
args=(); pkgs=com.utils.lib
for dir in "$X"/*/; do
  case "$dir" in *androidx.test*) continue ;; esac
  [ -d "$dir/res" ] && args+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ]; then
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
  fi
done
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
rm -rf "$GEN"; mkdir -p "$GEN"
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
  -S src/main/res "${args[@]}" "${assets[@]}" -I /usr/share/android-framework-res/framework-res.apk \
  -J "$GEN" -F "$APK" --extra-packages "$pkgs"

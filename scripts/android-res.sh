#!/usr/bin/env bash
# Unpacks the AARs that Maven copied (target/aars/<scope>), puts their classes on the class
# path (target/classes, test scope: target/test-classes) and makes R.java and resources.ap_
# with aapt from the app's res and each AAR's res.
# Usage: android-res.sh <project dir> <build dir> <framework-res.apk> [extra R packages a:b]
set -euo pipefail
base=$1; out=$2; framework=$3; stub_packages=${4:-}
unpacked=$out/aar-unpacked
mkdir -p "$unpacked" "$out/classes" "$out/test-classes"

unpack() { # $1 = aar, $2 = classes dir
  local name dir
  name=$(basename "$1" .aar); dir=$unpacked/$name
  if [ ! -f "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$1" -d "$dir"
    if [ -d "$dir/res" ]; then
      # aapt 1 rejects these forms of newer AAPT2-era resources
      find "$dir/res" -name '*.xml' -path '*/values*' -exec sed -i -E \
        -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#(<attr name="android:[^"]*")[[:space:]]+format="[^"]*"#\1#g' \
        -e 's#<attr format="[^"]*"[[:space:]]+(name="android:[^"]*")#<attr \1#g' {} +
      find "$dir/res" -name '*.xml' -path '*/layout*' -exec sed -i -E \
        -e 's#"@id/#"@+id/#g' {} +
    fi
    touch "$dir/.done"
  fi
  if [ ! -f "$dir/.copied-$(basename "$2")" ]; then
    [ -f "$dir/classes.jar" ] && unzip -qq -o "$dir/classes.jar" -d "$2" || true
    for j in "$dir"/libs/*.jar; do [ -f "$j" ] && unzip -qq -o "$j" -d "$2" || true; done
    touch "$dir/.copied-$(basename "$2")"
  fi
}

res_args=(); packages=()
for aar in "$out"/aars/compile/*.aar "$out"/aars/runtime/*.aar; do
  [ -f "$aar" ] || continue
  unpack "$aar" "$out/classes"
  dir=$unpacked/$(basename "$aar" .aar)
  case $(basename "$aar") in support-*) continue;; esac  # old support-library classes only (ARouter calls them); androidx has their res
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
for aar in "$out"/aars/test/*.aar; do
  [ -f "$aar" ] && unpack "$aar" "$out/test-classes"
done

mkdir -p "$out/generated-sources/r"
extra=$(printf '%s\n' "${packages[@]}" ${stub_packages//:/ } | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
  -S "$base/src/main/res" "${res_args[@]}" -A "$base/src/main/assets" \
  --extra-packages "$extra" \
  -J "$out/generated-sources/r" -F "$out/resources.ap_"
